/*
 * Pairs a uid with an invitecode as plain strings; the empty constructor and matching getters and
 * setters let it be created blank and filled field by field.
 */
package play.team.khelaghor.khelolegend.Model;

public class ReferDataClass {

    private String uid;
    private String invitecode;

    public ReferDataClass() {
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getInvitecode() {
        return invitecode;
    }

    public void setInvitecode(String invitecode) {
        this.invitecode = invitecode;
    }
}
