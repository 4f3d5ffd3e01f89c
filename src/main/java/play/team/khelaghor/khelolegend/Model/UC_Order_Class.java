/*
 * Holds one order record: orderid, productname, pubgid, pubgusername, date, time, status and
 * giftcode, all as strings. It is created empty and filled through setters, and no field depends
 * on another here. giftcode stays null when never set, so a screen that shows it has to handle
 * that case.
 */
package play.team.khelaghor.khelolegend.Model;

public class UC_Order_Class {

    private String orderid;
    private String productname;
    private String pubgid;
    private String pubgusername;
    /**
     * Date and time are separate strings, so sorting orders chronologically needs both combined.
     */
    private String date;
    private String time;
    private String status;
    private String giftcode;

    public UC_Order_Class() {
    }

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getPubgid() {
        return pubgid;
    }

    public void setPubgid(String pubgid) {
        this.pubgid = pubgid;
    }

    public String getPubgusername() {
        return pubgusername;
    }

    public void setPubgusername(String pubgusername) {
        this.pubgusername = pubgusername;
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

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getGiftcode() {
        return giftcode;
    }

    public void setGiftcode(String giftcode) {
        this.giftcode = giftcode;
    }
}
