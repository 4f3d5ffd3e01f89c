/*
 * Robolectric tests drive MainActivity's Shop and Profile bottom tabs against a database seeded
 * through TestApp, and follow each Profile card into the screen it starts. openTab builds the seed
 * text, signs in, launches MainActivity and selects a tab, storing the activity in main. Most
 * tests must call openTab first, because open and the tab assertions read main. The static helpers
 * read views, toasts, the clipboard and started intents. closesCleanly compares the TestApp
 * listener count taken before a screen is built with the count after the screen is destroyed.
 */
package play.team.khelaghor.khelolegend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import play.team.khelaghor.khelolegend.Activity.DeveloperProfile;
import play.team.khelaghor.khelolegend.Activity.MO;
import play.team.khelaghor.khelolegend.Activity.MyProfile;
import play.team.khelaghor.khelolegend.Activity.MyReferrals;
import play.team.khelaghor.khelolegend.Activity.MyWallet;
import play.team.khelaghor.khelolegend.Activity.My_Statistics;
import play.team.khelaghor.khelolegend.Activity.ReferAndEarnActivity;
import play.team.khelaghor.khelolegend.Activity.SupportActivity;
import play.team.khelaghor.khelolegend.Activity.TopPlayers;

import java.util.function.Consumer;

/** The Profile and Shop tabs of MainActivity and the screens the profile's cards open. */
@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
    /**
     * SHOP and PROFILE are child indexes of the bottom_navigation ViewGroup that openTab clicks:
     * Shop is its first child and Profile its fifth.
     */
    private static final int SHOP = 0;
    private static final int PROFILE = 4;
    /**
     * This seed text is left open after serial so openTab can append more player1 fields before
     * closing it. The player argument may also close player1 and start other players, as the Top
     * Players test does with "},'player2':{...},'player3':{...'".
     */
    private static final String PLAYER = "'player1':{'firstname':'Rahim','lastname':'Uddin','username':'rahim',"
            + "'email':'player@example.com','mobile':'01700000000','block':'false','serial':0";

    /**
     * This field is set by openTab, and it is replaced on every openTab call.
     */
    private MainActivity main;

    /** Seeds the data MainActivity needs plus the given nodes, signs in and opens a bottom tab. */
    private void openTab(int position, String update, String player, String more) {
        // The update text goes inside Update after the fixed Maintenance and UpdateApp nodes. The
        // player text goes inside player1, and more adds top-level siblings of Players. So each
        // non-empty argument must begin with a comma, for example ",'Wallet':{...}".
        TestApp.seed("{'Update':{'Maintenance':{'App':{'status':'false','message':''}},'UpdateApp':{'appversion':'1.0'}"
                + update + "},'Players':{" + PLAYER + player + "}}" + more + "}");
        // Sign-in comes before launch, so MainActivity already has a current user when it starts.
        TestApp.signIn();
        main = TestApp.launch(MainActivity.class, new Intent());
        // The loop drains every intent MainActivity started during launch. Later next(main) calls
        // then return only what a click in the test started, and the card loop would otherwise
        // compare against a startup intent.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // drop what MainActivity started on its own
        }
        ((ViewGroup) main.findViewById(R.id.bottom_navigation)).getChildAt(position).performClick();
        // Idling lets the tab's pending work finish before a test reads its views.
        TestApp.idle();
    }

    /**
     * The helper clicks a card on main and returns the activity it started through TestApp.follow.
     * It assumes the click starts an activity.
     */
    private Activity open(int card) throws Exception {
        main.findViewById(card).performClick();
        return TestApp.follow(main);
    }

    /**
     * findViewById is cast to TextView, so this also reads EditText and Button labels.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * setText on a TextView also fills EditText fields, since EditText extends TextView.
     */
    private static void type(Activity activity, int id, String value) {
        ((TextView) activity.findViewById(id)).setText(value);
    }

    /**
     * Each call consumes one queued intent and returns null when none is left, so intents must be
     * read in the order they were started.
     */
    private static Intent next(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    /**
     * The share action is expected to wrap its ACTION_SEND in a chooser. The shared text is read
     * from the wrapped intent's EXTRA_TEXT, and a missing intent fails with a
     * NullPointerException.
     */
    private static String sharedText(Activity activity) {
        Intent chooser = next(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT);
    }

    /**
     * The helper reads the text of the first item of the primary clip, so it throws if nothing was
     * copied.
     */
    private static String clipboard(Activity activity) {
        return activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString();
    }

    /** The message of the latest toast drawn with the toast_icon_text layout. */
    private static String iconToast() {
        // The view is searched for R.id.message, so a toast without a custom view fails here.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.message)).getText().toString();
    }

    /** The visible texts of each row of the list, one string a row in adapter order. */
    private static String[] rows(Activity activity, int id) {
        RecyclerView list = activity.findViewById(id);
        // Layout is required first, because findViewHolderForAdapterPosition returns null for
        // positions that have not been laid out.
        TestApp.layout(list);
        String[] rows = new String[list.getAdapter().getItemCount()];
        for (int i = 0; i < rows.length; i++) {
            // Going by the asserted values, each visible text in a row ends with a newline, such
            // as "Karim\n01-Dec-2026\nRegistered\n".
            rows[i] = TestApp.texts(list.findViewHolderForAdapterPosition(i).itemView);
        }
        return rows;
    }

    /** Opens the screen, runs the steps on it and closes it: the database then holds the listeners it held before. */
    private static <T extends Activity> void closesCleanly(Class<T> type, Consumer<T> steps) {
        // The count is taken before the screen exists, so anything the screen registers and does
        // not remove changes the final count.
        int before = TestApp.listeners();
        // setup takes the screen through create, start and resume.
        ActivityController<T> screen = Robolectric.buildActivity(type).setup();
        TestApp.idle();
        steps.accept(screen.get());
        // The screen is destroyed only if the steps return normally, so a failing step skips the
        // listener check.
        screen.pause().stop().destroy();
        assertEquals(before, TestApp.listeners());
    }

    /**
     * The Profile tab test checks the wallet figures, every card's destination, sharing and logout
     * in one flow.
     */
    @Test
    public void profileTabShowsTheWalletOpensEveryCardSharesAndLogsOut() throws Exception {
        openTab(PROFILE, "", "", ",'Wallet':{'player1':{'balance':'1500','withdrawableamount':'120','kill':'3','amountwon':'120'}},"
                + "'MyStatistics':{'player1':{'Stat':{'s1':{'matchtitle':'A'},'s2':{'matchtitle':'B'}}}}");

        assertEquals("Rahim Uddin", text(main, R.id.profilename));
        // The balance shown is balance plus withdrawableamount, 1500 + 120 = 1620, formatted with
        // a thousands separator.
        assertEquals("৳1,620", text(main, R.id.wallet_bal));
        assertEquals("৳120", text(main, R.id.amountwon));
        assertEquals("3", text(main, R.id.totalkill));
        // Matches played is the number of children under Stat: s1 and s2 give 2.
        assertEquals("2", text(main, R.id.match_played));
        // The tab writes the match count back into the wallet as the text "2".
        assertEquals("2", TestApp.read("Wallet/player1/totalplayed"));
        assertEquals("Version: V1.0", text(main, R.id.version_app));

        // cards and screens are parallel arrays, so index i of one pairs with index i of the
        // other. Each click's intent is consumed by next before the following click.
        int[] cards = {R.id.mywallet, R.id.appdevelopment, R.id.mystatistics, R.id.myprofile, R.id.supportfab,
                R.id.myorder, R.id.top_players, R.id.refernearn};
        Class<?>[] screens = {MyWallet.class, DeveloperProfile.class, My_Statistics.class, MyProfile.class,
                SupportActivity.class, MO.class, TopPlayers.class, ReferAndEarnActivity.class};
        for (int i = 0; i < cards.length; i++) {
            main.findViewById(cards[i]).performClick();
            assertEquals(screens[i].getName(), next(main).getComponent().getClassName());
        }

        main.findViewById(R.id.share).performClick();
        assertTrue(sharedText(main).contains(main.getString(R.string.link)));

        main.findViewById(R.id.logout).performClick();
        TestApp.idle();
        assertNull(FirebaseAuth.getInstance().getCurrentUser());
        // Logout must both clear the FirebaseAuth user and start Login.
        assertEquals(Login.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void myProfileShowsAndSavesTheDetailsAndChangesThePassword() throws Exception {
        // This test edits the saved profile details and then changes the account password.
        openTab(PROFILE, "", "", "");
        Activity profile = open(R.id.myprofile);
        assertEquals("rahim", text(profile, R.id.profile_username));
        assertEquals("player@example.com", text(profile, R.id.profile_email));
        assertEquals("Rahim", text(profile, R.id.profile_first_name));
        assertEquals("Uddin", text(profile, R.id.profile_last_name));
        assertEquals("01700000000", text(profile, R.id.profile_mobile));

        type(profile, R.id.profile_first_name, "Karim");
        type(profile, R.id.profile_last_name, "Mia");
        type(profile, R.id.profile_mobile, "01800000000");
        profile.findViewById(R.id.saveprofile).performClick();
        TestApp.idle();
        // The three edited fields reach the database only after the save click and idle.
        assertEquals("Karim", TestApp.read("Players/player1/firstname"));
        assertEquals("Mia", TestApp.read("Players/player1/lastname"));
        assertEquals("01800000000", TestApp.read("Players/player1/mobile"));

        type(profile, R.id.profile_old_pass, TestApp.PASSWORD);
        type(profile, R.id.profile_new_pass, "newsecret1");
        type(profile, R.id.profile_confirm_pass, "newsecret1");
        profile.findViewById(R.id.changePassword).performClick();
        TestApp.idle();
        assertEquals("Password Updated Successfully", iconToast());
        // Signing out and back in with the new password proves the change reached authentication,
        // not only the toast.
        FirebaseAuth.getInstance().signOut();
        assertTrue(FirebaseAuth.getInstance().signInWithEmailAndPassword(TestApp.EMAIL, "newsecret1").isSuccessful());
    }

    @Test
    public void myProfileSavesWithAMessageAndStopsListeningWhenClosed() {
        openTab(PROFILE, "", "", "");
        closesCleanly(MyProfile.class, profile -> {
            profile.findViewById(R.id.saveprofile).performClick();
            TestApp.idle();
            assertEquals("Profile Updated Successfully", iconToast());
        });
    }

    /**
     * Each rejected save or password change is expected to leave stored data unchanged.
     */
    @Test
    public void myProfileRefusesAnEmptyFieldAMismatchAndAWrongOldPassword() throws Exception {
        openTab(PROFILE, "", "", "");
        Activity profile = open(R.id.myprofile);

        type(profile, R.id.profile_mobile, "");
        profile.findViewById(R.id.saveprofile).performClick();
        TestApp.idle();
        assertEquals("Please fill all the details", iconToast());
        // The refused save leaves the stored mobile number unchanged.
        assertEquals("01700000000", TestApp.read("Players/player1/mobile"));

        type(profile, R.id.profile_old_pass, TestApp.PASSWORD);
        type(profile, R.id.profile_new_pass, "newsecret1");
        // The correct old password is used here, so only the mismatch rule can fail.
        type(profile, R.id.profile_confirm_pass, "newsecret2");
        profile.findViewById(R.id.changePassword).performClick();
        TestApp.idle();
        assertEquals("Password mismatch!", iconToast());

        // New and confirm now match (confirm is reset to newsecret1), so only the old-password
        // check can produce this toast.
        type(profile, R.id.profile_old_pass, "wrongpass");
        type(profile, R.id.profile_confirm_pass, "newsecret1");
        profile.findViewById(R.id.changePassword).performClick();
        TestApp.idle();
        assertEquals("Old password is incorrect!", iconToast());
    }

    /**
     * Statistics rows are read from the database, then the record is removed to check the empty
     * view.
     */
    @Test
    public void myStatisticsListsThePlayersRowsOrTheEmptyView() throws Exception {
        openTab(PROFILE, "", "", ",'MyStatistics':{'player1':{'Stat':{"
                + "'s1':{'matchtitle':'Solo #1','amountwon':'40','matchdate':'01-Dec-2026','payment':'20'},"
                + "'s2':{'matchtitle':'Duo #2','amountwon':'0','matchdate':'02-Dec-2026','payment':'10'}}}}");
        Activity stats = open(R.id.mystatistics);
        String[] rows = rows(stats, R.id.statistics_Recycler);
        assertEquals(2, rows.length);
        // The leading number counts down from the row total, so s1 in the first row shows 2 and s2
        // shows 1. Paid and Won come from payment and amountwon.
        assertEquals("2\nSolo #1\nPlayed on 01-Dec-2026\nPaid\n৳20\nWon\n৳40\n", rows[0]);
        assertTrue(rows[1].startsWith("1\nDuo #2\n"));

        // Deleting the player's statistics and opening the screen again checks the empty state:
        // no_stat_found is shown and the list container is gone.
        FirebaseDatabase.getInstance().getReference("MyStatistics/player1").removeValue();
        stats = open(R.id.mystatistics);
        assertEquals(View.VISIBLE, stats.findViewById(R.id.no_stat_found).getVisibility());
        assertEquals(View.GONE, stats.findViewById(R.id.stat_rec).getVisibility());
    }

    @Test
    public void myStatisticsStopsListeningWhenClosed() {
        openTab(PROFILE, "", "", ",'MyStatistics':{'player1':{'Stat':{'s1':{'matchtitle':'Solo #1'}}}}");
        // One seeded Stat row must appear before closing, so the screen has attached its listener
        // when the count is compared.
        closesCleanly(My_Statistics.class, stats -> assertEquals(1, rows(stats, R.id.statistics_Recycler).length));
    }

    /**
     * The order list depends on the completed switch, and tapping a delivered row copies its gift
     * code.
     */
    @Test
    public void myOrdersShowsOrderedOrDeliveredByTheSwitchAndCopiesTheCode() throws Exception {
        openTab(PROFILE, "", "", ",'Orders':{'player1':{"
                + "'o1':{'orderid':'o1','productname':'100 Diamonds','pubgid':'55','pubgusername':'rahim','date':'01-Dec-2026','time':'10:00','status':'Ordered','giftcode':''},"
                + "'o2':{'orderid':'o2','productname':'Gift card','pubgid':'','pubgusername':'','date':'02-Dec-2026','time':'11:00','status':'Delivered','giftcode':'GIFT-123'}}}");
        Activity orders = open(R.id.myorder);
        String[] rows = rows(orders, R.id.my_o_rec);
        // With the switch off, only the order whose status is Ordered is listed.
        assertEquals(1, rows.length);
        assertTrue(rows[0].startsWith("Order ID: o1\nProduct Name: 100 Diamonds\nPUBG ID: 55\n"));

        // Turning the switch on lists only the Delivered order, together with its gift code.
        orders.findViewById(R.id.show_completed).performClick();
        TestApp.idle();
        rows = rows(orders, R.id.my_o_rec);
        assertEquals(1, rows.length);
        assertTrue(rows[0].startsWith("Order ID: o2\n"));
        assertTrue(rows[0].contains("Code: GIFT-123"));
        RecyclerView list = orders.findViewById(R.id.my_o_rec);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tap_to_copy).performClick();
        assertEquals("GIFT-123", clipboard(orders));
        // This message is read through TestApp.lastToast, not iconToast, so this toast is not
        // expected to use the icon layout.
        assertEquals("Copied Successfully", TestApp.lastToast());
    }

    /**
     * A single recycled order row must show game ids again, and toggling the switch must not leave
     * listeners behind.
     */
    @Test
    public void myOrdersShowsTheGameIdsOnARowReusedForAnOrderWithThemAndStopsListeningWhenClosed() {
        openTab(PROFILE, "", "", ",'Orders':{'player1':{"
                + "'o0':{'orderid':'o0','productname':'Gift card','pubgid':'','pubgusername':'','status':'Ordered','giftcode':''},"
                + "'o1':{'orderid':'o1','productname':'100 Diamonds','pubgid':'55','pubgusername':'rahim','status':'Ordered','giftcode':''}}}");
        closesCleanly(MO.class, orders -> {
            RecyclerView list = orders.findViewById(R.id.my_o_rec);
            @SuppressWarnings("unchecked")
            RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
            // One holder is created and bound first to o0, which has empty game ids, then to o1.
            // Whatever binding o0 changed must not hide the PUBG fields when the row is reused for
            // o1.
            RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(row, 0);
            adapter.bindViewHolder(row, 1);
            assertTrue(TestApp.texts(row.itemView).contains("PUBG ID: 55\nPUBG UserName: rahim"));
            // Three toggles end with the switch on. Each toggle reloads the list, and
            // closesCleanly then checks that none of those loads left a listener.
            for (int i = 0; i < 3; i++) {
                orders.findViewById(R.id.show_completed).performClick();
                TestApp.idle();
            }
        });
    }

    @Test
    public void developerContactShowsTheHtmlFromTheNotice() throws Exception {
        openTab(PROFILE, ",'MyNotice':{'dev':'<b>Dev Team</b><br/>dev@example.com'}", "", "");
        Activity dev = open(R.id.appdevelopment);
        // The notice is rendered as HTML, so the bold tags are dropped and <br/> becomes a
        // newline.
        assertEquals("Dev Team\ndev@example.com", text(dev, R.id.htmlView));
    }

    /**
     * Refer and Earn starts by asking for a unique username, then shows, copies and shares it.
     */
    @Test
    public void referAndEarnSetsAUniqueUsernameThenShowsCopiesAndSharesTheCode() throws Exception {
        openTab(PROFILE, "", "", "");
        Activity refer = open(R.id.refernearn);
        // The screen opens a dialog asking for a unique username because player1 has no
        // eligibility field yet.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.unique_username)).setText("rahim7");
        dialog.findViewById(R.id.set_name).performClick();
        TestApp.idle();
        // Setting the name updates the player's username, marks eligibility "true" and adds a
        // ReferDB entry keyed by the name, holding the uid and invite code.
        assertEquals("rahim7", TestApp.read("Players/player1/username"));
        assertEquals("true", TestApp.read("Players/player1/eligibility"));
        assertEquals("player1", TestApp.read("ReferDB/rahim7/uid"));
        assertEquals("rahim7", TestApp.read("ReferDB/rahim7/invitecode"));
        assertEquals("rahim7", text(refer, R.id.referCode));

        refer.findViewById(R.id.referCode).performClick();
        assertEquals("rahim7", clipboard(refer));
        refer.findViewById(R.id.referButton).performClick();
        // The shared message ends with the chosen code.
        assertTrue(sharedText(refer).endsWith("Promo Code: rahim7"));

        shadowOf(refer).clickMenuItem(R.id.my_refer);
        assertEquals(MyReferrals.class.getName(), next(refer).getComponent().getClassName());
    }

    /**
     * Refused usernames must leave both the player record and ReferDB untouched.
     */
    @Test
    public void referAndEarnRefusesATakenUsernameOrOneThatCannotBeAKey() throws Exception {
        openTab(PROFILE, "", "", ",'ReferDB':{'taken':{'uid':'player2','invitecode':'taken'}}");
        open(R.id.refernearn);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // "taken" already exists under ReferDB. "rahim/7" contains '/', which cannot appear in a
        // Firebase Realtime Database key.
        String[][] cases = {{"taken", "Username is already exists"}, {"rahim/7", "Username can't contain . # $ [ ] or /"}};
        for (String[] c : cases) {
            ((EditText) dialog.findViewById(R.id.unique_username)).setText(c[0]);
            dialog.findViewById(R.id.set_name).performClick();
            TestApp.idle();
            assertEquals(c[1], TestApp.lastToast());
        }
        // After both refusals, nothing was written: no ReferDB entry, the username is still rahim,
        // and eligibility is still absent.
        assertNull(TestApp.read("ReferDB/rahim"));
        assertEquals("rahim", TestApp.read("Players/player1/username"));
        assertNull(TestApp.read("Players/player1/eligibility"));
    }

    /**
     * A player who already has eligibility sees their code directly and can open the referrals
     * list.
     */
    @Test
    public void myReferralsListsTheReferralsWithTheirCountAndEarnings() throws Exception {
        // With eligibility already "true", no dialog is shown and the existing username serves as
        // the code.
        openTab(PROFILE, "", ",'eligibility':'true','reference':{"
                + "'r1':{'ref_date':'01-Dec-2026','ref_playername':'Karim','ref_status':'false','ref_amount':'10'},"
                + "'r2':{'ref_date':'02-Dec-2026','ref_playername':'Salma','ref_status':'true','ref_amount':'25'}}", "");
        Activity refer = open(R.id.refernearn);
        assertEquals("rahim", text(refer, R.id.referCode));
        shadowOf(refer).clickMenuItem(R.id.my_refer);
        Activity referrals = TestApp.follow(refer);
        String[] rows = rows(referrals, R.id.recyclerView);
        // ref_status "false" is shown as Registered and "true" as Played Match.
        assertEquals("Karim\n01-Dec-2026\nRegistered\n", rows[0]);
        assertEquals("Salma\n02-Dec-2026\nPlayed Match\n", rows[1]);
        assertEquals("2", text(referrals, R.id.referralsCount));
        // Earnings add up every ref_amount whatever its status: 10 + 25 = 35.
        assertEquals("৳35", text(referrals, R.id.earnings));
    }

    @Test
    public void supportOpensTheChannelsAndTopPlayersRanksByAmountWon() throws Exception {
        // The player argument closes player1 and adds player2 and player3, and openTab's closing
        // braces then end player3 and Players.
        openTab(PROFILE, "", "},'player2':{'firstname':'Karim','lastname':'Mia'},'player3':{'firstname':'Salma','lastname':'Akter'",
                ",'Wallet':{'player1':{'amountwon':'120'},'player2':{'amountwon':'300'},'player3':{'amountwon':'45'}}");
        Activity support = open(R.id.supportfab);
        support.findViewById(R.id.support_message).performClick();
        // The first support button is expected to open a view intent, and the WhatsApp one a wa.me
        // link.
        assertEquals(Intent.ACTION_VIEW, next(support).getAction());
        support.findViewById(R.id.support_message_whatsapp).performClick();
        assertTrue(next(support).getDataString().startsWith("https://wa.me/"));

        Activity top = open(R.id.top_players);
        String[] rows = rows(top, R.id.top_Players_recyclerview);
        assertEquals(3, rows.length);
        // Players are ranked by amountwon from highest to lowest, 300, 120 then 45, and each name
        // is firstname and lastname joined by a space.
        assertEquals("#1\nKarim Mia\n৳300\n", rows[0]);
        assertEquals("#2\nRahim Uddin\n৳120\n", rows[1]);
        assertEquals("#3\nSalma Akter\n৳45\n", rows[2]);
    }

    @Test
    public void shopTabOpensTheDiamondLink() {
        // The shop link is read from Update/Diamond/text and opened as the data of a view intent.
        openTab(SHOP, ",'Diamond':{'text':'https://example.com/shop'}", "", "");
        main.findViewById(R.id.checkshoplink).performClick();
        TestApp.idle();
        Intent view = next(main);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/shop", view.getDataString());
    }

    @Test
    public void shopTabWithoutALinkSaysUnderMaintenance() {
        // With no Diamond node under Update, the shop button only shows a toast.
        openTab(SHOP, "", "", "");
        main.findViewById(R.id.checkshoplink).performClick();
        TestApp.idle();
        assertEquals("Service Under Maintenance", TestApp.lastToast());
        // The missing link starts no activity at all.
        assertNull(next(main));
    }
}
