/*
 * Holds three separate rule texts, rules, ffrules and ludorules, as strings. Each getter returns
 * only its own field, so a screen must pick the one it needs, and an unset field stays null.
 */
package play.team.khelaghor.khelolegend.Model;

public class Rules {

    private String rules;
    private String ffrules;
    private String ludorules;

    public Rules() {
    }

    public String getRules() {
        return rules;
    }

    public void setRules(String rules) {
        this.rules = rules;
    }

    public String getFfrules() {
        return ffrules;
    }

    public void setFfrules(String ffrules) {
        this.ffrules = ffrules;
    }

    public String getLudorules() {
        return ludorules;
    }

    public void setLudorules(String ludorules) {
        this.ludorules = ludorules;
    }
}
