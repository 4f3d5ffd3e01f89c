/*
 * Lists the tournaments whose isPlay value is the text "true" and opens the joining screen for
 * one. onCreate sets up the toolbar, list and swipe layout, then loadTournaments builds a live
 * FirebaseRecyclerAdapter over that query. Each row shows slots left and progress from its joined
 * and slots counts; a full match disables the button, otherwise a row listener on the user's
 * MyMatches entry switches it between Register and Registered. A click passes the row's key as the
 * "id" extra to TournamentJoining, and onDestroy detaches everything.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import play.team.khelaghor.khelolegend.Model.TournamentsClass;
import play.team.khelaghor.khelolegend.R;
import play.team.khelaghor.khelolegend.ViewHolder.TournamentViewHolder;

/**
 * Needs a signed-in FirebaseAuth user, because each row that is not full looks up the current uid.
 */
public class TournamentsActivity extends AppCompatActivity {
    RecyclerView tournament_recyclerview;
    /**
     * Created in loadTournaments and also read inside its own row callbacks to turn a position
     * into a database key.
     */
    FirebaseRecyclerAdapter<TournamentsClass, TournamentViewHolder> tournamentadapter;
    Toolbar tournament_toolbar;
    LinearLayoutManager tourLinearlayout;
    /**
     * Points at FreeFireMatch, the node TournamentJoining reads and whose joined count it raises.
     */
    DatabaseReference tournamentmatches;
    SwipeRefreshLayout tour_swipe;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournaments);
        tournament_toolbar = findViewById(R.id.tournament_toolbar);
        setSupportActionBar(tournament_toolbar);
        getSupportActionBar().setTitle("Tournaments");
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tournamentmatches = FirebaseDatabase.getInstance().getReference("FreeFireMatch");




        tournament_recyclerview = findViewById(R.id.tournament_recycler);
        tournament_recyclerview.setVisibility(View.VISIBLE);
        tourLinearlayout = new LinearLayoutManager(this);
        tournament_recyclerview.hasFixedSize();
        tournament_recyclerview.setLayoutManager(tourLinearlayout);
        tour_swipe = findViewById(R.id.tour_swipe);
        tour_swipe.setRefreshing(false);
        tour_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Only hides the spinner; the adapter's query is live, so no reload is started
                // here.
                tour_swipe.setRefreshing(false);
            }
        });
        loadTournaments();



    }

    private void loadTournaments() {

        // equalTo with a string matches only children whose isPlay is the text "true", not a
        // boolean true.
        Query matchquery =  tournamentmatches.orderByChild("isPlay").equalTo("true");
        // Rows are mapped onto TournamentsClass, the same model TournamentJoining reads.
        FirebaseRecyclerOptions<TournamentsClass> tournamentoptions = new FirebaseRecyclerOptions.Builder<TournamentsClass>().setQuery(matchquery, TournamentsClass.class).build();
        tournamentadapter = new FirebaseRecyclerAdapter<TournamentsClass, TournamentViewHolder>(tournamentoptions) {
            @Override
            protected void onBindViewHolder(@NonNull TournamentViewHolder holder, int position, @NonNull TournamentsClass model) {
                // A rebound row drops the listener of the tournament it showed before.
                holder.listeners.clear();
                holder.tournament_title.setText(model.getTitle());
                holder.tournament_date.setText(model.getTime());
                holder.tournament_type.setText(model.getType());
                // Example: 48 slots with 45 joined give "Only 3 slots are left", a progress bar at
                // 45 of 48 and the count "45/48".
                int joined = model.getJoined();
                int limit = model.getSlots();
                holder.tournament_spots.setText("Only "+ (limit-joined) + " slots are left");
                holder.tournament_player_progress.setMax(limit);
                holder.tournament_player_progress.setProgress(joined);
                holder.tournament_playercount.setText(model.getJoined() + "/" + model.getSlots());

                // A full match gets no registration lookup; the button stays disabled whether or
                // not this user joined.
                if(joined>=limit){
                    holder.registerbutton.setText("MATCH FULL");
                    holder.registerbutton.setTextColor(Color.parseColor("#ffffff"));
                    holder.registerbutton.setBackgroundResource(R.drawable.buttonbackactive);
                    holder.registerbutton.setEnabled(false);
                    holder.tournament_spots.setText("No Spots left! Match is full");
                    holder.tournament_spots.setTextColor(getResources().getColor(R.color.red_600));

                }
                else {
                    // Any data at MyMatches/<uid>/<tournament key> marks the row as Registered. The
                    // listener stays attached until the row is bound again or recycled, and updates
                    // the button when that node changes.
                    holder.listeners.listen("registered", FirebaseDatabase.getInstance().getReference("MyMatches").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(tournamentadapter.getRef(position).getKey()),
                            new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {

                                    // exists() is true for any value at that path;
                                    // TournamentJoining writes a copy of the tournament there when
                                    // it registers.
                                    if(snapshot.exists()){
                                        holder.registerbutton.setText("Registered");
                                        holder.registerbutton.setTextColor(Color.parseColor("#ffffff"));
                                        holder.registerbutton.setBackgroundResource(R.drawable.buttonbackactive);
                                        holder.registerbutton.setEnabled(false);

                                    }
                                    else {
                                        holder.registerbutton.setText("Register");
                                        holder.registerbutton.setEnabled(true);


                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                }
                // Set for every row, but a disabled button receives no clicks, so only the
                // Register state opens the joining screen.
                holder.registerbutton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent joinclass = new Intent(TournamentsActivity.this, TournamentJoining.class);
                        // The row's position is read at click time, so rows added or removed since
                        // it was bound do not change the key.
                        joinclass.putExtra("id", tournamentadapter.getRef(holder.getAdapterPosition()).getKey());
                        startActivity(joinclass);

                    }
                });


            }

            @Override
            public void onViewRecycled(@NonNull TournamentViewHolder holder) {
                super.onViewRecycled(holder);
                // Drops the row's MyMatches listener when the row leaves the list, so recycled
                // rows stop updating buttons they no longer show.
                holder.listeners.clear();
            }






            @NonNull
            @Override
            public TournamentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // attachToRoot is false: the RecyclerView adds the row itself, while parent
                // supplies the layout parameters.
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.tournamentslayout, parent, false);
                return new TournamentViewHolder(itemView);
            }

        };
        tournament_recyclerview.setAdapter(tournamentadapter);
        // The list stays empty until this call starts the query's live listener.
        tournamentadapter.startListening();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the list's query; removing the adapter recycles the rows, which drops their
        // listeners.
        tournamentadapter.stopListening();
        tournament_recyclerview.setAdapter(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // close this activity and return to previous activity (if there is any)
            finish();
        } else
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();

        // Every item, home included, still returns the superclass result.
        return super.onOptionsItemSelected(item);
    }
}
