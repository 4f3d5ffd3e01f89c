/*
 * Lists the signed-in user's match statistics from MyStatistics/<uid>/Stat in a RecyclerView
 * driven by a live FirebaseRecyclerAdapter. A progress dialog is shown until a one-time existence
 * check on the same node completes. That check then either hides the list and shows the
 * empty-state layout, or shows the list and rebuilds the adapter. onCreate calls loadStat before
 * checkStat, so rows can appear before the check finishes. onDestroy stops whichever adapter is
 * current.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import play.team.khelaghor.khelolegend.Interface.ItemClickListener;
import play.team.khelaghor.khelolegend.Model.MatchStatistics_Class;
import play.team.khelaghor.khelolegend.R;
import play.team.khelaghor.khelolegend.ViewHolder.StatisticsViewHold;

public class My_Statistics extends AppCompatActivity {
    Toolbar mystatsticstoolbar;
    RecyclerView statisticsRecycler;
    /**
     * Replaced on every loadStat call; onDestroy relies on it being non-null, which the call in
     * onCreate guarantees.
     */
    FirebaseRecyclerAdapter<MatchStatistics_Class, StatisticsViewHold> statAdapter;
    LinearLayoutManager statLinearlayoutmanager;
    DatabaseReference mystatDB;
    LinearLayout nostatfound, relativeLayout, statisctis_bar;
    ProgressDialog progressDialog;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my__statistics);
        mystatsticstoolbar = findViewById(R.id.statisticstoolbar);
        setSupportActionBar(mystatsticstoolbar);
        getSupportActionBar().setTitle("My Statistics");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        statisticsRecycler = findViewById(R.id.statistics_Recycler);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();
        statLinearlayoutmanager = new LinearLayoutManager(My_Statistics.this);

        // Reverse layout puts adapter position 0 at the bottom, so the last child in key order
        // appears at the top of the list.
        statLinearlayoutmanager.setReverseLayout(true);
        statLinearlayoutmanager.setStackFromEnd(true);
        statisticsRecycler.hasFixedSize();
        statisticsRecycler.setLayoutManager(statLinearlayoutmanager);

        // Points at MyStatistics/<uid>; loadStat and checkStat both read its "Stat" child. The app
        // must have a signed-in user, or getCurrentUser() returns null.
        mystatDB = FirebaseDatabase.getInstance().getReference("MyStatistics").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        nostatfound = findViewById(R.id.no_stat_found);
        relativeLayout = findViewById(R.id.stat_relative);
        statisctis_bar = findViewById(R.id.stat_rec);
        loadStat();
        checkStat();
    }

    /**
     * Both branches dismiss the progress dialog, so it closes only once this read completes.
     */
    private void checkStat() {

        mystatDB.child("Stat").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A node with no children does not exist in the Realtime Database, so an empty
                // statistics list lands in the else branch.
                if (snapshot.exists()) {
                    nostatfound.setVisibility(View.GONE);
                    statisctis_bar.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                    // Replaces the adapter that onCreate already started, with one built on the
                    // same query.
                    loadStat();

                } else {
                    statisctis_bar.setVisibility(View.GONE);
                    nostatfound.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Each call builds a new live adapter on "Stat" and replaces the one on the recycler, stopping
     * the old one first. Rows update while it is listening.
     */
    private void loadStat() {
        final DatabaseReference statref = mystatDB.child("Stat");
        FirebaseRecyclerOptions<MatchStatistics_Class> options = new FirebaseRecyclerOptions.Builder<MatchStatistics_Class>().setQuery(statref, MatchStatistics_Class.class).build();
        // The previous adapter is stopped before being dropped, so only one live query listener
        // stays attached.
        if (statAdapter != null) {
            statAdapter.stopListening();
        }
        statAdapter = new FirebaseRecyclerAdapter<MatchStatistics_Class, StatisticsViewHold>(options) {
            @Override
            protected void onBindViewHolder(@NonNull StatisticsViewHold holder, int position, @NonNull MatchStatistics_Class matchStatistics_class) {
                // The list is laid out in reverse, so numbering counts down from the item count
                int reversepostion = getItemCount() - position;
                holder.stat_sno.setText(String.valueOf(reversepostion));
                holder.stat_title.setText(matchStatistics_class.getMatchtitle());
                // Amounts are shown as stored, prefixed with the currency sign, with no number
                // formatting.
                holder.statwon.setText("৳" + matchStatistics_class.getAmountwon());
                holder.stat_time.setText("Played on " + matchStatistics_class.getMatchdate());
                holder.stat_paid.setText("৳" + matchStatistics_class.getPayment());
                holder.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onClick(View view, int position, boolean isLongClick) {

                    }
                });
            }

            @NonNull
            @Override
            public StatisticsViewHold onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.statistics_layout, parent, false);
                return new StatisticsViewHold(itemView);
            }
        };
        statisticsRecycler.setAdapter(statAdapter);
        statAdapter.startListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the current adapter's database listener so it stops updating views after the
        // activity is gone.
        statAdapter.stopListening();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The up arrow closes the screen; any other menu item only toasts its title.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }


        return super.onOptionsItemSelected(item);
    }
}
