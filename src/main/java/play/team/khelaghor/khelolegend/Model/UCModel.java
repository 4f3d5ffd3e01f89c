/*
 * An empty class with only a no-argument constructor and no fields.
 */
package play.team.khelaghor.khelolegend.Model;

public class UCModel {

    public UCModel() {
    }
}
