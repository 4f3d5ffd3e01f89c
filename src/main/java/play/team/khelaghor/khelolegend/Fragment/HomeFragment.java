/*
 * Builds the home screen: it finds the layout's views and, when a connection is reported, starts
 * live per-gametype count queries on "Match", wires each section card to its match or tournament
 * screen, and reads "Update" once. Any count callback reveals the shared sections and stops the
 * spinner that onCreateView turns on. The banner slider is built from "Update/Banner" after the
 * try block, online or not. loadMatchesFound and setupSlider use mView, database and view fields
 * assigned earlier in onCreateView, so they must run after those lookups; their listeners are held
 * in listeners and cleared in onDestroyView.
 */
package play.team.khelaghor.khelolegend.Fragment;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

import play.team.khelaghor.khelolegend.Activity.DailyMatchesActivity;
import play.team.khelaghor.khelolegend.Activity.FreeFireDailyMatch;
import play.team.khelaghor.khelolegend.Activity.TabActForCs;
import play.team.khelaghor.khelolegend.Activity.TournamentFreeFire;
import play.team.khelaghor.khelolegend.Common.Common;
import play.team.khelaghor.khelolegend.Helper.RowListeners;
import play.team.khelaghor.khelolegend.Model.Banner;
import play.team.khelaghor.khelolegend.Model.DailyMatchesClass;
import play.team.khelaghor.khelolegend.Model.Match_Class;
import play.team.khelaghor.khelolegend.R;
import play.team.khelaghor.khelolegend.ViewHolder.DailyMatchesCategoryViewHolder;
import play.team.khelaghor.khelolegend.ViewHolder.UpcomingViewHolder;

public class HomeFragment extends Fragment {



    /**
     * Root of the inflated layout; setupSlider looks up the slider in it, so it must be set before
     * that call.
     */
    View mView;
    LinearLayout  daily_layout,matchLayout,dailytext,noticelayout,mainlayoutforref,tour_daily_layout;
    public RecyclerView matchRecycerlview;
    FirebaseDatabase database;
    DatabaseReference matchesdb,updatenotice,noticeboarDB;

    FirebaseRecyclerAdapter<DailyMatchesClass, DailyMatchesCategoryViewHolder> matchAdapter;
    FirebaseRecyclerAdapter<Match_Class, UpcomingViewHolder> helloadapter;

    TextView comingsoon, ludoregularfound, freematches,tour_free_matchesfound, pubgmatchesfound,grandludomatchesfound,tour_ff_matchesfound;
    public TextView regular_matchfound,grand_match_found;

        /**
         * Set in setupSlider; slides are added to it from the banner callback.
         */
        public SliderLayout mSlider;
        public HashMap<String, String> image_list;
        TextView noticetextview;
        public TextView notice_message;
        public SwipeRefreshLayout homeswipe;

        /**
         * Created only when offline, and held in a field so the button's listener can dismiss it.
         */
        Dialog dialog;
        LinearLayout pubg_home,tour_home,free_home,tour_pubg_home,playdetails,tour_ludo,tour_free_home;
        LinearLayout tour_grandduo;
        String currentversion;
        CardView slidercardlayout,updates_cardview;
        public LinearLayoutManager contestLinearlayout;
        public RecyclerView contestRecycler;
    LinearLayoutManager himerijan;
    // The screen's live count and banner listeners, by slot; removed when the view is destroyed.
    final RowListeners listeners = new RowListeners();


    /**
     * Fragments need a public no-argument constructor so the framework can recreate them after a
     * configuration change or process restart.
     */
    public HomeFragment() {


    }

    /**
     * Attaches an empty argument Bundle; onCreateView reads no arguments, so every instance starts
     * the same.
     */
    public static HomeFragment newInstance() {

        Bundle args = new Bundle();
        HomeFragment fragment = new HomeFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_home, container, false);
        // Each section layout found here starts as the XML defines it; count callbacks later force
        // daily_layout, dailytext, slidercardlayout and tour_daily_layout visible.
        daily_layout=mView.findViewById(R.id.daily_layout);

        // These references are taken before the offline check, so they exist even when the later
        // setup is skipped; database is also used by setupSlider.
        database = FirebaseDatabase.getInstance();
        updatenotice = database.getReference("Update");
        currentversion=getActivity().getApplicationContext().getResources().getString(R.string.app_version);
        matchesdb=database.getReference("Match");
        noticeboarDB=FirebaseDatabase.getInstance().getReference("Update").child("MyNotice");

