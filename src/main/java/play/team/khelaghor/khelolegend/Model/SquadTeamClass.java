/*
 * An empty class with only a no-argument constructor and no data.
 */
package play.team.khelaghor.khelolegend.Model;

public class SquadTeamClass {

    public SquadTeamClass() {
    }
}
