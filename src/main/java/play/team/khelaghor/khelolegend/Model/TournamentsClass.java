/*
 * Holds one tournament listing: title, time, type, prizepool, maps and entryfee as text, plus
 * joined and slots as int counts, all filled through setters after empty construction. Only the
 * two counts can be used in arithmetic without parsing.
 */
package play.team.khelaghor.khelolegend.Model;

public class TournamentsClass {

    private String title;
    private String time;
    private String type;
    private String prizepool;
    private String maps;
    private String entryfee;
    /**
     * Both ints default to 0 when unset, and nothing here keeps joined at or below slots; a
     * difference such as slots 100 minus joined 37, giving 63, goes negative if joined ever
     * exceeds slots.
     */
    private int joined;
    private int slots;

    public TournamentsClass() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getPrizepool() {
        return prizepool;
    }

    public void setPrizepool(String prizepool) {
        this.prizepool = prizepool;
    }

    public String getMaps() {
        return maps;
    }

    public void setMaps(String maps) {
        this.maps = maps;
    }

    public String getEntryfee() {
        return entryfee;
    }

    public void setEntryfee(String entryfee) {
        this.entryfee = entryfee;
    }

    public int getJoined() {
        return joined;
    }

    public void setJoined(int joined) {
        this.joined = joined;
    }

    public int getSlots() {
        return slots;
    }

    public void setSlots(int slots) {
        this.slots = slots;
    }
}
