/*
 * Drives the app's start path against seeded JSON: IntroActivity's choice of next screen from the
 * Update data, Login's messages and success, and MainActivity's tabs, dialogs and listeners. Each
 * test seeds the database with TestApp.seed, which also leaves the app signed out. Most then sign
 * in and launch MainActivity through signedInMain. Started activities are read from the shadow's
 * queue of started intents rather than run, and dialogs are found through ShadowDialog. Several
 * tests compare TestApp.listeners() before and after a change or a lifecycle step, to check that
 * listeners are released rather than piled up.
 */
package play.team.khelaghor.khelolegend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import play.team.khelaghor.khelolegend.Activity.DownloadNewActivity;
import play.team.khelaghor.khelolegend.Activity.IntroActivity;
import play.team.khelaghor.khelolegend.Activity.Maintanence;
import play.team.khelaghor.khelolegend.Activity.MyWallet;
import play.team.khelaghor.khelolegend.Fragment.HomeFragment;
import play.team.khelaghor.khelolegend.Fragment.ProfileFragment;
import play.team.khelaghor.khelolegend.Fragment.ShopFragment;
import play.team.khelaghor.khelolegend.HomFragement.LiveFragment;
import play.team.khelaghor.khelolegend.HomFragement.ResultsFragment;
import play.team.khelaghor.khelolegend.notification.PappuBottomNavigation;

