/*
 * Robolectric tests for the home tab, the daily and tournament match lists, a match's details
 * screen, joining a match and the rules screen. setUp seeds DB and signs in before each test, so
 * every screen starts from the same wallet, matches, joined counts and joined matches. Tests
 * launch screens, tap views, then read texts, started intents, bottom sheets and toasts, and check
 * writes with TestApp.read. Listener tests compare TestApp.listeners() before, during and after a
 * screen's life. Helpers such as row and sheet idle at set points so database callbacks and
 * fragment transactions finish before anything is read.
 */
package play.team.khelaghor.khelolegend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import play.team.khelaghor.khelolegend.Activity.DailyMatchesActivity;
import play.team.khelaghor.khelolegend.Activity.FreeFireDailyMatch;
import play.team.khelaghor.khelolegend.Activity.ReferAndEarnActivity;
import play.team.khelaghor.khelolegend.Activity.RulesActivity;
import play.team.khelaghor.khelolegend.Activity.TabActForCs;
import play.team.khelaghor.khelolegend.Activity.TournamentFreeFire;

/** Home tab, the match lists, a match's details and joining a match, on the stand-in database. */
@RunWith(RobolectricTestRunner.class)
public class MatchesTest {

    /**
     * The returned object is left open: callers close it with a brace or append more fields first,
     * as c1 does with ROOMID. Fee, limit and isStart are stored as strings, and details() casts
     * the limit it reads back to String.
     */
    private static String match(String title, String game, String type, String fee, String limit, String start, String prize) {
        return "{'matchtitle':'" + title + "','matchdate':'15-Dec-2026','matchtime':'08:00 PM','matchwinprize':'200',"
                + "'matchperkill':'10','matchentryfee':'" + fee + "','matchtype':'" + type + "','matchversion':'TPP',"
                + "'matchmap':'Erangel','image':'','livelink':'','totalprize':'" + prize + "','gametype':'" + game
                + "','isLive':'false','isStart':'" + start + "','limit':'" + limit + "','status':'upcoming'";
    }

    /**
     * player1's wallet holds 15 plus 20 withdrawable, 35 in all, which c5's fee of 100 exceeds and
     * c4's fee of 20 does not. c1 is joined and at its limit of 2, c2 is full and free, c3 has
     * isStart false, and c4 is open at 3 of 10. Joined counts live under FFParticipants, while
     * MyMatches marks c1 and f1 as the user's.
     */
    private static final String DB = "{"
            + "'Update':{'Maintenance':{'App':{'status':'false','message':''}},'UpdateApp':{'appversion':'1.0'},"
            + "'MyNotice':{'mynotice':'Hi'},'Banner':{'b1':{'name':'Cup','menuId':'https://example.com/cup','image':'http://127.0.0.1:9/b.png'},"
            + "'b2':{'name':'Daily','menuId':'','image':'http://127.0.0.1:9/d.png'}}},"
            + "'Players':{'player1':{'firstname':'Rafi','lastname':'Khan','username':'rafi','block':'false','serial':0}},"
            + "'Wallet':{'player1':{'balance':'15','withdrawableamount':'20'}},"
            + "'Rules':{'01':{'rules':'CS rules here','ffrules':'FF rules here','ludorules':'Ludo rules here'}},"
            + "'Match':{"
            + "'c1':" + match("CS Joined", "CS", "Solo", "20", "2", "true", "") + ",'ROOMID':{'room':{'roomid':'R77','roompass':'P88'}}},"
            + "'c2':" + match("CS Full", "CS", "Duo", "0", "2", "true", "1st: 100") + "},"
            + "'c3':" + match("CS Closed", "CS", "Solo", "20", "10", "false", "") + "},"
            + "'c4':" + match("CS Open", "CS", "Solo", "20", "10", "true", "") + "},"
            + "'c5':" + match("CS Pricey", "CS", "Solo", "100", "10", "true", "") + "},"
            + "'f1':" + match("FF Joined", "FREEFIRE", "Solo", "10", "10", "true", "") + "},"
            + "'t1':" + match("Classic Cup", "CLASSIC_TOUR", "Squad", "50", "20", "true", "") + "},"
            + "'l1':" + match("Ludo Solo", "Ludo", "Solo", "10", "4", "true", "") + "}},"
            + "'FFParticipants':{'c1':{'joined':'2'},'c2':{'joined':'2'},'c3':{'joined':'5'},'c4':{'joined':'3'},"
            + "'c5':{'joined':'0'},'f1':{'joined':'1'},'t1':{'joined':'0'}},"
            + "'Participants':{'c1':{'other':{'player_id':'Karim'},'player1':{'player_id':'Hero'}}},"
            + "'MyMatches':{'player1':{'c1':{'matchtitle':'CS Joined'},'f1':{'matchtitle':'FF Joined'}}}"
            + "}";

