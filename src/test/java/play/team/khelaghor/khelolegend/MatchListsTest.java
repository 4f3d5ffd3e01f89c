/*
 * Robolectric tests that seed the database through TestApp, host a list fragment or launch a
 * screen, then read rows, dialogs and started intents. Small helpers hide the steps each check
 * needs, in order: host commits a fragment and idles so database callbacks deliver, row lays a
 * RecyclerView out before asking for a holder, and clicked returns the next started intent or
 * null. Several tests compare TestApp.listeners() before opening, while open and after removal, so
 * data changes and refreshes must not add listeners and closing must release them all. Matches are
 * written as single-quoted JSON by match and players.
 */
package play.team.khelaghor.khelolegend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import play.team.khelaghor.khelolegend.Activity.ResultSingleView;
import play.team.khelaghor.khelolegend.Activity.TabActForCs;
import play.team.khelaghor.khelolegend.Fragment.OngoinFragment;
import play.team.khelaghor.khelolegend.Fragment.ResultNewFragment;
import play.team.khelaghor.khelolegend.HomFragement.LiveFragment;
import play.team.khelaghor.khelolegend.HomFragement.PlayFragment;
import play.team.khelaghor.khelolegend.HomFragement.ResultsFragment;

/** The Live and Results tabs, a result's details, Played, and the Ludo screen's Play and Ongoing pages. */
@RunWith(RobolectricTestRunner.class)
public class MatchListsTest {

    /** A match under Match with the given key and extra fields (JSON, single quotes). */
    private static String match(String key, String title, String fields) {
        // The extra fields are appended after status, so they must start with a comma or be empty.
        // A test that repeats a default key relies on the later value taking effect when the data
        // is seeded; a2's isLive of true is what makes it one of the two live rows.
        return "'" + key + "':{'matchtitle':'" + title + "','matchdate':'14-Dec-2026','matchtime':'07:00 PM',"
                + "'matchwinprize':'50','matchperkill':'5','matchentryfee':'10','matchtype':'Solo','matchversion':'TPP',"
                + "'matchmap':'Erangel','image':'','livelink':'','totalprize':'1st 30, 2nd 20','gametype':'Ludo',"
                + "'isLive':'false','isStart':'false','limit':'4','status':'upcoming'" + fields + "}";
    }

    /**
     * Rules/03/youtubelink is the link the spectate and watch buttons open when a match has no
     * livelink; the last test seeds no Rules to check that nothing starts then.
     */
    private static final String RULES = "'Rules':{'03':{'youtubelink':'http://127.0.0.1/channel'}}";

    private static AppCompatActivity host(Fragment fragment) {
        // A plain AppCompatActivity is enough as host; commitNow creates the fragment's view
        // before returning, and the idle lets the database callbacks it registered fill the lists.
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        TestApp.idle();
        return activity;
    }