        // The upcoming list scrolls sideways; its orientation is set on the manager after the
        // manager is attached.
        himerijan = new LinearLayoutManager(getContext());
        contestRecycler=mView.findViewById(R.id.upcoming_recycler);
    contestRecycler.hasFixedSize();
    contestRecycler.setLayoutManager(himerijan);
    himerijan.setOrientation(LinearLayoutManager.HORIZONTAL);

        pubgmatchesfound=mView.findViewById(R.id.pubg_matchesfound);
        freematches=mView.findViewById(R.id.free_matchesfound);
        tour_free_matchesfound=mView.findViewById(R.id.tour_free_matchesfound);
        tour_ff_matchesfound=mView.findViewById(R.id.tour_ff_matchesfound);
        tour_ludo=mView.findViewById(R.id.tour_ludo);
        tour_grandduo=mView.findViewById(R.id.tour_grandludo);
        ludoregularfound=mView.findViewById(R.id.tour_ludoregu_matchesfound);
        grandludomatchesfound=mView.findViewById(R.id.tour_grandludo_matchesfound);
        // "Update" is not kept synced in the background, unlike "Update/Banner" in setupSlider.
        updatenotice.keepSynced(false);
        noticetextview=mView.findViewById(R.id.noticetextview);
        noticelayout=mView.findViewById(R.id.noticelayout);
        notice_message=mView.findViewById(R.id.notice_message);
        matchLayout=mView.findViewById(R.id.matchLayout);
        dailytext=mView.findViewById(R.id.dailytext);
        tour_daily_layout=mView.findViewById(R.id.tour_daily_layout);
        slidercardlayout=mView.findViewById(R.id.slidercard);
        updates_cardview=mView.findViewById(R.id.updates_cardview);

        homeswipe=mView.findViewById(R.id.homeswipe);
        // The spinner turns on at once; the first count callback in loadMatchesFound, whether it
        // finds matches or not, turns it off.
        homeswipe.setRefreshing(true);
        pubg_home = mView.findViewById(R.id.pubg_home);
        free_home = mView.findViewById(R.id.free_home);
        tour_home=mView.findViewById(R.id.tournaments);
        // The tournaments section starts hidden, and no code in this file shows it again.
        tour_home.setVisibility(View.GONE);

