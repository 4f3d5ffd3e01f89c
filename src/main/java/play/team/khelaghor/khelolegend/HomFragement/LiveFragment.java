/*
 * Shows, in a swipe-to-refresh list, the Match entries whose isLive field is the string "true".
 * When online, onCreateView wires the list, loadLiveMatches builds a FirebaseRecyclerAdapter for
 * that query, and checkFound watches the same query to switch between the list and an empty-state
 * layout and to stop the spinner. When offline it shows a non-cancelable dialog whose button
 * launches the activity's own intent again. onDestroyView drops the watcher and stops the current
 * adapter.
 */
package play.team.khelaghor.khelolegend.HomFragement;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.util.Currency;

import play.team.khelaghor.khelolegend.Helper.RowListeners;
import play.team.khelaghor.khelolegend.Activity.BottomPrizePool;
import play.team.khelaghor.khelolegend.Common.Common;
import play.team.khelaghor.khelolegend.Interface.ItemClickListener;
import play.team.khelaghor.khelolegend.Model.Match_Class;
import play.team.khelaghor.khelolegend.Model.YoutubeChannelLinkClass;
import play.team.khelaghor.khelolegend.R;
import play.team.khelaghor.khelolegend.ViewHolder.MatchView;

public class LiveFragment extends Fragment {

    View liveView;
    LinearLayout no_live_matches;
    DatabaseReference liveDB;
    DatabaseReference rulesdb;
    RecyclerView liveRecycler;
    LinearLayoutManager liveLinearLayout;
    /**
     * Replaced on every load; loadLiveMatches stops the previous adapter before swapping in the
     * new one, so only one adapter listens at a time.
     */
    FirebaseRecyclerAdapter<Match_Class, MatchView> liveAdapter;
    private static int SPLASH_TIME_OUT = 700;
    String symbol;
    public  FirebaseDatabase database;
    Dialog dialog;
    Currency currency;
    SwipeRefreshLayout live_swipe;
    // The existence check's listener; a refresh replaces it, and it goes with the view.
    final RowListeners listeners = new RowListeners();

    public LiveFragment() {
        // Required empty public constructor
    }
    public static LiveFragment newInstance() {
        Bundle args=new Bundle();
        LiveFragment fragment=new LiveFragment();
        fragment.setArguments(args);
        return fragment;

    }


    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        liveView = inflater.inflate(R.layout.fragment_live, container, false);
        live_swipe = liveView.findViewById(R.id.live_swipe);

