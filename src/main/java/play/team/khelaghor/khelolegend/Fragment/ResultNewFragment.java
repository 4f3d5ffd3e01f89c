/*
 * Shows up to twenty "Match" records whose isResult child equals the "Type" argument as result
 * cards in a swipe-to-refresh list. onCreateView checks connectivity first. When online, it builds
 * the database references and the list, then runs checkResultFound to toggle the empty-state view
 * and loadMatchDetails to attach a FirebaseRecyclerAdapter. When offline, it shows a blocking
 * dialog instead. checkResultFound and loadMatchDetails share resultAdapter and the listeners
 * holder, which onDestroyView releases. Each bound card reads the user's MyMatches node to mark
 * the match joined or not, and taps open the match details, a prize pool sheet or a video link.
 */
package play.team.khelaghor.khelolegend.Fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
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
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;
import com.squareup.picasso.Picasso;

import play.team.khelaghor.khelolegend.Activity.BottomPrizePool;
import play.team.khelaghor.khelolegend.Activity.ResultSingleView;
import play.team.khelaghor.khelolegend.Common.Common;
import play.team.khelaghor.khelolegend.Helper.RowListeners;
import play.team.khelaghor.khelolegend.Model.Match_Class;
import play.team.khelaghor.khelolegend.Model.YoutubeChannelLinkClass;
import play.team.khelaghor.khelolegend.R;
import play.team.khelaghor.khelolegend.ViewHolder.MatchView;

public class ResultNewFragment extends Fragment {
    public LinearLayoutManager resultLinearLayout;
    public RecyclerView resultRecycler;
    View mView;
    /**
     * Value matched against each match's isResult child by both the empty-state check and the list
     * query; set from the "Type" argument in onCreateView.
     */
    String type = "";
    DatabaseReference resultDB;
    DatabaseReference participantDB;
    DatabaseReference rulesdb;
    LinearLayout resultLayout;
    SwipeRefreshLayout result_swipe;
    LinearLayout result_mainlayout;
    LinearLayout no_result_found;
    Dialog dialog;
    /**
     * The adapter currently attached to resultRecycler. loadMatchDetails stops and replaces it,
     * and bound rows look up their database key through it by position.
     */
    FirebaseRecyclerAdapter<Match_Class,MatchView> resultAdapter;
    // The empty-state check's listener; a new check replaces it, and it goes with the view.
    final RowListeners listeners = new RowListeners();
    FirebaseDatabase database;
    public ResultNewFragment() {

    }

    /**
     * Stores gametype under "Type", which onCreateView reads back as the isResult filter value.
     */
    public static ResultNewFragment newInstance(String type, String gametype) {
        ResultNewFragment fragment= new ResultNewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("Type",gametype);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.fragment_result_new, container, false);
        database = FirebaseDatabase.getInstance();
        // Requires an arguments bundle such as newInstance sets; with no arguments, getArguments()
        // returns null and this line throws.
        type = getArguments().getString("Type");

