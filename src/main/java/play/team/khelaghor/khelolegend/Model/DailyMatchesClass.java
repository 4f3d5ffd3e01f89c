/*
 * Has no fields, only its empty constructor, so it carries no data.
 */
package play.team.khelaghor.khelolegend.Model;

public class DailyMatchesClass {

    public DailyMatchesClass() {
    }
}
