/*
 * Hosts the app's main screen. It registers the push subscription, records this device for the
 * signed-in player, and hands the content area to one of five fragments through a bottom tab bar.
 * Live database listeners drive the rest, each stored under a named slot in the shared
 * RowListeners so onDestroy can release them together. When connected, onCreate runs the
 * maintenance/update check, the block watch and the toolbar setup before it builds the tabs. When
 * offline, it only binds the toolbar and shows a non-cancelable dialog that restarts the screen.
 */
package play.team.khelaghor.khelolegend;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentTransaction;

import com.balysv.materialripple.MaterialRippleLayout;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.Continue;
import com.onesignal.OneSignal;
import com.onesignal.debug.LogLevel;

import java.text.DecimalFormat;
import java.util.ArrayList;

import play.team.khelaghor.khelolegend.Activity.Maintanence;
import play.team.khelaghor.khelolegend.Activity.MyWallet;
import play.team.khelaghor.khelolegend.Activity.DownloadNewActivity;
import play.team.khelaghor.khelolegend.Common.Common;
import play.team.khelaghor.khelolegend.Fragment.HomeFragment;
import play.team.khelaghor.khelolegend.Fragment.ProfileFragment;
import play.team.khelaghor.khelolegend.Fragment.ShopFragment;
import play.team.khelaghor.khelolegend.Helper.BottomNavigationViewHelper;
import play.team.khelaghor.khelolegend.Helper.RowListeners;
import play.team.khelaghor.khelolegend.HomFragement.LiveFragment;
import play.team.khelaghor.khelolegend.HomFragement.ResultsFragment;
import play.team.khelaghor.khelolegend.Model.MaintainanceClass;
import play.team.khelaghor.khelolegend.Model.NoticeMessageFirst;
import play.team.khelaghor.khelolegend.Model.UpdateClass;
import play.team.khelaghor.khelolegend.Model.User;
import play.team.khelaghor.khelolegend.notification.PappuBottomNavigation;
import play.team.khelaghor.khelolegend.notification.PappuBottomNavigationItem;

public class MainActivity extends AppCompatActivity {

    Toolbar toolbar;
    RelativeLayout mainLayout;
    TextView toolwallet;
    MaterialRippleLayout mybalanceripple;
    /**
     * DecimalFormat uses only the last grouping interval, so this pattern groups by three: 1234567
     * formats as "1,234,567".
     */
    DecimalFormat myFormatter=new DecimalFormat("#,##,###");
    Dialog dialog, blockdialog;
    BottomNavigationView bottomNavigationView;
    BottomNavigationViewHelper bottomNavigationViewHelper;
    FirebaseAuth mAuth;
    FirebaseAuth.AuthStateListener mAuthListener;
    ImageView tool_logo;
    CardView toolbalance;
    TextView tool_name;
    String convertCount;
    PappuBottomNavigation bottomNavigation;
    DatabaseReference noticeboarDB;
    FloatingActionButton fab;
    /**
     * Passed to OneSignal.initWithContext in onCreate.
     */
    private static final String ONESIGNAL_APP_ID = "YOUR_ONESIGNAL_APP_ID";
    /**
     * The order in which items are added sets the tab positions that onTabSelected receives: 0
     * shop, 1 live, 2 home, 3 results, 4 profile.
     */
    private ArrayList<PappuBottomNavigationItem> bottomNavigationItems = new ArrayList<>();
    private ActionBar actionBar;
    DatabaseReference tokendb;
    /**
     * Read from the app_version string resource in onCreate. The update listener compares it with
     * the server's version.
     */
    String currentversion = "";
    FirebaseDatabase database;
    DatabaseReference myContestDB,userdb,updatedb;
    /**
     * The ANDROID_ID of this device, written to Players/<uid>/deviceID and compared against that
     * field by checkDeviceLogind.
     */
    String deviceid = "";
    // The screen's live database listeners, one per slot, released in onDestroy.
    final RowListeners listeners = new RowListeners();
    /**
     * The time of the last back press in milliseconds. It is static, so every instance shares it.
     * It starts at 0, so the first press can never fall inside the 2000 ms window.
     */
    private static long back_pressed;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        currentversion = getApplicationContext().getResources().getString(R.string.app_version);

        // Token/<uid> holds this user's push subscription id. Building the path assumes a user is
        // already signed in.
        tokendb = FirebaseDatabase.getInstance().getReference("Token").child(FirebaseAuth.getInstance().getUid());