        boolean check = Common.isConnectedToINternet(getContext());
        if (check) {
            resultLayout = mView.findViewById(R.id.resultLayout);
            resultDB = FirebaseDatabase.getInstance().getReference("Match");
            // Needs a signed-in user, since getCurrentUser() returns null otherwise; the per-user
            // MyMatches node is what each card checks for the JOINED label.
            participantDB = FirebaseDatabase.getInstance().getReference("MyMatches").
                    child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            // The node read on tap when a result card has no live link, to get the fallback
            // YouTube link.
            rulesdb = database.getReference("Rules").child("03");
            result_swipe = mView.findViewById(R.id.result_swipe);
            result_mainlayout = mView.findViewById(R.id.result_main_layout);
            // The spinner is shown before any data arrives and is turned off only by the delayed
            // post in onBindViewHolder, so it keeps spinning if no row is ever bound.
            result_swipe.setRefreshing(true);
            resultRecycler = mView.findViewById(R.id.resultRecycler);
            resultRecycler.setNestedScrollingEnabled(false);
            resultRecycler.hasFixedSize();
            resultLinearLayout = new LinearLayoutManager(getContext());
            // Reverse layout with stackFromEnd puts the adapter's last item at the top, so among
            // the twenty rows the one with the highest key in query order appears first.
            resultLinearLayout.setReverseLayout(true);
            resultLinearLayout.setStackFromEnd(true);
            resultLinearLayout.setSmoothScrollbarEnabled(true);
            resultLinearLayout.isSmoothScrollbarEnabled();
            resultRecycler.setLayoutManager(resultLinearLayout);
            no_result_found = mView.findViewById(R.id.no_result_found);

            // The listener added here fires on every change to the matching set, and each
            // non-empty change rebuilds the adapter through loadMatchDetails. A refresh replaces it.
            checkResultFound();

            // Called directly as well as from checkResultFound's non-empty branch, so on open the
            // adapter can be built twice; each build stops the previous one.
            loadMatchDetails();
            result_swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A pull re-registers the empty-state check and rebuilds the adapter with a
                    // fresh query.
                    checkResultFound();
                    loadMatchDetails();
                }
            });
        } else {
            // Offline, none of the database references or list views are set up, so no refresh
            // listener exists; the dialog cannot be cancelled and is the only way forward.
            dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.nointernet_dialog);
            dialog.setCancelable(false);
            Button enable = dialog.findViewById(R.id.enablewifi);
            enable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Relaunches the host activity with its own intent so the connectivity check
                    // runs again in a new fragment.
                    startActivity(getActivity().getIntent());
                }
            });
            dialog.show();
        }


        return mView;

    }

    private void checkResultFound() {
        listeners.listen("found", resultDB.orderByChild("isResult").equalTo(type), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Both branches keep resultLayout visible; only no_result_found is toggled. A
                // non-empty set also rebuilds the adapter, so every change to matching matches
                // reloads the list.
                if (snapshot.exists()) {
                    no_result_found.setVisibility(View.GONE);
                    resultLayout.setVisibility(View.VISIBLE);
                    loadMatchDetails();
                } else {
                    no_result_found.setVisibility(View.VISIBLE);
                    resultLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    private void loadMatchDetails() {
        // All matched children share the same isResult value, so the order falls back to key order
        // and limitToLast(20) keeps the twenty highest keys.
        Query query = resultDB.orderByChild("isResult").equalTo(type).limitToLast(20);
        FirebaseRecyclerOptions<Match_Class> options = new FirebaseRecyclerOptions.Builder<Match_Class>()
                .setQuery(query, Match_Class.class).build();

        // Stopping the old adapter ends its query listener before it is replaced, so only one
        // adapter pushes updates into the list.
        if (resultAdapter != null) {
            resultAdapter.stopListening();
        }
        resultAdapter = new FirebaseRecyclerAdapter<Match_Class, MatchView>(options){

            @Override
            protected void onBindViewHolder(@NonNull  MatchView holder, @SuppressLint("RecyclerView") int position, @NonNull Match_Class model) {
                holder.match_title.setText(model.getMatchtitle());
                holder.match_time.setText("Time: " + model.getMatchdate() + " at " + model.getMatchtime());
                holder.win_prize.setText("৳" + model.getMatchwinprize());
                holder.perkill.setText("৳" + model.getMatchperkill());
                holder.entryfee.setText("৳" + model.getMatchentryfee());
                holder.match_type.setText(model.getMatchtype());
                holder.match_version.setText(model.getMatchversion());
                holder.match_map.setText(model.getMatchmap());

                // Holders are recycled, so the join button style and the hidden room details
                // button are set again on every bind rather than once.
                holder.join.setBackground(getResources().getDrawable(R.drawable.btn_join_white));
                holder.join.setTextColor(getResources().getColor(R.color.white));
                holder.room_details_newbutton.setVisibility(View.INVISIBLE);

                // If getTotalprize() returns null, isEmpty throws and the catch skips the prize
                // panel update for this row.
                try {
                    if (model.getTotalprize().isEmpty()) {
                        holder.total_prize_details.setVisibility(View.GONE);
                    } else {
                        holder.h_win.setText("TOTAL PRIZE");
                        holder.total_prize_details.setVisibility(View.VISIBLE);
                        holder.total_prize_details.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // The bottom sheet gets the match title, the total prize text and
                                // its own heading.
                                BottomPrizePool bottomPrizePool = new BottomPrizePool(model.getMatchtitle(),model.getTotalprize(),"PRIZE POOL");
                                bottomPrizePool.show(getFragmentManager(),
                                        "exampleBottomSheet");
                            }
                        });
                    }
                } catch (Exception ex) {

                }
                holder.imagematch.setImageResource(R.drawable.ic_ludo);

                // A non-empty image URL is loaded through Picasso with the ludo icon as
                // placeholder; an empty one hides the cover view.
                if (!model.getImage().isEmpty()) {
                    holder.coverimage.setVisibility(View.VISIBLE);
                    Picasso.with(getContext())
                            .load(model.getImage())
                            .placeholder(R.drawable.ic_ludo)
                            .into(holder.coverimage);
                } else if (model.getImage().isEmpty()) {
                    holder.coverimage.setVisibility(View.GONE);
                }
                holder.linearprogress.setVisibility(View.GONE);
                holder.spectated_button.setVisibility(View.GONE);
                holder.somethinggood.setVisibility(View.GONE);
                holder.barview.setVisibility(View.VISIBLE);
                holder.resultview.setText("Watch Match");
                // Each bind posts its own 3000 ms task, so with twenty rows up to twenty posts all
                // set the spinner off; the first to run stops it.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        result_swipe.setRefreshing(false);
                    }
                }, 3000);

                try {
                    // A non-empty live link opens directly. Otherwise the link is fetched from the
                    // rules node only when the button is tapped, and a getLivelink() null lands in
                    // the catch below.
                    if (!model.getLivelink().isEmpty()) {
                        holder.resultview.setText("Watch Match");
                        holder.resultview.setVisibility(View.VISIBLE);

                        holder.resultview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_VIEW);
                                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                                intent.setData(Uri.parse(model.getLivelink()));
                                startActivity(intent);

                            }

                        });
                    } else {
                        holder.resultview.setText("Watch Match");
                        holder.resultview.setVisibility(View.VISIBLE);
                        holder.resultview.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // This is a single read per tap, so a change to the rules node is
                                // picked up on the next tap.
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
                } catch (Exception ex) {
                    ex.printStackTrace();
                }

                // Only the exact string "0" counts as free; for example, "0.00" still shows as
                // "৳0.00".
                if (model.getMatchentryfee().equals("0")) {
                    holder.entryfee.setText("Free");
                    holder.entryfee.setTextColor(getResources().getColor(R.color.green_400));

                }

                // Each bind reads the user's whole MyMatches node once and checks whether it has a
                // child named after this row's match key.
                participantDB.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        try {
                            // position is the bind-time index captured by the callback; if the
                            // list has changed by the time the read returns, getRef can fail or
                            // refer to another row, and the catch only logs it.
                            if (snapshot.hasChild(resultAdapter.getRef(position).getKey())) {
                                holder.joinedview.setText("JOINED");
                            } else {
                                holder.joinedview.setText("NOT JOINED");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

                // Opens ResultSingleView with the row's database key as "CurrentMatch" and the
                // model's gametype as "Type".
                holder.matchLayoutMain.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent detailsIntent = new Intent(getContext(), ResultSingleView.class);
                        detailsIntent.putExtra("CurrentMatch", resultAdapter.getRef(position).getKey());
                        detailsIntent.putExtra("Type", model.getGametype());
                        startActivity(detailsIntent);

                    }
                });


            }

            @Override
            public MatchView onCreateViewHolder(ViewGroup viewGroup, int i) {
                // Every row uses the same card layout; MatchView holds its child views for
                // onBindViewHolder.
                View itemView = LayoutInflater.from(viewGroup.getContext())
                        .inflate(R.layout.matchinfo_layout, viewGroup, false);


                return new MatchView(itemView);
            }

        };
        // Each call replaces the previous adapter, stopped above. startListening() is what begins
        // loading rows for the new query.
        resultRecycler.setAdapter(resultAdapter);
        resultAdapter.startListening();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Removing the database listeners with the view keeps callbacks from touching views that
        // no longer exist. resultAdapter is null when the offline branch ran, hence the check
        // below.
        listeners.clear();
        if (resultAdapter != null) {
            resultAdapter.stopListening();
        }
    }
}
