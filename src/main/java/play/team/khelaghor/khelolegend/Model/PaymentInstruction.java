/*
 * Holds three number strings, one per payment method. Keeping them as text preserves leading zeros
 * and any formatting that an integer field would lose.
 */
package play.team.khelaghor.khelolegend.Model;

public class PaymentInstruction {

    private String bkashnumber;
    private String rocketnumber;
    private String nagadnumber;

    public PaymentInstruction() {
    }

    public String getBkashnumber() {
        return bkashnumber;
    }

    public void setBkashnumber(String bkashnumber) {
        this.bkashnumber = bkashnumber;
    }

    public String getRocketnumber() {
        return rocketnumber;
    }

    public void setRocketnumber(String rocketnumber) {
        this.rocketnumber = rocketnumber;
    }

    public String getNagadnumber() {
        return nagadnumber;
    }

    public void setNagadnumber(String nagadnumber) {
        this.nagadnumber = nagadnumber;
    }
}
