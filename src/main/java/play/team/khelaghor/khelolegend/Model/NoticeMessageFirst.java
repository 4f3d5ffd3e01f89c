/*
 * Holds the mynotice string with a no-argument constructor and one getter/setter pair.
 */
package play.team.khelaghor.khelolegend.Model;

public class NoticeMessageFirst {

    private String mynotice;

    public NoticeMessageFirst() {
    }

    public String getMynotice() {
        return mynotice;
    }

    public void setMynotice(String mynotice) {
        this.mynotice = mynotice;
    }
}
