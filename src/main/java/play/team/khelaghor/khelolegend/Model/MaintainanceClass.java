/*
 * Holds a status string and a message string as plain, unchecked text, with a no-argument
 * constructor for mapping.
 */
package play.team.khelaghor.khelolegend.Model;

public class MaintainanceClass {

    private String status;
    private String message;

    public MaintainanceClass() {
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