    @Before
    public void setUp() {
        // Seeding before signIn gives every test the same database and a signed-in player1.
        TestApp.seed(DB);
        TestApp.signIn();
    }

    @Test
    public void homeTabCountsGamesAndOpensTheirScreens() {
        Activity main = TestApp.launch(MainActivity.class, new Intent());
        // Drops the activities started during launch, so each clickStarts below sees only what its
        // own click started.
        drain(main);
        // The CS card counts c1 to c5. CS_TOUR and LudoGrand have no matches, so those cards read
        // No Matches found.
        assertEquals("5 Matches found", text(main, R.id.pubg_matchesfound));
        assertEquals("1 Matches found", text(main, R.id.free_matchesfound));
        assertEquals("1 Matches found", text(main, R.id.tour_ff_matchesfound));
        assertEquals("No Matches found", text(main, R.id.tour_free_matchesfound));
        assertEquals("1 Matches found", text(main, R.id.tour_ludoregu_matchesfound));
        assertEquals("No Matches found", text(main, R.id.tour_grandludo_matchesfound));

        assertEquals(DailyMatchesActivity.class.getName(), clickStarts(main, R.id.pubg_home).getComponent().getClassName());
        assertEquals(FreeFireDailyMatch.class.getName(), clickStarts(main, R.id.free_home).getComponent().getClassName());
        Intent classic = clickStarts(main, R.id.tour_freefire_home);
        assertEquals(TournamentFreeFire.class.getName(), classic.getComponent().getClassName());
        assertEquals("CLASSIC_TOUR", classic.getStringExtra("Type"));
        assertEquals("CS_TOUR", clickStarts(main, R.id.tour_free_home).getStringExtra("Type"));
        Intent ludo = clickStarts(main, R.id.tour_ludo);
        assertEquals(TabActForCs.class.getName(), ludo.getComponent().getClassName());
        assertEquals("Ludo", ludo.getStringExtra("Type"));
        assertEquals("LudoGrand", clickStarts(main, R.id.tour_grandludo).getStringExtra("Type"));
        assertEquals(ReferAndEarnActivity.class.getName(),
                clickStarts(main, R.id.referandearncard).getComponent().getClassName());

        // The banner slider: each banner's page shows its name; a tap opens the menuId link, and
        // a banner without a link starts nothing.
        View slider = main.findViewById(R.id.slider);
        // The slider is laid out so its pages exist as views before clickPage searches them.
        TestApp.layout(slider);
        clickPage(slider, "Cup");
        Intent link = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://example.com/cup", link.getDataString());
        clickPage(slider, "Daily");
        // b2's menuId is empty, so tapping its page starts nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private static void clickPage(View slider, String name) {
        // Finds the page by its name text, then climbs to the nearest ancestor with a click
        // listener, which must exist or the climb runs past the views.
        View page = findByText(slider, name);
        while (!page.hasOnClickListeners()) {
            page = (View) page.getParent();
        }
        page.performClick();
    }

