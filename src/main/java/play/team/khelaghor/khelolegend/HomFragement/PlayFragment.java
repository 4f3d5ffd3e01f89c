/*
 * Lists the Match entries whose matchtype is "Solo", each showing a live count of joined players
 * read from the Participants node. When online, onCreateView sets up the list and a shimmer and
 * then calls loadFiles; offline, it shows a non-cancelable dialog that launches the activity's
 * intent again. Each bound row keeps one listener on Participants/<match key>, which is replaced
 * on rebind and cleared on recycle. Tapping JOIN opens Joining_Match and tapping the row opens
 * MatchSingleView, each given the match key and details as extras.
 */
package play.team.khelaghor.khelolegend.HomFragement;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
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

import play.team.khelaghor.khelolegend.Common.Common;
import play.team.khelaghor.khelolegend.Interface.ItemClickListener;
import play.team.khelaghor.khelolegend.Joining_Match;
import play.team.khelaghor.khelolegend.MatchSingleView;
import play.team.khelaghor.khelolegend.Model.Match_Class;
import play.team.khelaghor.khelolegend.R;
import play.team.khelaghor.khelolegend.ViewHolder.MatchView;

public class PlayFragment extends Fragment {
    View mView;

    TextView comingsoon, notice_message;

    FirebaseDatabase database;
    DatabaseReference match, participantDB, noticeboarDB;
    FirebaseRecyclerAdapter<Match_Class, MatchView> matchAdapter;
    LinearLayoutManager linearLayoutManager;
    public RecyclerView matchRecycerlview;
    ShimmerFrameLayout playShimmerLayout;
    LinearLayout playdetails, noticelayout;
     Dialog dialog;

    public PlayFragment() {
        // Required empty public constructor
    }