        tokendb.keepSynced(true);
        final Handler handler = new Handler();

        OneSignal.getDebug().setLogLevel(LogLevel.VERBOSE);
        OneSignal.initWithContext(this, ONESIGNAL_APP_ID);

        // Asks for notification permission without falling back to the system settings screen when
        // the user declines.
        OneSignal.getNotifications().requestPermission(false, Continue.none());

        // This try only covers posting the runnable. run() executes later on the main looper,
        // outside it.
        try {

            // Store the push subscription id, retrying until it is available
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // The subscription id can still be null right after initWithContext. The
                    // runnable reposts itself every RETRY_INTERVAL ms until an id appears, then
                    // writes it once and stops.
                    String playerId = OneSignal.getUser().getPushSubscription().getId();
                    if (playerId != null) {
                        tokendb.child("id").setValue(playerId);
                    } else {
                        handler.postDelayed(this, RETRY_INTERVAL);
                    }
                }
            });
        } catch (Exception e){
            e.printStackTrace();
        }



        // The device id is written before checkDeviceLogind starts listening. That way the first
        // snapshot normally matches this device, and only a later write from another device
        // triggers the logout prompt.
        deviceid =  Settings.Secure.getString(getContentResolver(),
                Settings.Secure.ANDROID_ID);
        database = FirebaseDatabase.getInstance();
        noticeboarDB = FirebaseDatabase.getInstance().getReference("Update").child("MyNotice");
        // getCurrentUser() is dereferenced directly, so this also requires a signed-in user.
        myContestDB = database.getReference("MyMatches").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        myContestDB.keepSynced(true);

        // The notice listener is registered before the connectivity check, so it runs on both the
        // online and offline paths.
        loadMyNotice();

        userdb = FirebaseDatabase.getInstance().getReference("Players").child(FirebaseAuth.getInstance().getUid());
        userdb.child("deviceID").setValue(deviceid);
        checkDeviceLogind();
        fab = findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent viewIntent =
                        new Intent(Intent.ACTION_VIEW,
                                Uri.parse("https://t.me/examplechannel"));
                startActivity(viewIntent);
            }
        });
        updatedb = database.getReference("Update");
        mainLayout = findViewById(R.id.mainLayout);

        dialog = new Dialog(this);
        dialog.setContentView(R.layout.nointernet_dialog);
        // Non-cancelable, so the only way out is the enablewifi button, which relaunches this
        // activity and checks connectivity again.
        dialog.setCancelable(false);

        Button enablewifi = dialog.findViewById(R.id.enablewifi);
        enablewifi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startActivity(getIntent());
                // The new screen takes this one's place; onDestroy releases its listeners.
                finish();
            }
        });

        // loadMainfile must run before the tab setup below. It binds tool_logo, tool_name and
        // toolbalance, which homeFragment and the toolbalance call further down dereference.
        if (Common.isConnectedToINternet(this)){
            checkMaintenanceAndUpdate();
            loadBlockthings();
            loadMainfile();

            try {

                // homeFragment fills the content frame straight away. The tab bar is configured
                // afterwards and selects position 2, the home tab, at the end.
                bottomNavigation = findViewById(R.id.bottom_navigation);
                bottomNavigation.setCurrentItem(1);
                homeFragment();

            } catch (Exception e){
                e.printStackTrace();
            }

            PappuBottomNavigationItem OneNav = new PappuBottomNavigationItem(R.string.tab_1, R.drawable.ic_shop, R.color.colorPrimary);
            PappuBottomNavigationItem TwoNav = new PappuBottomNavigationItem(R.string.tab_2, R.drawable.ongoing, R.color.colorPrimary);
            PappuBottomNavigationItem ThreeNav = new PappuBottomNavigationItem(R.string.tab_3, R.drawable.ic_game, R.color.colorPrimary);
            PappuBottomNavigationItem FourNav = new PappuBottomNavigationItem(R.string.tab_4, R.drawable.new_result, R.color.colorPrimary);
            PappuBottomNavigationItem FiveNav = new PappuBottomNavigationItem(R.string.tab_5, R.drawable.ic_me, R.color.colorPrimary);


            bottomNavigationItems.add(OneNav);
            bottomNavigationItems.add(TwoNav);
            bottomNavigationItems.add(ThreeNav);
            bottomNavigationItems.add(FourNav);
            bottomNavigationItems.add(FiveNav);

            bottomNavigation.addItems(bottomNavigationItems);
            bottomNavigation.setDefaultBackgroundColor(Color.parseColor("#FEFEFE"));
            bottomNavigation.setBehaviorTranslationEnabled(false);
            bottomNavigation.setAccentColor(Color.parseColor("#F63D2B"));
            bottomNavigation.setInactiveColor(Color.parseColor("#747474"));
            bottomNavigation.setForceTint(true);
            bottomNavigation.setTranslucentNavigationEnabled(true);
            // toolbalance was bound by loadMainfile above.
            toolbalance.setVisibility(View.VISIBLE);
            // Manage titles
            bottomNavigation.setTitleState(PappuBottomNavigation.TitleState.ALWAYS_SHOW);
            bottomNavigation.setColored(true);

            bottomNavigation.setCurrentItem(2);
            bottomNavigation.setNotificationBackgroundColor(Color.parseColor("#F63D2B"));

            // Set listeners
            bottomNavigation.setOnTabSelectedListener(new PappuBottomNavigation.OnTabSelectedListener() {
                // Each selection, including reselecting the current tab, builds a fresh fragment
                // and replaces the content frame. Returning true lets the bar mark the tab as
                // selected.
                @Override public boolean onTabSelected(int position, boolean wasSelected) {

                    if (position == 0){
                        shopFragment();
                    } else if (position == 1){
                        liveFragment();
                    } else if (position == 2){
                        homeFragment();
                    }else if (position == 3){
                        resultFragment();
                    } else if (position == 4){
                        profileFragment();
                    }

                    return true;
                }
            });
            bottomNavigation.setOnNavigationPositionListener(new PappuBottomNavigation.OnNavigationPositionListener() {
                @Override
                public void onPositionChange(int y) {

                }
            });

            // loadMainfile already dismissed the dialog. This repeats it after the tab setup.
            dialog.dismiss();

        } else {
            // loadMainfile still runs offline because onStart and onStop use the mAuth and
            // mAuthListener it creates. It also dismisses the dialog, so show() must come after
            // it.
            loadMainfile();
            dialog.show();
        }
    }

    private void checkDeviceLogind() {
        // Fires on every change to Players/<uid>. If the stored deviceID equals this device's id,
        // nothing happens. A different id means another device has written its own, and a
        // non-cancelable prompt is shown.
        listeners.listen("device", userdb, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    if (snapshot.hasChild("deviceID")){
                        // Compares the stored value's equals against the local string. An id saved
                        // as a non-string type would count as "old".
                        String curretdevicesl = snapshot.child("deviceID").getValue().equals(deviceid) ? "same":"old";
                        if (curretdevicesl.equals("same")){

                        } else {
                            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                            builder.setMessage("New Device Login!!!");
                            builder.setCancelable(false);
                            builder.setPositiveButton("Logout", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    // Only signs out. Moving to Login relies on mAuthListener,
                                    // which is registered only while started and connected.
                                    FirebaseAuth.getInstance().signOut();
                                }
                            });

                            builder.show();
                        }
                    } else {
                        // Fills in deviceID for an existing player record that lacks it. That
                        // write triggers this listener again, and the values then match.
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
     * Watches the block flag and makes sure the player record has block and serial fields. A
     * "true" flag shows a dialog whose only button closes the whole app.
     */
    private void loadBlockthings() {
        DatabaseReference playerinformation = FirebaseDatabase.getInstance().getReference("Players").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        listeners.listen("block", playerinformation, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                User userinformatiom = snapshot.getValue(User.class);

                // When block is absent, the else branch writes "false". The resulting change
                // re-enters here with block present, builds a dialog and dismisses it unshown,
                // because the flag is not "true".
                if (snapshot.hasChild("block")){
                    // One block dialog at a time: each change replaces the one shown before.
                    if (blockdialog != null) blockdialog.dismiss();
                    blockdialog = new Dialog(MainActivity.this);
                    blockdialog.setContentView(R.layout.userblock);
                    blockdialog.setCancelable(false);
                    blockdialog.setCanceledOnTouchOutside(false);

                    WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
                    layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                    layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    // The flag is stored and compared as the string "true", not as a boolean.
                    if (userinformatiom.getBlock().equals("true")){
                        TextView person_name =blockdialog.findViewById(R.id.person_name);
                        Button button = blockdialog.findViewById(R.id.gotit);
                        person_name.setText("Dear, "+userinformatiom.getFirstname()+" "+userinformatiom.getLastname());
                        button.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ActivityCompat.finishAffinity(MainActivity.this);
                                System.exit(0);
                            }
                        });
                        blockdialog.show();
                        // The width and height params are applied after show(), once the dialog's
                        // window exists.
                        blockdialog.getWindow().setAttributes(layoutParams);
                    } else {
                        blockdialog.dismiss();
                    }
                } else {
                    playerinformation.child("block").setValue("false");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // A one-time read that sets serial to 0 only when the field is missing, leaving any
        // existing value as it is.
        playerinformation.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (!snapshot.hasChild("serial")){
                    playerinformation.child("serial").setValue(0);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }



    private void resultFragment() {
        try {
            // Results, live, home and shop all show the toolbar logo, name and balance. Only
            // profileFragment hides them.
            tool_logo.setVisibility(View.VISIBLE);
            tool_name.setVisibility(View.VISIBLE);
            toolbalance.setVisibility(View.VISIBLE);
            ResultsFragment fragment1 = new ResultsFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // Unlike the other tabs, results swaps in with no transition animation.
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
            fragmentTransaction.replace(R.id.content_frame,fragment1,"Result");
            fragmentTransaction.commit();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    private void liveFragment() {

        try {
            tool_logo.setVisibility(View.VISIBLE);
            tool_name.setVisibility(View.VISIBLE);
            toolbalance.setVisibility(View.VISIBLE);
            LiveFragment fragment1 = new LiveFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.replace(R.id.content_frame,fragment1,"Live");
            fragmentTransaction.commit();
        } catch (Exception e){
            e.printStackTrace();
        }

    }

    // Maintenance mode and forced update checks
    private void checkMaintenanceAndUpdate() {
        // Reads Update/Maintenance/App. Status "true" opens the maintenance screen with its
        // message. Any other status starts watching Update/UpdateApp. If the node is missing, the
        // Login screen opens. None of these branches finishes this activity.
        listeners.listen("maintenance", updatedb.child("Maintenance").child("App"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                MaintainanceClass maintainanceClass = snapshot.getValue(MaintainanceClass.class);

                if (snapshot.exists()){
                    String status =  maintainanceClass.getStatus();

                    if (status.equals("true")){
                        Intent intent = new Intent(MainActivity.this, Maintanence.class);
                        intent.putExtra("Message", maintainanceClass.getMessage());
                        startActivity(intent);
                    } else {
                        // Replaces the update listener of an earlier maintenance change.
                        listeners.listen("update", updatedb.child("UpdateApp"), new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {

                                // Any difference between the server's appversion and the local
                                // string opens the download screen, whether the server version is
                                // newer or older. Example: local "1.2" and server "1.3" open it,
                                // and so do local "1.3" and server "1.2".
                                UpdateClass updateClass = snapshot.getValue(UpdateClass.class);

                                if(snapshot.exists()){
                                    if (!currentversion.equals(updateClass.getAppversion())) {
                                        Intent intent = new Intent(MainActivity.this, DownloadNewActivity.class);
                                        intent.putExtra("version", updateClass.getAppversion());
                                        intent.putExtra("changelogs", updateClass.getChangelogs());
                                        intent.putExtra("link", updateClass.getApplink());
                                        intent.putExtra("date",updateClass.getUpdatedate());
                                        startActivity(intent);
                                    }
                                }

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });
                    }
                } else {
                    startActivity(new Intent(MainActivity.this, Login.class));
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * Binds the toolbar views and creates the auth listener, but does not register it. onStart
     * adds it, and only when connected at that moment.
     */
    private void loadMainfile() {

        // Hides the no-internet dialog. In the offline branch, onCreate shows it again right after
        // this call.
        dialog.dismiss();
        toolbar = findViewById(R.id.my_wallet_appbar);
        setSupportActionBar(toolbar);
        toolwallet = toolbar.findViewById(R.id.toolwallet);
        tool_logo = toolbar.findViewById(R.id.tool_logo);
        toolbalance = toolbar.findViewById(R.id.toolbalance);
        tool_name = toolbar.findViewById(R.id.tool_name);
        mybalanceripple = toolbar.findViewById(R.id.mybalanceripple);
        mybalanceripple.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, MyWallet.class);
                startActivity(intent);
            }
        });

        mAuth=FirebaseAuth.getInstance();
        mAuthListener = new FirebaseAuth.AuthStateListener() {
            @Override
            public void onAuthStateChanged(@NonNull FirebaseAuth firebaseAuth) {
                if(firebaseAuth.getCurrentUser() == null)
                {
                    // Fires whenever the signed-in user becomes null, for example after the logout
                    // button in checkDeviceLogind. It opens Login without finishing this screen.
                    startActivity(new Intent(MainActivity.this, Login.class));
                }
            }
        };




    }


    private void homeFragment() {
       try {
           tool_logo.setVisibility(View.VISIBLE);
           tool_name.setVisibility(View.VISIBLE);
           toolbalance.setVisibility(View.VISIBLE);
           HomeFragment fragment1 = new HomeFragment();
           FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
           fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
           fragmentTransaction.replace(R.id.content_frame,fragment1,"Home");
           fragmentTransaction.commit();
       } catch (Exception e){
           e.printStackTrace();
       }
    }

    private void shopFragment(){

        try {
            tool_logo.setVisibility(View.VISIBLE);
            tool_name.setVisibility(View.VISIBLE);
            toolbalance.setVisibility(View.VISIBLE);
            ShopFragment fragment1 = new ShopFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.replace(R.id.content_frame,fragment1,"Shop");
            fragmentTransaction.commit();
        } catch (Exception e){
            e.printStackTrace();
        }


    }



    private void profileFragment(){
        try {
            // Profile is the one tab that hides the toolbar logo, name and balance. The other tab
            // methods make them visible again.
            tool_logo.setVisibility(View.GONE);
            tool_name.setVisibility(View.GONE);
            toolbalance.setVisibility(View.GONE);
            ProfileFragment fragment1 = new ProfileFragment();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_FADE);
            fragmentTransaction.replace(R.id.content_frame,fragment1,"Profile");
            fragmentTransaction.commit();
        } catch (Exception e){
            e.printStackTrace();
        }
    }

    private void loadMyNotice() {
        // Every change to Update/MyNotice, including the first load, builds and shows a new notice
        // dialog. Dialogs from earlier changes are not dismissed here.
        listeners.listen("notice", noticeboarDB, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    Log.d("NoticeBoard", "Found");
                    NoticeMessageFirst noticeMessageFirst = snapshot.getValue(NoticeMessageFirst.class);
                    final Dialog dialoghomemessage = new Dialog(MainActivity.this);

                    LayoutInflater inflater = LayoutInflater.from(MainActivity.this);
                    // The layout is inflated without a parent, then given to the dialog through
                    // setContentView below.
                    View mView = inflater.inflate(R.layout.alerthomeview,null);
                    TextView first_noticetitle = mView.findViewById(R.id.first_noticeid);
                    Button button = mView.findViewById(R.id.dismiss_button);

                    first_noticetitle.setText(noticeMessageFirst.getMynotice());
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialoghomemessage.dismiss();
                        }
                    });

                    dialoghomemessage.setContentView(mView);
                    dialoghomemessage.setCanceledOnTouchOutside(false);
                    dialoghomemessage.show();

                } else {
                    Log.d("NoticeBoard", "Not found");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }


    @Override
    protected void onStart() {
        // If the device is offline at start, no auth listener is added, so sign-outs during that
        // session do not open Login.
        if (Common.isConnectedToINternet(this)){
            mAuth.addAuthStateListener(mAuthListener);
        }

        super.onStart();

    }

    @Override
    protected void onStop() {
        // onStart adds the listener again when the screen comes back.
        mAuth.removeAuthStateListener(mAuthListener);
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Releases every listener slot registered by this screen, including the update listener
        // added from inside the maintenance callback.
        listeners.clear();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // Exits only when this press comes within 2000 ms of the previous one. Example: a press at
        // 10,000 stores 10,000, then a press at 11,500 passes 12,000 > 11,500 and exits. A press
        // at 12,500 instead shows the toast and restarts the window.
        if (back_pressed + 2000 > System.currentTimeMillis()) {
            super.onBackPressed();
            finish();
            // Closes every activity in this task and then ends the process, rather than just
            // leaving this screen.
            ActivityCompat.finishAffinity(this);
            System.exit(0);
        } else {
            Toast.makeText(getBaseContext(), "Press once again to exit", Toast.LENGTH_SHORT).show();
            back_pressed = System.currentTimeMillis();
        }
    }
    /**
     * The delay in milliseconds between attempts to read the push subscription id in onCreate.
     */
    final int RETRY_INTERVAL = 1000;
}
