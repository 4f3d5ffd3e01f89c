/*
 * Holds a wallet and play summary: balance, withdrawableamount, totalplayed, kill, amountwon and
 * isVerified, each stored as a string. It is built empty and filled through setters, so even the
 * counts must be parsed before any arithmetic.
 */
package play.team.khelaghor.khelolegend.Model;

public class Wallet_Class {

    private String balance;
    private String withdrawableamount;
    private String totalplayed;
    private String kill;
    private String amountwon;
    /**
     * A string rather than a boolean, so checking it is a case-sensitive text comparison, in which
     * true and True are different values.
     */
    private String isVerified;

    public Wallet_Class() {
    }

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getWithdrawableamount() {
        return withdrawableamount;
    }

    public void setWithdrawableamount(String withdrawableamount) {
        this.withdrawableamount = withdrawableamount;
    }

    public String getTotalplayed() {
        return totalplayed;
    }

    public void setTotalplayed(String totalplayed) {
        this.totalplayed = totalplayed;
    }

    public String getKill() {
        return kill;
    }

    public void setKill(String kill) {
        this.kill = kill;
    }

    public String getAmountwon() {
        return amountwon;
    }

    public void setAmountwon(String amountwon) {
        this.amountwon = amountwon;
    }

    public String getIsVerified() {
        return isVerified;
    }

    public void setIsVerified(String isVerified) {
        this.isVerified = isVerified;
    }
}
