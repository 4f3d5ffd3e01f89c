/*
 * Shows the matches whose isLive field equals the type passed in the arguments, as a list that
 * updates itself, with a placeholder when none match. onCreateView checks the connection first.
 * With a connection it wires swipe-to-refresh and calls loadLiveMatches and then checkFound;
 * without one it shows a blocking dialog whose button restarts the host activity's intent.
 * loadLiveMatches builds a fresh FirebaseRecyclerAdapter over the query and stops the previous
 * adapter. checkFound watches the same query to switch between the list and the placeholder, to
 * end the refresh spinner and to rebuild the adapter whenever matches exist. onDestroyView removes
 * the existence listener and stops the adapter.
 */
package play.team.khelaghor.khelolegend.Fragment;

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

import play.team.khelaghor.khelolegend.Activity.BottomPrizePool;
import play.team.khelaghor.khelolegend.Common.Common;
import play.team.khelaghor.khelolegend.Helper.RowListeners;
import play.team.khelaghor.khelolegend.Interface.ItemClickListener;
import play.team.khelaghor.khelolegend.Model.Match_Class;
import play.team.khelaghor.khelolegend.Model.YoutubeChannelLinkClass;
import play.team.khelaghor.khelolegend.R;
import play.team.khelaghor.khelolegend.ViewHolder.MatchView;

public class OngoinFragment extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    View liveView;
    /**
     * Root of the Match node; both the adapter query and the existence check order its children by
     * isLive and keep those equal to type.
     */
    DatabaseReference liveDB;
    /**
     * The spinner is switched on in onCreateView and switched off by whichever comes first: the
     * first bound row or the existence check's callback.
     */
    SwipeRefreshLayout live_swipe;
    RecyclerView liveRecycler;
    LinearLayoutManager liveLinearLayout;
    /**
     * Placeholder shown in place of the list when no match has this type.
     */
    LinearLayout no_live_matches;

    /**
     * Only one adapter syncs at a time: loadLiveMatches stops the old one before replacing it, and
     * onDestroyView stops the last one.
     */
    FirebaseRecyclerAdapter<Match_Class, MatchView> liveAdapter;
    // The existence check's listener; a new check replaces it, and it goes with the view.
    final RowListeners listeners = new RowListeners();


