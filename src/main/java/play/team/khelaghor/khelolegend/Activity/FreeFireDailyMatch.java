/*
 * Lists the Firebase Realtime Database matches whose gametype is "FREEFIRE" in a RecyclerView with
 * swipe-to-refresh. A FirebaseRecyclerAdapter binds each Match_Class row and attaches live
 * listeners to the match's FFParticipants node and to the user's MyMatches node. These set the
 * spots text, the progress bar and the join button, which shows Join, Joined, MATCH FULL or
 * Registration Closed. A second value listener on the same query switches between the list and an
 * empty-state layout. Listeners are registered by name through RowListeners: the activity's own
 * set holds "matches", and each holder's set holds "count" and "joined". The holder's set is
 * cleared when the row is recycled. Taps open Joining_Match, MatchSingleView or a BottomPrizePool
 * sheet with room or prize details.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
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
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.material.button.MaterialButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import play.team.khelaghor.khelolegend.Helper.RowListeners;
import play.team.khelaghor.khelolegend.Common.Common;
import play.team.khelaghor.khelolegend.Joining_Match;
import play.team.khelaghor.khelolegend.MatchSingleView;
import play.team.khelaghor.khelolegend.Model.HowManyJoined;
import play.team.khelaghor.khelolegend.Model.Match_Class;
import play.team.khelaghor.khelolegend.Model.RoomClass;
import play.team.khelaghor.khelolegend.R;
import play.team.khelaghor.khelolegend.ViewHolder.MatchView;

public class FreeFireDailyMatch extends AppCompatActivity {

    Toolbar myToolbar;
    public RecyclerView dailyMatchesRecycerlView;
    public FirebaseDatabase database;
    /**
     * Replaced by each loadFiles call; the old adapter is stopped first so its query listener does
     * not keep firing.
     */
    FirebaseRecyclerAdapter<Match_Class, MatchView> matchAdapter;
    // The match list's live listener; a refresh replaces it, and onDestroy removes it.
    final RowListeners listeners = new RowListeners();
    /**
     * matchdb is the "Match" root, and participantDB holds one child per match key with a joined
     * count. mymatches is MyMatches/<uid> for the signed-in user, and its child keys are the match
     * keys that user has joined.
     */
    public DatabaseReference matchdb,participantDB, mymatches;
    LinearLayoutManager linearLayoutManager;
    SwipeRefreshLayout free_swipe;
    LinearLayout nomatchesfound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_fire_daily_match);

        //Toolbar

        myToolbar = findViewById(R.id.daily_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle("Daily Matches");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //firebase stuffs
        database = FirebaseDatabase.getInstance();
        matchdb = FirebaseDatabase.getInstance().getReference("Match");
        matchdb.keepSynced(false);
        participantDB = FirebaseDatabase.getInstance().getReference("FFParticipants");
        participantDB.keepSynced(false);
        // Needs a signed-in user; with no current user, getUid throws here and the activity never
        // finishes onCreate.
        mymatches = FirebaseDatabase.getInstance().getReference("MyMatches").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

        // RecyclerView
        dailyMatchesRecycerlView = findViewById(R.id.daily_recycler);
        dailyMatchesRecycerlView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        dailyMatchesRecycerlView.setLayoutManager(linearLayoutManager);

        free_swipe = findViewById(R.id.free_swipe);
        // The spinner starts on. It is turned off by the first bound row, or by
        // observeMatchesVisibility when no match exists.
        free_swipe.setRefreshing(true);

        nomatchesfound = findViewById(R.id.no_matches_found);

        // Offline, neither the adapter nor the refresh listener is set up, and only a toast is
        // shown.
        if(Common.isConnectedToINternet(this)){
            try {

                loadFiles();
                observeMatchesVisibility();

                free_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh replaces the adapter and the empty-state check with new ones.
                        loadFiles();
                        observeMatchesVisibility();
                    }
                });

            }catch (Exception e){
                e.printStackTrace();
            }

        }else{
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Keyed "matches" in the activity's RowListeners so that onDestroy can detach it. When matches
     * exist, it leaves the spinner for the first bound row to stop.
     */
    private void observeMatchesVisibility() {
        listeners.listen("matches", matchdb.orderByChild("gametype").equalTo("FREEFIRE"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // exists() is false when no child of "Match" has gametype equal to "FREEFIRE".
                if(snapshot.exists()){
                    dailyMatchesRecycerlView.setVisibility(View.VISIBLE);
                    nomatchesfound.setVisibility(View.GONE);

                }else{
                    nomatchesfound.setVisibility(View.VISIBLE);
                    dailyMatchesRecycerlView.setVisibility(View.GONE);
                    free_swipe.setRefreshing(false);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }


    /**
     * Builds the adapter over the FREEFIRE query, stops any previous adapter, then attaches and
     * starts the new one. Each row's binding is wrapped in a try, so an exception while filling
     * one row logs and leaves the rest of that row unbound.
     */
    private void loadFiles() {

        try {
            // This query must stay the same as the one in observeMatchesVisibility.
            Query query = matchdb.orderByChild("gametype").equalTo("FREEFIRE");
            FirebaseRecyclerOptions<Match_Class> options = new FirebaseRecyclerOptions.Builder<Match_Class>()
                    .setQuery(query, Match_Class.class).build();
            if(matchAdapter!=null){
                matchAdapter.stopListening();
            }
            matchAdapter = new FirebaseRecyclerAdapter<Match_Class, MatchView>(options) {
                @Override
                protected void onBindViewHolder(@NonNull MatchView holder, int position, @NonNull Match_Class model) {
                    try {
                    holder.match_title.setText(model.getMatchtitle());
                    holder.match_time.setText("Time: " +model.getMatchdate()+" at "+model.getMatchtime());
                    holder.win_prize.setText("৳"+model.getMatchwinprize());
                    holder.perkill.setText("৳"+model.getMatchperkill());
                    holder.entryfee.setText("৳"+model.getMatchentryfee());
                    holder.match_type.setText(model.getMatchtype());
                    holder.match_version.setText(model.getMatchversion());
                    holder.match_map.setText(model.getMatchmap());
                    holder.imagematch.setImageResource(R.drawable.freefire);
                    // limit is stored as a string; a non-numeric value throws here, and the catch
                    // at the end of onBindViewHolder skips the rest of this row.
                    holder.playerProgress.setMax(Integer.parseInt(model.getLimit()));
                    Log.d("Pappu",String.valueOf(holder.getAdapterPosition()));
                    // The first bound row ends the spinner that onCreate or a swipe turned on.
                    free_swipe.setRefreshing(false);
                    holder.room_details_newbutton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The match key is read from the holder's current position at tap
                            // time. The chain is: MyMatches/<uid>/<key> exists, then
                            // Match/<key>/ROOMID/room is read and its id and password are shown;
                            // if the room is missing or the user has not joined, a fixed message
                            // is shown instead.
                            FirebaseDatabase.getInstance().getReference("MyMatches")
                                    .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                    .child(matchAdapter.getRef(holder.getAdapterPosition()).getKey()).addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                            if(snapshot.exists()){
                                                // snapshot here is MyMatches/<uid>/<key>, so its key
                                                // is the match key.
                                                matchdb.child(snapshot.getKey()).child("ROOMID").child("room").addListenerForSingleValueEvent(new ValueEventListener() {
                                                    @Override
                                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                        if(snapshot.exists()){
                                                            RoomClass rm = snapshot.getValue(RoomClass.class);
                                                            BottomPrizePool prizePool = new BottomPrizePool(model.getMatchtitle(), "ROOM ID: "+rm.getRoomid()+"\nPASS: "+rm.getRoompass(), "Room Details");
                                                            prizePool.show(getSupportFragmentManager(), "exampleBottomSheet");

                                                        }else{
                                                            BottomPrizePool prizePool = new BottomPrizePool(model.getMatchtitle(), "\u09b0\u09c1\u09ae \u0986\u0987\u09a1\u09bf \u098f\u09ac\u0982 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u098f\u0996\u09a8\u0993 \u09a6\u09c7\u09df\u09be \u09b9\u0987\u09a8\u09bf\u0964 \u09ae\u09cd\u09af\u09be\u099a \u099f\u09be\u0987\u09ae\u09c7\u09b0 \u09ee-\u09e7\u09e6 \u09ae\u09bf\u09a8\u09bf\u099f \u0986\u0997\u09c7 \u09aa\u09be\u09ac\u09c7\u09a8\u0964 ", "Room Details");
                                                            prizePool.show(getSupportFragmentManager(), "exampleBottomSheet");
                                                        }
                                                    }

                                                    @Override
                                                    public void onCancelled(@NonNull DatabaseError error) {

                                                    }
                                                });

                                            }else{
                                                BottomPrizePool prizePool = new BottomPrizePool(model.getMatchtitle(), "\u0986\u09aa\u09a8\u09bf \u098f\u0987 \u09ae\u09cd\u09af\u09be\u099a\u09c7 \u098f\u0996\u09a8\u0993 \u099c\u09df\u09c7\u09a8 \u0995\u09b0\u09c7\u09a8\u09a8\u09bf\u0964", "Room Details");
                                                prizePool.show(getSupportFragmentManager(), "exampleBottomSheet");
                                            }

                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {

                                        }
                                    });

                        }
                    });
                        //getting total prize
                        try {
                            // Has its own try so that a missing total prize does not stop the rest
                            // of the row from binding; the error is ignored.
                            if(model.getTotalprize().isEmpty()){
                                holder.total_prize_details.setVisibility(View.GONE);

                            }else{
                                holder.h_win.setText("TOTAL PRIZE");
                                holder.total_prize_details.setVisibility(View.VISIBLE);
                                holder.total_prize_details.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BottomPrizePool prizePool = new BottomPrizePool(model.getMatchtitle(),model.getTotalprize(),"PRIZE POOL");
                                        prizePool.show(getSupportFragmentManager(), "exampleBottomSheet");
                                    }
                                });

                            }

                        }catch (Exception e){

                        }

                    // Only the exact string "0" counts as free; "0.0" or "00" still shows the ৳
                    // amount set above.
                    if(model.getMatchentryfee().equals("0")) {
                        holder.entryfee.setText("Free");
                        //green color
                        final int color = getResources().getColor(R.color.green_400);
                        holder.entryfee.setTextColor(color);
                    }
                        if(!model.getImage().isEmpty()){
                            holder.coverimage.setVisibility(View.VISIBLE);


                        }else  if(model.getImage().isEmpty()){
                            holder.coverimage.setVisibility(View.GONE);

                        }
                /*
                ========================================================================================
                *                                  gettting Match Joined Button functions
                *                                  gettting  Players JOined count
                *===========================================================================================
                 */
                        if (model.getIsStart().equals("false")) {
                            holder.join.setText("Registration Closed");
                            holder.join.setEnabled(false);

                            //check jodi ager theke joined thake
                            checkMyMatches(holder, holder.join);
                            /*
                            getting players joined count
                             */
                            holder.listeners.listen("count", participantDB.child(matchAdapter.getRef(position).getKey()), new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    try {
                                        // A missing participant node gives a null value, and the
                                        // exception is caught, so the row keeps no count text.
                                        int playersj = Integer.parseInt(snapshot.getValue(HowManyJoined.class).getJoined());
                                        // For example, limit "48" and joined "45" give left = 3,
                                        // "Only 3 spots left", "45/48", and a progress of 45 out
                                        // of a maximum of 48.
                                        int left = Integer.parseInt(model.getLimit()) - playersj;
                                        holder.spots.setText("Only " + String.valueOf(left) + " spots left");
                                        holder.playercount.setText(String.valueOf(playersj) + "/" + model.getLimit());
                                        holder.playerProgress.setProgress(playersj);
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });




                        } else if (model.getIsStart().equals("true")) {
                            holder.join.setEnabled(true);
                            holder.join.setText("Join");
                            /*
                             ***************************************************************************************
                             * check for limit
                             ***************************************************************************************
                             */
                            holder.listeners.listen("count", participantDB.child(matchAdapter.getRef(position).getKey()), new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    try {
                                        int playersj = Integer.parseInt(snapshot.getValue(HowManyJoined.class).getJoined());
                                        int left = Integer.parseInt(model.getLimit()) - playersj;
                                        holder.spots.setText("Only " + String.valueOf(left) + " spots left");
                                        holder.playercount.setText(String.valueOf(playersj) + "/" + model.getLimit());
                                        holder.playerProgress.setProgress(playersj);
                                        // Full at or above the limit: 48 joined out of 48 shows
                                        // MATCH FULL, while 47 goes to the Join/Joined check.
                                        if (playersj >= Integer.parseInt(model.getLimit())) {
                                            //if joined player is equal to or more than limit - show match full
                                            holder.join.setText("MATCH FULL");
                                            int validatecolor = Color.parseColor("#0D47A1");
                                            holder.join.setTextColor(validatecolor);
                                            holder.join.setEnabled(false);
                                            holder.spots.setText("No Spots left! Match is full");
                                            holder.spots.setTextColor(getResources().getColor(R.color.red_600));
                                            //check jodi ager theke joined thake
                                            checkMyMatches(holder, holder.join);

                                        } else {
                                            // Listens to the user's whole MyMatches node and tests
                                            // for this row's key. The NO_POSITION check skips
                                            // updates while the holder is not bound to a position.
                                            holder.listeners.listen("joined", mymatches, new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                    if (holder.getAdapterPosition() != RecyclerView.NO_POSITION && snapshot.hasChild(matchAdapter.getRef(holder.getAdapterPosition()).getKey())) {
                                                        holder.join.setText("Joined");
                                                        int validatecolor = Color.parseColor("#0D47A1");
                                                        holder.join.setTextColor(validatecolor);
                                                        holder.join.setEnabled(false);
                                                    } else {
                                                        holder.join.setText("Join");
                                                        holder.join.setEnabled(true);
                                                        holder.join.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                // Opens the joining screen with the match key read
                                                                // at tap time and the entry fee, match type, game
                                                                // type and limit as the model's strings.
                                                                Intent joining = new Intent(FreeFireDailyMatch.this, Joining_Match.class);
                                                                joining.putExtra("ID", matchAdapter.getRef(holder.getAdapterPosition()).getKey());
                                                                joining.putExtra("EntryFee", model.getMatchentryfee());
                                                                joining.putExtra("MatchType", model.getMatchtype());
                                                                joining.putExtra("GameType", model.getGametype());
                                                                joining.putExtra("limit", model.getLimit());
                                                                startActivity(joining);
                                                            }
                                                        });

                                                    }
                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError error) {

                                                }
                                            });
                                        }
                                    }catch (Exception e){
                                        e.printStackTrace();
                                    }

                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });


                        }


                        //getting eachposition and pass it to the match details screen
                        holder.matchLayoutMain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent MatchDetails = new Intent(FreeFireDailyMatch.this, MatchSingleView.class);
                                // The details screen gets the key from the holder's current
                                // position, so it follows the row even after the list changes.
                                MatchDetails.putExtra("CurrentMatch", matchAdapter.getRef(holder.getAdapterPosition()).getKey());
                                MatchDetails.putExtra("MatchType", model.getMatchtype());
                                MatchDetails.putExtra("GameType", model.getGametype());
                                MatchDetails.putExtra("limit", model.getLimit());

                                startActivity(MatchDetails);


                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }

                }

                @NonNull
                @Override
                public MatchView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.matchinfo_layout, parent, false);
                    return new MatchView(itemview);
                }

                @Override
                public void onViewRecycled(@NonNull MatchView holder) {
                    // Detaches this holder's "count" and "joined" listeners, so a reused holder is
                    // not updated from the previous match's nodes.
                    holder.listeners.clear();
                }
            };
            dailyMatchesRecycerlView.setAdapter(matchAdapter);
            // Rows bind only after startListening; onDestroy stops it again.
            matchAdapter.startListening();
        }catch (Exception e){
            e.printStackTrace();
        }




    }

    /**
     * Only ever switches the button to Joined and never back, so callers set the default text and
     * enabled state before calling it.
     */
    private void checkMyMatches(MatchView holder, MaterialButton join) {
        holder.listeners.listen("joined", mymatches, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (holder.getAdapterPosition() != RecyclerView.NO_POSITION && snapshot.hasChild(matchAdapter.getRef(holder.getAdapterPosition()).getKey())) {
                    join.setText("Joined");
                    int validatecolor = Color.parseColor("#0D47A1");
                    join.setTextColor(validatecolor);
                    join.setEnabled(false);

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }



    @Override
    protected void onDestroy() {
        // Removes the empty-state listener first, then stops the adapter's query listener and
        // detaches the adapter from the list.
        listeners.clear();
        if(matchAdapter!=null){
            matchAdapter.stopListening();
            dailyMatchesRecycerlView.setAdapter(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home finishes the activity, and any other item only shows its title. Both cases still
        // pass the item on to the superclass.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
                break;
            default:
                Toast.makeText(getApplicationContext(), item.getTitle(),Toast.LENGTH_SHORT).show();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

}
