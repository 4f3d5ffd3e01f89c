/*
 * Holds the joined count as a string; Joining_Match reads it through parse and writes it back
 * incremented.
 */
package play.team.khelaghor.khelolegend.Model;

public class HowManyJoined {

    private String joined;

    public HowManyJoined() {
    }

    public String getJoined() {
        return joined;
    }

    public void setJoined(String joined) {
        this.joined = joined;
    }
}