    @Test
    public void matchListsShowEachMatchWithItsButtonState() {
        DailyMatchesActivity daily = TestApp.launch(DailyMatchesActivity.class, new Intent());
        RecyclerView list = daily.findViewById(R.id.daily_recycler);
        // c1 is at its limit of 2 but joined, so Joined wins over full.
        assertTrue(texts(row(list, 0)).startsWith("CS Joined\nTime: 15-Dec-2026 at 08:00 PM\n"));
        assertEquals("Joined", join(list, 0).getText().toString());
        assertEquals("MATCH FULL", join(list, 1).getText().toString());
        // c2's entry fee of 0 is shown as Free.
        assertTrue(texts(row(list, 1)).contains("Free\n"));
        assertTrue(texts(row(list, 1)).contains("No Spots left! Match is full"));
        // c3 has isStart false, so registration reads closed.
        assertEquals("Registration Closed", join(list, 2).getText().toString());
        assertEquals("Join", join(list, 3).getText().toString());
        assertTrue(join(list, 3).isEnabled());
        // Win prize 200, per kill 10 and entry fee 20, in that order.
        assertTrue(texts(row(list, 3)).contains("৳200\n৳10\n৳20\n"));
        // 7 is c4's limit of 10 minus its 3 joined.
        assertTrue(texts(row(list, 3)).contains("Only 7 spots left\n3/10"));

        // The prize-pool sheet of the full match.
        row(list, 1).findViewById(R.id.total_prize_details).performClick();
        // The sheet holds c2's title, the PRIZE POOL header and its totalprize.
        assertEquals("CS Full\nPRIZE POOL\n1st: 100\n", sheet(daily));

        // A row tap opens the details; Join opens the joining screen with the match's values.
        row(list, 3).findViewById(R.id.matchLayoutMain).performClick();
        Intent details = shadowOf(daily).getNextStartedActivity();
        assertEquals(MatchSingleView.class.getName(), details.getComponent().getClassName());
        assertEquals("c4", details.getStringExtra("CurrentMatch"));
        join(list, 3).performClick();
        Intent joining = shadowOf(daily).getNextStartedActivity();
        assertEquals(Joining_Match.class.getName(), joining.getComponent().getClassName());
        assertEquals("c4", joining.getStringExtra("ID"));
        assertEquals("20", joining.getStringExtra("EntryFee"));
        assertEquals("10", joining.getStringExtra("limit"));

        FreeFireDailyMatch free = TestApp.launch(FreeFireDailyMatch.class, new Intent());
        RecyclerView freeList = free.findViewById(R.id.daily_recycler);
        assertTrue(texts(row(freeList, 0)).startsWith("FF Joined\n"));
        assertEquals("Joined", join(freeList, 0).getText().toString());
        TournamentFreeFire tour = TestApp.launch(TournamentFreeFire.class, new Intent().putExtra("Type", "CLASSIC_TOUR"));
        RecyclerView tourList = tour.findViewById(R.id.daily_recycler);
        // The Type extra CLASSIC_TOUR narrows the tournament list to t1 alone.
        assertEquals(1, tourList.getAdapter().getItemCount());
        assertTrue(texts(row(tourList, 0)).contains("Classic Cup\n"));
        assertEquals("Join", join(tourList, 0).getText().toString());

        // Another device takes the account while the daily list is open.
        FirebaseDatabase.getInstance().getReference("Players/player1/deviceID").setValue("other-device");
        TestApp.idle();
        // Writing a different deviceID while the list is open raises the New Device Login dialog.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(TestApp.texts(dialog.getWindow().getDecorView()).contains("New Device Login!!!"));
        // Logout signs out and closes the list, whose buttons need a signed-in user.
        dialog.findViewById(android.R.id.button1).performClick();
        TestApp.idle();
        // button1 is the dialog's positive button.
        assertNull(com.google.firebase.auth.FirebaseAuth.getInstance().getCurrentUser());
        assertTrue(daily.isFinishing());
    }

    @Test
    public void listsKeepOneListenerPerUseAndReleaseThemWhenClosed() throws Exception {
        int before = TestApp.listeners();
        // Each screen is built with a controller so it can be destroyed explicitly and its
        // listener count checked.
        for (Class<? extends AppCompatActivity> type : java.util.List.of(DailyMatchesActivity.class, FreeFireDailyMatch.class)) {
            org.robolectric.android.controller.ActivityController<? extends AppCompatActivity> screen =
                    org.robolectric.Robolectric.buildActivity(type, new Intent()).setup();
            RecyclerView list = screen.get().findViewById(R.id.daily_recycler);
            // Binding row 0 first makes open include the row listeners.
            row(list, 0);
            int open = TestApp.listeners();
            java.lang.reflect.Field refresh = androidx.swiperefreshlayout.widget.SwipeRefreshLayout.class.getDeclaredField("mListener");
            refresh.setAccessible(true);
            for (int i = 0; i < 2; i++) {
                // Counts change (open, full, closed matches), the player joins another match, the list is refreshed.
                for (String match : new String[] {"c2", "c3", "c4", "f1"}) {
                    // c2 gets 20, then 21, both above its limit of 2, so it stays full; c3, c4 and
                    // f1 get 0, then 1.
                    FirebaseDatabase.getInstance().getReference("FFParticipants/" + match + "/joined").setValue(match.equals("c2") ? "2" + i : "" + i);
                }
                // A new MyMatches entry each round changes the user's joined set too.
                FirebaseDatabase.getInstance().getReference("MyMatches/player1/x" + i).setValue("y");
                ((androidx.swiperefreshlayout.widget.SwipeRefreshLayout.OnRefreshListener)
                        refresh.get(screen.get().findViewById(type == FreeFireDailyMatch.class ? R.id.free_swipe : R.id.daily_swipe))).onRefresh();
                // idleFor lets the refresh and any delayed work finish before the count is read.
                TestApp.idleFor(2000);
                row(list, 0);
                // Neither the writes nor the refresh may add listeners.
                assertEquals(open, TestApp.listeners());
            }
            screen.pause().stop().destroy();
            // Destroying the screen must release every listener it added.
            assertEquals(before, TestApp.listeners());
        }
    }