public FirebaseDatabase database;
    /**
     * Child of the Rules node, read once per click by the spectate fallback; its value is
     * deserialized into YoutubeChannelLinkClass.
     */
    DatabaseReference rulesdb;
    Dialog dialog;

    Currency currency;
    String symbol;

    /**
     * Only the type is stored in the arguments, under the key "Type". onCreateView reads it back
     * through getArguments(), so the fragment has to be created through this factory to have those
     * arguments.
     */
    public static OngoinFragment newInstance(String param1, String type) {
        OngoinFragment fragment = new OngoinFragment();
        Bundle args = new Bundle();
        args.putString("Type",type);
        fragment.setArguments(args);
        return fragment;
    }

    public OngoinFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    /**
     * The value a match's isLive field must equal to be listed; it stays empty until onCreateView
     * reads the argument.
     */
    String type = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        liveView = inflater.inflate(R.layout.fragment_ongoin, container, false);

        live_swipe = liveView.findViewById(R.id.live_swipe);
        // The type must be read before any query is built, because both queries filter on it.
        type = getArguments().getString("Type");

        // Without a connection no database reference or adapter is set up, so the refresh handler
        // and the list are never wired.
        if(Common.isConnectedToINternet(getContext())) {
            currency = Currency.getInstance("INR");
            symbol = currency.getSymbol();

            try {
                liveDB = FirebaseDatabase.getInstance().getReference("Match");
                rulesdb = FirebaseDatabase.getInstance().getReference("Rules").child("03");
                liveRecycler = liveView.findViewById(R.id.live_recycler);
                liveRecycler.hasFixedSize();
                liveLinearLayout = new LinearLayoutManager(getContext());
                liveRecycler.setLayoutManager(liveLinearLayout);
                no_live_matches = liveView.findViewById(R.id.no_livematches_found);
                // Shows the spinner right away; it stays on until a row binds or the existence
                // check answers.
                live_swipe.setRefreshing(true);

                // A pull rebuilds the adapter and re-registers the existence listener under the
                // same "found" slot, so repeated pulls do not pile up listeners.
                live_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        loadLiveMatches();
                        checkFound();
                    }
                });


                    // The list starts out visible; checkFound hides it in favour of the
                    // placeholder if the query turns out to be empty.
                    liveRecycler.setVisibility(View.VISIBLE);
                    loadLiveMatches();
                    // When matches exist, checkFound's callback calls loadLiveMatches again, so
                    // the first load builds the adapter twice, and the second replaces the first.
                    checkFound();

            } catch (Exception e) {
                // Any failure during setup is only printed; the inflated view is still returned,
                // possibly with the spinner still running.
                e.printStackTrace();
            }
        }else {
            dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.nointernet_dialog);
            // The dialog cannot be cancelled, so its button is the only way to close it.
            dialog.setCancelable(false);
            Button enablewifi = dialog.findViewById(R.id.enablewifi);
            enablewifi.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Restarts the host activity by starting its own intent again, which repeats
                    // the connection check.
                    startActivity(getActivity().getIntent());
                }
            });
            dialog.show();
        }
        return liveView;
    }

    /**
     * Switches between the list and the placeholder depending on whether any match has this type.
     * The listener is persistent, so it runs again whenever the matching set changes; each call
     * replaces the previous one.
     */
    private void checkFound() {
        // Persistent listener on the same filtered query as the adapter; its callback fires once
        // at registration and again on each change to the matching set.
        listeners.listen("found", liveDB.orderByChild("isLive").equalTo(type), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // exists() is true when at least one child of Match has isLive equal to type.
                if(snapshot.exists()){

                    // Every change rebuilds the adapter over the same query before the list is
                    // shown again.
                    loadLiveMatches();
                    liveRecycler.setVisibility(View.VISIBLE);
                    no_live_matches.setVisibility(View.GONE);
                    live_swipe.setRefreshing(false);
                }
                else{
                    no_live_matches.setVisibility(View.VISIBLE);
                    liveRecycler.setVisibility(View.GONE);
                    live_swipe.setRefreshing(false);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private static int SPLASH_TIME_OUT = 700;

    /**
     * Builds a new FirebaseRecyclerAdapter over the matches of this type, attaches it to the list
     * and starts it. The caller must have set liveDB, type and liveRecycler first, which
     * onCreateView does.
     */
    private void loadLiveMatches() {
        Query query = liveDB.orderByChild("isLive").equalTo(type);
        FirebaseRecyclerOptions<Match_Class> options
                = new FirebaseRecyclerOptions.Builder<Match_Class>()
                .setQuery(query,Match_Class.class).build();

        // Stops the previous adapter first; otherwise two adapters would keep listening to the
        // same query.
        if (liveAdapter != null) {
            liveAdapter.stopListening();
        }
        liveAdapter = new FirebaseRecyclerAdapter<Match_Class, MatchView>(options) {
            @Override
            protected void onBindViewHolder(@NonNull MatchView holder, int position, @NonNull Match_Class model) {
                holder.match_title.setText(model.getMatchtitle());
                // Joins the date and the time of the match into one line, for example "Time: " +
                // date + " at " + time.
                holder.match_time.setText("Time: " + model.getMatchdate() + " at " + model.getMatchtime());
                holder.win_prize.setText("৳" + model.getMatchwinprize());
                holder.perkill.setText("৳" + model.getMatchperkill());
                holder.entryfee.setText("৳" + model.getMatchentryfee());
                holder.match_type.setText(model.getMatchtype());
                holder.match_version.setText(model.getMatchversion());
                holder.match_map.setText(model.getMatchmap());
                // Every row hides the player count, spots, join button, progress bar and shimmer.
                // room_details_newbutton is INVISIBLE rather than GONE, so it still takes up its
                // space.
                holder.playercount.setVisibility(View.GONE);
                holder.spots.setVisibility(View.GONE);
                holder.join.setVisibility(View.GONE);
                holder.playerProgress.setVisibility(View.GONE);
                holder.ongoingShimmer.setVisibility(View.GONE);
                holder.room_details_newbutton.setVisibility(View.INVISIBLE);
                // The first row that binds ends the refresh spinner, even before checkFound
                // answers.
                live_swipe.setRefreshing(false);

                // Every row shows the same ludo drawable, whatever the model holds.
                holder.imagematch.setImageResource(R.drawable.ic_ludo);

                // getImage() must not be null here: the cover is shown for a non-empty value and
                // hidden for an empty one.
                if (!model.getImage().isEmpty()) {
                    holder.coverimage.setVisibility(View.VISIBLE);
                } else if (model.getImage().isEmpty()) {
                    holder.coverimage.setVisibility(View.GONE);
                }

                holder.ongoingbutton.setVisibility(View.GONE);
                holder.linearprogress.setVisibility(View.GONE);

                // The spectate button is visible on every row; the branches below only choose what
                // a click opens.
                holder.spectated_button.setText("Spectate");
                holder.spectated_button.setVisibility(View.VISIBLE);
                holder.total_prize_details.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The bottom sheet receives the match title and its total prize under the
                        // heading "PRIZE POOL".
                        BottomPrizePool bottomSheet = new BottomPrizePool(model.getMatchtitle(),model.getTotalprize(),"PRIZE POOL");
                        bottomSheet.show(getFragmentManager(),"exampleBottomSheet");
                    }
                });

                try {
                    // A non-empty live link is opened directly. Any exception in this block is
                    // swallowed, and binding continues with the entry-fee check.
                    if (!model.getLivelink().isEmpty()) {
                        holder.spectated_button.setVisibility(View.VISIBLE);
                        holder.spectated_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                // The link is sent as a plain VIEW intent with the BROWSABLE
                                // category, so any app that handles that URI can open it.
                                intent.setData(Uri.parse(model.getLivelink()));
                                startActivity(intent);
                            }
                        });
                    } else {
                        holder.spectated_button.setVisibility(View.VISIBLE);
                        holder.spectated_button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // No live link for this match: fall back to the channel link stored under the rules
                                rulesdb.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        YoutubeChannelLinkClass youtubeChannelLinkClass = snapshot.getValue(YoutubeChannelLinkClass.class);
                                        // Without the rules node, or once the screen is gone,
                                        // there is nothing to open.
                                        if (youtubeChannelLinkClass == null || !isAdded()) {
                                            return;
                                        }
                                        Intent intent = new Intent();
                                        intent.setAction(Intent.ACTION_VIEW);
                                        intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                        intent.setData(Uri.parse(youtubeChannelLinkClass.getYoutubelink()));
                                        startActivity(intent);
                                    }

                                    @Override
                                    public void onCancelled(@NonNull DatabaseError error) {

                                    }
                                });

                            }
                        });
                    }
                } catch (Exception e) {

                }

                // Only the exact string "0" shows "Free" in green; a value such as "0.0" keeps the
                // currency-prefixed amount.
                if(model.getMatchentryfee().equals("0")){
                    holder.entryfee.setText("Free");
                    holder.entryfee.setTextColor(getResources().getColor(R.color.green_500));
                }

                holder.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onClick(View view, int position, boolean isLongClick) {


                    }
                });

            }




            @Override
            public MatchView onCreateViewHolder(ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.matchinfo_layout, parent, false);
                return new MatchView(view);
            }
        };

        // The new adapter replaces the previous one, stopped above, on the list and starts syncing
        // at once.
        liveRecycler.setAdapter(liveAdapter);
        // startListening makes the adapter load the query's current children and follow later
        // changes.
        liveAdapter.startListening();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listeners.clear();
        if (liveAdapter != null) {
            liveAdapter.stopListening();
        }
    }

}
