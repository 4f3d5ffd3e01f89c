/*
 * Holds one transaction record: amount, date, time, id, mobile, name, status, lastMobileNo, method
 * and uid as text, plus an int serial. It is built empty and filled through setters, with no
 * checks between fields. Date and time live in separate strings, so ordering records by when they
 * happened needs both of them.
 */
package play.team.khelaghor.khelolegend.Model;

public class TransactionHistory_Class {

    /**
     * The amount is text, so comparing or summing amounts needs parsing first; compared as
     * strings, 100 sorts before 20 because the character 1 comes before 2.
     */
    private String transactionamount;
    private String transactionDate;
    private String transactionTime;
    private String transactionid;
    private String transactionMobile;
    private String transactionName;
    private String transactionStatus;
    private String lastMobileNo;
    private String method;
    private String uid;
    /**
     * The only numeric field; it defaults to 0 when never set, so a stored 0 cannot be told apart
     * from a missing serial.
     */
    private int serial;

    public TransactionHistory_Class() {
    }

    public String getTransactionamount() {
        return transactionamount;
    }

    public void setTransactionamount(String transactionamount) {
        this.transactionamount = transactionamount;
    }

    public String getTransactionDate() {
        return transactionDate;
    }

    public void setTransactionDate(String transactionDate) {
        this.transactionDate = transactionDate;
    }

    public String getTransactionTime() {
        return transactionTime;
    }

    public void setTransactionTime(String transactionTime) {
        this.transactionTime = transactionTime;
    }

    public String getTransactionid() {
        return transactionid;
    }

    public void setTransactionid(String transactionid) {
        this.transactionid = transactionid;
    }

    public String getTransactionMobile() {
        return transactionMobile;
    }

    public void setTransactionMobile(String transactionMobile) {
        this.transactionMobile = transactionMobile;
    }

    public String getTransactionName() {
        return transactionName;
    }

    public void setTransactionName(String transactionName) {
        this.transactionName = transactionName;
    }

    public String getTransactionStatus() {
        return transactionStatus;
    }

    public void setTransactionStatus(String transactionStatus) {
        this.transactionStatus = transactionStatus;
    }

    public String getLastMobileNo() {
        return lastMobileNo;
    }

    public void setLastMobileNo(String lastMobileNo) {
        this.lastMobileNo = lastMobileNo;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public int getSerial() {
        return serial;
    }

    public void setSerial(int serial) {
        this.serial = serial;
    }
}
