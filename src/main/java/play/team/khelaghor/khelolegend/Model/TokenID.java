/*
 * Holds a single id string, created empty and set through its setter.
 */
package play.team.khelaghor.khelolegend.Model;

public class TokenID {

    private String id;

    public TokenID() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }
}
