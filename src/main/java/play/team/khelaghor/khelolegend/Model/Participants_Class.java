/*
 * One participant's entry: player_id, amount won and kill count, all as strings. Joining_Match
 * writes the key player_id, holding the in-game names joined by a comma and space.
 */
package play.team.khelaghor.khelolegend.Model;

public class Participants_Class {

    private String player_id;
    private String amountwon;
    private String kill;

    public Participants_Class() {
    }

    public String getPlayer_id() {
        return player_id;
    }

    public void setPlayer_id(String player_id) {
        this.player_id = player_id;
    }

    public String getAmountwon() {
        return amountwon;
    }

    public void setAmountwon(String amountwon) {
        this.amountwon = amountwon;
    }

    public String getKill() {
        return kill;
    }

    public void setKill(String kill) {
        this.kill = kill;
    }
}
