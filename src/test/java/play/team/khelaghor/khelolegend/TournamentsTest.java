/*
 * Tests the tournament list, the joining form and the match list against one data set that seed
 * loads before each test, signed in as player1. row scrolls the list and returns a bound holder,
 * settle runs the looper and lays the list out so its rows bind, and joining opens the form for a
 * tournament key. The listener tests read TestApp.listeners() before opening, while open and after
 * destroy; the counts must not grow with updates and must return to the start.
 */
package play.team.khelaghor.khelolegend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;

import play.team.khelaghor.khelolegend.Activity.MyWallet;
import play.team.khelaghor.khelolegend.Activity.TournamentFreeFire;
import play.team.khelaghor.khelolegend.Activity.TournamentJoining;
import play.team.khelaghor.khelolegend.Activity.TournamentsActivity;
import play.team.khelaghor.khelolegend.ViewHolder.MatchView;
import play.team.khelaghor.khelolegend.ViewHolder.TournamentViewHolder;

@RunWith(RobolectricTestRunner.class)
public class TournamentsTest {
    /**
     * joined and slots are JSON numbers, not strings. slots is always 10 and the entry fee always
     * 50.
     */
    private static String tournament(String title, String type, int joined, String isPlay) {
        return "{'title':'" + title + "','time':'10 PM','type':'" + type + "','prizepool':'1000','maps':'Bermuda',"
                + "'entryfee':'50','joined':" + joined + ",'slots':10,'isPlay':'" + isPlay + "'}";
    }

    /**
     * A match with limit 4 and gametype CUP. Its isStart flag is passed through as a string.
     */
    private static String match(String title, String start) {
        return "{'matchtitle':'" + title + "','matchentryfee':'10','image':'','totalprize':'','gametype':'CUP','isStart':'" + start + "','limit':'4'}";
    }

    @Before
    public void seed() {
        // Traced: t1 is open at 3 of 10, and t2 is full at 10. t3 has isPlay "false", so the list
        // leaves it out and shows 4 rows. player1 already holds t4 through MyMatches. t5 says 9
        // joined, but FFParticipants says 10. The wallet holds 30 + 25 = 55 against a fee of 50.
        TestApp.seed("{'FreeFireMatch':{'t1':" + tournament("Duo Cup", "Duo", 3, "true")
                + ",'t2':" + tournament("Full Cup", "Squad", 10, "true")
                + ",'t3':" + tournament("Old Cup", "Duo", 0, "false")
                + ",'t4':" + tournament("My Cup", "Squad", 5, "true")
                + ",'t5':" + tournament("Squad Cup", "Squad", 9, "true") + "},"
                + "'Match':{'m1':" + match("Cup One", "false") + ",'m2':" + match("Cup Two", "true") + "},"
                + "'FFParticipants':{'t1':{'joined':'3'},'t2':{'joined':'10'},'t4':{'joined':'5'},'t5':{'joined':'10'},"
                + "'m1':{'joined':'1'},'m2':{'joined':'1'}},"
                + "'MyMatches':{'player1':{'t4':{'title':'My Cup'}}},"
                + "'Wallet':{'player1':{'balance':'30','withdrawableamount':'25'}}}");
        TestApp.signIn();
    }

    private static TournamentViewHolder row(TournamentsActivity activity, int position) {
        RecyclerView list = activity.findViewById(R.id.tournament_recycler);
        // Scrolling and idling makes the holder for that position bind.
        // findViewHolderForAdapterPosition returns null if none is laid out.
        list.scrollToPosition(position);
        TestApp.idle();
        return (TournamentViewHolder) list.findViewHolderForAdapterPosition(position);
    }

    /** Runs the listeners and lays the list out, so that its rows bind. */
    private static void settle(RecyclerView list) {
        TestApp.idle();
        TestApp.layout(list);
        TestApp.idle();
    }

    private static TournamentJoining joining(String id) {
        return TestApp.launch(TournamentJoining.class, new Intent().putExtra("id", id));
    }

