/*
 * Holds one withdraw request: typeofwithdraw, mobilenumber, withdrawamount, uid, status, date,
 * time, username, orderid and reg_name, all strings. It is created empty and filled through
 * setters, and nothing ties the fields together or checks them. SuccessRequest shows a similar set
 * of values, but it reads them from its arguments Bundle, not from this class.
 */
package play.team.khelaghor.khelolegend.Model;

public class WalletTransferClass {

    private String typeofwithdraw;
    private String mobilenumber;
    /**
     * The amount is text; a caller doing arithmetic must parse it, and a blank or non-numeric
     * value makes a standard integer parse throw NumberFormatException.
     */
    private String withdrawamount;
    private String uid;
    private String status;
    private String date;
    private String time;
    private String username;
    private String orderid;
    private String reg_name;

    public WalletTransferClass() {
    }

    public String getTypeofwithdraw() {
        return typeofwithdraw;
    }

    public void setTypeofwithdraw(String typeofwithdraw) {
        this.typeofwithdraw = typeofwithdraw;
    }

    public String getMobilenumber() {
        return mobilenumber;
    }

    public void setMobilenumber(String mobilenumber) {
        this.mobilenumber = mobilenumber;
    }

    public String getWithdrawamount() {
        return withdrawamount;
    }

    public void setWithdrawamount(String withdrawamount) {
        this.withdrawamount = withdrawamount;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getReg_name() {
        return reg_name;
    }

    public void setReg_name(String reg_name) {
        this.reg_name = reg_name;
    }
}