    @Test
    public void rowsKeepTheirMatchWhenMatchesAreAddedOrRemovedAbove() {
        DailyMatchesActivity daily = TestApp.launch(DailyMatchesActivity.class, new Intent());
        RecyclerView list = daily.findViewById(R.id.daily_recycler);
        row(list, 0);
        // c0 sorts before c1 and pushes c1's row to position 1.
        addMatch("c0", match("CS Early", "CS", "Solo", "20", "10", "true", "") + "}");
        row(list, 1).findViewById(R.id.room_details_newbutton).performClick();
        // Position 1's room sheet still shows c1's room, so the row follows its match.
        assertEquals("CS Joined\nRoom Details\nROOM ID: R77\nPASS: P88\n", sheet(daily));

        addMatch("f0", match("FF Early", "FREEFIRE", "Solo", "10", "10", "true", "") + "}");
        FirebaseDatabase.getInstance().getReference("FFParticipants/f0/joined").setValue("0");
        FreeFireDailyMatch free = TestApp.launch(FreeFireDailyMatch.class, new Intent());
        RecyclerView freeList = free.findViewById(R.id.daily_recycler);
        // f0 sits at position 0, so f1 is at 1 and still shows Joined.
        assertEquals("Joined", join(freeList, 1).getText().toString());
        // A match above is removed and, before the list has settled, the player's matches change.
        FirebaseDatabase.getInstance().getReference("Match/f0").removeValue();
        FirebaseDatabase.getInstance().getReference("MyMatches/player1/c4").setValue("y");
        // One idle delivers both changes, so the list must end with f1 at position 0 and its
        // Joined state intact.
        TestApp.idle();
        assertEquals("Joined", join(freeList, 0).getText().toString());
        row(freeList, 0).findViewById(R.id.room_details_newbutton).performClick();
        // f1 has no ROOMID, so its sheet starts with the same fixed message as the free-list case
        // in roomSheetTellsJoinedAndNotJoinedPlayers, not an id and pass.
        assertTrue(sheet(free).startsWith("FF Joined\nRoom Details\n\u09b0\u09c1\u09ae"));
    }

    @Test
    public void roomSheetTellsJoinedAndNotJoinedPlayers() {
        DailyMatchesActivity daily = TestApp.launch(DailyMatchesActivity.class, new Intent());
        RecyclerView list = daily.findViewById(R.id.daily_recycler);
        row(list, 0).findViewById(R.id.room_details_newbutton).performClick();
        // c1 is joined and has ROOMID/room, so the sheet lists its id and pass.
        assertEquals("CS Joined\nRoom Details\nROOM ID: R77\nPASS: P88\n", sheet(daily));
        row(list, 3).findViewById(R.id.room_details_newbutton).performClick();
        // c4 is not joined, so the sheet shows a fixed message and no room values.
        assertEquals("CS Open\nRoom Details\n\u0986\u09aa\u09a8\u09bf \u098f\u0987 \u09ae\u09cd\u09af\u09be\u099a\u09c7 \u098f\u0996\u09a8\u0993 \u099c\u09df\u09c7\u09a8 \u0995\u09b0\u09c7\u09a8\u09a8\u09bf\u0964\n", sheet(daily));

        FreeFireDailyMatch free = TestApp.launch(FreeFireDailyMatch.class, new Intent());
        row(free.findViewById(R.id.daily_recycler), 0).findViewById(R.id.room_details_newbutton).performClick();
        // f1 is joined but has no room node, so a different fixed message shows.
        assertTrue(sheet(free).startsWith("FF Joined\nRoom Details\n\u09b0\u09c1\u09ae \u0986\u0987\u09a1\u09bf \u098f\u09ac\u0982 \u09aa\u09be\u09b8\u0993\u09df\u09be\u09b0\u09cd\u09a1 \u098f\u0996\u09a8\u0993 \u09a6\u09c7\u09df\u09be \u09b9\u0987\u09a8\u09bf\u0964"));
    }

