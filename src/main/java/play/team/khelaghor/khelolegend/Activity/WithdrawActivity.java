/*
 * Hosts a two-tab pager, Withdraw then Transactions, under the withdraw toolbar. Tab order follows
 * the order of the add calls, and TabLayout takes its labels from the adapter's titles.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

import play.team.khelaghor.khelolegend.Adapter.TabsPagerAdapter;
import play.team.khelaghor.khelolegend.R;
import play.team.khelaghor.khelolegend.WalletFragment.Transactions;
import play.team.khelaghor.khelolegend.WalletFragment.Withdraw;

/**
 * Withdrawing winnings, and the list of the player's transactions.
 */
public class WithdrawActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        Toolbar toolbar = findViewById(R.id.withdraw_toolbar);
        setSupportActionBar(toolbar);
        ViewPager viewPager = findViewById(R.id.view_pager);
        // Each page is created once here and kept by the adapter, which returns that same instance
        // whenever the pager asks for its position.
        viewPager.setAdapter(new TabsPagerAdapter(getSupportFragmentManager())
                .add("Withdraw", Withdraw.newInstance())
                .add("Transactions", Transactions.newInstance()));
        TabLayout tabLayout = findViewById(R.id.tab_layout);
        tabLayout.setupWithViewPager(viewPager);
    }
}
