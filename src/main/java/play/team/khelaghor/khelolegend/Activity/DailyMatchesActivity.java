/*
 * Shows a live list of the matches whose gametype is "CS" from the Match node of Firebase Realtime
 * Database, with each row's participant count, join state, prize pool and room details. onCreate
 * sets up the views and writes this device's ANDROID_ID under the player's node. When the device
 * is online, it then starts the row adapter in loadFiles, the empty-state listener in
 * observeMatchesVisibility and the device check in checkDeviceLogind. Each row attaches live
 * listeners to its match's FFParticipants entry and to the user's MyMatches node through the
 * holder's own listener slots, which are cleared when a view is recycled. onDestroy releases the
 * activity-level listeners, the adapter and any pending refresh.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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
import com.squareup.picasso.Picasso;

import play.team.khelaghor.khelolegend.Helper.RowListeners;
import play.team.khelaghor.khelolegend.Common.Common;
import play.team.khelaghor.khelolegend.Joining_Match;
import play.team.khelaghor.khelolegend.MatchSingleView;
import play.team.khelaghor.khelolegend.Model.HowManyJoined;
import play.team.khelaghor.khelolegend.Model.Match_Class;
import play.team.khelaghor.khelolegend.Model.RoomClass;
import play.team.khelaghor.khelolegend.R;
import play.team.khelaghor.khelolegend.ViewHolder.MatchView;

public class DailyMatchesActivity extends AppCompatActivity {
    Toolbar myToolbar;

    LinearLayout daily_layout,no_matches_found;
    LinearLayoutManager linearLayoutManager;
    public RecyclerView dailyMatchesRecycerlView;
    SwipeRefreshLayout daily_swipe;
    FirebaseRecyclerAdapter<Match_Class, MatchView> matchAdapter;
    // The device check's and the match list's live listeners, by slot; removed in onDestroy.
    final RowListeners listeners = new RowListeners();
    /**
     * Bound to the main looper, so the delayed refresh runs on the UI thread. onDestroy removes
     * its pending callbacks, so a refresh queued by a swipe does not run after the activity is
     * destroyed.
     */
    Handler refreshHandler = new Handler(Looper.getMainLooper());

    public FirebaseDatabase database;
    /**
     * matchdb is the Match node, participantDB holds per-match participant counts keyed by match
     * key, mymatches is MyMatches/<current uid> (one child per joined match key), and userdb is
     * Players/<current uid>.
     */
    public DatabaseReference matchdb,participantDB,mymatches,userdb;

    /**
     * Filled from ANDROID_ID in onCreate before any listener that compares against it is attached.
     */
    String deviceid="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_matches);

        myToolbar = findViewById(R.id.daily_toolbar);
        setSupportActionBar(myToolbar);
        getSupportActionBar().setTitle("Daily Matches");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // ANDROID_ID is the identity that checkDeviceLogind compares with the deviceID stored on
        // the player's node.
        deviceid = Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);

        database= FirebaseDatabase.getInstance();

        matchdb= FirebaseDatabase.getInstance().getReference("Match");
        // With keepSynced(false), this node is not kept mirrored in the local cache while no
        // listener is attached.
        matchdb.keepSynced(false);

        participantDB = FirebaseDatabase.getInstance().getReference("FFParticipants");
        participantDB.keepSynced(false);

        // Needs a signed-in user: getCurrentUser() returns null when nobody is signed in, and this
        // line then throws before any view is set up.
        mymatches =  FirebaseDatabase.getInstance().getReference("MyMatches").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

        userdb = FirebaseDatabase.getInstance().getReference("Players").child(FirebaseAuth.getInstance().getUid());
        // Written before checkDeviceLogind attaches its listener, so the stored deviceID becomes
        // this device's ID and that check reacts when a different device writes its own ID.
        userdb.child("deviceID").setValue(deviceid);

        //Daily Matches RecyclerView
        dailyMatchesRecycerlView=findViewById(R.id.daily_recycler);
        dailyMatchesRecycerlView.setHasFixedSize(true);
        linearLayoutManager=new LinearLayoutManager(this);
        dailyMatchesRecycerlView.setLayoutManager(linearLayoutManager);

        daily_layout = findViewById(R.id.daily_linear);
        daily_swipe = findViewById(R.id.daily_swipe);
        no_matches_found = findViewById(R.id.no_matches_found);
        // The container is shown and the list stays hidden until a participant count or
        // observeMatchesVisibility reveals it.
        daily_layout.setVisibility(View.VISIBLE);
        dailyMatchesRecycerlView.setVisibility(View.GONE);
        // The spinner stays on until either the first participant count arrives or
        // observeMatchesVisibility finds no matching matches.
        daily_swipe.setRefreshing(true);

        // When offline, only a toast is shown: no adapter or listener is attached and the spinner
        // keeps running.
        if(Common.isConnectedToINternet(this)){
            //load the CS matches and connect the viewholder with the recycler view adapter
            try{
                loadFiles();

                observeMatchesVisibility();

                checkDeviceLogind();

                //Refresh swipe layout
                daily_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // After a 2000 ms delay, a refresh replaces the adapter and
                        // observeMatchesVisibility's query listener with new ones.
                        refreshHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //call methods again here
                                loadFiles();
                                observeMatchesVisibility();
                            }
                        }, 2000);
                    }
                });
            }catch (Exception e){
                e.printStackTrace();
            }
        }else {
            Toast.makeText(this, "No Internet Connection", Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Keeps a live listener in the "device" slot on the player's node. If the stored deviceID
     * differs from this device's ID, it shows a dialog whose only button signs out and finishes
     * the activity. If the node exists but has no deviceID, it writes this device's ID. If the
     * node does not exist at all, nothing happens.
     */
    private void checkDeviceLogind() {

        listeners.listen("device", userdb, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    if(snapshot.hasChild("deviceID")){
                        //check here
                        if(!snapshot.child("deviceID").getValue().equals(deviceid)){
                            //Device changed

                            AlertDialog.Builder builder = new AlertDialog.Builder(DailyMatchesActivity.this);
                            builder.setMessage("New Device Login!!!");
                            // Not cancelable, so back presses and outside taps cannot dismiss it;
                            // Logout is the only way out.
                            builder.setCancelable(false);
                            builder.setPositiveButton(
                                    "Logout",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            FirebaseAuth.getInstance().signOut();
                                            finish();
                                        }
                                    });
                            builder.show();


                        }

                    }else {
                        userdb.child("deviceID").setValue(deviceid);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

    }

    /**
     * Builds a FirebaseRecyclerAdapter over the CS matches and binds each Match_Class into a
     * MatchView row. Binding also attaches that row's live listeners and click handlers. Any
     * exception while building the adapter is printed, and no new adapter is set.
     */
    private void loadFiles() {
        try {
            // This query must stay identical to the one in observeMatchesVisibility. The
            // empty-state view is decided by that query, while the rows come from this one.
            Query search = matchdb.orderByChild("gametype").equalTo("CS");
            FirebaseRecyclerOptions<Match_Class> recyclerOptions1 =
                    new FirebaseRecyclerOptions.Builder<Match_Class>()
                            .setQuery(search,Match_Class.class).build();

            // On a refresh, the previous adapter stops listening before it is replaced, so only
            // one adapter stays attached to the query.
            if(matchAdapter!=null){
                matchAdapter.stopListening();
            }
            matchAdapter =new FirebaseRecyclerAdapter<Match_Class, MatchView>(recyclerOptions1) {
                @Override
                protected void onBindViewHolder(@NonNull MatchView holder, int position, @NonNull Match_Class model) {
                    // Any exception in binding, such as a non-numeric limit at the parseInt below,
                    // is printed by the outer catch, and the rest of the row stays as it was.
                    try{
                        holder.match_title.setText(model.getMatchtitle());
                        holder.match_time.setText("Time: "+model.getMatchdate()+" at "+model.getMatchtime());
                        holder.win_prize.setText("৳"+model.getMatchwinprize());
                        holder.perkill.setText("৳"+model.getMatchperkill());
                        holder.entryfee.setText("৳"+model.getMatchentryfee());
                        holder.match_type.setText(model.getMatchtype());
                        holder.match_version.setText(model.getMatchversion());
                        holder.match_map.setText(model.getMatchmap());
                        // The limit string sets the progress maximum, so a limit of "48" gives a
                        // bar that fills at 48 joined.
                        holder.playerProgress.setMax(Integer.parseInt(model.getLimit()));
                        holder.room_details_newbutton.setVisibility(View.VISIBLE);
                        // Does a one-shot read of MyMatches/<uid>/<match key>. If the entry is
                        // present, it reads the room under that match and shows it in a
                        // BottomPrizePool; otherwise it shows a fixed "not joined" message.
                        holder.room_details_newbutton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                FirebaseDatabase.getInstance().getReference("MyMatches")
                                        .child(FirebaseAuth.getInstance().getCurrentUser().getUid())
                                        .child(matchAdapter.getRef(holder.getAdapterPosition()).getKey())
                                        .addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                if(snapshot.exists())
                                                {
                                                    //joined: show the room details
                                                    matchdb.child(snapshot.getKey())
                                                            .child("ROOMID")
                                                            .child("room")
                                                            .addListenerForSingleValueEvent(new ValueEventListener() {
                                                                @Override
                                                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                                    if(snapshot.exists()){
                                                                        // The room id and password are shown together in the
                                                                        // sheet body.
                                                                        RoomClass roomClass = snapshot.getValue(RoomClass.class);
                                                                        BottomPrizePool bottomPrizePool = new BottomPrizePool(model.getMatchtitle(), "ROOM ID: "+roomClass.getRoomid()+"\nPASS: "+roomClass.getRoompass(), "Room Details");
                                                                        bottomPrizePool.show(getSupportFragmentManager(), "exampleBottomSheet");
                                                                    }else {
                                                                        BottomPrizePool bottomPrizePool = new BottomPrizePool(model.getMatchtitle(), "\u09b0\u09c1\u09ae \u0986\u0987\u09a1\u09bf \u098f\u09ac\u0982 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u098f\u0996\u09a8\u0993 \u09a6\u09c7\u09df\u09be \u09b9\u0987\u09a8\u09bf\u0964 \u09ae\u09cd\u09af\u09be\u099a \u099f\u09be\u0987\u09ae\u09c7\u09b0 \u09ee-\u09e7\u09e6 \u09ae\u09bf\u09a8\u09bf\u099f \u0986\u0997\u09c7 \u09aa\u09be\u09ac\u09c7\u09a8\u0964 ",  "Room Details");
                                                                        bottomPrizePool.show(getSupportFragmentManager(), "exampleBottomSheet");
                                                                    }
                                                                }

                                                                @Override
                                                                public void onCancelled(@NonNull DatabaseError error) {

                                                                }
                                                            });

                                                }else {
                                                    //not joined: tell the user in the bottom sheet
                                                    BottomPrizePool bottomPrizePool = new BottomPrizePool(model.getMatchtitle(), "\u0986\u09aa\u09a8\u09bf \u098f\u0987 \u09ae\u09cd\u09af\u09be\u099a\u09c7 \u098f\u0996\u09a8\u0993 \u099c\u09df\u09c7\u09a8 \u0995\u09b0\u09c7\u09a8\u09a8\u09bf\u0964",  "Room Details");
                                                    bottomPrizePool.show(getSupportFragmentManager(), "exampleBottomSheet");
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {

                                            }
                                        });

                            }
                        });


                        try{
                            // An empty total-prize string hides the prize panel. A non-empty one
                            // relabels the heading and opens the full prize text in a sheet when
                            // tapped.
                            if(model.getTotalprize().isEmpty()){
                                holder.total_prize_details.setVisibility(View.GONE);
                            }else {
                                holder.h_win.setText("TOTAL PRIZE");
                                holder.total_prize_details.setVisibility(View.VISIBLE);
                                holder.total_prize_details.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        BottomPrizePool bottomPrizePool = new BottomPrizePool(model.getMatchtitle(), model.getTotalprize(),  "PRIZE POOL");
                                        bottomPrizePool.show(getSupportFragmentManager(), "exampleBottomSheet");
                                    }
                                });
                            }
                        }catch (Exception e){

                        }


                        // Only these three match types set the freefire image; any other type
                        // leaves the image view unchanged.
                        if (model.getMatchtype().equals("Squad")||model.getMatchtype().equals("Solo")||model.getMatchtype().equals("Duo")){
                            holder.imagematch.setImageResource(R.drawable.freefire);
                        }

                        // The exact string "0" replaces the amount set earlier with "Free" in
                        // green; an entry fee such as "00" still shows as an amount.
                        if(model.getMatchentryfee().equals("0")){
                            holder.entryfee.setText("Free");
                            holder.entryfee.setTextColor(getResources().getColor(R.color.green_400));
                        }

                        // A non-empty image URL is loaded by Picasso with freefire as the
                        // placeholder; an empty one hides the cover view.
                        if(!model.getImage().isEmpty()){
                            //set image now
                            holder.coverimage.setVisibility(View.VISIBLE);
                            Picasso.with(DailyMatchesActivity.this).load(model.getImage()).placeholder(R.drawable.freefire).into(holder.coverimage);
                        }else if(model.getImage().isEmpty()){
                            //remove view
                            holder.coverimage.setVisibility(View.GONE);
                        }


                        // isStart is compared as a string: "false" closes registration and "true"
                        // allows joining. Any other value attaches neither branch's count listener
                        // nor join logic.
                        if(model.getIsStart().equals("false"))
                        {
                            //set it unclickable
                            holder.join.setText("Registration Closed");
                            holder.join.setEnabled(false);

                            // With registration closed, the button can only switch to "Joined";
                            // this branch never enables it again.
                            checkMyMatches(holder,holder.join);

                            // Live count in the holder's "count" slot for this match. Remaining
                            // spots are limit minus joined: for a limit of 48 and a joined count
                            // of 30, it shows "Only 18 spots left" and "30/48" and sets the
                            // progress to 30. A missing node or unparsable number throws inside
                            // the try, is printed, and leaves the row's counts unchanged.
                            holder.listeners.listen("count", participantDB.child(matchAdapter.getRef(position).getKey()),
                                    new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                            try{
                                                HowManyJoined howManyJoined = snapshot.getValue(HowManyJoined.class);
                                                int joined = Integer.parseInt(howManyJoined.getJoined());
                                                int limit  = Integer.parseInt(model.getLimit());
                                                int remains = limit-joined;
                                                holder.spots.setText("Only "+ String.valueOf(remains)+" spots left");
                                                holder.playercount.setText(String.valueOf(joined)+"/"+model.getLimit());
                                                holder.playerProgress.setProgress(joined);
                                                // The first count that parses is what ends the
                                                // initial spinner and shows the list when matches
                                                // exist.
                                                daily_layout.setVisibility(View.VISIBLE);
                                                dailyMatchesRecycerlView.setVisibility(View.VISIBLE);
                                                daily_swipe.setRefreshing(false);

                                            }catch (Exception e){
                                                e.printStackTrace();
                                            }

                                        }
                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {

                                        }
                                    });


                        }else if(model.getIsStart().equals("true")){
                            holder.join.setEnabled(true);
                            holder.join.setText("Join");
                            // Same count listener as the closed branch, but here the count also
                            // decides whether the match is full or still joinable.
                            holder.listeners.listen("count", participantDB.child(matchAdapter.getRef(position).getKey()),
                                    new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                            try{
                                                HowManyJoined howManyJoined = snapshot.getValue(HowManyJoined.class);
                                                int joined = Integer.parseInt(howManyJoined.getJoined());
                                                int limit  = Integer.parseInt(model.getLimit());
                                                int remains = limit-joined;
                                                holder.spots.setText("Only "+ String.valueOf(remains)+" spots left");
                                                holder.playercount.setText(String.valueOf(joined)+"/"+model.getLimit());
                                                holder.playerProgress.setProgress(joined);
                                                daily_layout.setVisibility(View.VISIBLE);
                                                dailyMatchesRecycerlView.setVisibility(View.VISIBLE);
                                                daily_swipe.setRefreshing(false);

                                                // Uses >=, so an over-filled count is also treated
                                                // as full: with a limit of 48, a joined count of 48
                                                // or 50 disables the button and shows the full
                                                // message.
                                                if(joined>=Integer.parseInt(model.getLimit())){
                                                    holder.join.setText("MATCH FULL");
                                                    holder.join.setTextColor(Color.parseColor("#0D47A1"));
                                                    holder.join.setEnabled(false);
                                                    holder.spots.setText("No Spots left! Match is full");
                                                    holder.spots.setTextColor(getResources().getColor(R.color.red_600));
                                                    // A full match can still be relabelled "Joined" if
                                                    // the user's MyMatches contains it.
                                                    checkMyMatches(holder,holder.join);

                                                }else {
                                                    // Listens to the user's whole MyMatches node in the
                                                    // holder's "joined" slot, so any change to the
                                                    // user's joined matches re-evaluates this row.
                                                    holder.listeners.listen("joined", mymatches, new ValueEventListener() {
                                                        @Override
                                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                            // The NO_POSITION guard skips callbacks that arrive
                                                            // after the holder has left the adapter, when the
                                                            // position is -1 and getRef could not be called.
                                                            if(holder.getAdapterPosition()!=RecyclerView.NO_POSITION && snapshot.hasChild(matchAdapter.getRef(holder.getAdapterPosition()).getKey()))
                                                            {
                                                                holder.join.setText("Joined");
                                                                holder.join.setTextColor(Color.parseColor("#0D47A1"));
                                                                holder.join.setEnabled(false);
                                                            }else {
                                                                holder.join.setText("Join");
                                                                holder.join.setEnabled(true);

                                                                // The click reads the key at click time and passes
                                                                // the match's ID, entry fee, match type, game type
                                                                // and limit to Joining_Match.
                                                                holder.join.setOnClickListener(new View.OnClickListener() {
                                                                    @Override
                                                                    public void onClick(View v) {
                                                                        Intent intent = new Intent(DailyMatchesActivity.this,Joining_Match.class);
                                                                        intent.putExtra("ID",matchAdapter.getRef(holder.getAdapterPosition()).getKey());
                                                                        intent.putExtra("EntryFee",model.getMatchentryfee());
                                                                        intent.putExtra("MatchType",model.getMatchtype());
                                                                        intent.putExtra("GameType",model.getGametype());
                                                                        intent.putExtra("limit",model.getLimit());
                                                                        startActivity(intent);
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

                        // Tapping anywhere on the row opens MatchSingleView with the key taken at
                        // click time plus the match and game type and the limit.
                        holder.matchLayoutMain.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(DailyMatchesActivity.this,MatchSingleView.class);
                                intent.putExtra("CurrentMatch",matchAdapter.getRef(holder.getAdapterPosition()).getKey());
                                intent.putExtra("MatchType",model.getMatchtype());
                                intent.putExtra("GameType",model.getGametype());
                                intent.putExtra("limit",model.getLimit());
                                startActivity(intent);
                            }
                        });

                    }catch (Exception ex){
                        ex.printStackTrace();
                    }
                }

                @NonNull
                @Override
                public MatchView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    // Inflated with attachToRoot false, so the RecyclerView adds the row itself.
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.matchinfo_layout,parent,false);
                    return new MatchView(view);
                }

                @Override
                public void onViewRecycled(@NonNull MatchView holder) {
                    // Clears the holder's "count" and "joined" slots before the holder is bound to
                    // another match, so the next bind starts without the earlier row's listeners.
                    holder.listeners.clear();
                }
            };

            dailyMatchesRecycerlView.setAdapter(matchAdapter);
            // The adapter receives query data only after startListening; onDestroy or the next
            // loadFiles stops it.
            matchAdapter.startListening();
        }catch(Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Attaches a live listener in the holder's "joined" slot and marks the given button "Joined"
     * and disabled when MyMatches/<uid> has this row's key. It never changes the button back, so
     * the text set by the caller stays when the key is absent.
     */
    private void checkMyMatches(MatchView holder,MaterialButton joinnow) {
        holder.listeners.listen("joined", mymatches, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(holder.getAdapterPosition()!=RecyclerView.NO_POSITION && snapshot.hasChild(matchAdapter.getRef(holder.getAdapterPosition()).getKey())){
                    joinnow.setText("Joined");
                    joinnow.setTextColor(Color.parseColor("#0D47A1"));
                    joinnow.setEnabled(false);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Keeps a live listener in the "matches" slot on the CS query and switches between the list
     * and the "no matches" view. Only the empty case stops the spinner here; when matches exist,
     * the first participant count stops it.
     */
    private void observeMatchesVisibility() {
        listeners.listen("matches", matchdb.orderByChild("gametype").equalTo("CS"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists()){
                    //Set visibility of recyclerview
                    dailyMatchesRecycerlView.setVisibility(View.VISIBLE);
                    no_matches_found.setVisibility(View.GONE);

                }else {
                    no_matches_found.setVisibility(View.VISIBLE);
                    dailyMatchesRecycerlView.setVisibility(View.GONE);
                    daily_swipe.setRefreshing(false);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        // Removes any queued refresh first, then the activity-level listeners, then stops the
        // adapter and detaches it from the list, all before calling super.onDestroy().
        refreshHandler.removeCallbacksAndMessages(null);
        listeners.clear();
        if(matchAdapter!=null){
            matchAdapter.stopListening();
            dailyMatchesRecycerlView.setAdapter(null);
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar's up arrow closes the activity; any other item shows its title in a toast,
        // and super still handles both.
        if(item.getItemId()==android.R.id.home){
            finish();
        }else{
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();

        }
        return super.onOptionsItemSelected(item);


    }
}