/** The start: IntroActivity's routing, signing in, and MainActivity's tabs and dialogs. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    /**
     * A fragment of the root object, without its outer braces. It sets maintenance off and adds a
     * player and wallet under the key player1, which matches TestApp.UID. The %s is the stored
     * deviceID, filled through String.format with "" or with another device's id.
     */
    private static final String PLAYER = "'Update':{'Maintenance':{'App':{'status':'false'}}},"
            + "'Players':{'player1':{'firstname':'Rahim','lastname':'Uddin','block':'false','deviceID':'%s'}},"
            + "'Wallet':{'player1':{'balance':'50','withdrawableamount':'20'}}";

    /**
     * Wraps the given keys in an Update object, so the database root holds only Update. It
     * launches the intro with a MAIN intent, moves the looper 500 ms for delayed work, and returns
     * the intent the intro started, or null if it started none.
     */
    private static Intent introStarted(String update) {
        TestApp.seed("{'Update':{" + update + "}}");
        Activity intro = TestApp.launch(IntroActivity.class, new Intent(Intent.ACTION_MAIN));
        TestApp.idleFor(500);
        return shadowOf(intro).getNextStartedActivity();
    }

    @Test
    public void introRoutesByMaintenanceAndVersion() {
        // Status "true" must route to Maintanence and pass the message on under the "Message"
        // extra.
        Intent maintenance = introStarted("'Maintenance':{'App':{'status':'true','message':'Back soon'}}");
        assertEquals(Maintanence.class.getName(), maintenance.getComponent().getClassName());
        assertEquals("Back soon", maintenance.getStringExtra("Message"));

        // With maintenance off and appversion "2.0", the intro must open DownloadNewActivity and
        // copy each update field into its own extra. The next case shows that "1.0" leads to Login
        // instead.
        Intent update = introStarted("'Maintenance':{'App':{'status':'false'}},"
                + "'UpdateApp':{'appversion':'2.0','changelogs':'Fixes','applink':'http://127.0.0.1/a.apk','updatedate':'01-Dec-2026'}");
        assertEquals(DownloadNewActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("2.0", update.getStringExtra("version"));
        assertEquals("Fixes", update.getStringExtra("changelogs"));
        assertEquals("http://127.0.0.1/a.apk", update.getStringExtra("link"));
        assertEquals("01-Dec-2026", update.getStringExtra("date"));

        Intent login = introStarted("'Maintenance':{'App':{'status':'false'}},'UpdateApp':{'appversion':'1.0'}");
        assertEquals(Login.class.getName(), login.getComponent().getClassName());
    }

    @Test
    public void loginSaysWhatIsWrongAndOpensMainOnSuccess() {
        // An empty database; seed leaves no one signed in, so Login starts from a clean state.
        TestApp.seed("{}");
        Login login = TestApp.launch(Login.class, new Intent());
        EditText email = login.findViewById(R.id.l_email);
        EditText password = login.findViewById(R.id.l_password);

        login.findViewById(R.id.sign_up).performClick();
        // The toast is read without idle(), so it must be shown during the click itself.
        assertEquals("Enter your email and password", TestApp.lastToast());

        email.setText(TestApp.EMAIL);
        password.setText("wrong");
        login.findViewById(R.id.sign_up).performClick();
        TestApp.idle();
        // Only the prefix is fixed. A failed attempt must also leave no current user.
        assertTrue(TestApp.lastToast().startsWith("Sign in failed"));
        assertNull(FirebaseAuth.getInstance().getCurrentUser());

        password.setText(TestApp.PASSWORD);
        login.findViewById(R.id.sign_up).performClick();
        TestApp.idle();
        // The right password signs in the account whose uid is player1 and starts MainActivity.
        assertEquals(TestApp.UID, FirebaseAuth.getInstance().getUid());
        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Wraps the data in braces, seeds it, signs in, and launches MainActivity with its posted
     * callbacks already run.
     */
    private static MainActivity signedInMain(String data) {
        TestApp.seed("{" + data + "}");
        TestApp.signIn();
        return TestApp.launch(MainActivity.class, new Intent());
    }

    @Test
    public void mainShowsHomeSwitchesTabsAndOpensWallet() {
        // An empty deviceID, so no device-conflict dialog is expected.
        MainActivity main = signedInMain(String.format(PLAYER, ""));
        assertTrue(content(main) instanceof HomeFragment);

        PappuBottomNavigation bar = main.findViewById(R.id.bottom_navigation);
        // The tab classes in the order of the bar's children 0 to 4. Clicking child i must put
        // tabs[i] in content_frame and make i the current item.
        Class<?>[] tabs = {ShopFragment.class, LiveFragment.class, HomeFragment.class, ResultsFragment.class, ProfileFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            bar.getChildAt(i).performClick();
            TestApp.idle();
            assertEquals(tabs[i], content(main).getClass());
            assertEquals(i, bar.getCurrentItem());
        }

        // The wallet icon in the toolbar opens MyWallet.
        main.findViewById(R.id.toolwallet).performClick();
        assertEquals(MyWallet.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsLeaveNoListenersBehind() {
        MainActivity main = signedInMain(String.format(PLAYER, ""));
        // Counts the listeners with Home open, then switches twice between child 4
        // (ProfileFragment) and child 2 (HomeFragment). Ending on Home, the count must match the
        // starting one, so each replaced tab must remove the listeners it added.
        int home = TestApp.listeners();
        PappuBottomNavigation bar = main.findViewById(R.id.bottom_navigation);
        for (int tab : new int[]{4, 2, 4, 2}) {
            bar.getChildAt(tab).performClick();
            TestApp.idle();
        }
        assertEquals(home, TestApp.listeners());
    }

    private static Fragment content(MainActivity main) {
        // The fragment currently in content_frame, or null if none is there.
        return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    @Test
    public void mainShowsNoticeAndBlockDialogs() {
        // A notice and a blocked player, with no wallet and no deviceID. The texts of all shown
        // dialogs are joined, because the two messages may come in separate dialogs in either
        // order. The joined text is also the failure message.
        TestApp.seed("{'Update':{'MyNotice':{'mynotice':'Cup on Friday'}},"
                + "'Players':{'player1':{'firstname':'Rahim','lastname':'Uddin','block':'true'}}}");
        TestApp.signIn();
        TestApp.launch(MainActivity.class, new Intent());
        StringBuilder shown = new StringBuilder();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            shown.append(TestApp.texts(dialog.getWindow().getDecorView()));
        }
        assertTrue(shown.toString(), shown.toString().contains("Cup on Friday"));
        assertTrue(shown.toString(), shown.toString().contains("Dear, Rahim Uddin"));
    }

    @Test
    public void blockDialogShowsOnceAndGoesWhenUnblocked() {
        // A blocked player must get exactly one block dialog. Setting block to "false" in the
        // database must dismiss it once the listener runs.
        signedInMain("'Players':{'player1':{'firstname':'Rahim','lastname':'Uddin','block':'true'}}");
        assertEquals(1, blockDialogsShowing());
        FirebaseDatabase.getInstance().getReference("Players/player1/block").setValue("false");
        TestApp.idle();
        assertEquals(0, blockDialogsShowing());
    }

    /**
     * Counts dialogs that are still showing and carry the greeting. Dismissed dialogs stay in
     * getShownDialogs, so isShowing() filters them out.
     */
    private static int blockDialogsShowing() {
        int showing = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            showing += dialog.isShowing() && TestApp.texts(dialog.getWindow().getDecorView()).contains("Dear, Rahim Uddin") ? 1 : 0;
        }
        return showing;
    }

    @Test
    public void anotherDeviceAsksToLogOutAndLoginOpens() {
        // The seeded deviceID is already another device's id, yet no dialog may appear at launch.
        MainActivity main = signedInMain(String.format(PLAYER, "other-device"));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNull(dialog);
        // MainActivity writes this device's id first; another device then takes the account.
        com.google.firebase.database.FirebaseDatabase.getInstance().getReference("Players/player1/deviceID").setValue("other-device");
        TestApp.idle();
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(TestApp.texts(dialog.getWindow().getDecorView()).contains("New Device Login!!!"));
        // Confirming must sign out and start Login.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestApp.idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        assertEquals(Login.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void closedMainNoLongerListens() {
        // A controller is used so the activity can be taken through a stop, restart and resume,
        // and then through pause, stop and destroy. The dialog count is taken after destroy, since
        // the launch itself may show some.
        TestApp.seed("{" + String.format(PLAYER, "") + "}");
        TestApp.signIn();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup();
        main.pause().stop().restart().resume().pause().stop().destroy();
        TestApp.idle();
        int dialogs = ShadowDialog.getShownDialogs().size();
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // Changes every value MainActivity reacts to and then signs out. After idle() there must
        // be no new dialog and no started activity.
        database.getReference("Update/MyNotice/mynotice").setValue("Cup on Friday");
        database.getReference("Update/Maintenance/App/status").setValue("true");
        database.getReference("Players/player1/block").setValue("true");
        database.getReference("Players/player1/deviceID").setValue("other-device");
        FirebaseAuth.getInstance().signOut();
        TestApp.idle();
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertNull(shadowOf(main.get()).getNextStartedActivity());
    }

    /**
     * Sets the active network info to null, so ConnectivityManager reports no network to code that
     * checks it.
     */
    private static void offline() {
        ConnectivityManager connectivity = (ConnectivityManager) org.robolectric.RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
    }

    /**
     * The latest dialog must be showing the no-connection text. It is returned so the caller can
     * press its retry button.
     */
    private static Dialog assertRetryShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(TestApp.texts(dialog.getWindow().getDecorView()).contains("No internet connection."));
        return dialog;
    }

    @Test
    public void offlineShowsTheRetryDialog() {
        TestApp.seed("{" + String.format(PLAYER, "") + "}");
        TestApp.signIn();
        offline();
        MainActivity main = TestApp.launch(MainActivity.class, new Intent());
        Dialog dialog = assertRetryShown();
        // Retrying opens the screen anew in this one's place.
        dialog.findViewById(R.id.enablewifi).performClick();
        // The retry must start MainActivity again and finish the current one.
        assertEquals(MainActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void homeTabOpenedOfflineShowsTheRetryDialog() {
        MainActivity main = signedInMain(String.format(PLAYER, ""));
        offline();
        PappuBottomNavigation bar = main.findViewById(R.id.bottom_navigation);
        // Switching away to child 0 and back to child 2 makes Home open again after the connection
        // is gone.
        bar.getChildAt(0).performClick();
        bar.getChildAt(2).performClick();
        TestApp.idle();
        assertRetryShown();
    }

    @Test
    public void introKeepsOneUpdateListenerAndDropsItsListenersWhenDestroyed() {
        // appversion "2.0" routes to DownloadNewActivity, as introRoutesByMaintenanceAndVersion
        // shows. Here only the listener counts are checked.
        TestApp.seed("{'Update':{'Maintenance':{'App':{'status':'false'}},'UpdateApp':{'appversion':'2.0'}}}");
        int before = TestApp.listeners();
        var intro = org.robolectric.Robolectric.buildActivity(IntroActivity.class, new Intent(Intent.ACTION_MAIN)).setup();
        TestApp.idle();
        int open = TestApp.listeners();
        // Two writes to the maintenance message must each reach the intro without leaving an extra
        // listener behind.
        for (String message : new String[] {"a", "b"}) {
            com.google.firebase.database.FirebaseDatabase.getInstance().getReference("Update/Maintenance/App/message").setValue(message);
            TestApp.idle();
        }
        assertEquals(open, TestApp.listeners());
        // Destroying the intro must bring the count back to what it was before launch.
        intro.pause().stop().destroy();
        assertEquals(before, TestApp.listeners());
    }
}
