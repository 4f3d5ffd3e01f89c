/*
 * One match result line: title, amount won, date and payment, all strings, set through setters
 * after the no-argument constructor.
 */
package play.team.khelaghor.khelolegend.Model;

public class MatchStatistics_Class {

    private String matchtitle;
    /**
     * Held as text, so any sum or sort must parse it first.
     */
    private String amountwon;
    private String matchdate;
    private String payment;

    public MatchStatistics_Class() {
    }

    public String getMatchtitle() {
        return matchtitle;
    }

    public void setMatchtitle(String matchtitle) {
        this.matchtitle = matchtitle;
    }

    public String getAmountwon() {
        return amountwon;
    }

    public void setAmountwon(String amountwon) {
        this.amountwon = amountwon;
    }

    public String getMatchdate() {
        return matchdate;
    }

    public void setMatchdate(String matchdate) {
        this.matchdate = matchdate;
    }

    public String getPayment() {
        return payment;
    }

    public void setPayment(String payment) {
        this.payment = payment;
    }
}