      public static PlayFragment newInstance(){
      Bundle args=new Bundle();
      PlayFragment fragment=new PlayFragment();
      fragment.setArguments(args);
      return fragment;
      }


    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_play, container, false);


        playShimmerLayout = mView.findViewById(R.id.playShimmerlayout);
        // The Solo matches are listed from Match, where MatchSingleView and Joining_Match read them.
        match = FirebaseDatabase.getInstance().getReference("Match");
        participantDB = FirebaseDatabase.getInstance().getReference("Participants");
        noticeboarDB = FirebaseDatabase.getInstance().getReference("Update").child("MyNotice");
        noticelayout = mView.findViewById(R.id.noticelayout);
        notice_message = mView.findViewById(R.id.notice_message);

        playShimmerLayout.startShimmer();

        matchRecycerlview = mView.findViewById(R.id.play_Recycler);
        matchRecycerlview.hasFixedSize();
        linearLayoutManager = new LinearLayoutManager(getContext());
        matchRecycerlview.setLayoutManager(linearLayoutManager);

        // When offline, loadFiles is skipped, so matchAdapter stays null, which onDestroyView
        // allows for.
        if (Common.isConnectedToINternet(getContext())) {
            loadFiles();
        } else if (!Common.isConnectedToINternet(getContext())) {
            playShimmerLayout.setVisibility(View.VISIBLE);
            dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.nointernet_dialog);
            dialog.setCancelable(false);
            dialog.show();
            Button wifibtn = dialog.findViewById(R.id.enablewifi);
            wifibtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick( View v) {
                    // Dismisses first, then launches the activity's starting intent again so the
                    // connectivity check is repeated.
                    dialog.dismiss();
                 startActivity(getActivity().getIntent());
                }
            });

        }
        return mView;

    }


    private void loadFiles() {


        try {

            // Exact, case-sensitive match on "Solo"; entries with any other matchtype value are
            // left out of this list.
            Query query = match.orderByChild("matchtype").equalTo("Solo");
            FirebaseRecyclerOptions<Match_Class> options = new FirebaseRecyclerOptions.Builder<Match_Class>()
                    .setQuery(query, Match_Class.class)
                    .build();
            matchAdapter = new FirebaseRecyclerAdapter<Match_Class, MatchView>(options) {
                @Override
                protected void onBindViewHolder(@NonNull MatchView holder, int position, @NonNull Match_Class model) {

                    // Any exception while binding is printed, and the row keeps whatever it was
                    // bound with up to that point.
                    try {
                        holder.match_title.setText(model.getMatchtitle());
                        holder.match_time.setText("Time: " + model.getMatchdate() + " at " + model.getMatchtime());
                        holder.win_prize.setText("৳" + model.getMatchwinprize());
                        holder.perkill.setText("৳" + model.getMatchperkill());
                        holder.entryfee.setText("৳" + model.getMatchentryfee());
                        holder.match_type.setText(model.getMatchtype());
                        holder.match_version.setText(model.getMatchversion());
                        holder.match_map.setText(model.getMatchmap());



                            // Each bind listens to Participants/<match key> in place of the row's
                            // previous listener. Each child node counts as one joined player.
                            holder.listeners.listen("participants", participantDB.child(matchAdapter.getRef(position).getKey()), new ValueEventListener() {
                                @Override
                                public void onDataChange( @NonNull DataSnapshot dataSnapshot) {
                                    // The long child count is cast to int and drives spots, the
                                    // n/100 label and the progress bar against a fixed capacity of
                                    // 100; with 37 children the row reads "Only 63 spots left" and
                                    // "37/100".
                                    int current_user = (int) dataSnapshot.getChildrenCount();


                                    holder.spots.setText("Only " + String.valueOf(100 - current_user) + " spots left");
                                    holder.playercount.setText(String.valueOf(current_user) + "/" + 100);
                                    holder.playerProgress.setProgress(current_user);


                                    // Full is tested before joined, so a user already in a full
                                    // match sees FULL rather than JOINED.
                                    if (current_user >= 100) {
                                        holder.join.setText("FULL");
                                        holder.join.setTextColor(getResources().getColor(R.color.red_400));
                                        holder.join.setEnabled(false);
                                        holder.spots.setText("No Spots left!");
                                        holder.spots.setTextColor(getResources().getColor(R.color.red_400));
                                    } else if (dataSnapshot.hasChild(FirebaseAuth.getInstance().getCurrentUser().getUid())) {
                                        holder.join.setText("JOINED");
                                        holder.join.setTextColor(getResources().getColor(R.color.grey_60));
                                        holder.join.setEnabled(false);

                                    } else {
                                        // Only this branch sets a click listener on join; the FULL
                                        // and JOINED branches disable the button instead.
                                        holder.join.setText("JOIN");
                                        holder.join.setTextColor(getResources().getColor(R.color.grey_3));
                                        holder.join.setEnabled(true);


                                        //Join Method
                                        holder.join.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick( View view) {

                                                Intent intent = new Intent(getContext(), Joining_Match.class);
                                                // The position is the row's when it is clicked, not
                                                // the one captured when it was bound.
                                                intent.putExtra("ID", matchAdapter.getRef(holder.getAdapterPosition()).getKey());
                                                // Fee, game type and limit come from the model
                                                // captured at bind time, and MatchType is fixed to
                                                // Solo because the query yields only Solo matches.
                                                intent.putExtra("EntryFee", model.getMatchentryfee());
                                                intent.putExtra("MatchType", "Solo");
                                                intent.putExtra("GameType", model.getGametype());
                                                intent.putExtra("limit", model.getLimit());
                                                startActivity(intent);
                                            }
                                        });
                                    }
                                }

                                // A cancelled read leaves the row's last counts and button state
                                // in place.
                                @Override
                                public void onCancelled( @NonNull DatabaseError databaseError) {

                                }
                            });





                        holder.setItemClickListener(new ItemClickListener() {
                            @Override
                            public void onClick( View view, int position, boolean isLongClick) {
                                Intent intent = new Intent(getContext(), MatchSingleView.class);
                                // Uses the position passed to the click callback to look up the
                                // match key; the other extras come from the bound model.
                                intent.putExtra("CurrentMatch", matchAdapter.getRef(position).getKey());
                                intent.putExtra("MatchType", model.getMatchtype());
                                intent.putExtra("GameType", model.getGametype());
                                intent.putExtra("limit", model.getLimit());
                                startActivity(intent);


                            }
                        });

                    } catch (Exception e) {

                        e.printStackTrace();
                    }
                }

                @NonNull
                @Override
                public MatchView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                    View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.matchinfo_layout, parent, false);
                    return new MatchView(view);
                }

                // Pairs with the listen in onBindViewHolder: a bound row holds at most one
                // participants listener and a recycled row holds none.
                @Override
                public void onViewRecycled(@NonNull MatchView holder) {
                    super.onViewRecycled(holder);
                    holder.listeners.clear();
                }

            };

            // Rows bind only after startListening attaches the Solo query; onDestroyView stops it.
            matchRecycerlview.setAdapter(matchAdapter);
            matchAdapter.startListening();

        } catch (Exception e) {
            // A setup failure is printed and the list stays without an adapter.
            e.printStackTrace();

        }


    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Null when the fragment was created offline, because loadFiles never ran.
        if (matchAdapter != null) {
            matchAdapter.stopListening();
            // Recycles the rows, which releases their participant listeners.
            matchRecycerlview.setAdapter(null);
        }
    }

}
