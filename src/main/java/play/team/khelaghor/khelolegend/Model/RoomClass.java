/*
 * Holds a roomid and a roompass as plain strings, built empty and filled through setters; nothing
 * here checks that either one is set.
 */
package play.team.khelaghor.khelolegend.Model;

public class RoomClass {

    private String roomid;
    private String roompass;

    public RoomClass() {
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public String getRoompass() {
        return roompass;
    }

    public void setRoompass(String roompass) {
        this.roompass = roompass;
    }
}
