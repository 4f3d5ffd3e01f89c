/*
 * Holds three status strings, one per payment method, each mapped by its getter name and left
 * unchecked. Any value passes through, including null for a missing key.
 */
package play.team.khelaghor.khelolegend.Model;

public class MoneyAcountStatusClass {

    private String bkashstatus;
    private String rocketstatus;
    private String nagadstatus;

    public MoneyAcountStatusClass() {
    }

    public String getBkashstatus() {
        return bkashstatus;
    }

    public void setBkashstatus(String bkashstatus) {
        this.bkashstatus = bkashstatus;
    }

    public String getRocketstatus() {
        return rocketstatus;
    }

    public void setRocketstatus(String rocketstatus) {
        this.rocketstatus = rocketstatus;
    }

    public String getNagadstatus() {
        return nagadstatus;
    }

    public void setNagadstatus(String nagadstatus) {
        this.nagadstatus = nagadstatus;
    }
}
