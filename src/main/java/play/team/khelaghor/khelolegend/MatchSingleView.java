/*
 * Shows one match's details, its rules, its registered players and the current user's join state,
 * all driven by Firebase Realtime Database listeners keyed by the match id from the launching
 * intent. onCreate reads the intent extras, builds references to the match node, the user's own
 * entry under MyMatches and a shared rules record, then starts the detail, join-count, emptiness
 * and participant loads. Persistent listeners are held in one RowListeners by slot name and
 * cleared in onDestroy, while the participant list runs through a FirebaseRecyclerAdapter that is
 * stopped on its own. The join button's text and enabled state come from combining the joined
 * count, the match's start flag, the player limit and whether the user already has an entry.
 */
package play.team.khelaghor.khelolegend;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import play.team.khelaghor.khelolegend.Activity.RulesActivity;
import play.team.khelaghor.khelolegend.Helper.RowListeners;
import play.team.khelaghor.khelolegend.Model.HowManyJoined;
import play.team.khelaghor.khelolegend.Model.Match_Class;
import play.team.khelaghor.khelolegend.Model.Participants_Class;
import play.team.khelaghor.khelolegend.Model.RoomClass;
import play.team.khelaghor.khelolegend.Model.Rules;
import play.team.khelaghor.khelolegend.Model.SquadTeamClass;
import play.team.khelaghor.khelolegend.ViewHolder.ParticipantsViewholder;
import play.team.khelaghor.khelolegend.ViewHolder.SquadTeamViewHolder;

public class MatchSingleView extends AppCompatActivity {
    TextView ms_match_title, ms_type, ms_version, ms_map, ms_matchtype, ms_perkill, ms_entryfee, ms_time_date
            ,ms_winningprize;
    /**
     * Filled from intent extras in onCreate; limit stays text and is parsed each time it is
     * compared with the joined count.
     */
    String currentMatch = "", matchType = "",gametype = "",limit="";
    Button join_now_button, load_participants;
    /**
     * matchdb points at Match/<match id>, mymatchdb at MyMatches/<user uid>/<match id>, and
     * rulesdb at one fixed rules record read for every game type.
     */
    DatabaseReference matchdb, mymatchdb,rulesdb;
    RecyclerView participantsRecycler,duo_Recycler,squad_Recycler;
    LinearLayoutManager participantLayout;
    GridLayoutManager duolayout,squadLayout;
    /**
     * Rebuilt by loadParticipants; the field lets a rebuild and onDestroy stop the adapter that is
     * currently listening.
     */
    FirebaseRecyclerAdapter<Participants_Class, ParticipantsViewholder> participantsAdapter;
    ProgressDialog progressDialog;
    FirebaseRecyclerAdapter<SquadTeamClass, SquadTeamViewHolder> squadAdapter;
    TextView htmlTextView;
    ImageView imageView;
    ShimmerFrameLayout matchShimmerlayout;
    // The screen's live database listeners, one per slot, released in onDestroy.
    final RowListeners listeners = new RowListeners();
    /**
     * Held across room reads so that a newer read can dismiss the dialog already on screen.
     */
    Dialog roomDialog;

