/*
 * Bundles a Notification with a to string, fixed at construction; ApiService.sendNotification
 * takes it as its request body.
 */
package play.team.khelaghor.khelolegend.Model;

public class Sender {

    private Notification notification;
    private String to;

    public Sender(Notification notification, String to) {
        this.notification = notification;
        this.to = to;
    }
}