    private static void type(TournamentJoining activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void listShowsPlayableTournamentsAndRegisterOpensJoining() {
        TournamentsActivity activity = TestApp.launch(TournamentsActivity.class, null);
        RecyclerView list = activity.findViewById(R.id.tournament_recycler);
        // 4 rows, because t3 is left out. The rows keep key order: 0 is t1, 1 is t2, 2 is t4 and 3
        // is t5.
        assertEquals(4, list.getAdapter().getItemCount());

        TournamentViewHolder open = row(activity, 0);
        assertEquals("Duo Cup", open.tournament_title.getText().toString());
        // 10 slots − 3 joined = 7 left, and the progress bar runs 3 of max 10.
        assertEquals("Only 7 slots are left", open.tournament_spots.getText().toString());
        assertEquals("3/10", open.tournament_playercount.getText().toString());
        assertEquals(3, open.tournament_player_progress.getProgress());
        assertEquals(10, open.tournament_player_progress.getMax());
        assertEquals("Register", open.registerbutton.getText().toString());
        // t2 is full. Row 2 (t4) is already held by player1, so its button reads Registered and is
        // disabled.
        assertEquals("MATCH FULL", row(activity, 1).registerbutton.getText().toString());
        assertEquals("Registered", row(activity, 2).registerbutton.getText().toString());
        assertFalse(row(activity, 2).registerbutton.isEnabled());

        // Register passes the tournament's key, t1, as the "id" extra.
        open.registerbutton.performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(TournamentJoining.class.getName(), next.getComponent().getClassName());
        assertEquals("t1", next.getStringExtra("id"));
    }

    @Test
    public void completeDuoTeamRegistersAndTheListShowsIt() {
        TournamentJoining activity = joining("t1");
        assertEquals("1000", ((TextView) activity.findViewById(R.id.prize_pool)).getText().toString());
        assertEquals("Bermuda", ((TextView) activity.findViewById(R.id.maps_confirm)).getText().toString());
        assertEquals("50", ((TextView) activity.findViewById(R.id.entryfee_confirm)).getText().toString());
        // A Duo entry hides the third and fourth player fields.
        assertEquals(View.GONE, activity.findViewById(R.id.player3).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.player4_id).getVisibility());

        // "no" declines extra players, so a Duo entry needs only a team name and two players with
        // ids.
        activity.findViewById(R.id.no).performClick();
        type(activity, R.id.team_name, "Tigers");
        type(activity, R.id.player1, "Rafi");
        type(activity, R.id.player1_id, "111");
        type(activity, R.id.player2, "Sami");
        type(activity, R.id.player2_id, "222");
        activity.findViewById(R.id.reg_now).performClick();
        TestApp.idle();

        // After a successful registration the form must close.
        assertTrue(activity.isFinishing());
        // The 50 fee comes first from balance, 30 → 0, and then the remaining 20 from the
        // withdrawable amount, 25 → 5.
        assertEquals("0", TestApp.read("Wallet/player1/balance"));
        assertEquals("5", TestApp.read("Wallet/player1/withdrawableamount"));
        assertEquals("Duo Cup", TestApp.read("MyMatches/player1/t1/title"));
        assertEquals("Tigers", TestApp.read("Participants/t1/player1/teamname"));
        assertEquals("222", TestApp.read("Participants/t1/player1/player2_id"));
        // player3 is never written for a Duo team.
        assertNull(TestApp.read("Participants/t1/player1/player3"));
        // The participant count goes from 3 to 4 and is stored as a string. The list, reopened,
        // must then show 4/10 and Registered on row 0.
        assertEquals("4", TestApp.read("FFParticipants/t1/joined"));

        TournamentsActivity list = TestApp.launch(TournamentsActivity.class, null);
        TournamentViewHolder row = row(list, 0);
        assertEquals("Registered", row.registerbutton.getText().toString());
        assertEquals("4/10", row.tournament_playercount.getText().toString());
    }

