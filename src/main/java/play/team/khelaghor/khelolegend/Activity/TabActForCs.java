/*
 * Builds a three-tab pager for one game. The Title extra labels the toolbar, and the Type extra
 * goes to the Ongoing and Results pages, while the Play page is created without it. TabLayout then
 * takes its tabs and labels from the pager adapter.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import play.team.khelaghor.khelolegend.Adapter.TabsPagerAdapter;
import play.team.khelaghor.khelolegend.Fragment.OngoinFragment;
import play.team.khelaghor.khelolegend.Fragment.ResultNewFragment;
import play.team.khelaghor.khelolegend.HomFragement.PlayFragment;
import play.team.khelaghor.khelolegend.R;

/**
 * A game's screen (Ludo, Ludo Grand): its matches to play, ongoing and finished, for the "Type" extra.
 */
public class TabActForCs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab_act_for_cs);
        // May be null when the intent carries no Type extra; it is passed on unchanged to both
        // list fragments.
        String type = getIntent().getStringExtra("Type");
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(getIntent().getStringExtra("Title"));
        setSupportActionBar(toolbar);
        ViewPager viewPager = findViewById(R.id.view_pager);
        viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager())
                .add("Play", PlayFragment.newInstance())
                .add("Ongoing", OngoinFragment.newInstance(null, type))
                .add("Results", ResultNewFragment.newInstance(null, type)));
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        // Must run after setAdapter, since setupWithViewPager builds the tabs from the adapter's
        // page titles.
        tabLayout.setupWithViewPager(viewPager);
    }
}
