/*
 * Holds three int resource ids fixed at construction. The fields are final and are only read
 * through the getters, so an item never changes after it is built.
 */
package play.team.khelaghor.khelolegend.notification;

/**
 * One tab of PappuBottomNavigation: title, icon and colour resources.
 */
public class PappuBottomNavigationItem {
    private final int titleRes;
    private final int iconRes;
    private final int colorRes;

    public PappuBottomNavigationItem(int titleRes, int iconRes, int colorRes) {
        this.titleRes = titleRes;
        this.iconRes = iconRes;
        this.colorRes = colorRes;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public int getIconRes() {
        return iconRes;
    }

    public int getColorRes() {
        return colorRes;
    }
}