    @Test
    public void detailsShowMatchRulesParticipantsAndRoom() throws Exception {
        MatchSingleView details = details("c1", "CS");
        String shown = TestApp.texts(details.getWindow().getDecorView());
        // The texts come in layout order, so these substrings also fix the order of the labels and
        // values.
        assertTrue(shown, shown.contains("CS Joined\n15-Dec-2026 at 08:00 PM\nType\nSolo\nVersion\nTPP\nMap\nErangel\n"));
        assertTrue(shown, shown.contains("Entry Fee\n৳20\nWinning Prize\n৳200\nPer Kill\n৳10\n"));
        assertTrue(shown, shown.contains("Rules\nCS rules here\n"));
        assertEquals(View.VISIBLE, details.findViewById(R.id.imageSingle).getVisibility());
        RecyclerView participants = details.findViewById(R.id.participants_recycler);
        TestApp.layout(participants);
        // Both of c1's Participants entries are listed.
        assertEquals(2, participants.getAdapter().getItemCount());
        assertTrue(TestApp.texts(participants).contains("Karim"));
        assertTrue(TestApp.texts(participants).contains("Hero"));
        // Joined and full: the joined player is told so, not that the match is full.
        Button join = details.findViewById(R.id.join_now_button);
        // c1 is full at 2 of 2, but the joined state takes priority.
        assertEquals("Already Joined", join.getText().toString());
        assertFalse(join.isEnabled());

        // The room dialog shows by itself for a joined player of a match that has a room.
        Dialog room = ShadowDialog.getLatestDialog();
        assertTrue(room.isShowing());
        assertEquals("R77", ((TextView) room.findViewById(R.id.room_id)).getText().toString());
        assertEquals("P88", ((TextView) room.findViewById(R.id.room_password)).getText().toString());
        room.findViewById(R.id.play_cancel).performClick();
        // follow opens the next activity the details screen started, which must be the rules
        // screen with the CS rules.
        Activity rules = TestApp.follow(details);
        assertEquals(RulesActivity.class, rules.getClass());
        assertTrue(TestApp.texts(rules.getWindow().getDecorView()).contains("CS rules here"));

        // c2 is full, c3 has isStart false and c4 is open.
        assertEquals("MATCH IS FULL", joinText(details("c2", "CS")));
        assertEquals("CLOSED", joinText(details("c3", "CS")));
        MatchSingleView open = details("c4", "CS");
        assertEquals("Join", joinText(open));
        assertTrue(open.findViewById(R.id.join_now_button).isEnabled());
        // The rules text follows the GameType extra: ffrules for FREEFIRE and ludorules for Ludo.
        assertTrue(TestApp.texts(details("f1", "FREEFIRE").getWindow().getDecorView()).contains("FF rules here"));
        assertTrue(TestApp.texts(details("l1", "Ludo").getWindow().getDecorView()).contains("Ludo rules here"));
    }

