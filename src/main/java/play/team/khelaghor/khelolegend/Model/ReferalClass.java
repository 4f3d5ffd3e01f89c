/*
 * Carries one referral row: ref_date, ref_playername, ref_status and ref_amount, all kept as
 * strings. It is created empty and filled through its setters. Nothing here parses or checks the
 * values, so ref_amount holds whatever text was stored, and any arithmetic on it needs the caller
 * to parse it first.
 */
package play.team.khelaghor.khelolegend.Model;

public class ReferalClass {

    private String ref_date;
    private String ref_playername;
    private String ref_status;
    private String ref_amount;

    public ReferalClass() {
    }

    public String getRef_date() {
        return ref_date;
    }

    public void setRef_date(String ref_date) {
        this.ref_date = ref_date;
    }

    public String getRef_playername() {
        return ref_playername;
    }

    public void setRef_playername(String ref_playername) {
        this.ref_playername = ref_playername;
    }

    public String getRef_status() {
        return ref_status;
    }

    public void setRef_status(String ref_status) {
        this.ref_status = ref_status;
    }

    public String getRef_amount() {
        return ref_amount;
    }

    public void setRef_amount(String ref_amount) {
        this.ref_amount = ref_amount;
    }
}
