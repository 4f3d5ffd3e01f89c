/*
 * Shows a live list of matches from the Firebase "Match" node whose gametype equals the "Type"
 * intent extra, together with each match's participant count and whether the signed-in user has
 * joined it. onCreate sets up the views and database references; only if Common reports a
 * connection does it call loadFiles and observeMatchesVisibility, and it repeats both on
 * swipe-to-refresh. loadFiles builds a FirebaseRecyclerAdapter whose bind step fills a row,
 * attaches listeners to FFParticipants/<matchKey> and MyMatches/<uid>, and sends taps to the
 * room-details sheet, the prize-pool sheet, Joining_Match or MatchSingleView. Listeners live in
 * RowListeners objects, one for the activity and one for each row holder, and are cleared on
 * rebind, on recycle and in onDestroy.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.content.Intent;
import android.graphics.Color;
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

import java.util.Objects;

import play.team.khelaghor.khelolegend.Helper.RowListeners;
import play.team.khelaghor.khelolegend.Common.Common;
import play.team.khelaghor.khelolegend.Joining_Match;
import play.team.khelaghor.khelolegend.MatchSingleView;
import play.team.khelaghor.khelolegend.Model.HowManyJoined;
import play.team.khelaghor.khelolegend.Model.Match_Class;
import play.team.khelaghor.khelolegend.Model.RoomClass;
import play.team.khelaghor.khelolegend.R;
import play.team.khelaghor.khelolegend.ViewHolder.MatchView;

public class TournamentFreeFire extends AppCompatActivity {

    Toolbar myToolbar;

    public FirebaseDatabase database;
    /**
     * onCreate sets all three before any load: matchdb points at Match, participantDB at
     * FFParticipants, and mymatches at MyMatches/<current uid>, whose child keys are the matches
     * the user joined.
     */
    public DatabaseReference matchdb,participantDB,mymatches;
    public RecyclerView dailyMatchesRecycerlView;

    LinearLayoutManager linearLayoutManager;
    SwipeRefreshLayout free_swipe;
    LinearLayout nomatchesfound;
    
    /**
     * Null until the first online load, which onDestroy checks for; each load or refresh stops the
     * old adapter and puts a new one in this field.
     */
    FirebaseRecyclerAdapter<Match_Class,MatchView> matchAdapter;
    /**
     * After onCreate this holds the Type extra, and that one value filters both the adapter query
     * and the empty-state listener.
     */
    String type="";
    /** The empty-state listener, replaced on every load and removed in onDestroy. */
    final RowListeners listeners = new RowListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournament_free_fire);

        myToolbar = findViewById(R.id.daily_toolbar);
        // setSupportActionBar must run first so that getSupportActionBar returns the
        // toolbar-backed bar; requireNonNull throws at once if no bar is present.
        setSupportActionBar(myToolbar);
        Objects.requireNonNull(getSupportActionBar()).setTitle("Daily Matches");
        Objects.requireNonNull(getSupportActionBar()).setDisplayHomeAsUpEnabled(true);

        database = FirebaseDatabase.getInstance();
        // keepSynced(false) leaves these two nodes out of the offline sync set, so reads go
        // through the usual listener and cache rules.
        matchdb = FirebaseDatabase.getInstance().getReference("Match"); matchdb.keepSynced(false);
        participantDB = FirebaseDatabase.getInstance().getReference("FFParticipants"); participantDB.keepSynced(false);
        // Needs a signed-in user, because getCurrentUser() returns null otherwise and the getUid
        // call then throws before the list is built.
        mymatches= FirebaseDatabase.getInstance().getReference("MyMatches").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

        dailyMatchesRecycerlView = findViewById(R.id.daily_recycler);
        // Row size changes do not resize the RecyclerView itself, so the layout can skip measuring
        // it again on each data change.
        dailyMatchesRecycerlView.setHasFixedSize(true);
        linearLayoutManager = new LinearLayoutManager(this);
        dailyMatchesRecycerlView.setLayoutManager(linearLayoutManager);

        free_swipe=findViewById(R.id.free_swipe);
        // The spinner shows from the start; it stops when the first row binds or when the
        // visibility listener finds no matching match.
        free_swipe.setRefreshing(true);

        nomatchesfound=findViewById(R.id.no_matches_found);

        if(getIntent()!=null) {
            // getStringExtra returns null when the extra is absent, and that value then goes
            // unchanged into both equalTo queries.
            type = getIntent().getStringExtra("Type");
        }

        // The refresh listener is set up only inside this branch, so a screen that opened offline
        // gets no swipe-to-reload.
        if(Common.isConnectedToINternet(this))
        {
            try{
                // loadFiles runs before observeMatchesVisibility; the two queries are separate, so
                // the list and the empty-state view each update on their own events.
                loadFiles(type);
                observeMatchesVisibility(type);

                free_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        loadFiles(type);
                        observeMatchesVisibility(type);
                    }
                });
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        else
        {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }
    }
    /**
     * Switches between the list and the "no matches" layout based on whether any Match child has
     * gametype equal to type, and keeps doing so while data changes.
     */
    private void observeMatchesVisibility(String type)
    {
        // Uses the same gametype filter as the adapter query, so the empty-state view matches what
        // the list can show. A refresh replaces the listener of the load before.
        listeners.listen("visibility", matchdb.orderByChild("gametype").equalTo(type), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // exists() is true when at least one child matches the filter, even if every such
                // row later fails to bind.
                if(snapshot.exists()){
                    dailyMatchesRecycerlView.setVisibility(View.VISIBLE);
                    nomatchesfound.setVisibility(View.GONE);
                }
                else{
                    nomatchesfound.setVisibility(View.VISIBLE);
                    dailyMatchesRecycerlView.setVisibility(View.GONE);
                    // No row will bind in this case, so the spinner must be stopped here or it
                    // would keep turning.
                    free_swipe.setRefreshing(false);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }
    private void loadFiles(String type) {

        try {



            // This has the same ordering and filter as the visibility query, so both see the same
            // set of matches.
            Query query= matchdb.orderByChild("gametype").equalTo(type);

            FirebaseRecyclerOptions<Match_Class> options = new FirebaseRecyclerOptions.Builder<Match_Class>()
                    .setQuery(query, Match_Class.class)
                    .build();

            // The adapter of the load before stops listening before this one replaces it.
            if(matchAdapter!=null){
                // Without this the old adapter would keep its Firebase listener and keep receiving
                // changes for a RecyclerView it no longer drives.
                matchAdapter.stopListening();
            }
            matchAdapter=new FirebaseRecyclerAdapter<Match_Class, MatchView>(options) {
                @Override
                protected void onBindViewHolder(@NonNull MatchView holder, int position, @NonNull Match_Class model) {
                    try{
                        // A rebound row drops the listeners of the match it showed before.
                        holder.listeners.clear();
                        holder.match_title.setText(model.getMatchtitle());
                        // With matchdate D and matchtime T the label reads "Time: D at T".
                        holder.match_time.setText("Time: "+model.getMatchdate()+ " at "+model.getMatchtime());
                        // The three money fields get the Taka sign as a prefix, so a stored "50"
                        // shows as "৳50".
                        holder.win_prize.setText("৳"+model.getMatchwinprize());
                        holder.perkill.setText("৳"+model.getMatchperkill());
                        holder.entryfee.setText("৳"+model.getMatchentryfee());
                        holder.match_type.setText(model.getMatchtype());
                        holder.match_version.setText(model.getMatchversion());
                        holder.match_map.setText(model.getMatchmap());
                        holder.imagematch.setImageResource(R.drawable.freefire);
                        // The progress bar max is the parsed limit; a limit that is not a number
                        // throws here, and the outer catch then leaves the rest of the row
                        // unbound.
                        holder.playerProgress.setMax(Integer.parseInt(model.getLimit()));
                        // The first row to bind stops the refresh spinner for the whole list.
                        free_swipe.setRefreshing(false);
                        
                        // Room details need two reads in order: first whether MyMatches/<uid> has
                        // this match, and only then the match's ROOMID/room node.
                        holder.room_details_newbutton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FirebaseDatabase.getInstance()
                                        .getReference("MyMatches")
                                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                        .child(matchAdapter.getRef(holder.getAdapterPosition()).getKey())
                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                if(snapshot.exists()){
                                                    // The MyMatches child is keyed by the match key, so
                                                    // snapshot.getKey() gives the same key for the Match
                                                    // lookup.
                                                    matchdb.child(snapshot.getKey())
                                                            .child("ROOMID").child("room")
                                                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                @Override
                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                    if(snapshot.exists()){
                                                                        // Room id and password come from the RoomClass
                                                                        // mapping of the room node and go into the sheet as
                                                                        // two lines.
                                                                        RoomClass roomClass = snapshot.getValue(RoomClass.class);
                                                                        BottomPrizePool bottomprizepool=new BottomPrizePool(model.getMatchtitle(),"ROOM ID: "+roomClass.getRoomid()+"\nPASS: "+roomClass.getRoompass(),"Room Details");
                                                                        bottomprizepool.show(getSupportFragmentManager(), "exampleBottomSheet");
                                                                    }
                                                                    else{
                                                                        // Shown when the user has joined but the room node
                                                                        // does not exist yet; the sheet then holds a fixed
                                                                        // Bengali notice instead of credentials.
                                                                        BottomPrizePool bottomprizepool=new BottomPrizePool(model.getMatchtitle(),"রুম আইডি এবং পাসওয়ার্ড এখনও দেয়া হইনি। ম্যাচ টাইমের ৮-১০ মিনিট আগে পাবেন। ",
                                                                                "Room Details");
                                                                        bottomprizepool.show(getSupportFragmentManager(), "exampleBottomSheet");
                                                                    }
                                                                }

                                                                @Override
                                                                public void onCancelled(@NonNull DatabaseError error) {

                                                                }
                                                            });
                                                }
                                                else{
                                                    // Shown when MyMatches has no entry for this match,
                                                    // so room credentials are never read for a user who
                                                    // has not joined.
                                                    BottomPrizePool bottomprizepool=new BottomPrizePool(model.getMatchtitle(),"আপনি এই ম্যাচে এখনও জয়েন করেননি।",
                                                            "Room Details");
                                                    bottomprizepool.show(getSupportFragmentManager(), "exampleBottomSheet");
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {

                                            }
                                        });
                            }
                        });

                        try
                        {
                            // An empty total-prize string hides the details view. If the value is
                            // missing, the inner catch swallows the exception and the view keeps
                            // its previous state.
                            if(model.getTotalprize().isEmpty())
                            {
                                holder.total_prize_details.setVisibility(View.GONE);
                            }
                            else
                            {
                                // The heading text only changes when a total prize exists, and the
                                // tap then opens the full prize text in the same bottom sheet.
                                holder.h_win.setText("TOTAL PRIZE");
                                holder.total_prize_details.setVisibility(View.VISIBLE);
                                holder.total_prize_details.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        BottomPrizePool bottomprizepool=new BottomPrizePool(model.getMatchtitle(),model.getTotalprize(),
                                                "PRIZE POOL");
                                        bottomprizepool.show(getSupportFragmentManager(), "exampleBottomSheet");
                                    }
                                });


                            }
                        }
                        catch (Exception e)
                        {

                        }
                        // Only the exact string "0" counts as free, so a fee stored as "00" still
                        // shows as "৳00".
                        if(model.getMatchentryfee().equals("0"))
                        {
                            holder.entryfee.setText("Free");
                            holder.entryfee.setTextColor(getResources().getColor(R.color.green_400));
                        }

                        // The cover image is visible whenever the image string is non-empty; the
                        // image itself is not loaded here.
                        if(!model.getImage().isEmpty())
                        {
                            holder.coverimage.setVisibility(View.VISIBLE);
                        }
                        else if(model.getImage().isEmpty())
                        {
                            holder.coverimage.setVisibility(View.GONE);
                        }


                        // isStart is compared as text: "false" closes registration and "true"
                        // opens it, and any other value skips both branches, so the join button
                        // keeps its earlier state.
                        if(model.getIsStart().equals("false"))
                        {
                            holder.join.setText("Registration Closed");
                            holder.join.setEnabled(false);

                           // The baseline "Registration Closed" is set first because
                           // checkMyMatches only ever switches to Joined.
                           checkMyMatches(holder);

                            // Registered under "count", the same key the open branch uses, so one
                            // participant listener is kept per row for the match it shows.
                            holder.listeners.listen("count", participantDB.child(matchAdapter.getRef(position).getKey()), new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    try{
                                        HowManyJoined howManyJoined = snapshot.getValue(HowManyJoined.class);
                                        // With joined "7" and limit "50", left is 43, so the row
                                        // shows "Only 43 spots left", "7/50", and progress 7 out
                                        // of a max of 50.
                                        int joined = Integer.parseInt(howManyJoined.getJoined());
                                        int limit= Integer.parseInt(model.getLimit());
                                        int left= limit-joined;
                                        holder.spots.setText("Only "+String.valueOf(left)+" spots left");
                                        holder.playercount.setText(String.valueOf(joined)+"/"+model.getLimit());
                                        holder.playerProgress.setProgress(joined);
                                    } catch (Exception e){
                                        // A missing FFParticipants node gives a null
                                        // HowManyJoined, and the resulting exception is caught
                                        // here, leaving the previous count text.
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });

                        }

                        else if(model.getIsStart().equals("true"))
                        {
                            holder.join.setEnabled(true);
                            holder.join.setText("Join");
                            holder.listeners.listen("count", participantDB.child(matchAdapter.getRef(position).getKey()), new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    try{
                                        HowManyJoined howManyJoined = snapshot.getValue(HowManyJoined.class);
                                        int joined = Integer.parseInt(howManyJoined.getJoined());
                                        int limit= Integer.parseInt(model.getLimit());
                                        int left= limit-joined;
                                        holder.spots.setText("Only "+String.valueOf(left)+" spots left");
                                        holder.playercount.setText(String.valueOf(joined)+"/"+model.getLimit());
                                        holder.playerProgress.setProgress(joined);

                                        // A count at or over the limit marks the match full; a
                                        // count above the limit would make left negative in the
                                        // text set just before.
                                        if(joined>= Integer.parseInt(model.getLimit()))
                                        {
                                            holder.join.setText("MATCH FULL");
                                            holder.join.setTextColor(Color.parseColor("#0D47A1"));
                                            holder.join.setEnabled(false);
                                            holder.spots.setText("No Spots left! Match is full");
                                            holder.spots.setTextColor(getResources().getColor(R.color.red_600));

                                            // Run after the full state is set, so a user already
                                            // in this match sees Joined instead of MATCH FULL.
                                            checkMyMatches(holder);

                                        }
                                        else
                                        {
                                            // Only in this case does the button depend live on
                                            // MyMatches; it flips to Joined as soon as the user's
                                            // entry for this match appears. Each count update
                                            // replaces the row's listener.
                                            holder.listeners.listen("joined", mymatches, new ValueEventListener() {
                                                @Override
                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                    // During removal a holder can have NO_POSITION, and
                                                    // getRef(-1) would fail, so the check runs before
                                                    // the key lookup.
                                                    if(holder.getAdapterPosition()!=RecyclerView.NO_POSITION && snapshot.hasChild(matchAdapter.getRef(holder.getAdapterPosition()).getKey())){
                                                        holder.join.setText("Joined");
                                                        holder.join.setTextColor(Color.parseColor("#0D47A1"));
                                                        holder.join.setEnabled(false);
                                                    }
                                                    else{
                                                        holder.join.setText("Join");
                                                        holder.join.setEnabled(true);
                                                        // The join click handler is set only in this branch,
                                                        // so Joining_Match is reachable only for an open,
                                                        // not-full match the user has not joined.
                                                        holder.join.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Intent current= new Intent(TournamentFreeFire.this, Joining_Match.class);
                                                                // Joining_Match gets the match key plus fee, match
                                                                // type, game type and limit as string extras.
                                                                current.putExtra("ID",matchAdapter.getRef(holder.getAdapterPosition()).getKey());
                                                                current.putExtra("EntryFee",model.getMatchentryfee());
                                                                current.putExtra("MatchType",model.getMatchtype());
                                                                current.putExtra("GameType",model.getGametype());
                                                                current.putExtra("limit",model.getLimit());
                                                                startActivity(current);
                                                            }
                                                        });
                                                    }
                                                }

                                                @Override
                                                public void onCancelled(@NonNull DatabaseError error) {

                                                }
                                            });
                                        }

                                    } catch (Exception e){
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });
                        }

                        // Tapping anywhere on the row opens MatchSingleView for the same key,
                        // whatever state the join button is in.
                        holder.matchLayoutMain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent current= new Intent(TournamentFreeFire.this, MatchSingleView.class);
                                current.putExtra("CurrentMatch",matchAdapter.getRef(holder.getAdapterPosition()).getKey());
                                current.putExtra("MatchType",model.getMatchtype());
                                current.putExtra("GameType",model.getGametype());
                                current.putExtra("limit",model.getLimit());
                                startActivity(current);
                            }
                        });

                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }

                @NonNull
                @Override
                public MatchView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext())
                            .inflate(R.layout.matchinfo_layout, parent,false);
                    return new MatchView(view);
                }

                @Override
                public void onViewRecycled(@NonNull MatchView holder) {
                    super.onViewRecycled(holder);
                    // A recycled holder drops its listeners so that Firebase updates cannot write
                    // into a view now showing another match.
                    holder.listeners.clear();
                }
            };

            // The adapter is set before startListening; until then it has no items, so the list
            // stays empty.
            dailyMatchesRecycerlView.setAdapter(matchAdapter);
            matchAdapter.startListening();

        } catch (Exception e)
        {
            e.printStackTrace();
        }

    }

    /**
     * Only ever switches the button to Joined and never back, so callers set the baseline text and
     * enabled state before calling it. The listener replaces the row's earlier one.
     */
    private void checkMyMatches(MatchView holder) {
        // Uses the "joined" key shared with the live join-state listener, so a row keeps at most
        // one MyMatches listener.
        holder.listeners.listen("joined", mymatches, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Checks for the child keyed by the row's current match key under the user's
                // MyMatches node.
                if(holder.getAdapterPosition()!=RecyclerView.NO_POSITION && snapshot.hasChild(matchAdapter.getRef(holder.getAdapterPosition()).getKey()))
                {
                    holder.join.setText("Joined");
                    holder.join.setTextColor(Color.parseColor("#0D47A1"));
                    holder.join.setEnabled(false);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // The "visibility" listener on the activity is cleared after the adapter is removed.
        super.onDestroy();
        // Offline, nothing was loaded. Removing the adapter recycles the rows, which drops their
        // listeners.
        if(matchAdapter!=null){
            // Stops the adapter's query listener before detaching it, so no change arrives after
            // the activity is destroyed.
            matchAdapter.stopListening();
            dailyMatchesRecycerlView.setAdapter(null);
        }
        listeners.clear();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The toolbar up arrow closes the screen; any other menu item only shows its title as a
        // toast.
        if(item.getItemId()== android.R.id.home)
        {
            finish();
        }else
        {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }

        // The superclass result is returned in both cases, even after finish() has been called.
        return super.onOptionsItemSelected(item);

    }
}
