/*
 * Keeps two parallel lists, titles and fragments, filled together by chained add calls, so index i
 * always names and holds the same page.
 */
package play.team.khelaghor.khelolegend.Adapter;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of a tab screen: a titled fragment per tab.
 */
public class TabsPagerAdapter extends FragmentPagerAdapter {
    private final List<Fragment> fragments = new ArrayList<>();
    private final List<String> titles = new ArrayList<>();

    public TabsPagerAdapter(FragmentManager fm) {
        // With this behavior only the page on screen reaches RESUMED; the pages beside it stay at
        // STARTED.
        super(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    /**
     * Returns the adapter itself so pages can be chained. Add every page before handing the
     * adapter to a ViewPager, which reads the count at that point.
     */
    public TabsPagerAdapter add(String title, Fragment fragment) {
        titles.add(title);
        fragments.add(fragment);
        return this;
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles.get(position);
    }
}
