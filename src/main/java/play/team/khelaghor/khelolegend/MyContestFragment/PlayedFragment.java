/*
 * Shows the signed-in user's completed contest entries as match cards in a reversed list, using a
 * FirebaseUI adapter over that user's node under "MyMatches". onCreateView builds the views and
 * attaches a separate listener on the same "completed" filter. That listener switches between the
 * list and the empty placeholder and ends the loading shimmer; onCreateView then calls
 * loadMyContest to create and start the adapter. Each bound row is coloured by match type and
 * entry fee, then reads the same key once under "Match" to pick its click action, which opens
 * MatchSingleView or ResultSingleView. onDestroyView detaches both listeners that onCreateView set
 * up.
 */
package play.team.khelaghor.khelolegend.MyContestFragment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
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

import java.util.Currency;

import play.team.khelaghor.khelolegend.Activity.ResultSingleView;
import play.team.khelaghor.khelolegend.Interface.ItemClickListener;
import play.team.khelaghor.khelolegend.MatchSingleView;
import play.team.khelaghor.khelolegend.Model.Match_Class;
import play.team.khelaghor.khelolegend.R;
import play.team.khelaghor.khelolegend.ViewHolder.MatchView;

/**
 * Holds the list, the empty placeholder and the shimmer, which both the emptiness listener and the
 * adapter update; the Firebase references are created per view in onCreateView.
 */
public class PlayedFragment extends Fragment {
    public RecyclerView contestRecycler ;
    Currency currency;
    View upcomingView;
    /**
     * Kept as a field so the reversed, stacked layout set in onCreateView stays tied to the
     * recycler for the fragment's view lifetime.
     */
    public LinearLayoutManager contestLinearlayout;
    /**
     * myContestDB points at the current user's own entries; matchdb is the shared match node whose
     * children use the same keys as the user's entries.
     */
    public DatabaseReference matchdb, myContestDB ,livedb;
    /**
     * Created in loadMyContest and stopped in onDestroyView; its getRef(position) maps a row back
     * to the database key used in every intent.
     */
    FirebaseRecyclerAdapter<Match_Class, MatchView> matchAdapter;
    LinearLayout no_contest;
    String symbol;
    /**
     * Stopped and hidden by whichever comes first: the emptiness listener's callback or the first
     * row bind.
     */
    ShimmerFrameLayout shimmerFrameLayout;
    /**
     * Query and listener are kept together so onDestroyView can remove exactly the registration
     * made in onCreateView.
     */
    Query completedQuery;
    ValueEventListener completedListener;