        // All list wiring happens only on this branch; offline, liveDB, liveRecycler and
        // liveAdapter stay null, which is why onDestroyView checks the adapter for null.
        if (Common.isConnectedToINternet(getContext())) {


            currency = Currency.getInstance("INR");
            symbol = currency.getSymbol();
            try {

                liveDB = FirebaseDatabase.getInstance().getReference("Match");
                // Rules/03 holds the fallback channel link, opened when a live row has an empty
                // livelink.
                rulesdb = FirebaseDatabase.getInstance().getReference("Rules").child("03");
                liveRecycler = liveView.findViewById(R.id.live_recycler);
                liveRecycler.hasFixedSize();
                liveLinearLayout = new LinearLayoutManager(getContext());
                liveRecycler.setLayoutManager(liveLinearLayout);

                no_live_matches = liveView.findViewById(R.id.no_livematches_found);
                // The spinner starts on and is turned off either by checkFound's first answer or
                // by the first row that binds.
                live_swipe.setRefreshing(true);
                live_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Each refresh builds a new adapter, stopping the old one, and attaches
                        // the value listener again in place of the previous one.
                        loadLiveMatches();
                        checkFound();
                    }
                });

                liveRecycler.setVisibility(View.VISIBLE);




                // The adapter fills the list while checkFound decides, from the same query,
                // whether the list or the empty layout is visible.
                loadLiveMatches();
                checkFound();
            } catch (Exception e) {

                // A setup failure is only printed; the inflated view is still returned.
                e.printStackTrace();
            }
        } else {
            // Offline path: the dialog cannot be dismissed by back or outside taps, only by its
            // button.
            dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.nointernet_dialog);
            dialog.setCancelable(false);
            dialog.show();
            Button wifibtn = dialog.findViewById(R.id.enablewifi);
            wifibtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick ( View v ) {
                    dialog.dismiss();
                    // Launches the hosting activity's own starting intent again, so the
                    // connectivity check above runs anew.
                    startActivity(getActivity().getIntent());
                }
            });

        }


        return liveView;
    }

    private void checkFound () {
        // Matches isLive against the string "true"; a boolean true stored in the database does not
        // equal the string and is not listed.
        listeners.listen("found", liveDB.orderByChild("isLive").equalTo("true"), new ValueEventListener() {
            @Override
            public void onDataChange ( @NonNull DataSnapshot dataSnapshot ) {

                if (dataSnapshot.exists()){
                    // Every change that still has live matches rebuilds the adapter through
                    // loadLiveMatches, so the list gets a fresh adapter on each update, not only
                    // on a swipe.
                    loadLiveMatches();

                    liveRecycler.setVisibility(View.VISIBLE);
                    no_live_matches.setVisibility(View.GONE);
                    live_swipe.setRefreshing(false);
                }
                else {

                    // No live matches at all: the empty-state layout takes the list's place.
                    no_live_matches.setVisibility(View.VISIBLE);
                    liveRecycler.setVisibility(View.GONE);
                    live_swipe.setRefreshing(false);
                }
            }

            // A cancelled read leaves the views and the spinner as they were.
            @Override
            public void onCancelled ( @NonNull DatabaseError databaseError ) {

            }
        });

    }

    //Online Match Database
    private void loadLiveMatches () {
        Query query = liveDB.orderByChild("isLive").equalTo("true");

        FirebaseRecyclerOptions<Match_Class> options = new FirebaseRecyclerOptions.Builder<Match_Class>()
                .setQuery(query, Match_Class.class)
                .build();

        // Stopping the old adapter first keeps its query listener from still pushing changes to a
        // list it no longer backs.
        if (liveAdapter != null) {
            liveAdapter.stopListening();
        }
        liveAdapter = new FirebaseRecyclerAdapter<Match_Class, MatchView>(options) {


            @Override
            protected void onBindViewHolder (@NonNull MatchView holder, int i, @NonNull Match_Class model) {
                holder.match_title.setText(model.getMatchtitle());
                holder.match_time.setText("Time: " + model.getMatchdate() + " at " + model.getMatchtime());
                holder.win_prize.setText("৳" + model.getMatchwinprize());
                holder.perkill.setText("৳" + model.getMatchperkill());
                holder.entryfee.setText("৳" + model.getMatchentryfee());
                holder.match_type.setText(model.getMatchtype());
                holder.match_version.setText(model.getMatchversion());
                holder.match_map.setText(model.getMatchmap());
                holder.playercount.setVisibility(View.GONE);
                holder.spots.setVisibility(View.GONE);
                holder.join.setVisibility(View.GONE);
                holder.playerProgress.setVisibility(View.GONE);
                holder.ongoingShimmer.setVisibility(View.GONE);
                holder.room_details_newbutton.setVisibility(View.INVISIBLE);
                // Any row binding also ends the loading state, even before checkFound answers.
                live_swipe.setRefreshing(false);
                holder.imagematch.setImageResource(R.drawable.freefire);
                // A non-empty image value shows the cover view and an empty one hides it; the
                // image value must not be null, and the view's picture is not set here.
                if (!model.getImage().isEmpty()) {
                    holder.coverimage.setVisibility(View.VISIBLE);

                } else if (model.getImage().isEmpty()) {
                    holder.coverimage.setVisibility(View.GONE);


                }
                holder.ongoingbutton.setVisibility(View.GONE);
                holder.linearprogress.setVisibility(View.GONE);

                holder.spectated_button.setText("Spectate");
                holder.spectated_button.setVisibility(View.VISIBLE);
                holder.total_prize_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick ( View view ) {
                        // Opens a bottom sheet with this match's title and total prize under the
                        // heading PRIZE POOL.
                        BottomPrizePool bsd = new BottomPrizePool(model.getMatchtitle(), model.getTotalprize(), "PRIZE POOL");
                        bsd.show(getFragmentManager(), "exampleBottomSheet");


                    }
                });

                // A null livelink makes isEmpty throw; the exception is swallowed, so the spectate
                // button keeps whatever click listener it already had from an earlier bind.
                try {
                    if (!model.getLivelink().isEmpty()) {
                        holder.spectated_button.setVisibility(View.VISIBLE);

                        holder.spectated_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick ( View v ) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                // Opens the link with whichever app handles ACTION_VIEW for that
                                // URI; startActivity throws ActivityNotFoundException if no app
                                // does.
                                intent.setData(Uri.parse(model.getLivelink()));
                                startActivity(intent);
                            }
                        });

                    } else {
                        //Youtube channel in case livelink empty
                        holder.spectated_button.setVisibility(View.VISIBLE);
                        holder.spectated_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick ( View v ) {
                                // Reads Rules/03 once on each click, maps it to
                                // YoutubeChannelLinkClass and opens its youtubelink the same way
                                // as a live link.
                                rulesdb.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange ( @NonNull DataSnapshot dataSnapshot ) {
                                        YoutubeChannelLinkClass ycl = dataSnapshot.getValue(YoutubeChannelLinkClass.class);
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                        intent.setData(Uri.parse(ycl.getYoutubelink()));
                                        startActivity(intent);

                                    }

                                    @Override
                                    public void onCancelled ( @NonNull DatabaseError databaseError ) {

                                    }
                                });


                            }
                        });

                    }
                } catch (Exception e) {


                }

                // Only the exact string "0" becomes a green Free, replacing the ৳0 set above; a
                // fee such as "0.0" still prints as ৳0.0.
                if (model.getMatchentryfee().equals("0")) {
                    holder.entryfee.setText("Free");
                    holder.entryfee.setTextColor(getResources().getColor(R.color.green_500));

                }

                holder.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onClick ( View v, int pos, boolean isLongClick ) {


                    }
                });


            }

            @NonNull
            @Override
            public MatchView onCreateViewHolder (@NonNull ViewGroup parent, int viewType) {
                // The same matchinfo_layout row serves the Solo list, so live-only binding hides
                // what a live match does not use.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.matchinfo_layout, parent, false);
                return new MatchView(view);
            }
        };
        // The adapter gets data only after startListening, and it keeps listening until the next
        // load or onDestroyView stops it.
        liveRecycler.setAdapter(liveAdapter);
        liveAdapter.startListening();

    }

    @Override
    public void onDestroyView () {
        super.onDestroyView();
        // Clearing first detaches the existence watcher so its callback cannot touch the views
        // being torn down.
        listeners.clear();
        if (liveAdapter != null) {
            liveAdapter.stopListening();
        }
    }

}
