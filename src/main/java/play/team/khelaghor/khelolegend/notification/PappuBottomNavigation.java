/*
 * A horizontal LinearLayout that builds one TextView tab per PappuBottomNavigationItem and
 * repaints every tab from shared state. Each setter that changes the look calls refresh. refresh
 * first creates any missing tabs, then sets the bar background and each tab's title, colour,
 * selected flag and icon. A tab click updates currentItem through setCurrentItem before telling
 * the OnTabSelectedListener, so the listener sees the bar already redrawn.
 */
package play.team.khelaghor.khelolegend.notification;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's bottom bar: one tab per item, the current one in the accent colour, the others in the
 * inactive colour. Tapping a tab makes it current and tells the OnTabSelectedListener.
 */
public class PappuBottomNavigation extends LinearLayout {

    public enum TitleState { ALWAYS_SHOW }

    public interface OnTabSelectedListener {
        boolean onTabSelected(int position, boolean wasSelected);
    }

    /** Told when the bar moves up or down; this bar stays in place, as behavior translation is off. */
    public interface OnNavigationPositionListener {
        void onPositionChange(int y);
    }

    private final List<PappuBottomNavigationItem> items = new ArrayList<>();
    private final List<TextView> tabs = new ArrayList<>();
    /**
     * Starts at 0 even with no items. setCurrentItem accepts any int without clamping, so a value
     * outside the item range leaves no tab highlighted and the default background in place.
     */
    private int currentItem = 0;
    private int defaultBackgroundColor = 0xFFFFFFFF;
    private int accentColor = 0xFF000000;
    private int inactiveColor = 0xFF888888;
    private boolean colored, forceTint;
    private TitleState titleState = TitleState.ALWAYS_SHOW;
    private OnTabSelectedListener tabSelectedListener;

    public PappuBottomNavigation(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    /**
     * Items are appended, never replaced, so calling this twice adds a second set of tabs; refresh
     * creates views only for items that have none yet.
     */
    public void addItems(List<PappuBottomNavigationItem> newItems) {
        items.addAll(newItems);
        refresh();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int position) {
        currentItem = position;
        refresh();
    }

    public void setDefaultBackgroundColor(int color) {
        defaultBackgroundColor = color;
        refresh();
    }

    public void setAccentColor(int color) {
        accentColor = color;
        refresh();
    }

    public void setInactiveColor(int color) {
        inactiveColor = color;
        refresh();
    }

    /** Tints the icons with the accent and inactive colours. */
    public void setForceTint(boolean forceTint) {
        this.forceTint = forceTint;
        refresh();
    }

    /** Paints the bar in the current item's colour instead of the default background. */
    public void setColored(boolean colored) {
        this.colored = colored;
        refresh();
    }

    public void setTitleState(TitleState titleState) {
        this.titleState = titleState;
        refresh();
    }

    // This bar stays in place, draws inside the window and shows no notification badges, so these
    // settings change nothing here.
    public void setBehaviorTranslationEnabled(boolean enabled) {
    }

    public void setTranslucentNavigationEnabled(boolean enabled) {
    }

    public void setNotificationBackgroundColor(int color) {
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        tabSelectedListener = listener;
    }

    /** The bar never moves, so the listener is never told. */
    public void setOnNavigationPositionListener(OnNavigationPositionListener listener) {
    }

    private void refresh() {
        // Grows the tab list one view at a time until it matches items. Existing tabs keep their
        // views and click handlers, and no tab is ever removed.
        while (tabs.size() < items.size()) {
            // Captured per tab so each handler reports its own index; for example, the third tab
            // created always reports 2.
            final int position = tabs.size();
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(0, 12, 0, 12);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read before setCurrentItem changes currentItem, so a tap on the tab that is
                    // already current reports true. The boolean the listener returns is not used.
                    boolean wasSelected = currentItem == position;
                    setCurrentItem(position);
                    if (tabSelectedListener != null) {
                        tabSelectedListener.onTabSelected(position, wasSelected);
                    }
                }
            });
            // Width 0 with weight 1 splits the bar equally, so four tabs each take a quarter of
            // the width.
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
            tabs.add(tab);
        }
        // Guards items.get, which would throw for the starting currentItem of 0 while the list is
        // still empty.
        boolean hasCurrent = currentItem >= 0 && currentItem < items.size();
        setBackgroundColor(colored && hasCurrent
                ? ContextCompat.getColor(getContext(), items.get(currentItem).getColorRes())
                : defaultBackgroundColor);
        for (int i = 0; i < items.size(); i++) {
            PappuBottomNavigationItem item = items.get(i);
            TextView tab = tabs.get(i);
            // In colored mode every tab starts white on the item's colour; otherwise the current
            // tab gets the accent colour and the rest the inactive colour.
            int color = colored ? 0xFFFFFFFF : (i == currentItem ? accentColor : inactiveColor);
            if (colored && i != currentItem) {
                // Keeps the RGB bits and sets the alpha byte to 0xB0, so white 0xFFFFFFFF becomes
                // 0xB0FFFFFF and tabs that are not current look partly transparent.
                color = (color & 0x00FFFFFF) | 0xB0000000;
            }
            tab.setText(titleState == TitleState.ALWAYS_SHOW ? getContext().getString(item.getTitleRes()) : "");
            tab.setTextColor(color);
            tab.setSelected(i == currentItem);
            Drawable icon = ContextCompat.getDrawable(getContext(), item.getIconRes());
            if (icon != null && forceTint) {
                // The icon is loaded fresh on each refresh. mutate gives this drawable its own
                // state, so tinting it does not recolour other users of the same icon resource.
                icon = DrawableCompat.wrap(icon.mutate());
                DrawableCompat.setTintList(icon, ColorStateList.valueOf(color));
            }
            // Places the icon above the text at its own size; without forceTint the icon keeps its
            // own colours.
            tab.setCompoundDrawablesWithIntrinsicBounds(null, icon, null, null);
        }
    }
}
