/*
 * Holds one public int, success, which stays 0 when it is not set.
 */
package play.team.khelaghor.khelolegend.Model;

public class MyResponse {

    public int success;
}