    @Test
    public void detailsKeepOneListenerSetAndRoomDialogAsPlayersJoin() {
        int before = TestApp.listeners();
        // A controller is kept so the screen can be destroyed and the listener count compared
        // afterwards.
        ActivityController<MatchSingleView> details = Robolectric.buildActivity(MatchSingleView.class, new Intent()
                .putExtra("CurrentMatch", "c1").putExtra("MatchType", "Solo").putExtra("GameType", "CS").putExtra("limit", "2")).setup();
        TestApp.idle();
        int open = TestApp.listeners();
        // Joined counts above the limit of 2 keep arriving; each update must reuse the listeners
        // and not stack room dialogs.
        for (String joined : new String[]{"3", "4", "5"}) {
            FirebaseDatabase.getInstance().getReference("FFParticipants/c1/joined").setValue(joined);
            TestApp.idle();
        }
        assertEquals(open, TestApp.listeners());
        int showing = 0;
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            showing += dialog.isShowing() ? 1 : 0;
        }
        // Only one room dialog may still be showing after the three updates.
        assertEquals(1, showing);
        details.pause().stop().destroy();
        assertEquals(before, TestApp.listeners());
    }

    @Test
    public void joiningTakesTheFeeRecordsThePlayerAndShowsJoined() throws Exception {
        DailyMatchesActivity daily = TestApp.launch(DailyMatchesActivity.class, new Intent());
        RecyclerView list = daily.findViewById(R.id.daily_recycler);
        join(list, 3).performClick();
        Activity joining = TestApp.follow(daily);
        // 35 is the balance of 15 plus the withdrawable 20.
        assertTrue(TestApp.texts(joining.getWindow().getDecorView()).contains("Available Balance: ৳35"));
        ((EditText) joining.findViewById(R.id.confirmplayer1)).setText("Rafi007");
        joining.findViewById(R.id.join_now_button).performClick();
        TestApp.idle();

        assertTrue(joining.isFinishing());
        // The fee of 20 is taken from the balance first: 15 empties it, and the remaining 5 comes
        // out of withdrawable, leaving 15.
        assertEquals("0", TestApp.read("Wallet/player1/balance"));
        assertEquals("15", TestApp.read("Wallet/player1/withdrawableamount"));
        assertEquals("CS Open", TestApp.read("MyMatches/player1/c4/matchtitle"));
        assertEquals("Rafi007", TestApp.read("Participants/c4/player1/player_id"));
        // c4's joined count goes from 3 to 4.
        assertEquals("4", TestApp.read("FFParticipants/c4/joined"));
        // One "debited" entry, whole enough for AllTransaction's row ("- ৳20").
        java.util.Map<?, ?> history = (java.util.Map<?, ?>) TestApp.read("MyHistory/player1");
        java.util.Map<?, ?> entry = (java.util.Map<?, ?>) history.values().iterator().next();
        assertEquals(1, history.size());
        assertEquals("debited", entry.get("transactionStatus"));
        assertEquals("20", entry.get("transactionamount"));
        assertEquals("", entry.get("lastMobileNo"));

        assertEquals("Joined", join(list, 3).getText().toString());
        // 6 spots is the limit of 10 minus the new 4 joined.
        assertTrue(texts(row(list, 3)).contains("Only 6 spots left\n4/10"));
        // The details screen now reports the join for c4.
        assertEquals("ALREADY JOINED", joinText(details("c4", "CS")));
    }

    @Test
    public void refusedJoinsSaySoAndChangeNothing() {
        // A snapshot of the whole database as text, compared at the end to prove that refused
        // joins write nothing.
        String before = String.valueOf(TestApp.read(""));
        // c5's fee of 100 exceeds the 35 available.
        assertEquals("Insufficient balance. Please add money", tryJoin("c5", "100", "Solo", "10", "Rafi"));
        // c2 already has 2 of 2 joined.
        assertEquals("Match is full", tryJoin("c2", "0", "Duo", "2", "Rafi"));
        assertEquals("You have already joined this match", tryJoin("c1", "20", "Solo", "2", "Rafi"));
        // Duo needs two names, and names of only spaces count as missing.
        assertEquals("Enter the in-game name of each player", tryJoin("c4", "20", "Duo", "10", "  "));
        assertEquals(before, String.valueOf(TestApp.read("")));
    }

    @Test
    public void ludoScreenShowsTitleAndTheTypesResults() {
        // r1's isResult holds the type Ludo; r2's true does not match the Ludo screen's type.
        addMatch("r1", match("Ludo Final", "Ludo", "Solo", "10", "4", "false", "") + ",'isResult':'Ludo'}");
        addMatch("r2", match("CS Final", "CS", "Solo", "10", "4", "false", "") + ",'isResult':'true'}");
        TabActForCs ludo = TestApp.launch(TabActForCs.class, new Intent().putExtra("Type", "Ludo").putExtra("Title", "Ludo Regular"));
        assertEquals("Ludo Regular", ludo.getSupportActionBar().getTitle().toString());
        com.google.android.material.tabs.TabLayout tabs = ludo.findViewById(R.id.tab_layout);
        assertEquals("Play", tabs.getTabAt(0).getText().toString());
        assertEquals("Ongoing", tabs.getTabAt(1).getText().toString());
        assertEquals("Results", tabs.getTabAt(2).getText().toString());
        tabs.getTabAt(2).select();
        TestApp.idle();
        // The Results page is the third fragment, looked up only after its tab is selected and the
        // main thread idled.
        View results = ludo.getSupportFragmentManager().getFragments().get(2).getView().findViewById(R.id.resultRecycler);
        TestApp.layout(results);
        String shown = TestApp.texts(results);
        assertTrue(shown, shown.contains("Ludo Final"));
        assertFalse(shown, shown.contains("CS Final"));
    }

    private static void addMatch(String key, String json) {
        // Single quotes become double quotes for Gson, so values here cannot contain an
        // apostrophe; the parsed Map is written under Match/key.
        FirebaseDatabase.getInstance().getReference("Match").child(key)
                .setValue(new com.google.gson.Gson().fromJson(json.replace('\'', '"'), java.util.Map.class));
    }

    private String tryJoin(String id, String fee, String type, String limit, String name) {
        // Both name fields are filled so a Duo check sees two names. A refused join leaves the
        // screen open, with the reason in the last toast.
        Activity joining = TestApp.launch(Joining_Match.class, new Intent().putExtra("ID", id).putExtra("EntryFee", fee)
                .putExtra("MatchType", type).putExtra("GameType", "CS").putExtra("limit", limit));
        ((EditText) joining.findViewById(R.id.confirmplayer1)).setText(name);
        ((EditText) joining.findViewById(R.id.confirmplayer2)).setText(name);
        joining.findViewById(R.id.join_now_button).performClick();
        TestApp.idle();
        assertFalse(joining.isFinishing());
        return TestApp.lastToast();
    }

    private static MatchSingleView details(String id, String game) {
        // The limit is read from the database and passed on as the limit extra; MatchType is
        // always Solo here.
        Object limit = TestApp.read("Match/" + id + "/limit");
        return TestApp.launch(MatchSingleView.class, new Intent().putExtra("CurrentMatch", id)
                .putExtra("MatchType", "Solo").putExtra("GameType", game).putExtra("limit", (String) limit));
    }

    private static String joinText(Activity details) {
        return ((Button) details.findViewById(R.id.join_now_button)).getText().toString();
    }

    private static String sheet(AppCompatActivity activity) {
        // The idle lets the bottom sheet tagged exampleBottomSheet be added before the lookup; the
        // idle after dismiss removes it so the next call cannot read a stale sheet.
        TestApp.idle();
        Fragment sheet = activity.getSupportFragmentManager().findFragmentByTag("exampleBottomSheet");
        String shown = TestApp.texts(sheet.getView());
        ((androidx.fragment.app.DialogFragment) sheet).dismiss();
        TestApp.idle();
        return shown;
    }

    private static View row(RecyclerView list, int position) {
        // Layout, idle, layout: the idle delivers data that arrived after the first pass, and the
        // second pass binds it before the holder is read.
        TestApp.layout(list);
        TestApp.idle();
        TestApp.layout(list);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static com.google.android.material.button.MaterialButton join(RecyclerView list, int position) {
        return row(list, position).findViewById(R.id.join_button);
    }

    private static String texts(View view) {
        return TestApp.texts(view);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static Intent clickStarts(Activity activity, int id) {
        activity.findViewById(id).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void drain(Activity activity) {
        // getNextStartedActivity removes each intent it returns, so the loop empties the queue and
        // needs no body.
        while (shadowOf(activity).getNextStartedActivity() != null) {
            // drop what the screen started on its own
        }
    }

    private static View findByText(View view, String text) {
        // contentEquals compares against the CharSequence, so styled text matches too. The search
        // is depth-first and returns the first hit, or null.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                View found = findByText(((android.view.ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void rulesScreenDropsItsListenerWhenClosed() {
        TestApp.seed("{'Rules':{'01':{'rules':'CS rules here'}}}");
        int before = TestApp.listeners();
        // Built with a controller so the screen can be destroyed and the listener count compared
        // with the baseline.
        var rules = org.robolectric.Robolectric.buildActivity(RulesActivity.class).setup();
        TestApp.idle();
        rules.pause().stop().destroy();
        assertEquals(before, TestApp.listeners());
    }
}