    @Test
    public void refusals() {
        // Squad with extra players needs all six players.
        TournamentJoining squad = joining("t4");
        // "yes" shows the extra-player layout. With only player1 filled in, submitting gives the
        // toast and registers nothing.
        squad.findViewById(R.id.yes).performClick();
        assertEquals(View.VISIBLE, squad.findViewById(R.id.extra_player_layout).getVisibility());
        type(squad, R.id.player1, "Rafi");
        type(squad, R.id.player1_id, "111");
        squad.findViewById(R.id.reg_now).performClick();
        assertEquals("Fill All the Details", TestApp.lastToast());

        // A full tournament.
        Button full = joining("t5").findViewById(R.id.reg_now);
        // t5 says 9 joined, but its FFParticipants count is 10, and the button shows it as full.
        assertEquals("Slots are full", full.getText().toString());
        assertFalse(full.isEnabled());

        // Short funds: Add Money opens the wallet, and a filled form still takes nothing.
        FirebaseDatabase.getInstance().getReference("Wallet/player1/balance").setValue("10");
        // Now 10 + 25 = 35, below the fee of 50, so the button reads Add Money.
        TournamentJoining poor = joining("t1");
        Button button = poor.findViewById(R.id.reg_now);
        assertEquals("Add Money", button.getText().toString());
        button.performClick();
        // The first click opens the wallet. Filling the form and clicking again still only shows a
        // toast, and writes no MyMatches entry.
        assertEquals(MyWallet.class.getName(), shadowOf(poor).getNextStartedActivity().getComponent().getClassName());
        poor.findViewById(R.id.no).performClick();
        type(poor, R.id.player1, "Rafi");
        type(poor, R.id.player1_id, "111");
        type(poor, R.id.player2, "Sami");
        type(poor, R.id.player2_id, "222");
        button.performClick();
        TestApp.idle();
        assertEquals("Add Money to register", TestApp.lastToast());
        assertNull(TestApp.read("MyMatches/player1/t1"));
    }

    @Test
    public void tournamentScreensKeepOneListenerEachAndReleaseThemOnClose() {
        int before = TestApp.listeners();
        // The list and the form for t1 are open at the same time. After settle, the open count is
        // the baseline the updates are measured against.
        ActivityController<TournamentsActivity> list = Robolectric.buildActivity(TournamentsActivity.class).setup();
        ActivityController<TournamentJoining> joining = Robolectric.buildActivity(TournamentJoining.class, new Intent().putExtra("id", "t1")).setup();
        RecyclerView rows = list.get().findViewById(R.id.tournament_recycler);
        settle(rows);
        int open = TestApp.listeners();
        for (String time : new String[]{"9 PM", "10 PM", "11 PM"}) {
            // Each change to t1's time fires both screens' listeners again. The count must stay at
            // the open level, then drop back to the starting one after both screens are destroyed.
            FirebaseDatabase.getInstance().getReference("FreeFireMatch/t1/time").setValue(time);
            settle(rows);
        }
        assertEquals(open, TestApp.listeners());
        list.pause().stop().destroy();
        joining.pause().stop().destroy();
        assertEquals(before, TestApp.listeners());
    }

    @Test
    public void matchListKeepsOneListenerPerRowOpensTheTappedMatchAndReleasesOnClose() throws Exception {
        int before = TestApp.listeners();
        // The "Type" extra CUP selects the matches whose gametype is CUP, which covers both m1 and
        // m2.
        ActivityController<TournamentFreeFire> controller = Robolectric.buildActivity(TournamentFreeFire.class, new Intent().putExtra("Type", "CUP")).setup();
        TournamentFreeFire activity = controller.get();
        RecyclerView list = activity.findViewById(R.id.daily_recycler);
        settle(list);
        int open = TestApp.listeners();

        // A match added above moves the row; a tap still opens the row's own match.
        MatchView first = (MatchView) list.findViewHolderForAdapterPosition(0);
        FirebaseDatabase.getInstance().getReference("Match/a0/gametype").setValue("CUP");
        settle(list);
        first.matchLayoutMain.performClick();
        assertEquals("m1", shadowOf(activity).getNextStartedActivity().getStringExtra("CurrentMatch"));

        // The refresh listener is SwipeRefreshLayout's private mListener field. It is read by
        // reflection and called the way a pull-to-refresh would call it.
        Field refresh = SwipeRefreshLayout.class.getDeclaredField("mListener");
        refresh.setAccessible(true);
        // Three changes to m2's joined count, each followed by a refresh, must leave the listener
        // count where it was with the list open.
        for (String joined : new String[]{"4", "2", "3"}) {
            FirebaseDatabase.getInstance().getReference("FFParticipants/m2/joined").setValue(joined);
            settle(list);
            ((SwipeRefreshLayout.OnRefreshListener) refresh.get(activity.findViewById(R.id.free_swipe))).onRefresh();
            settle(list);
        }
        assertEquals(open, TestApp.listeners());
        // Destroying the activity must release every row's listener and bring the count back to
        // the starting one.
        controller.pause().stop().destroy();
        assertEquals(before, TestApp.listeners());
    }
}
