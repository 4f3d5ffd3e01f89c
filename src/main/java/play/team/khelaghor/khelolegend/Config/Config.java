/*
 * Process-wide static title and message, both empty until some class assigns them.
 */
package play.team.khelaghor.khelolegend.Config;

public class Config {

    public static String title="";
    public static String message = "";

}
