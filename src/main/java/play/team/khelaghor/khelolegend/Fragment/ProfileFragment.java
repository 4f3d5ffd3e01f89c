/*
 * Builds the profile tab for the signed-in user: name, wallet total, kills, amount won and matches
 * played, plus buttons that open other screens, share the app or sign out. All three database
 * references are keyed by the current user's uid, so a signed-in user is required before the view
 * is created. With a connection, two persistent listeners held in listeners under "Player" and
 * "Wallet" fill in the name and the money figures. A one-time wallet read fills in the match
 * count; when the wallet has no count, the count is computed from the statistics node and written
 * back. Without a connection only a blocking dialog appears and no button gets a click handler.
 * onDestroyView removes the persistent listeners.
 */
package play.team.khelaghor.khelolegend.Fragment;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;

import play.team.khelaghor.khelolegend.Activity.DeveloperProfile;
import play.team.khelaghor.khelolegend.Activity.MO;
import play.team.khelaghor.khelolegend.Activity.MyProfile;
import play.team.khelaghor.khelolegend.Activity.MyWallet;
import play.team.khelaghor.khelolegend.Activity.My_Statistics;
import play.team.khelaghor.khelolegend.Activity.ReferAndEarnActivity;
import play.team.khelaghor.khelolegend.Activity.SupportActivity;
import play.team.khelaghor.khelolegend.Activity.TopPlayers;
import play.team.khelaghor.khelolegend.Common.Common;
import play.team.khelaghor.khelolegend.Helper.RowListeners;
import play.team.khelaghor.khelolegend.Model.User;
import play.team.khelaghor.khelolegend.Model.Wallet_Class;
import play.team.khelaghor.khelolegend.R;

public class ProfileFragment extends Fragment {

    TextView wallet_bal;
    /**
     * DecimalFormat groups by the last interval in the pattern, so this formats 1234567 as
     * "1,234,567".
     */
    DecimalFormat myFormatter = new DecimalFormat("#,##,###");
    Dialog dialog;
    TextView profileName;
    LinearLayout wallet_balance,my_statistics,myprofile,supportfab,refernearn,logout,top_players
            ,appdevelopment,share,myorder;
    /**
     * These are, in order, Wallet/uid, MyStatistics/uid/Stat and Players/uid; all are assigned at
     * the start of onCreateView.
     */
    DatabaseReference walletbalance,mymatches,playerDatabse;
    ProgressBar refresh_bar;
    TextView wonamount, totalkill, matchplayed;
    String appversion = "";
    TextView version_app;
    LinearLayout profile_beforeload, profile_afterload;
    View mView;
    // The name and wallet listeners, by slot; removed when the view is destroyed.
    final RowListeners listeners = new RowListeners();

    /**
     * The arguments bundle is empty; nothing in this fragment reads from it.
     */
    public static ProfileFragment newInstance() {
        Bundle args = new Bundle();
        ProfileFragment fragment = new ProfileFragment();
        fragment.setArguments(args);
        return fragment;
    }



    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // getCurrentUser() must not be null here, or building these references fails before the
        // view is inflated.
        playerDatabse = FirebaseDatabase.getInstance().getReference("Players")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        walletbalance = FirebaseDatabase.getInstance().getReference("Wallet").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        mymatches = FirebaseDatabase.getInstance().getReference("MyStatistics").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("Stat");

       mView= inflater.inflate(R.layout.fragment_profile, container, false);

       appversion = getContext().getResources().getString(R.string.app_version);


        refresh_bar = mView.findViewById(R.id.refresh_progress);

        version_app = mView.findViewById(R.id.version_app);

        // The version line is set whether or not there is a connection, for example "Version: V"
        // followed by the app_version string.
        version_app.setText("Version: V"+appversion);

