/*
 * Builds a nested two-tab pager inside this fragment's view. The first tab is a results list given
 * a null first argument and the string "true" as its second; the second is the played list. Tabs
 * are labelled from the adapter titles.
 */
package play.team.khelaghor.khelolegend.HomFragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import play.team.khelaghor.khelolegend.Adapter.TabsPagerAdapter;
import play.team.khelaghor.khelolegend.Fragment.ResultNewFragment;
import play.team.khelaghor.khelolegend.MyContestFragment.PlayedFragment;
import play.team.khelaghor.khelolegend.R;

/**
 * The Results tab: all results, and the matches the player played.
 */
public class ResultsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_results, container, false);
        ViewPager viewPager = view.findViewById(R.id.view_pager);
        // The child fragment manager is used because these pages live inside another fragment; it
        // ties them to this fragment's lifecycle.
        viewPager.setAdapter(new TabsPagerAdapter(getChildFragmentManager())
                .add("Results", ResultNewFragment.newInstance(null, "true"))
                .add("Played", PlayedFragment.newInstance()));
        TabLayout tabLayout = view.findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}