    /**
     * Html.fromHtml with a flags argument exists only from API 24, which is why this method and
     * the rules callback carry the N requirement.
     */
    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_single_view);
        if (getIntent() != null) {
            currentMatch = getIntent().getStringExtra("CurrentMatch");
            matchType = getIntent().getStringExtra("MatchType");
            gametype = getIntent().getStringExtra("GameType");
            limit = getIntent().getStringExtra("limit");

            Log.d("DevLog",currentMatch);
            matchdb = FirebaseDatabase.getInstance().getReference("Match").child(currentMatch);
            // getCurrentUser() is dereferenced directly, so the screen expects FirebaseAuth to
            // already hold a signed-in user.
            mymatchdb = FirebaseDatabase.getInstance().getReference("MyMatches").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child(currentMatch);
            rulesdb = FirebaseDatabase.getInstance().getReference("Rules").child("01");
            ms_type = findViewById(R.id.ms_type);
            ms_version = findViewById(R.id.ms_version);
            ms_map = findViewById(R.id.ms_map);
            ms_matchtype = findViewById(R.id.ms_matchtype);
            ms_entryfee = findViewById(R.id.ms_entryfee);
            ms_time_date = findViewById(R.id.ms_time_date);
            ms_winningprize = findViewById(R.id.ms_winningprize);
            ms_perkill = findViewById(R.id.ms_perkill);
            join_now_button = findViewById(R.id.join_now_button);
            ms_match_title = findViewById(R.id.ms_match_title);
            participantsRecycler = findViewById(R.id.participants_recycler);

            load_participants = findViewById(R.id.load_participants);
            imageView = findViewById(R.id.imageSingle);

            participantsRecycler.hasFixedSize();
            participantLayout = new LinearLayoutManager(this);
            // A reversed layout draws adapter position 0 at the bottom, so the row with the
            // highest updated_position appears at the top.
            participantLayout.setReverseLayout(true);
            participantLayout.setStackFromEnd(true);
            participantsRecycler.setLayoutManager(participantLayout);
            participantLayout.setSmoothScrollbarEnabled(true);

            matchShimmerlayout=findViewById(R.id.matchAboutShimmer);
            // The shimmer placeholder runs until the rules listener below gets an existing
            // snapshot; if the rules record is absent it keeps running.
            matchShimmerlayout.startShimmer();
            htmlTextView =findViewById(R.id.htmlView);
            // loadParticipants runs here and again from checkemptyornot when players exist;
            // loadParticipants stops the previous adapter, so only one stays attached.
            loadDetails();
            checkParticipants();
            checkemptyornot();
            loadParticipants();
        } else {
            Toast.makeText(this, "Match details not available", Toast.LENGTH_SHORT).show();
        }
        // Registered in slot "rules" so onDestroy's clear() detaches it; every later change to the
        // rules record re-renders the text.
        listeners.listen("rules", rulesdb, new ValueEventListener() {
            @RequiresApi(api = Build.VERSION_CODES.N)
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    matchShimmerlayout.stopShimmer();
                    matchShimmerlayout.setVisibility(View.GONE);
                    Rules rules = snapshot.getValue(Rules.class);
                    htmlTextView.setVisibility(View.VISIBLE);
                    // Matching is case-sensitive except for the "Ludo" substring test: "CS" uses
                    // getRules, "FREEFIRE" uses getFfrules, any type containing "Ludo" uses
                    // getLudorules, and every other value also falls back to getFfrules.
                    if (gametype.equals("CS")){
                        htmlTextView.setText(Html.fromHtml(rules.getRules(), Html.FROM_HTML_MODE_LEGACY));
                    }else if(gametype.equals("FREEFIRE")){
                        htmlTextView.setText(Html.fromHtml(rules.getFfrules(), Html.FROM_HTML_MODE_LEGACY));
                    }else if(gametype.contains("Ludo")){
                        htmlTextView.setText(Html.fromHtml(rules.getLudorules(), Html.FROM_HTML_MODE_LEGACY));
                    }else {
                        htmlTextView.setText(Html.fromHtml(rules.getFfrules(), Html.FROM_HTML_MODE_LEGACY));
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }


    /**
     * One-time read of Participants/<match id>: when the node exists the list is built again,
     * otherwise the user sees a toast that nobody has registered.
     */
    private void checkemptyornot() {
        FirebaseDatabase.getInstance().getReference("Participants").child(currentMatch).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    loadParticipants();
                }else{
                    Toast.makeText(MatchSingleView.this, "No players are registered yet", Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void loadSquadParticipants() {
    }

    private void loadDuoParticipants() {
    }

    private void loadFreeFireDetails() {
        // Same rendering as loadDetails but under the slot "freeFireDetails", so both can listen
        // on matchdb at once without replacing each other.
        listeners.listen("freeFireDetails", matchdb, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    if (snapshot.exists()) {
                        Match_Class match_class = snapshot.getValue(Match_Class.class);
                        ms_type.setText(match_class.getMatchtype());
                        ms_version.setText(match_class.getMatchversion());
                        ms_map.setText(match_class.getMatchmap());
                        // Amounts are shown as a currency sign followed by the raw value stored in
                        // the match record.
                        ms_entryfee.setText("৳" + match_class.getMatchentryfee());
                        ms_time_date.setText(match_class.getMatchdate() + " at " + match_class.getMatchtime());
                        ms_winningprize.setText("৳" + match_class.getMatchwinprize());
                        ms_perkill.setText("৳" + match_class.getMatchperkill());
                        ms_match_title.setText(match_class.getMatchtitle());

                        // A new click listener is set on every snapshot, so the extras passed to
                        // Joining_Match always reflect the latest match values.
                        join_now_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MatchSingleView.this, Joining_Match.class);
                                intent.putExtra("ID", currentMatch);
                                intent.putExtra("EntryFee", match_class.getMatchentryfee());
                                intent.putExtra("MatchType", match_class.getMatchtype());
                                intent.putExtra("GameType", match_class.getGametype());
                                intent.putExtra("limit", match_class.getLimit());

                                startActivity(intent);
                            }
                        });

                    } else {
                        Toast.makeText(MatchSingleView.this, "Something went wrong", Toast.LENGTH_SHORT).show();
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

    private void loadParticipants() {
            try {
                // Rows come in ascending updated_position order; the reversed layout flips that on
                // screen.
                Query query = FirebaseDatabase.getInstance().getReference("Participants").child(currentMatch)
                        .orderByChild("updated_position");
                FirebaseRecyclerOptions<Participants_Class> options = new FirebaseRecyclerOptions.Builder<Participants_Class>()
                        .setQuery(query, Participants_Class.class)
                        .build();

                // Stopping the old adapter before replacing it keeps a repeated call from leaving
                // two adapters listening to the same query.
                if (participantsAdapter != null) participantsAdapter.stopListening();
                participantsAdapter = new FirebaseRecyclerAdapter<Participants_Class, ParticipantsViewholder>(options) {
                    @Override
                    protected void onBindViewHolder(@NonNull ParticipantsViewholder viewholder, int position, @NonNull Participants_Class participants_class) {

                        try {
                            viewholder.pubgid.setText(participants_class.getPlayer_id());
                            // The number counts down as position rises. With 5 rows, position 0
                            // shows 5 and position 4 shows 1, so in the reversed layout the top
                            // row is numbered 1.
                            viewholder.sl_no.setText(String.valueOf(getItemCount() - position));
                            load_participants.setVisibility(View.GONE);
                            progressDialog.dismiss();
                            Log.d("DevLog","Working");
                        }
                        catch (Exception e){
                            e.printStackTrace();
                        }
                    }

                    @NonNull
                    @Override
                    public ParticipantsViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                        View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.participants_layout, parent, false);
                        return new ParticipantsViewholder(itemview);
                    }
                };

                // The adapter is attached before startListening so the first data event has a
                // RecyclerView to populate.
                participantsRecycler.setAdapter(participantsAdapter);
                participantsAdapter.startListening();
            }catch (Exception e){
                e.printStackTrace();
            }
    }

    private void checkParticipants() {
        // The "count" listener reads FFParticipants/<match id> as a HowManyJoined whose joined
        // value is numeric text; each change feeds the join-state listeners nested below.
        listeners.listen("count", FirebaseDatabase.getInstance().getReference("FFParticipants").child(currentMatch),
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        try {
                            HowManyJoined joined = snapshot.getValue(HowManyJoined.class);
                            // A missing count node or non-numeric text throws here, the outer
                            // catch swallows it, and the nested listeners are then not registered
                            // for that event.
                            int size = Integer.parseInt(joined.getJoined());

                            // This is registered inside the count callback, so every count change
                            // replaces the listener on this user's match entry, and each call of
                            // that replaces the one on the match node.
                            listeners.listen("joined", mymatchdb, new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                    // An entry under this user's MyMatches for the match means the
                                    // user has joined: the button is locked and the room details
                                    // are fetched.
                                    if(dataSnapshot.exists()){
                                        join_now_button.setText("ALREADY JOINED");
                                        join_now_button.setEnabled(false);
                                        join_now_button.setBackgroundColor(getResources().getColor(R.color.grey_40));

                                        // Read once rather than listened to, so a room id set
                                        // after this read appears only when the joined listener
                                        // fires again.
                                        matchdb.child("ROOMID").child("room").addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                if (snapshot.exists()){
                                                    try {
                                                        RoomClass roomClass = snapshot.getValue(RoomClass.class);
                                                        // One room dialog at a time: a later read replaces it.
                                                        if (roomDialog != null) roomDialog.dismiss();
                                                        Dialog dialog = roomDialog = new Dialog(MatchSingleView.this);
                                                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                                        dialog.setContentView(R.layout.roomdetails_layout);
                                                        dialog.setCancelable(true);
                                                        // The play button opens a fixed web address in a
                                                        // browsable activity.
                                                        Button button = dialog.findViewById(R.id.play_now);
                                                        button.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Intent intent = new Intent();
                                                                intent.setAction(Intent.ACTION_VIEW);
                                                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                                                intent.setData(Uri.parse("https://tournament-app.example/h2u"));
                                                                startActivity(intent);
                                                            }
                                                        });
                                                        // The cancel button opens RulesActivity and does not
                                                        // dismiss the dialog.
                                                        Button button2 = dialog.findViewById(R.id.play_cancel);
                                                        button2.setOnClickListener(new View.OnClickListener() {
                                                            @Override
                                                            public void onClick(View v) {
                                                                Intent intent = new Intent(MatchSingleView.this, RulesActivity.class);
                                                                startActivity(intent);
                                                            }
                                                        });
                                                        // Copies the dialog window's current attributes and
                                                        // widens them to full screen width with height
                                                        // wrapping the content.
                                                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                                                        lp.copyFrom(dialog.getWindow().getAttributes());
                                                        int width = WindowManager.LayoutParams.MATCH_PARENT;
                                                        int height = WindowManager.LayoutParams.WRAP_CONTENT;

                                                        lp.width = width;
                                                        lp.height = height;
                                                        TextView room_id = dialog.findViewById(R.id.room_id);
                                                        TextView room_pass = dialog.findViewById(R.id.room_password);

                                                        room_id.setText(roomClass.getRoomid());
                                                        room_pass.setText(roomClass.getRoompass());
                                                        dialog.show();
                                                        // The widened attributes are applied after show(),
                                                        // once the dialog's window is displayed.
                                                        dialog.getWindow().setAttributes(lp);

                                                    }catch (Exception e){
                                                        e.printStackTrace();
                                                    }



                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {

                                            }
                                        });
                                    }
                                    // Captures size from the count snapshot and dataSnapshot from
                                    // the joined snapshot; since both outer listeners replace this
                                    // one on each change, it always decides with the latest count
                                    // and joined state.
                                    listeners.listen("start", matchdb, new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                            try {
                                                Match_Class match_class = snapshot.getValue(Match_Class.class);
                                                // isStart is compared as text: "true" means the
                                                // match is open to joining, "false" closes it, and
                                                // any other value leaves the button unchanged.
                                                if (match_class.getIsStart().equals("true")) {
                                                    // With limit "50": a count of 50 shows "Already
                                                    // Joined" for a joined user and "MATCH IS FULL"
                                                    // otherwise; a count of 49 with no entry only
                                                    // re-enables the button, leaving its text and colour
                                                    // as they are.
                                                    if (size >= Integer.parseInt(limit)){
                                                        if (dataSnapshot.exists()){
                                    join_now_button.setText("Already Joined");
                                    join_now_button.setEnabled(false);
                                                        }else {
                                                            join_now_button.setText("MATCH IS FULL");
                                                            join_now_button.setEnabled(false);
                                                            join_now_button.setBackgroundColor(getResources().getColor(R.color.grey_40));

                                                        }
                                                    }else if(size < Integer.parseInt(limit) && !dataSnapshot.exists()) join_now_button.setEnabled(true);

                                                } else if (match_class.getIsStart().equals("false")) {
                                                    // A closed match disables the button even for users
                                                    // who have joined, overwriting the "ALREADY JOINED"
                                                    // label.
                                                    join_now_button.setText("CLOSED");
                                                    join_now_button.setEnabled(false);
                                                    join_now_button.setBackgroundColor(getResources().getColor(R.color.grey_40));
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

                                @Override
                                public void onCancelled(@NonNull DatabaseError error) {

                                }
                            });

                        } catch (Exception ignored) {

                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

    }

    @Override
    protected void onDestroy() {
        // Detaches every slotted listener so no callback updates the views of a destroyed
        // activity.
        listeners.clear();
        // Without a match key no list was built.
        if (participantsAdapter != null) participantsAdapter.stopListening();
        super.onDestroy();
    }

    private void loadDetails() {
        // Listens in the "details" slot, so each change to the match node rewrites every detail
        // field and the join click handler.
        listeners.listen("details", matchdb, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    if (snapshot.exists()) {
                        Match_Class match_class = snapshot.getValue(Match_Class.class);
                        ms_type.setText(match_class.getMatchtype());
                        ms_version.setText(match_class.getMatchversion());
                        ms_map.setText(match_class.getMatchmap());
                        ms_entryfee.setText("৳" + match_class.getMatchentryfee());
                        ms_time_date.setText(match_class.getMatchdate() + " at " + match_class.getMatchtime());
                        ms_winningprize.setText("৳" + match_class.getMatchwinprize());
                        ms_perkill.setText("৳" + match_class.getMatchperkill());
                        ms_match_title.setText(match_class.getMatchtitle());

                        // An empty image value shows the bundled default artwork; otherwise the
                        // image view is only made visible.
                        if(match_class.getImage().isEmpty()){
                            imageView.setImageResource(R.drawable.frefireback);

                        }else{
                            imageView.setVisibility(View.VISIBLE);
                        }

                        // The intent carries the current match id together with the entry fee,
                        // match type, game type and limit taken from this snapshot.
                        join_now_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(MatchSingleView.this, Joining_Match.class);
                                intent.putExtra("ID", currentMatch);
                                intent.putExtra("EntryFee", match_class.getMatchentryfee());
                                intent.putExtra("MatchType", match_class.getMatchtype());
                                intent.putExtra("GameType", match_class.getGametype());
                                intent.putExtra("limit", match_class.getLimit());

                                startActivity(intent);
                            }
                        });

                    } else {
                        Toast.makeText(MatchSingleView.this, "Something went wrong", Toast.LENGTH_SHORT).show();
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
}
