/*
 * Unlike the other models, claimed is an int, so a missing key leaves it at 0.
 */
package play.team.khelaghor.khelolegend.Model;

public class PaymentClass {

    private int claimed;

    public PaymentClass() {
    }

    public int getClaimed() {
        return claimed;
    }

    public void setClaimed(int claimed) {
        this.claimed = claimed;
    }
}