    /** Lays the list out and returns the row at the adapter position, after its callbacks ran. */
    private static View row(Activity activity, int recyclerId, int position) {
        RecyclerView recycler = activity.findViewById(recyclerId);
        // Layout is needed because findViewHolderForAdapterPosition only finds laid-out holders; a
        // position past the screen gives null and the itemView access throws, which is why one
        // test runs on a tall h2000dp screen.
        TestApp.layout(recycler);
        TestApp.idle();
        return recycler.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int count(Activity activity, int recyclerId) {
        // Counts adapter items, so it also sees rows that are not laid out.
        return ((RecyclerView) activity.findViewById(recyclerId)).getAdapter().getItemCount();
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static Intent clicked(Activity activity, View view) {
        view.performClick();
        TestApp.idle();
        // Gives null when the click started nothing; the final test asserts exactly that.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void set(String path, Object value) {
        // Idling after the write lets every listener on the path fire before the next assertion.
        FirebaseDatabase.getInstance().getReference(path).setValue(value);
        TestApp.idle();
    }

    private static void remove(AppCompatActivity activity, Fragment fragment) {
        // commitNow removes the fragment at once, so a listener count read right after reflects
        // what it released on the way out.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        TestApp.idle();
    }

    private static String sheet(View row) {
        row.findViewById(R.id.total_prize_details).performClick();
        TestApp.idle();
        // Reads the most recent dialog, so the prize button must open a dialog and no other dialog
        // may open after it.
        return TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
    }

    @Test
    public void liveTabListsLiveMatchesAndSpectateFallsBackToTheChannel() {
        // a1 and a2 are live and a3 keeps the default isLive of false, so the list must hold
        // exactly two rows, in key order.
        TestApp.seed("{'Match':{" + match("a1", "Live With Link", ",'isLive':'true','livelink':'http://127.0.0.1/live'") + ","
                + match("a2", "Live No Link", ",'isLive':'true'") + "," + match("a3", "Not Live", "") + "}," + RULES + "}");
        Activity activity = host(LiveFragment.newInstance());

        assertEquals(2, count(activity, R.id.live_recycler));
        View withLink = row(activity, R.id.live_recycler, 0);
        assertEquals("Live With Link", text(withLink, R.id.match_title));
        assertEquals(View.VISIBLE, withLink.findViewById(R.id.spectated_button).getVisibility());
        // a1 has its own livelink, so spectate opens it directly.
        assertEquals("http://127.0.0.1/live", clicked(activity, withLink.findViewById(R.id.spectated_button)).getDataString());

        View noLink = row(activity, R.id.live_recycler, 1);
        assertEquals("Live No Link", text(noLink, R.id.match_title));
        // a2's livelink is empty, so spectate falls back to the Rules channel link with
        // ACTION_VIEW.
        Intent spectate = clicked(activity, noLink.findViewById(R.id.spectated_button));
        assertEquals(Intent.ACTION_VIEW, spectate.getAction());
        assertEquals("http://127.0.0.1/channel", spectate.getDataString());

        String prizes = sheet(noLink);
        assertTrue(prizes, prizes.contains("Live No Link") && prizes.contains("1st 30, 2nd 20") && prizes.contains("PRIZE POOL"));
    }

    @Test
    public void liveTabKeepsOneSetOfListenersThroughChangesAndRefreshAndReleasesThem() throws Exception {
        TestApp.seed("{'Match':{" + match("a1", "Live One", ",'isLive':'true'") + "}}");
        // Counted before the fragment exists, giving the baseline that must return after removal.
        int before = TestApp.listeners();
        LiveFragment live = LiveFragment.newInstance();
        AppCompatActivity activity = host(live);
        int open = TestApp.listeners();
        // SwipeRefreshLayout has no getter for its refresh listener, so the private field
        // mListener is read to call onRefresh as a pull would.
        java.lang.reflect.Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        // Each round changes the title and then refreshes; if either added a listener, the count
        // would grow past open.
        for (int i = 0; i < 3; i++) {
            set("Match/a1/matchtitle", "Live " + i);
            ((SwipeRefreshLayout.OnRefreshListener) refresh.get(activity.findViewById(R.id.live_swipe))).onRefresh();
            TestApp.idle();
        }
        assertEquals(open, TestApp.listeners());
        // Live 2 is the last write, so after three rounds the row shows the latest data.
        assertEquals("Live 2", text(row(activity, R.id.live_recycler, 0), R.id.match_title));
        remove(activity, live);
        assertEquals(before, TestApp.listeners());
    }

    @Test
    public void liveAndPlayTabsOfflineShowTheRetryDialog() {
        TestApp.seed("{}");
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the tab see no connection when it starts.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        for (Fragment tab : new Fragment[] {LiveFragment.newInstance(), PlayFragment.newInstance()}) {
            // Reset so getLatestDialog returns this tab's dialog and not the previous tab's.
            ShadowDialog.reset();
            host(tab);
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(TestApp.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No internet connection."));
        }
    }

    @Test
    public void resultsTabShowsJoinedAndOpensTheDetails() throws Exception {
        // r1 and r2 carry isResult and r3 does not, so the list has two rows. Only r1 is in the
        // signed-in user's MyMatches, which decides JOINED versus NOT JOINED.
        TestApp.seed("{'Match':{" + match("r1", "Played Final", ",'isResult':'true','gametype':'FREEFIRE'") + ","
                + match("r2", "Other Final", ",'isResult':'true','livelink':'http://127.0.0.1/replay'") + ","
                + match("r3", "Still Open", "") + "},"
                + "'MyMatches':{'" + TestApp.UID + "':{" + match("r1", "Played Final", "") + "}}," + RULES + "}");
        TestApp.signIn();
        Activity activity = host(new ResultsFragment());

        assertEquals(2, count(activity, R.id.resultRecycler));
        View joined = row(activity, R.id.resultRecycler, 0);
        View other = row(activity, R.id.resultRecycler, 1);
        assertEquals("JOINED", text(joined, R.id.result_joined));
        assertEquals("NOT JOINED", text(other, R.id.result_joined));
        // texts joins the row's strings with newlines, so this checks that the JOINED label comes
        // right before the watch button's text.
        assertTrue(TestApp.texts(joined).contains("JOINED\nWatch Match"));
        // r2 has a replay livelink; r1 has none and falls back to the channel.
        assertEquals("http://127.0.0.1/replay", clicked(activity, other.findViewById(R.id.result_watch)).getDataString());
        assertEquals("http://127.0.0.1/channel", clicked(activity, joined.findViewById(R.id.result_watch)).getDataString());
        assertTrue(sheet(joined).contains("1st 30, 2nd 20"));

        Intent details = clicked(activity, joined.findViewById(R.id.matchLayoutMain));
        assertEquals(ResultSingleView.class.getName(), details.getComponent().getClassName());
        assertEquals("r1", details.getStringExtra("CurrentMatch"));
        // Type comes from r1's gametype FREEFIRE in Match, and ResultSingleView is then launched
        // with this same intent.
        assertEquals("FREEFIRE", details.getStringExtra("Type"));
        Activity result = TestApp.launch(ResultSingleView.class, details);
        assertEquals("Played Final", ((TextView) result.findViewById(R.id.result_title)).getText().toString());
    }

    @Test
    public void resultDetailsRankWinnersOrderResultsAndPickTheSlogan() {
        // f1's Winner entries are out of order by winning (100, 300, 200) and its Participants by
        // position (2, then 1), so the checks below prove the sorting.
        TestApp.seed("{'Match':{" + match("f1", "FF Final", ",'gametype':'FREEFIRE','Notice':{'Board':{'noticemessage':'Prizes paid tonight'}},"
                + "'Winner':{'w1':{'playername':'Bronze','winning':'100','kills':'1'},'w2':{'playername':'Gold','winning':'300','kills':'7'},"
                + "'w3':{'playername':'Silver','winning':'200','kills':'4'}}") + ","
                + match("c1", "CS Final", ",'gametype':'CS'") + "},"
                + "'Participants':{'f1':{'u1':{'player_id':'Second','amountwon':'200','kill':'4','position':2},"
                + "'u2':{'player_id':'First','amountwon':'300','kill':'7','position':1}}}}");
        Activity ff = TestApp.launch(ResultSingleView.class,
                new Intent().putExtra("CurrentMatch", "f1").putExtra("Type", "FREEFIRE"));

        assertEquals("FF Final", text(ff.getWindow().getDecorView(), R.id.result_title));
        // The match date and time are joined into one Organized on … at … line.
        assertEquals("Organized on 14-Dec-2026 at 07:00 PM", text(ff.getWindow().getDecorView(), R.id.result_time));
        assertEquals("৳50", text(ff.getWindow().getDecorView(), R.id.result_winprize));
        assertEquals(View.VISIBLE, ff.findViewById(R.id.noticelayout).getVisibility());
        assertEquals("Prizes paid tonight", text(ff.getWindow().getDecorView(), R.id.notice_message));
        // A FREEFIRE match gets BOOYAH; the CS match below gets the other slogan.
        assertEquals("BOOYAH", text(ff.getWindow().getDecorView(), R.id.win_slogan));
        // Winners come back sorted by winning ascending, with the rank counting down from the list
        // size: row 0 is Bronze with 100 and rank 3, and row 2 is Gold with 300 and rank 1.
        for (int i = 0; i < 3; i++) {
            View winner = row(ff, R.id.winner_Recycler, i);
            String expected = new String[]{"3 Bronze ৳100", "2 Silver ৳200", "1 Gold ৳300"}[i];
            assertEquals(expected, text(winner, R.id.result_sno) + " " + text(winner, R.id.result_playername)
                    + " " + text(winner, R.id.result_winning));
        }
        // Participants are ordered by position, so First (position 1) leads although u1, Second,
        // comes first in the data.
        View first = row(ff, R.id.result_Recycler, 0);
        assertEquals("1 First ৳300 7", text(first, R.id.result_sno) + " " + text(first, R.id.result_playername)
                + " " + text(first, R.id.result_winning) + " " + text(first, R.id.result_kill));
        assertEquals("Second", text(row(ff, R.id.result_Recycler, 1), R.id.result_playername));

        Activity cs = TestApp.launch(ResultSingleView.class,
                new Intent().putExtra("CurrentMatch", "c1").putExtra("Type", "CS"));
        assertEquals("WINNER WINNER CHICKEN DINNER", text(cs.getWindow().getDecorView(), R.id.win_slogan));
        // c1 has no Notice, so its notice layout is GONE.
        assertEquals(View.GONE, cs.findViewById(R.id.noticelayout).getVisibility());
    }

    @Test
    public void playedListsCompletedMatchesAndOpensTheResult() throws Exception {
        // Match/p1 keeps gametype Ludo, while the MyMatches copy says FREEFIRE and completed. p2
        // is still upcoming, so Played lists one row.
        TestApp.seed("{'Match':{" + match("p1", "Done Match", "") + "},"
                + "'MyMatches':{'" + TestApp.UID + "':{" + match("p1", "Done Match", ",'status':'completed','gametype':'FREEFIRE'") + ","
                + match("p2", "Coming Match", "") + "}}}");
        TestApp.signIn();
        Activity activity = host(new ResultsFragment());

        assertEquals(1, count(activity, R.id.mycontestRecycler));
        View done = row(activity, R.id.mycontestRecycler, 0);
        assertEquals("Done Match", text(done, R.id.match_title));
        assertEquals("Completed", text(done, R.id.join_button));

        Intent result = clicked(activity, done);
        assertEquals(ResultSingleView.class.getName(), result.getComponent().getClassName());
        assertEquals("p1", result.getStringExtra("CurrentMatch"));
        // FREEFIRE comes from the MyMatches copy, not from Match/p1's Ludo.
        assertEquals("FREEFIRE", result.getStringExtra("Type"));
        Activity details = TestApp.launch(ResultSingleView.class, result);
        // The slogan follows the Type extra, so BOOYAH shows even though Match/p1's gametype is
        // Ludo.
        assertEquals("BOOYAH", text(details.getWindow().getDecorView(), R.id.win_slogan));
        assertEquals("Done Match", text(details.getWindow().getDecorView(), R.id.result_title));
    }

    /** Participants/<key> with n players other than the signed-in one. */
    private static String players(String key, int n) {
        // Keys run from u0 to u(n-1) with player ids P0 onward; every entry after the first gets a
        // leading comma.
        StringBuilder out = new StringBuilder("'" + key + "':{");
        for (int i = 0; i < n; i++) {
            out.append(i == 0 ? "" : ",").append("'u").append(i).append("':{'player_id':'P").append(i).append("'}");
        }
        return out.append("}").toString();
    }

    private static TabActForCs ludoScreen(String data) {
        // Seeding comes before signIn and launch, so the screen's first reads see this data and
        // the signed-in UID.
        TestApp.seed(data);
        TestApp.signIn();
        return TestApp.launch(TabActForCs.class, new Intent().putExtra("Type", "Ludo").putExtra("Title", "Ludo Regular"));
    }

    @Test
    public void playListsSoloMatchesWithSpotsAndOpensDetailsAndJoin() {
        // d1 is Duo and stays out of the solo list. s1 has 3 players, s2 has 100, and s3 holds the
        // signed-in user.
        TabActForCs activity = ludoScreen("{'Match':{" + match("s1", "Open Solo", ",'gametype':'Ludo','limit':'4'") + ","
                + match("s2", "Full Solo", "") + "," + match("s3", "Joined Solo", "") + ","
                + match("d1", "A Duo", ",'matchtype':'Duo'") + "},"
                + "'Participants':{" + players("s1", 3) + "," + players("s2", 100) + ","
                + "'s3':{'" + TestApp.UID + "':{'player_id':'Me'}}}}");

        assertEquals(3, count(activity, R.id.play_Recycler));
        View open = row(activity, R.id.play_Recycler, 0);
        assertEquals("Open Solo", text(open, R.id.match_title));
        // 97 is 100 minus s1's three players; the limit of 4 does not enter this count.
        assertEquals("Only 97 spots left", text(open, R.id.spots));
        assertEquals("JOIN", text(open, R.id.join_button));
        // s2's 100 players leave no spot, so it reads FULL. s3 reads JOINED because the user's UID
        // is among its participants.
        assertEquals("FULL", text(row(activity, R.id.play_Recycler, 1), R.id.join_button));
        assertEquals("JOINED", text(row(activity, R.id.play_Recycler, 2), R.id.join_button));

        // Join passes the match's key, fee, type, game and limit to Joining_Match as string
        // extras.
        Intent join = clicked(activity, open.findViewById(R.id.join_button));
        assertEquals(Joining_Match.class.getName(), join.getComponent().getClassName());
        assertEquals("s1", join.getStringExtra("ID"));
        assertEquals("10", join.getStringExtra("EntryFee"));
        assertEquals("Solo", join.getStringExtra("MatchType"));
        assertEquals("Ludo", join.getStringExtra("GameType"));
        assertEquals("4", join.getStringExtra("limit"));

        Intent details = clicked(activity, open);
        assertEquals(MatchSingleView.class.getName(), details.getComponent().getClassName());
        assertEquals("s1", details.getStringExtra("CurrentMatch"));
        assertEquals("Solo", details.getStringExtra("MatchType"));
        assertEquals("Ludo", details.getStringExtra("GameType"));
        assertEquals("4", details.getStringExtra("limit"));
    }

    @Test
    @Config(qualifiers = "h2000dp")
    public void playRowsKeepOneListenerEachAndJoinTheMatchTappedAfterTheListChanged() {
        // The tall h2000dp screen lets both rows lay out, so each binds and registers its
        // listener.
        TestApp.seed("{'Match':{" + match("s1", "Open Solo", "") + "," + match("s2", "Other Solo", "") + "},"
                + "'Participants':{" + players("s1", 3) + "}}");
        TestApp.signIn();
        int before = TestApp.listeners();
        PlayFragment play = PlayFragment.newInstance();
        AppCompatActivity activity = host(play);
        row(activity, R.id.play_Recycler, 1);
        // Taken after both rows are bound, so it already includes each row's listener.
        int open = TestApp.listeners();
        for (int i = 0; i < 3; i++) {
            set("Match/s1/matchtitle", "Open " + i);
            // idleFor advances the clock a second so anything the change schedules has run.
            TestApp.idleFor(1000);
        }
        row(activity, R.id.play_Recycler, 1);
        assertEquals(open, TestApp.listeners());

        // s1's row view is kept while the list changes under it.
        View s1 = row(activity, R.id.play_Recycler, 0);
        set("Match/s0", TestApp.read("Match/s2"));
        // Copying s2 to s0 inserts a match that sorts before s1 and moves s1 to position 1; the
        // rebind lets the list settle.
        row(activity, R.id.play_Recycler, 0);
        // Tapping Join on the old view must still send s1, so the row has to look up its match at
        // click time rather than use the position it had when bound.
        assertEquals("s1", clicked(activity, s1.findViewById(R.id.join_button)).getStringExtra("ID"));
        remove(activity, play);
        // After removal, every row and list listener must be gone.
        assertEquals(before, TestApp.listeners());
    }

    @Test
    public void ongoingListsMatchesLiveForTheTypeWithSpectateAndPrizes() {
        // o1's isLive holds the screen's type, Ludo. o2's is true, which this page does not show.
        TabActForCs activity = ludoScreen("{'Match':{" + match("o1", "Ludo Now", ",'isLive':'Ludo'") + ","
                + match("o2", "Other Live", ",'isLive':'true'") + "}," + RULES + "}");

        assertEquals(1, count(activity, R.id.live_recycler));
        View ongoing = row(activity, R.id.live_recycler, 0);
        assertEquals("Ludo Now", text(ongoing, R.id.match_title));
        // Ongoing rows carry no join button text.
        assertFalse(TestApp.texts(ongoing).contains("JOIN"));
        assertEquals("http://127.0.0.1/channel", clicked(activity, ongoing.findViewById(R.id.spectated_button)).getDataString());
        assertTrue(sheet(ongoing).contains("1st 30, 2nd 20"));
    }

    /** Pulls the list down as a user does: runs the refresh listener of the SwipeRefreshLayout. */
    private static void pull(View swipe) throws Exception {
        // The same private mListener read as in the live-tab test, since the layout exposes no
        // getter.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        TestApp.idle();
    }

    @Test
    public void ongoingAndResultsKeepOneSyncReleaseItOnCloseAndWithoutRulesWatchOpensNothing() throws Exception {
        // No Rules node is seeded, so there is no channel link to fall back on.
        TestApp.seed("{'Match':{" + match("m1", "Ludo Final", ",'isLive':'Ludo','isResult':'Ludo'") + "}}");
        TestApp.signIn();
        int before = TestApp.listeners();
        // Both pages get a null first argument and the type Ludo. ids holds each page's swipe
        // layout, list and watch button, in that order.
        Fragment[] pages = {OngoinFragment.newInstance(null, "Ludo"), ResultNewFragment.newInstance(null, "Ludo")};
        int[][] ids = {{R.id.live_swipe, R.id.live_recycler, R.id.spectated_button},
                {R.id.result_swipe, R.id.resultRecycler, R.id.result_watch}};
        for (int p = 0; p < pages.length; p++) {
            AppCompatActivity activity = host(pages[p]);
            int open = TestApp.listeners();
            // Each round pulls and then writes; the count must stay at open.
            for (int i = 0; i < 3; i++) {
                pull(activity.findViewById(ids[p][0]));
                FirebaseDatabase.getInstance().getReference("Match/m1/matchtitle").setValue("Final " + i);
                TestApp.idle();
            }
            assertEquals(open, TestApp.listeners());
            // m1 has no livelink and there are no Rules, so tapping watch starts nothing.
            assertNull(clicked(activity, row(activity, ids[p][1], 0).findViewById(ids[p][2])));
            activity.getSupportFragmentManager().beginTransaction().remove(pages[p]).commitNow();
            // Checked right after commitNow with no idle, so the listeners must be released during
            // removal itself.
            assertEquals(before, TestApp.listeners());
        }
    }
}