    /**
     * The arguments Bundle is empty, and nothing in this fragment reads it.
     */
    public static PlayedFragment newInstance() {
        Bundle args = new Bundle();
        PlayedFragment fragment = new PlayedFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        upcomingView = inflater.inflate(R.layout.fragment_played, container, false);
        shimmerFrameLayout = upcomingView.findViewById(R.id.parentShimmerLayout);
        shimmerFrameLayout.startShimmer();
        // Requires a signed-in user; this call sits before the try block, so with no user getUid
        // is reached on a null and the exception leaves onCreateView.
        myContestDB = FirebaseDatabase.getInstance().getReference("MyMatches").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        matchdb = FirebaseDatabase.getInstance().getReference("Match");
        contestRecycler = upcomingView.findViewById(R.id.mycontestRecycler);
        contestRecycler.hasFixedSize();
        contestLinearlayout = new LinearLayoutManager(getContext());
        contestLinearlayout.isSmoothScrollbarEnabled();
        // With both flags set, the last item of the query result is drawn first at the top, so the
        // list reads from the highest-ordered entry downward.
        contestLinearlayout.setStackFromEnd(true);
        contestLinearlayout.setReverseLayout(true);
        contestRecycler.setLayoutManager(contestLinearlayout);
        no_contest = upcomingView.findViewById(R.id.no_matches_found);
        // Currency.getInstance throws for an unknown ISO 4217 code; "INR" is a valid one, so this
        // line cannot fail on the code itself.
        currency = Currency.getInstance("INR");
        symbol = currency.getSymbol();

        // Any exception while wiring the listener or the adapter is printed, and the inflated view
        // is still returned, possibly with an empty list.
        try {
            // This listener is separate from the adapter and has no limit. It only decides between
            // the list and the empty view. It stays attached until the view is destroyed, so the
            // choice follows later changes to the user's completed entries.
            completedQuery = myContestDB.orderByChild("status").equalTo("completed");
            // addValueEventListener returns the listener it was given, so the field holds the same
            // object that onDestroyView removes.
            completedListener = completedQuery.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    // exists() is false when no child has status "completed", meaning zero
                    // finished entries. Both branches end the shimmer, so loading ends whichever
                    // way the check comes out.
                    if(snapshot.exists()) {
                        contestRecycler.setVisibility(View.VISIBLE);
                        no_contest.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                    }else {
                        no_contest.setVisibility(View.VISIBLE);
                        contestRecycler.setVisibility(View.GONE);
                        shimmerFrameLayout.stopShimmer();
                        shimmerFrameLayout.setVisibility(View.GONE);
                    }
                }
                // A cancelled read, for example one refused by database rules, changes no view, so
                // the shimmer keeps running unless a row bind stops it.
                @Override
                public void onCancelled(@NonNull DatabaseError error) {
                }
            });


            // Runs after the emptiness listener is attached, so both read the same filtered node
            // independently.
            loadMyContest();

        }catch (Exception e){
            e.printStackTrace();
        }

        return upcomingView;
    }



    /**
     * Builds a live adapter over the user's completed entries and binds it to the recycler; it
     * must run after myContestDB and contestRecycler are set in onCreateView.
     */
    private void loadMyContest() {
        // Every child here has the same status, so ordering falls back to the key and limitToLast
        // keeps the five highest keys. Example: with 12 completed entries the list shows 5 rows
        // while the separate listener still hides the placeholder; with 0 entries the placeholder
        // shows.
        Query q = myContestDB.orderByChild("status").equalTo("completed").limitToLast(5);
        // Each matching child is mapped onto Match_Class by the database's bean mapping.
        FirebaseRecyclerOptions<Match_Class> matchOptions = new FirebaseRecyclerOptions.Builder<Match_Class>()
                .setQuery(q, Match_Class.class)
                .build();
        matchAdapter = new FirebaseRecyclerAdapter<Match_Class, MatchView>(matchOptions) {
            @Override
            protected void onBindViewHolder(@NonNull MatchView holder, int i, @NonNull Match_Class model) {
                holder.match_title.setText(model.getMatchtitle());
                // Produces text such as "Time: <date> at <time>"; a null date or time prints as
                // the word null.
                holder.match_time.setText("Time: "+model.getMatchdate()+ " at "+ model.getMatchtime());
                // Prize, per-kill and entry values are raw strings prefixed with a fixed taka sign
                // rather than the symbol field.
                holder.win_prize.setText("৳" + model.getMatchwinprize());
                holder.perkill.setText("৳" + model.getMatchperkill());
                holder.entryfee.setText("৳" + model.getMatchentryfee());
                holder.match_type.setText(model.getMatchtype());
                holder.match_version.setText(model.getMatchversion());
                holder.match_map.setText(model.getMatchmap());
                // These resets run on every bind because holders are recycled and may carry the
                // state of a previous row.
                holder.linearprogress.setVisibility(View.GONE);
                holder.join.setBackground(getResources().getDrawable(R.drawable.btn_join_white));
                holder.join.setTextColor(getResources().getColor(R.color.white));
                // Stopping the shimmer here too means the first bound row hides it even if the
                // emptiness callback has not arrived yet.
                shimmerFrameLayout.stopShimmer();
                shimmerFrameLayout.setVisibility(View.GONE);

                // Comparison is exact and case-sensitive; a type other than Solo, Duo or Squad
                // leaves whatever colours the recycled holder last had.
                if (model.getMatchtype().equals("Solo")){
                    holder.matchCard.setCardBackgroundColor(getResources().getColor(R.color.solo));
                    holder.matchLayoutMain.setBackgroundColor(getResources().getColor(R.color.solo));
                    holder.match_map.setTextColor(getResources().getColor(R.color.white));
                    holder.entryfee.setTextColor(getResources().getColor(R.color.white));
                    holder.match_type.setTextColor(getResources().getColor(R.color.white));
                    holder.match_version.setTextColor(getResources().getColor(R.color.white));
                    holder.match_time.setTextColor(getResources().getColor(R.color.white));
                    holder.match_title.setTextColor(getResources().getColor(R.color.white));
                    holder.perkill.setTextColor(getResources().getColor(R.color.white));
                    holder.win_prize.setTextColor(getResources().getColor(R.color.white));
                    holder.h_win.setTextColor(getResources().getColor(R.color.white));
                    holder.h_per.setTextColor(getResources().getColor(R.color.white));
                    holder.h_entry.setTextColor(getResources().getColor(R.color.white));
                    holder.h_type.setTextColor(getResources().getColor(R.color.white));
                    holder.h_version.setTextColor(getResources().getColor(R.color.white));
                    holder.h_map.setTextColor(getResources().getColor(R.color.white));
                    holder.spots.setTextColor(getResources().getColor(R.color.white));
                    holder.playercount.setTextColor(getResources().getColor(R.color.white));
                    holder.playerProgress.setProgressTintList(ColorStateList.valueOf(Color.WHITE));
                }
                // Same whitening as the Solo block, with only the card and layout background
                // colour changed.
                if (model.getMatchtype().equals("Duo")){
                    holder.matchCard.setCardBackgroundColor(getResources().getColor(R.color.duo));
                    holder.matchLayoutMain.setBackgroundColor(getResources().getColor(R.color.duo));
                    holder.match_map.setTextColor(getResources().getColor(R.color.white));
                    holder.entryfee.setTextColor(getResources().getColor(R.color.white));
                    holder.match_type.setTextColor(getResources().getColor(R.color.white));
                    holder.match_version.setTextColor(getResources().getColor(R.color.white));
                    holder.match_time.setTextColor(getResources().getColor(R.color.white));
                    holder.match_title.setTextColor(getResources().getColor(R.color.white));
                    holder.perkill.setTextColor(getResources().getColor(R.color.white));
                    holder.win_prize.setTextColor(getResources().getColor(R.color.white));
                    holder.h_win.setTextColor(getResources().getColor(R.color.white));
                    holder.h_per.setTextColor(getResources().getColor(R.color.white));
                    holder.h_entry.setTextColor(getResources().getColor(R.color.white));
                    holder.h_type.setTextColor(getResources().getColor(R.color.white));
                    holder.h_version.setTextColor(getResources().getColor(R.color.white));
                    holder.h_map.setTextColor(getResources().getColor(R.color.white));
                    holder.spots.setTextColor(getResources().getColor(R.color.white));
                    holder.playercount.setTextColor(getResources().getColor(R.color.white));
                    holder.playerProgress.setProgressTintList(ColorStateList.valueOf(Color.WHITE));
                }
                if (model.getMatchtype().equals("Squad")){
                    holder.matchCard.setCardBackgroundColor(getResources().getColor(R.color.squad));
                    holder.matchLayoutMain.setBackgroundColor(getResources().getColor(R.color.squad));
                    holder.match_map.setTextColor(getResources().getColor(R.color.white));
                    holder.entryfee.setTextColor(getResources().getColor(R.color.white));
                    holder.match_type.setTextColor(getResources().getColor(R.color.white));
                    holder.match_version.setTextColor(getResources().getColor(R.color.white));
                    holder.match_time.setTextColor(getResources().getColor(R.color.white));
                    holder.match_title.setTextColor(getResources().getColor(R.color.white));
                    holder.perkill.setTextColor(getResources().getColor(R.color.white));
                    holder.win_prize.setTextColor(getResources().getColor(R.color.white));
                    holder.h_win.setTextColor(getResources().getColor(R.color.white));
                    holder.h_per.setTextColor(getResources().getColor(R.color.white));
                    holder.h_entry.setTextColor(getResources().getColor(R.color.white));
                    holder.h_type.setTextColor(getResources().getColor(R.color.white));
                    holder.h_version.setTextColor(getResources().getColor(R.color.white));
                    holder.h_map.setTextColor(getResources().getColor(R.color.white));
                    holder.spots.setTextColor(getResources().getColor(R.color.white));
                    holder.playercount.setTextColor(getResources().getColor(R.color.white));
                    holder.playerProgress.setProgressTintList(ColorStateList.valueOf(Color.WHITE));
                }
                // Only the exact string "0" counts as free; a value such as "0.00" keeps the
                // taka-prefixed amount.
                if (model.getMatchentryfee().equals("0")){
                    holder.entryfee.setText("Free");
                    holder.entryfee.setTextColor(getResources().getColor(R.color.white));
                }



                // A null status throws here and is caught below, leaving the row with whatever
                // click listener its holder already had.
                try {

                    if (model.getStatus().equals("upcoming")) {

                        // The user's entry key is looked up under "Match", so both nodes must
                        // share keys; this is a one-shot read and does not follow later changes.
                        matchdb.child(matchAdapter.getRef(i).getKey()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // A missing match node yields null here, and the getIsLive call
                                // below then throws into the inner catch, leaving the click
                                // listener set at the end of this branch in place.
                                Match_Class currentMatch = snapshot.getValue(Match_Class.class);

                                try {

                                    // isLive is stored as the string "true", not a boolean; any
                                    // other value, including "false", takes the upcoming path.
                                    if (currentMatch.getIsLive().equals("true")) {
                                        holder.ongoingShimmer.setVisibility(View.VISIBLE);
                                        holder.ongoingbutton.setText("On Going");
                                        holder.ongoingbutton.setBackgroundColor(getResources().getColor(R.color.red_400));
                                        holder.ongoingbutton.setTextColor(getResources().getColor(R.color.grey_3));
                                        holder.ongoingShimmer.startShimmer();
                                        holder.join.setVisibility(View.GONE);

                                        // While live, the click only shows a toast, replacing the
                                        // listener that opened the match screen.
                                        holder.setItemClickListener(new ItemClickListener() {
                                            @Override
                                            public void onClick(View view, int position, boolean isLongClick) {
                                                Toast.makeText(getContext(), "Match is GoingOn Please wait...", Toast.LENGTH_SHORT).show();
                                            }
                                        });
                                    } else {
                                        holder.join.setVisibility(View.VISIBLE);
                                        holder.ongoingShimmer.setVisibility(View.GONE);
                                        holder.join.setText("Upcoming");
                                        holder.setItemClickListener(new ItemClickListener() {
                                            @Override
                                            public void onClick(View view, int position, boolean isLongClick) {
                                                Intent intent = new Intent(getContext(), MatchSingleView.class);
                                                // The key comes from the clicked position at click
                                                // time, not from i, so it follows the row even if
                                                // positions shift after binding.
                                                intent.putExtra("CurrentMatch", matchAdapter.getRef(position).getKey());
                                                intent.putExtra("MatchType", model.getMatchtype());
                                                intent.putExtra("GameType", model.getGametype());
                                                intent.putExtra("limit", model.getLimit());
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                } catch (Exception e ){
                                    e.printStackTrace();
                                }

                            }


                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });

                        // Set straight away so the row is clickable before the asynchronous read
                        // returns; that callback may later replace this listener.
                        holder.setItemClickListener(new ItemClickListener() {
                            @Override
                            public void onClick(View view, int position, boolean isLongClick) {
                                Intent intent = new Intent(getContext(), MatchSingleView.class);
                                intent.putExtra("CurrentMatch", matchAdapter.getRef(position).getKey());
                                intent.putExtra("MatchType", model.getMatchtype());
                                intent.putExtra("GameType", model.getGametype());
                                intent.putExtra("limit", model.getLimit());
                                startActivity(intent);
                            }
                        });

                    }

                    else if (model.getStatus().equals("completed")) {
                        // The Completed label is shown at once; only the click action waits for
                        // the check on the shared match node.
                        holder.join.setVisibility(View.VISIBLE);
                        holder.ongoingShimmer.setVisibility(View.GONE);
                        holder.join.setText("Completed");
                        matchdb.child(matchAdapter.getRef(i).getKey()).addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                // A match still present under "Match" opens its results; if it has
                                // been removed, a no-op listener overwrites any listener left on
                                // the recycled holder.
                                if (snapshot.exists()) {
                                    holder.setItemClickListener(new ItemClickListener() {
                                        @Override
                                        public void onClick(View view, int position, boolean isLongClick) {
                                            Intent intent = new Intent(getContext(), ResultSingleView.class);
                                            intent.putExtra("CurrentMatch", matchAdapter.getRef(position).getKey());
                                            // ResultSingleView reads the game type under "Type",
                                            // while MatchSingleView receives it as "GameType".
                                            intent.putExtra("Type", model.getGametype());
                                            startActivity(intent);

                                        }
                                    });
                                } else {
                                    holder.setItemClickListener(new ItemClickListener() {
                                        @Override
                                        public void onClick(View view, int position, boolean isLongClick) {


                                        }
                                    });
                                }
                            }


                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    }

                    else {
                        // Any other status shows the join button with a click that does nothing,
                        // again replacing a recycled listener.
                        holder.join.setVisibility(View.VISIBLE);
                        holder.setItemClickListener(new ItemClickListener() {
                            @Override
                            public void onClick(View view, int position, boolean isLongClick) {

                            }
                        });
                    }
                }catch (Exception e ){
                    e.printStackTrace();
                }
            }

            @NonNull
            @Override
            public MatchView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // attachToRoot is false because the RecyclerView adds the row view itself.
                View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.matchinfo_layout, parent, false);
                return new MatchView(itemView);
            }
        };
        // The adapter is set before listening starts, so rows appear as soon as the first snapshot
        // arrives.
        contestRecycler.setAdapter(matchAdapter);
        // Rows are only delivered after startListening. The adapter keeps following the query
        // after that, until the view is destroyed.
        matchAdapter.startListening();
    }

    /**
     * Both listeners are detached here so their callbacks stop touching views that no longer
     * exist; onCreateView creates new ones the next time the view is built.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        completedQuery.removeEventListener(completedListener);
        matchAdapter.stopListening();
    }
}