        tour_pubg_home=mView.findViewById(R.id.tour_freefire_home);
        tour_free_home=mView.findViewById(R.id.tour_free_home);
        // When offline, only the retry dialog is shown. The counts, card click handlers,
        // refresh listener and notice read all sit in the else branch, so none of them is set up.
        if (!Common.isConnectedToINternet(getContext())) {

            dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.nointernet_dialog);
            // With setCancelable(false), back presses and outside taps do not close the dialog;
            // only the enablewifi button does.
            dialog.setCancelable(false);
            Button enable = dialog.findViewById(R.id.enablewifi);
            enable.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                    // Retry relaunches the host activity with its own original intent; this dialog
                    // does not re-check the connection itself.
                    startActivity(getActivity().getIntent());
                }
            });
            dialog.show();
        }

        else
            try {



                // Runs after every count TextView and section layout has been found above, because
                // its callbacks write to them.
                loadMatchesFound();


        // Opens DailyMatchesActivity with no extras; its card shows the "CS" count in
        // pubgmatchesfound.
        pubg_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(), DailyMatchesActivity.class);

                startActivity(intent);

            }
        });

        // Opens FreeFireDailyMatch with no extras; its card shows the "FREEFIRE" count in
        // freematches.
        free_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(),FreeFireDailyMatch.class);
                startActivity(intent);

            }
        });


        // Each tournament card passes as "Type" the same gametype string its count query filters
        // on. This card opens "CLASSIC_TOUR", which is counted in tour_ff_matchesfound.
        tour_pubg_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),TournamentFreeFire.class);
                intent.putExtra("Type","CLASSIC_TOUR");
                startActivity(intent);

            }
        });
        // Opens the "CS_TOUR" tournaments, the gametype whose count fills tour_free_matchesfound.
        tour_free_home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(),TournamentFreeFire.class);
                intent.putExtra("Type","CS_TOUR");
                startActivity(intent);


            }
        });

        // TabActForCs gets a "Type" that matches the "LudoGrand" count query and a display
        // "Title".
        tour_grandduo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(getContext(),TabActForCs.class);
                intent.putExtra("Type","LudoGrand");
                intent.putExtra("Title","Ludo Grand");
                startActivity(intent);
            }
        });
        // Opens the same screen as the Grand card, with "Ludo" both as the type and as the filter
        // of ludoregularfound's count.
        tour_ludo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i =new Intent(getContext(), TabActForCs.class);
                i.putExtra("Type","Ludo");
                i.putExtra("Title","Ludo Regular");
                startActivity(i);
            }
        });


                // A pull only hides the indicator after 3000 ms and starts no new query, since the
                // counts already update through their live listeners.
                homeswipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        // A main-looper Handler makes the delayed setRefreshing call run on the UI
                        // thread.
                        final Handler handler = new Handler(Looper.getMainLooper());
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Stop the refresh indicator after 3 seconds
                                homeswipe.setRefreshing(false);


                            }
                        }, 3000);
                    }
                });

                // Single read of "Update": both branches make matchLayout visible, so it shows
                // once the read answers, with or without data. A cancelled read leaves it as the
                // layout set it.
                updatenotice.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            matchLayout.setVisibility(View.VISIBLE);

                        } else {
                            matchLayout.setVisibility(View.VISIBLE);
                        }

            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });




    } catch (Exception e) {
        // An exception anywhere in the online setup is printed and ends that setup where it was
        // thrown; the slider below still runs.
        e.printStackTrace();
    }

        //set up slider

    setupSlider();

        // The view is returned even offline, with the count texts left as the layout defines them
        // and only the slider and dialog active.
        return mView;
}

    private void loadFiles() {
    }

    /**
     * This registers six live queries on "Match", each filtered on one gametype value. They stay
     * until the view is destroyed, so counts update while data changes. Every handler, whether it
     * finds matches or not, shows the same sections and stops the spinner, so whichever query
     * answers first reveals the layout.
     */
    private void loadMatchesFound() {





        //CS daily matches found
        DatabaseReference csDaily = FirebaseDatabase.getInstance().getReference("Match");

        // Slot names equal the gametype values, so each of the six count listeners has its own
        // slot. The query orders "Match" by its gametype child and keeps only children equal to
        // "CS", counted into pubgmatchesfound.
        listeners.listen("CS", csDaily.orderByChild("gametype").equalTo("CS"),
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            // getChildrenCount returns a long, narrowed to int for display; with
                            // three matching children the text becomes "3 Matches found".
                            int count = (int) dataSnapshot.getChildrenCount();
                            pubgmatchesfound.setText(String.valueOf(count) + " Matches found");
                            daily_layout.setVisibility(View.VISIBLE);
                            dailytext.setVisibility(View.VISIBLE);
                            homeswipe.setRefreshing(false);
                            slidercardlayout.setVisibility(View.VISIBLE);
                            tour_daily_layout.setVisibility(View.VISIBLE);
                        } else {
                            // exists() is false when no child has this gametype, and the text then
                            // reads "No Matches found" instead of a 0 count.
                            pubgmatchesfound.setText("No Matches found");
                            daily_layout.setVisibility(View.VISIBLE);
                            dailytext.setVisibility(View.VISIBLE);
                            homeswipe.setRefreshing(false);
                            slidercardlayout.setVisibility(View.VISIBLE);
                            tour_daily_layout.setVisibility(View.VISIBLE);
                        }

                    }

                    // A cancelled query, such as a denied read, leaves this count's text as it was
                    // and does not touch the spinner.
                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });

        //FREEFIRE daily matches found
        DatabaseReference freeFireDaily = FirebaseDatabase.getInstance().getReference("Match");

        // "FREEFIRE" matches are counted into freematches.
        listeners.listen("FREEFIRE", freeFireDaily.orderByChild("gametype").equalTo("FREEFIRE"),
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            int count = (int) dataSnapshot.getChildrenCount();
                            freematches.setText(String.valueOf(count) + " Matches found");
                            daily_layout.setVisibility(View.VISIBLE);
                            dailytext.setVisibility(View.VISIBLE);
                            homeswipe.setRefreshing(false);
                            slidercardlayout.setVisibility(View.VISIBLE);
                            tour_daily_layout.setVisibility(View.VISIBLE);
                        } else {
                            freematches.setText("No Matches found");
                            daily_layout.setVisibility(View.VISIBLE);
                            dailytext.setVisibility(View.VISIBLE);
                            homeswipe.setRefreshing(false);
                            slidercardlayout.setVisibility(View.VISIBLE);
                            tour_daily_layout.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });

        //CLASSIC TOURNAMENT MATCH FOUNDS
        DatabaseReference classicTour = FirebaseDatabase.getInstance().getReference("Match");
        // Counted into tour_ff_matchesfound.
        listeners.listen("CLASSIC_TOUR", classicTour.orderByChild("gametype").equalTo("CLASSIC_TOUR"),
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            int count = (int) dataSnapshot.getChildrenCount();
                            tour_ff_matchesfound.setText(String.valueOf(count) + " Matches found");
                            daily_layout.setVisibility(View.VISIBLE);
                            dailytext.setVisibility(View.VISIBLE);
                            homeswipe.setRefreshing(false);
                            slidercardlayout.setVisibility(View.VISIBLE);
                            tour_daily_layout.setVisibility(View.VISIBLE);
                        } else {
                            tour_ff_matchesfound.setText("No Matches found");
                            daily_layout.setVisibility(View.VISIBLE);
                            dailytext.setVisibility(View.VISIBLE);
                            homeswipe.setRefreshing(false);
                            slidercardlayout.setVisibility(View.VISIBLE);
                            tour_daily_layout.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });

        //CS TOURNAMENT MATCHES FOUND
        DatabaseReference csTour = FirebaseDatabase.getInstance().getReference("Match");

        // Counted into tour_free_matchesfound.
        listeners.listen("CS_TOUR", csTour.orderByChild("gametype").equalTo("CS_TOUR"),
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            int count = (int) dataSnapshot.getChildrenCount();
                            tour_free_matchesfound.setText(String.valueOf(count) + " Matches found");
                            daily_layout.setVisibility(View.VISIBLE);
                            dailytext.setVisibility(View.VISIBLE);
                            homeswipe.setRefreshing(false);
                            slidercardlayout.setVisibility(View.VISIBLE);
                            tour_daily_layout.setVisibility(View.VISIBLE);
                        } else {
                            tour_free_matchesfound.setText("No Matches found");
                            daily_layout.setVisibility(View.VISIBLE);
                            dailytext.setVisibility(View.VISIBLE);
                            homeswipe.setRefreshing(false);
                            slidercardlayout.setVisibility(View.VISIBLE);
                            tour_daily_layout.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });


        //Regular Ludo Matches Found
        DatabaseReference ludoregular = FirebaseDatabase.getInstance().getReference("Match");

        // Counted into ludoregularfound.
        listeners.listen("Ludo", ludoregular.orderByChild("gametype").equalTo("Ludo"),
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            int count = (int) dataSnapshot.getChildrenCount();
                            ludoregularfound.setText(String.valueOf(count) + " Matches found");
                            daily_layout.setVisibility(View.VISIBLE);
                            dailytext.setVisibility(View.VISIBLE);
                            homeswipe.setRefreshing(false);
                            slidercardlayout.setVisibility(View.VISIBLE);
                            tour_daily_layout.setVisibility(View.VISIBLE);
                        } else {
                            ludoregularfound.setText("No Matches found");
                            daily_layout.setVisibility(View.VISIBLE);
                            dailytext.setVisibility(View.VISIBLE);
                            homeswipe.setRefreshing(false);
                            slidercardlayout.setVisibility(View.VISIBLE);
                            tour_daily_layout.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });

        //Grand Ludo Matches Found
        DatabaseReference ludoGrand = FirebaseDatabase.getInstance().getReference("Match");

        // Counted into grandludomatchesfound. equalTo matches the exact string, so "LudoGrand" and
        // "Ludo" do not count each other's matches.
        listeners.listen("LudoGrand", ludoGrand.orderByChild("gametype").equalTo("LudoGrand"),
                new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                        if (dataSnapshot.exists()) {
                            int count = (int) dataSnapshot.getChildrenCount();
                            grandludomatchesfound.setText(String.valueOf(count) + " Matches found");
                            daily_layout.setVisibility(View.VISIBLE);
                            dailytext.setVisibility(View.VISIBLE);
                            homeswipe.setRefreshing(false);
                            slidercardlayout.setVisibility(View.VISIBLE);
                            tour_daily_layout.setVisibility(View.VISIBLE);
                        } else {
                            grandludomatchesfound.setText("No Matches found");
                            daily_layout.setVisibility(View.VISIBLE);
                            dailytext.setVisibility(View.VISIBLE);
                            homeswipe.setRefreshing(false);
                            slidercardlayout.setVisibility(View.VISIBLE);
                            tour_daily_layout.setVisibility(View.VISIBLE);
                        }

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError databaseError) {
                    }
                });

    }

    /**
     * Builds the banner slider from the children of "Update/Banner". It needs mView and database
     * assigned first. It only registers the listener and sets slider options, so slides appear
     * later when data arrives.
     */
    private void setupSlider() {
        mSlider = mView.findViewById(R.id.slider);
        image_list = new HashMap<>();
        DatabaseReference banners = database.getReference("Update").child("Banner");
        // keepSynced(true) has the client keep this node's local copy current even with no active
        // listener, so banners can come from cache on later reads.
        banners.keepSynced(true);

        // Registered under the "Banner" slot, so onDestroyView clears it along with the count
        // listeners if it is still attached.
        listeners.listen("Banner", banners, new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                // Every callback re-adds every child into the same map, so repeated snapshots
                // overwrite matching keys rather than clearing old ones.
                for(DataSnapshot postSnapShot:dataSnapshot.getChildren()){
                    Banner banner = postSnapShot.getValue(Banner.class);

                    // Name and menu id are joined with "@@@" into one key, so two banners with the
                    // same name and menu id collapse into one entry, and the last one read keeps
                    // its image.
                    image_list.put(banner.getName()+"@@@"+banner.getMenuId(),banner.getImage());

                }


                // HashMap iteration order does not follow database order, so the slides may appear
                // in any order.
                for(String key:image_list.keySet())
                {
                    // The -1 limit keeps trailing empty parts: key "Cup@@@" splits to ["Cup", ""],
                    // whereas a plain split would give ["Cup"] and keySplit[1] would throw.
                    String[] keySplit = key.split("@@@", -1);
                    String bannerName = keySplit[0];
                    final String bannerMenuId = keySplit[1];

                    //create slider
                    TextSliderView textSliderView = new TextSliderView(getContext());
                    // Each slide shows the banner name as its caption and loads the image URL
                    // stored under its key, scaled with Fit.
                    textSliderView
                            .description(bannerName)
                            .image(image_list.get(key))
                            .setScaleType(BaseSliderView.ScaleType.Fit)
                            .setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                                @Override
                                public void onSliderClick(BaseSliderView slider) {
                                    // When the menu id is empty, the click does nothing. Otherwise
                                    // the id is parsed as a URI and opened with ACTION_VIEW.
                                    if(!bannerMenuId.isEmpty())
                                    {
                                        try {
                                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(bannerMenuId));
                                            startActivity(intent);
                                        }
                                        catch (Exception e)
                                        {
                                            // If no app handles the URI, startActivity throws
                                            // ActivityNotFoundException, which is caught and
                                            // printed here so the click does not crash the screen.
                                            e.printStackTrace();
                                        }
                                    }
                                }
                            });
                    //add extra bundle


                    textSliderView.bundle(new Bundle());
                    // The menu id is also stored in the slide's bundle under "FoodName"; nothing
                    // in this file reads it back.
                    textSliderView.getBundle()
                            .putString("FoodName",bannerMenuId);

                    // The listener removes itself inside the loop once the first slide is added,
                    // so only the first non-empty snapshot is used. After an empty snapshot it
                    // listens on until the view is destroyed.
                    mSlider.addSlider(textSliderView);

                    //remove event
                    banners.removeEventListener(this);


                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        // Slider options are set right after the listener is registered, before any slide exists;
        // the callback only adds slides to this configured slider.
        mSlider.setPresetTransformer(SliderLayout.Transformer.Default);
        mSlider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        mSlider.setCustomAnimation(new DescriptionAnimation());
        // 5000 ms, that is five seconds, is passed as the slider's duration.
        mSlider.setDuration(5000);
            }

    @Override
    public void onDestroyView() {
        // Clearing after super.onDestroyView stops count and banner callbacks from writing to the
        // views of a layout that no longer exists, while the fragment itself may live on and
        // inflate a new view later.
        super.onDestroyView();
        listeners.clear();
    }




}
