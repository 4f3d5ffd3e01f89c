/*
 * Holds one link string, youtubelink, created empty and set through its setter.
 */
package play.team.khelaghor.khelolegend.Model;

public class YoutubeChannelLinkClass {

    private String youtubelink;

    public YoutubeChannelLinkClass() {
    }

    public String getYoutubelink() {
        return youtubelink;
    }

    public void setYoutubelink(String youtubelink) {
        this.youtubelink = youtubelink;
    }
}
