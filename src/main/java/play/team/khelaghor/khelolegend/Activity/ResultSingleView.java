/*
 * Shows the result of one finished match: its details, an optional notice, the prize winners and
 * the full ranked list of participants. onCreate reads the match id and game type from the
 * launching intent and points resultDB at Match/<id> and participantsdb at Participants/<id>. It
 * then sets up two lists and starts four independent Firebase loads. The notice and the match
 * details use persistent listeners that refresh the header whenever the data changes. The two
 * lists use FirebaseRecyclerAdapter, which keeps its rows in sync with their queries after
 * startListening. The progress dialog opened in onCreate is closed only when a participant row is
 * bound.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.Currency;

import play.team.khelaghor.khelolegend.Model.Match_Class;
import play.team.khelaghor.khelolegend.Model.NoticeClass;
import play.team.khelaghor.khelolegend.Model.Participants_Class;
import play.team.khelaghor.khelolegend.Model.Winner_Class;
import play.team.khelaghor.khelolegend.R;
import play.team.khelaghor.khelolegend.ViewHolder.WinnerViewHolder;

public class ResultSingleView extends AppCompatActivity {
    Toolbar resulttoolbar;
    TextView result_title, result_time, result_winprize, result_perkill, result_entryfee;
    TextView noticetext;
    LinearLayout noticeLayout;
    DatabaseReference resultDB;
    DatabaseReference participantsdb;

    /**
     * Lists Match/<id>/Winner ordered by winning, drawn in a reversed layout so the largest prize
     * sits at the top.
     */
    FirebaseRecyclerAdapter<Winner_Class, WinnerViewHolder> winnerAdapter;
    LinearLayoutManager winnerLinearlayout;
    RecyclerView winnerRecy;

    /**
     * Uses the same WinnerViewHolder and winner_view row layout as the winner list, but reads its
     * data from the Participants node.
     */
    FirebaseRecyclerAdapter<Participants_Class, WinnerViewHolder> participantsAdapter;
    LinearLayoutManager fullResultLinearlayout;
    RecyclerView fullResutlRecy;

    /**
     * The match key from the intent's "CurrentMatch" extra; it is the child name under both Match
     * and Participants.
     */
    String currentMatch="";
    ProgressDialog progressDialog;
    ShimmerFrameLayout shimmerFrameLayout;
    LinearLayout fullresultLayout;
    TextView win_slogan;
    /**
     * The game type from the intent; it only decides which win slogan is shown.
     */
    String type="";
    Currency currency;
    String symbol;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result_single_view);

        resulttoolbar = findViewById(R.id.resulttoolbar);
        setSupportActionBar(resulttoolbar);
        getSupportActionBar().setTitle("Results");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        shimmerFrameLayout = findViewById(R.id.parentShimmerLayout);
        shimmerFrameLayout.startShimmer();
        fullresultLayout = findViewById(R.id.fullresultLayout);

        if (getIntent() != null) {
            // Both extras come from the launching screen, and currentMatch must be set before the
            // two references below are built from it.
            currentMatch = getIntent().getStringExtra("CurrentMatch");
            type = getIntent().getStringExtra("Type");
            resultDB = FirebaseDatabase.getInstance().getReference("Match").child(currentMatch);
            participantsdb = FirebaseDatabase.getInstance().getReference("Participants").child(currentMatch);

            result_title = findViewById(R.id.result_title);
            result_time = findViewById(R.id.result_time);
            result_winprize = findViewById(R.id.result_winprize);
            result_perkill = findViewById(R.id.result_perkill);
            result_entryfee = findViewById(R.id.result_entryfee);
            winnerRecy = findViewById(R.id.winner_Recycler);
            fullResutlRecy = findViewById(R.id.result_Recycler);
            noticetext = findViewById(R.id.notice_message);
            noticeLayout = findViewById(R.id.noticelayout);
            win_slogan = findViewById(R.id.win_slogan);

            // Only the exact string "FREEFIRE" gets the first slogan; any other type gets the
            // second.
            if (type.equals("FREEFIRE")){
                win_slogan.setText("BOOYAH");
            } else {
                win_slogan.setText("WINNER WINNER CHICKEN DINNER");
            }

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Wait a sec...");
            progressDialog.show();

            winnerRecy.hasFixedSize();
            fullResutlRecy.hasFixedSize();

            winnerLinearlayout = new LinearLayoutManager(this);
            fullResultLinearlayout = new LinearLayoutManager(this);

            winnerRecy.setLayoutManager(winnerLinearlayout);
            // Reversed layout puts the last adapter item at the top. For example, winnings 100,
            // 300 and 500 have positions 0, 1 and 2, and they display top-down as 500, 300, 100
            // with ranks 3-2=1, 3-1=2 and 3-0=3.
            winnerLinearlayout.setStackFromEnd(true);
            winnerLinearlayout.setReverseLayout(true);

            fullResutlRecy.setLayoutManager(fullResultLinearlayout);

            // The fall-down animation is applied only to the full result list, not to the winner
            // list.
            LayoutAnimationController animationController = AnimationUtils.loadLayoutAnimation
                    (fullResutlRecy.getContext(), R.anim.layout_fall_downl);
            fullResutlRecy.setLayoutAnimation(animationController);

            // Each call only registers an asynchronous load, so the notice, winners, participants
            // and details can arrive in any order.
            checknotice();
            loadWinner();
            loadFullResult();
            loadMatchDetails();

        }
    }

    /**
     * Listens to Match/<id>/Notice/Board. The notice panel appears with the message while the node
     * exists and is hidden again if the node is removed.
     */
    private void checknotice() {
        resultDB.child("Notice").child("Board").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    if (snapshot.exists()) {
                        noticeLayout.setVisibility(View.VISIBLE);
                        NoticeClass note = snapshot.getValue(NoticeClass.class);
                        noticetext.setText(note.getNoticemessage());
                    } else {
                        noticeLayout.setVisibility(View.GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void loadFullResult() {
        // The shimmer placeholder is swapped for the result layout right away, before the
        // participant rows arrive; the progress dialog covers the wait instead.
        shimmerFrameLayout.stopShimmer();
        shimmerFrameLayout.setVisibility(View.GONE);
        fullresultLayout.setVisibility(View.VISIBLE);

        // Ascending by the stored position value. The rank shown is the adapter index plus one,
        // not the stored value, so stored positions 1 and 3 display as 1 and 2.
        Query query = participantsdb.orderByChild("position");

        FirebaseRecyclerOptions<Participants_Class> options = new FirebaseRecyclerOptions.Builder<Participants_Class>()
                .setQuery(query, Participants_Class.class)
                .build();
        participantsAdapter = new FirebaseRecyclerAdapter<Participants_Class, WinnerViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull WinnerViewHolder holder, int position, @NonNull Participants_Class participants_class) {
                holder.resultsno.setText(String.valueOf(position + 1));
                holder.resultplayername.setText(participants_class.getPlayer_id());
                // The amount gets a currency sign prefixed as text; no number formatting is
                // applied.
                holder.resultwinning.setText("৳" + participants_class.getAmountwon());
                holder.resultkill.setText(participants_class.getKill());
                // Runs on every bind, so the first participant row closes the dialog. With no
                // participants the dialog stays open.
                progressDialog.dismiss();
            }

            @Override
            public WinnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.winner_view, parent, false);
                return new WinnerViewHolder(view);
            }
        };
        fullResutlRecy.setAdapter(participantsAdapter);
        // The adapter shows nothing until startListening attaches its query listener.
        participantsAdapter.startListening();
    }

    private void loadWinner() {
        try {
            // Ascending by winning; the reversed winner layout is what turns this into
            // largest-first on screen.
            Query query = resultDB.child("Winner").orderByChild("winning");

            FirebaseRecyclerOptions<Winner_Class> options = new FirebaseRecyclerOptions.Builder<Winner_Class>()
                    .setQuery(query, Winner_Class.class)
                    .build();
            winnerAdapter = new FirebaseRecyclerAdapter<Winner_Class, WinnerViewHolder>(options) {
                @Override
                protected void onBindViewHolder(@NonNull WinnerViewHolder holder, int position, @NonNull Winner_Class winner_class) {
                    // the list is laid out reversed, so ranks count down from the item count
                    holder.resultsno.setText(String.valueOf(getItemCount() - position));
                    holder.resultplayername.setText(winner_class.getPlayername());
                    holder.resultwinning.setText("৳" + winner_class.getWinning());
                    holder.resultkill.setText(winner_class.getKills());
                }

                @Override
                public WinnerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.winner_view, parent, false);
                    return new WinnerViewHolder(view);
                }
            };

            winnerRecy.setAdapter(winnerAdapter);
            winnerAdapter.startListening();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void loadMatchDetails() {
        // The listener sits on the whole match node, so changes to its Winner or Notice children
        // also rerun this header refresh.
        resultDB.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    // If mapping or a getter throws, the exception is printed and the header keeps
                    // its previous text.
                    Match_Class mc = snapshot.getValue(Match_Class.class);
                    result_title.setText(mc.getMatchtitle());
                    result_entryfee.setText("৳" + mc.getMatchentryfee());
                    result_perkill.setText("৳" + mc.getMatchperkill());
                    result_time.setText("Organized on " + mc.getMatchdate() + " at " + mc.getMatchtime());
                    result_winprize.setText("৳" + mc.getMatchwinprize());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home closes the screen; any other item only toasts its title, and both cases still pass
        // through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }
}