        // Everything that reads the database or wires a button happens inside this branch; the
        // else branch only shows the dialog.
        if (Common.isConnectedToINternet(getContext())) {

            try {
                // This listener stays until the view is destroyed, so the displayed name follows
                // later edits to the player node.
                listeners.listen("Player", playerDatabse, new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        User user = snapshot.getValue(User.class);
                        // When the player node is missing, nothing is changed and the loading
                        // state stays on screen.
                        if (snapshot.exists()) {
                            try {

                                profileName = mView.findViewById(R.id.profilename);

                                // The displayed name is first name, one space, then last name, for
                                // example "Ana Roy".
                                profileName.setText(user.getFirstname() + " " + user.getLastname());

                                profile_beforeload.setVisibility(View.GONE);
                                profile_afterload.setVisibility(View.VISIBLE);

                            } catch (Exception e) {
                                // Any failure while filling the name, such as a null field, is
                                // only printed; the rest of the profile still loads.
                                e.printStackTrace();
                            }

                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                wallet_bal = mView.findViewById(R.id.wallet_bal);
                wonamount = mView.findViewById(R.id.amountwon);
                totalkill = mView.findViewById(R.id.totalkill);
                matchplayed = mView.findViewById(R.id.match_played);
                // The match count stays hidden behind the progress bar until one of the two paths
                // below supplies it.
                matchplayed.setVisibility(View.GONE);
                refresh_bar.setVisibility(View.VISIBLE);

                // A one-time read that decides where the match count comes from: the stored
                // totalplayed field, or a count of the statistics entries.
                walletbalance.addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        Wallet_Class wallet_class = snapshot.getValue(Wallet_Class.class);

                        if(snapshot.hasChild("totalplayed")){
                            // A stored count is shown exactly as saved, without any formatting.
                            matchplayed.setText(wallet_class.getTotalplayed());
                            matchplayed.setVisibility(View.VISIBLE);
                            refresh_bar.setVisibility(View.GONE);
                        }else {

                            // No stored count yet: count the statistics entries and save the result
                            mymatches.addListenerForSingleValueEvent(new ValueEventListener() {
                                @Override
                                public void onDataChange(@NonNull DataSnapshot snapshot) {
                                    try {
                                        // getChildrenCount returns a long, which is narrowed to
                                        // int; for example, 7 entries under Stat display as "7".
                                        int count = (int) snapshot.getChildrenCount();
                                        matchplayed.setText(String.valueOf(count));
                                        matchplayed.setVisibility(View.VISIBLE);
                                        refresh_bar.setVisibility(View.GONE);
                                        // Storing the count means later openings take the
                                        // totalplayed branch. The same path also sets bonus to
                                        // "0", and both writes trigger the Wallet listener again.
                                        walletbalance.child("totalplayed").setValue(String.valueOf(count));
                                        walletbalance.child("bonus").setValue("0");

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

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });

                // This listener stays until the view is destroyed, so the balance refreshes on
                // every wallet change.
                listeners.listen("Wallet", walletbalance, new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                        Wallet_Class wallet_class = snapshot.getValue(Wallet_Class.class);

                        try {
                            if (snapshot.exists()) {
                                // Both fields are stored as strings; a value that is not a whole
                                // number makes parseInt throw, and the catch leaves the figures as
                                // they were.
                                int balance = Integer.parseInt(wallet_class.getBalance());
                                int winning = Integer.parseInt(wallet_class.getWithdrawableamount());
                                // The wallet total adds deposit balance and winnings; for example,
                                // "150" and "1200" give 1350, displayed as "৳1,350".
                                int total_balance = balance + winning;
                                wallet_bal.setText("৳" + myFormatter.format(total_balance));
                                totalkill.setText(wallet_class.getKill());
                                wonamount.setText("৳"+wallet_class.getAmountwon());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });


            } catch (Exception e) {
                e.printStackTrace();
            }

            logout = mView.findViewById(R.id.logout);
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only signs out of Firebase Auth; this handler neither navigates nor finishes
                    // the activity.
                    FirebaseAuth.getInstance().signOut();
                }
            });


            wallet_balance = mView.findViewById(R.id.mywallet);
            wallet_balance.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), MyWallet.class);
                    startActivity(intent);
                    // The fade transition runs only for the wallet, statistics and profile
                    // screens; the other buttons use the default animation.
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }
            });

            appdevelopment = mView.findViewById(R.id.appdevelopment);
            appdevelopment.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), DeveloperProfile.class);
                    startActivity(intent);


                }
            });

            my_statistics = mView.findViewById(R.id.mystatistics);
            my_statistics.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getContext(), My_Statistics.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }
            });

            myprofile = mView.findViewById(R.id.myprofile);
            myprofile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getContext(), MyProfile.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.fade_in, R.anim.fade_out);

                }
            });

            supportfab = mView.findViewById(R.id.supportfab);
            supportfab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getContext(), SupportActivity.class);
                    startActivity(intent);

                }
            });

            myorder = mView.findViewById(R.id.myorder);
            myorder.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getContext(), MO.class);
                    startActivity(intent);

                }
            });

            share = mView.findViewById(R.id.share);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {
                        // Builds a plain-text share whose body includes the app_name resource and
                        // ends with the link resource. Any failure, such as no app to handle the
                        // intent, is silently ignored.
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        String shareSubject = "Dream Winner";
                        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareSubject);
                        String shareBody = "\nAddicted to FreeFire ? Want to make some cash out of it?? Try out "+
                                getContext().getResources().getString(R.string.app_name)+", an eSports Platform. Join Daily FreeFire  Matches" +
                                " & Get Rewards on Each Kill you Score. Get Huge Prize on Getting Booyah. Just Download the Android App & Register \n\n";
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody + "Download Link:\n" + getContext().getResources().getString(R.string.link));
                        // The chooser lets the user pick the receiving app each time.
                        startActivity(Intent.createChooser(sharingIntent, "Choose One"));
                    } catch (Exception e) {
                    }
                }
            });

           top_players= mView.findViewById(R.id.top_players);
            top_players.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), TopPlayers.class);
                    startActivity(intent);
                }
            });

            refernearn = mView.findViewById(R.id.refernearn);
            refernearn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getContext(), ReferAndEarnActivity.class);
                    startActivity(intent);
                }
            });


        } else {
            // Without a connection this dialog is the only thing the tab offers, and it cannot be
            // cancelled.
            dialog = new Dialog(getContext());
            dialog.setContentView(R.layout.nointernet_dialog);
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
        // The view is returned in both branches; offline it shows only the version line and the
        // layout's default content.
        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        listeners.clear();
    }
}
