/*
 * Holds a single dev string, read and written through its getter and setter.
 */
package play.team.khelaghor.khelolegend.Model;

public class DevClass {

    private String dev;

    public DevClass() {
    }

    public String getDev() {
        return dev;
    }

    public void setDev(String dev) {
        this.dev = dev;
    }
}
