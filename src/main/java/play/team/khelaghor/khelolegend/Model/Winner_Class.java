/*
 * Holds one result row: playername, winning and kills, all strings, set through setters after
 * empty construction. kills is text, so ranking by it needs parsing first.
 */
package play.team.khelaghor.khelolegend.Model;

public class Winner_Class {

    private String playername;
    private String winning;
    private String kills;

    public Winner_Class() {
    }

    public String getPlayername() {
        return playername;
    }

    public void setPlayername(String playername) {
        this.playername = playername;
    }

    public String getWinning() {
        return winning;
    }

    public void setWinning(String winning) {
        this.winning = winning;
    }

    public String getKills() {
        return kills;
    }

    public void setKills(String kills) {
        this.kills = kills;
    }
}
