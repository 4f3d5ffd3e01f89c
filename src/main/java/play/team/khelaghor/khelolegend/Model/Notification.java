/*
 * Title and body are set once by the constructor; no getters or setters expose them.
 */
package play.team.khelaghor.khelolegend.Model;

public class Notification {

    private String title;
    private String body;

    public Notification(String title, String body) {
        this.title = title;
        this.body = body;
    }
}
