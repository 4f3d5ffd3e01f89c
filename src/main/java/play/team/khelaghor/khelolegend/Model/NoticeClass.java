/*
 * Holds one notice message string; a missing key leaves it null, so callers must handle that.
 */
package play.team.khelaghor.khelolegend.Model;

public class NoticeClass {

    private String noticemessage;

    public NoticeClass() {
    }

    public String getNoticemessage() {
        return noticemessage;
    }

    public void setNoticemessage(String noticemessage) {
        this.noticemessage = noticemessage;
    }
}
