/*
 * Every match attribute, including fee, prizes, limit and flags, is a String field with a getter
 * and setter. Nothing is converted or checked, so readers parse numbers themselves.
 */
package play.team.khelaghor.khelolegend.Model;

public class Match_Class {

    private String matchtitle;
    private String matchdate;
    private String matchtime;
    private String matchwinprize;
    private String matchperkill;
    /**
     * The entry fee is unvalidated text; code that needs the number has to parse it.
     */
    private String matchentryfee;
    private String matchtype;
    private String matchversion;
    private String matchmap;
    private String image;
    /**
     * livelink is kept as an unparsed string; nothing here checks that it is a valid link.
     */
    private String livelink;
    private String totalprize;
    private String gametype;
    /**
     * Firebase takes the property name from the getter: getIsLive and setIsLive map to the key
     * isLive, not live.
     */
    private String isLive;
    /**
     * isStart maps the same way, to the key isStart, and holds a string rather than a boolean.
     */
    private String isStart;
    /**
     * The cap is text too; a missing key leaves it null rather than 0.
     */
    private String limit;
    /**
     * status is a free-form string; this class places no restriction on its values.
     */
    private String status;

    /**
     * This empty constructor must stay, because Firebase getValue creates the object with it
     * before calling the setters.
     */
    public Match_Class() {
    }

    public String getMatchtitle() {
        return matchtitle;
    }

    public void setMatchtitle(String matchtitle) {
        this.matchtitle = matchtitle;
    }

    public String getMatchdate() {
        return matchdate;
    }

    public void setMatchdate(String matchdate) {
        this.matchdate = matchdate;
    }

    public String getMatchtime() {
        return matchtime;
    }

    public void setMatchtime(String matchtime) {
        this.matchtime = matchtime;
    }

    public String getMatchwinprize() {
        return matchwinprize;
    }

    public void setMatchwinprize(String matchwinprize) {
        this.matchwinprize = matchwinprize;
    }

    public String getMatchperkill() {
        return matchperkill;
    }

    public void setMatchperkill(String matchperkill) {
        this.matchperkill = matchperkill;
    }

    public String getMatchentryfee() {
        return matchentryfee;
    }

    public void setMatchentryfee(String matchentryfee) {
        this.matchentryfee = matchentryfee;
    }

    public String getMatchtype() {
        return matchtype;
    }

    public void setMatchtype(String matchtype) {
        this.matchtype = matchtype;
    }

    public String getMatchversion() {
        return matchversion;
    }

    public void setMatchversion(String matchversion) {
        this.matchversion = matchversion;
    }

    public String getMatchmap() {
        return matchmap;
    }

    public void setMatchmap(String matchmap) {
        this.matchmap = matchmap;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getLivelink() {
        return livelink;
    }

    public void setLivelink(String livelink) {
        this.livelink = livelink;
    }

    public String getTotalprize() {
        return totalprize;
    }

    public void setTotalprize(String totalprize) {
        this.totalprize = totalprize;
    }

    public String getGametype() {
        return gametype;
    }

    public void setGametype(String gametype) {
        this.gametype = gametype;
    }

    public String getIsLive() {
        return isLive;
    }

    public void setIsLive(String isLive) {
        this.isLive = isLive;
    }

    public String getIsStart() {
        return isStart;
    }

    public void setIsStart(String isStart) {
        this.isStart = isStart;
    }

    public String getLimit() {
        return limit;
    }

    public void setLimit(String limit) {
        this.limit = limit;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
