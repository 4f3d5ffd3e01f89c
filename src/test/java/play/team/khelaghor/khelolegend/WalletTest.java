/*
 * Drives the wallet screens under Robolectric against a database seeded from small JSON strings,
 * and checks both what each screen shows and what it writes back. Each test builds its data from
 * DATA, optionally splicing in WITHDRAWS and appending HISTORY, closes it with a brace, and calls
 * open before launching a screen. Small helpers click views, pump the main looper, confirm the
 * latest dialog, read toasts and receipts, and read back single database children. Several tests
 * stop or destroy screens mid-flow, or run two screens at once, to check that writes happen
 * exactly once and that database listeners are released.
 */
package play.team.khelaghor.khelolegend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import play.team.khelaghor.khelolegend.Activity.AddMoneyActivity;
import play.team.khelaghor.khelolegend.Activity.AddMoneyNewActivity;
import play.team.khelaghor.khelolegend.Activity.AllTransaction;
import play.team.khelaghor.khelolegend.Activity.MyWallet;
import play.team.khelaghor.khelolegend.Activity.ReferAndEarnActivity;
import play.team.khelaghor.khelolegend.Activity.WithdrawActivity;
import pushserver.PushServer;

@RunWith(RobolectricTestRunner.class)
public class WalletTest {
    /**
     * Single-quoted JSON without its closing brace, so callers can append more top-level keys
     * before adding "}". It contains two statistics entries, a wallet with balance 1200 and
     * withdrawable 250, payment numbers and statuses, an admin push token, and two bKash payments:
     * TX1 for 300 unclaimed and TX2 for 200 already claimed.
     */
    private static final String DATA = "{'Players':{'player1':{'firstname':'Rahim','lastname':'Uddin','mobile':'01700000000','serial':4}},"
            + "'Wallet':{'player1':{'balance':'1200','withdrawableamount':'250','isVerified':'false'}},"
            + "'MyStatistics':{'player1':{'Stat':{'m1':{'matchtitle':'A'},'m2':{'matchtitle':'B'}}}},"
            + "'Rules':{'04':{'youtubelink':'https://example.com/add'},'05':{'youtubelink':'https://example.com/room'},'06':{'youtubelink':'https://example.com/join'}},"
            + "'PaymentInstruction':{'01':{'bkashnumber':'01711111111','rocketnumber':'01822222222','nagadnumber':'01933333333'},"
            + "'03':{'bkashstatus':'active','rocketstatus':'off','nagadstatus':'active'}},"
            + "'TokenAdmin':{'token':{'id':'admin-device'}},"
            + "'Payments':{'Bkash':{'TX1':{'amount':300,'claimed':0},'TX2':{'amount':200,'claimed':1}}}";
    /**
     * Starts with a comma so it can be appended directly after DATA. It holds one requested, one
     * accepted and one debited entry with serials 1 to 3. Only the requested one carries a mobile
     * number.
     */
    private static final String HISTORY = ",'MyHistory':{'player1':{"
            + "'r1':{'transactionamount':'500','transactionStatus':'requested','transactionid':'KGAAAAA','lastMobileNo':'01812345678','serial':1},"
            + "'a1':{'transactionamount':'300','transactionStatus':'accepted','transactionid':'TX1','serial':2},"
            + "'d1':{'transactionamount':'20','transactionStatus':'debited','transactionid':'KGBBBBB','serial':3}}}";
    /**
     * Has no leading comma. Tests splice it in after the isVerified field with replace, which
     * places it inside Wallet/player1.
     */
    private static final String WITHDRAWS = "'withdrawhistory':{"
            + "'w1':{'withdrawamount':'150','status':'pending','orderid':'KGCCCCC','mobilenumber':'01812345678','date':'01-Jan-2024'},"
            + "'w2':{'withdrawamount':'200','status':'success','orderid':'KGDDDDD','mobilenumber':'01812345678','date':'02-Jan-2024'}}";

    @Before
    public void start() {
        // Clears toasts left by earlier tests so toast() reports only this test's messages.
        ShadowToast.reset();
    }

    /**
     * Seeds the data before signing in, so the signed-in user's nodes already exist when a screen
     * attaches its listeners.
     */
    private static void open(String json) {
        TestApp.seed(json);
        TestApp.signIn();
    }

    /**
     * Takes the task's result immediately, so it relies on get() having already completed. It
     * asserts exactly one child, which makes a duplicate write fail the test, and then returns
     * that child.
     */
    private static DataSnapshot only(String path) {
        DataSnapshot parent = FirebaseDatabase.getInstance().getReference(path).get().getResult();
        assertEquals(1, parent.getChildrenCount());
        return parent.getChildren().iterator().next();
    }

    private static void set(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Idles after the click so work posted to the main looper runs before the caller checks
     * anything.
     */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        TestApp.idle();
    }

    /**
     * Presses the positive button of whichever dialog was shown last.
     */
    private static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestApp.idle();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** What the fragment added last (the receipt) shows. */
    private static String receipt(Activity a) {
        // The receipt is taken to be the last fragment in the manager's list.
        java.util.List<androidx.fragment.app.Fragment> shown = ((AppCompatActivity) a).getSupportFragmentManager().getFragments();
        return TestApp.texts(shown.get(shown.size() - 1).getView());
    }

    /** The message of the latest toast, the custom ones (toast_icon_text) included. */
    private static String toast() {
        // Custom toasts carry a view with a message TextView. Plain toasts have no such view and
        // fall back to TestApp.lastToast().
        View view = ShadowToast.getLatestToast().getView();
        TextView message = view == null ? null : view.findViewById(R.id.message);
        return message != null ? message.getText().toString() : TestApp.lastToast();
    }

    private static RecyclerView laidOut(Activity a, int id) {
        RecyclerView list = a.findViewById(id);
        // Lays the list out first, because findViewHolderForAdapterPosition returns null for rows
        // that were never laid out.
        TestApp.layout(list);
        return list;
    }

    private static void assertRow(RecyclerView list, int position, String amount, int color) {
        TextView view = list.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.trans_amount);
        assertEquals(amount, view.getText().toString());
        // Compares against the resolved colour int, since getCurrentTextColor returns a colour
        // value rather than a resource id.
        assertEquals(ContextCompat.getColor(view.getContext(), color), view.getCurrentTextColor());
    }

    private static String started(Activity a, int id) {
        click(a, id);
        Intent next = shadowOf(a).getNextStartedActivity();
        // Explicit intents report the target class name. The tutorial buttons open links, which
        // have no component, so their data string is returned instead.
        return next.getComponent() != null ? next.getComponent().getClassName() : next.getDataString();
    }

    @Test
    public void myWalletShowsTheWalletLiveAndOpensItsScreens() {
        open(DATA + "}");
        MyWallet wallet = TestApp.launch(MyWallet.class, null);
        // The total is deposited plus winnings: 1200 + 250 = 1450, shown with a grouping comma.
        assertEquals("৳1,450", text(wallet, R.id.current_amount));
        assertEquals("৳1,200", text(wallet, R.id.w_deposited));
        assertEquals("৳250", text(wallet, R.id.w_winning));
        // Opening the wallet writes totalplayed as 2, matching the two MyStatistics entries, and
        // bonus as 0.
        assertEquals("2", TestApp.read("Wallet/player1/totalplayed"));
        assertEquals("0", TestApp.read("Wallet/player1/bonus"));

        // Changing the balance while the screen is open must update it live: 1300 + 250 = 1550.
        FirebaseDatabase.getInstance().getReference("Wallet/player1/balance").setValue("1300");
        TestApp.idle();
        assertEquals("৳1,550", text(wallet, R.id.current_amount));

        assertEquals(AddMoneyActivity.class.getName(), started(wallet, R.id.add_more));
        assertEquals(WithdrawActivity.class.getName(), started(wallet, R.id.withdraw_new_button));
        assertEquals(AllTransaction.class.getName(), started(wallet, R.id.check_transaction));
        assertEquals(ReferAndEarnActivity.class.getName(), started(wallet, R.id.refer_and_earn));
        assertEquals("https://example.com/add", started(wallet, R.id.add_watch_tutorial));
        assertEquals("https://example.com/room", started(wallet, R.id.room_watch_tutorial));
        assertEquals("https://example.com/join", started(wallet, R.id.watch_tutorial));
    }

    @Test
    public void addMoneyRequestIsRecordedAndShownAndASecondOneWaits() throws Exception {
        open(DATA + "}");
        MyWallet wallet = TestApp.launch(MyWallet.class, null);
        click(wallet, R.id.add_more);
        Activity add = TestApp.follow(wallet);
        // Only the first payment card is shown, because only the bKash and nagad statuses are
        // "active" and nagad's card is not checked here.
        assertEquals(View.VISIBLE, add.findViewById(R.id.add_card_1).getVisibility());
        assertEquals(View.GONE, add.findViewById(R.id.add_card_2).getVisibility());
        assertEquals("01711111111", text(add, R.id.bkash_number));

        click(add, R.id.add_card_1);
        set(add, R.id.bkashRef, "01812345678");
        set(add, R.id.moneyamount, "500");
        click(add, R.id.add_money_button);
        confirm();
        // Advances 2.5 seconds of looper time so the delayed part of the request, the write and
        // the receipt, has run.
        TestApp.idleFor(2500);

        String shown = receipt(add);
        assertTrue(shown, shown.contains("৳500\nMethod\nbKash\nMobile\n01700000000\nName\nRahim Uddin\nRef: 01812345678"));
        DataSnapshot request = only("AmountRequest");
        assertEquals("requested", request.child("transactionStatus").getValue());
        assertEquals("500", request.child("transactionamount").getValue());
        assertEquals("01812345678", request.child("lastMobileNo").getValue());
        assertEquals("requested", TestApp.read("MyHistory/player1/" + request.getKey() + "/transactionStatus"));
        assertEquals("true", TestApp.read("Wallet/player1/isVerified"));
        // The player's serial goes from 4 to 5 when the request is recorded.
        assertEquals(5L, TestApp.read("Players/player1/serial"));

        set(add, R.id.bkashRef, "01812345678");
        set(add, R.id.moneyamount, "300");
        click(add, R.id.add_money_button);
        assertEquals("You Have Pending Request. Please Wait....", toast());
        assertEquals(1, FirebaseDatabase.getInstance().getReference("AmountRequest").get().getResult().getChildrenCount());
    }

    @Test
    public void addMoneyRequestRefusals() {
        open(DATA + "}");
        AddMoneyActivity add = TestApp.launch(AddMoneyActivity.class, null);
        // Pressing Add with no card selected is refused before any number or amount is checked.
        click(add, R.id.add_money_button);
        assertEquals("দয়া করে আপনার পেমেন্ট মেথড সিলেক্ট করুন", toast());

        click(add, R.id.add_card_1);
        set(add, R.id.bkashRef, "0181234");
        set(add, R.id.moneyamount, "500");
        click(add, R.id.add_money_button);
        assertEquals("Please Check Mobile Number or Amount", toast());

        // Reset here so the next assertion cannot pass on the previous identical toast.
        ShadowToast.reset();
        set(add, R.id.bkashRef, "01812345678");
        set(add, R.id.moneyamount, "");
        click(add, R.id.add_money_button);
        assertEquals("Please Check Mobile Number or Amount", toast());

        set(add, R.id.moneyamount, "5");
        click(add, R.id.add_money_button);
        confirm();
        TestApp.idleFor(2500);
        assertNull(TestApp.read("AmountRequest"));
        assertEquals("false", TestApp.read("Wallet/player1/isVerified"));
        assertTrue(add.getSupportFragmentManager().getFragments().isEmpty());
    }

    @Test
    public void addMoneyByTransactionIdClaimsThePaymentOnce() {
        open(DATA + "}");
        AddMoneyNewActivity add = TestApp.launch(AddMoneyNewActivity.class, null);
        assertEquals("01711111111", text(add, R.id.bkash_payment_number));
        set(add, R.id.bkash_txn_id, "TX1");
        set(add, R.id.bkash_amount_new, "300");
        click(add, R.id.verify_bkash);
        // Advances 13 seconds of looper time before checking, so any delay on the verify path has
        // elapsed.
        TestApp.idleFor(13000);

        // The claim flips TX1's claimed from 0 to 1, credits 1200 + 300 = 1500 as a string, and
        // writes the history entry under the transaction id.
        assertEquals(1L, TestApp.read("Payments/Bkash/TX1/claimed"));
        assertEquals("1500", TestApp.read("Wallet/player1/balance"));
        assertEquals("accepted", TestApp.read("MyHistory/player1/TX1/transactionStatus"));
        String shown = receipt(add);
        assertTrue(shown, shown.contains("৳300\nTxnID: TX1"));
    }

    @Test
    public void addMoneyByTransactionIdRefusals() {
        open(DATA + "}");
        AddMoneyNewActivity add = TestApp.launch(AddMoneyNewActivity.class, null);
        // TX9 does not exist and TX2 is already claimed. The amount 200 matches TX2, so its
        // refusal can only come from the claimed flag, and both must produce the same message.
        for (String txn : new String[] {"TX9", "TX2"}) {
            ShadowToast.reset();
            set(add, R.id.bkash_txn_id, txn);
            set(add, R.id.bkash_amount_new, "200");
            click(add, R.id.verify_bkash);
            TestApp.idleFor(13000);
            assertEquals(txn, "Payment not found or already added", toast());
        }
        ShadowToast.reset();
        // The rocket card has its own id and amount fields and verify button.
        click(add, R.id.add_card_2);
        set(add, R.id.rocket_txn_id, "TX9");
        set(add, R.id.rocket_amount_new, "200");
        click(add, R.id.verify_rocket);
        TestApp.idleFor(13000);
        assertEquals("Payment not found or already added", toast());
        set(add, R.id.bkash_txn_id, "");
        click(add, R.id.verify_bkash);
        TestApp.idleFor(13000);
        assertEquals("Fill all the details", toast());
        // No refusal may change the balance or create a history node.
        assertEquals("1200", TestApp.read("Wallet/player1/balance"));
        assertNull(TestApp.read("MyHistory"));
    }

    @Test
    public void withdrawTakesTheWinningsRecordsTheRequestAndNotifiesTheAdmin() throws Exception {
        // Starts a local push server on a free port. The system property points the app at it and
        // is cleared in finally so later tests do not use it.
        PushServer push = PushServer.start(0);
        System.setProperty("khelolegend.push.url", push.baseUrl());
        try {
            open(DATA + "}");
            MyWallet wallet = TestApp.launch(MyWallet.class, null);
            click(wallet, R.id.withdraw_new_button);
            Activity withdraw = TestApp.follow(wallet);
            ((Spinner) withdraw.findViewById(R.id.select_withdraw_spinner)).setSelection(1);
            set(withdraw, R.id.w_bkashMobile, "01812345678");
            set(withdraw, R.id.w_amount, "150");
            click(withdraw, R.id.withdraw_button);
            confirm();
            TestApp.idleFor(2500);

            // Winnings drop from 250 to 100 after the 150 withdrawal.
            assertEquals("100", TestApp.read("Wallet/player1/withdrawableamount"));
            DataSnapshot request = only("WithdrawRequest");
            assertEquals("pending", request.child("status").getValue());
            assertEquals("150", request.child("withdrawamount").getValue());
            assertEquals("bKash", request.child("typeofwithdraw").getValue());
            assertEquals("pending", TestApp.read("Wallet/player1/withdrawhistory/" + request.getKey() + "/status"));
            String shown = receipt(withdraw);
            assertTrue(shown, shown.contains("৳150\nWithin 1 to 2 days your money will be transfer\nMethod\nbKash\nNumber\n01812345678"));

            // Waits up to 5 seconds for one push message, since it is sent outside the main
            // looper.
            assertTrue(push.awaitMessages(1, 5000));
            PushServer.Message message = push.getMessages().get(0);
            // The push goes to the token stored at TokenAdmin/token/id.
            assertEquals("admin-device", message.getTo());
            assertEquals("Rahim Uddin has requested withdraw money of ৳150", message.getNotificationField("title"));
        } finally {
            System.clearProperty("khelolegend.push.url");
            push.stop();
        }
    }

    @Test
    public void twoWithdrawalsAtOnceTakeTheWinningsOnceAndLeavingTheScreenStillRecordsIt() throws Exception {
        open(DATA + "}");
        PushServer push = PushServer.start(0);
        System.setProperty("khelolegend.push.url", push.baseUrl());
        try {
            // Two independent screens act on the same wallet.
            ActivityController<WithdrawActivity> first = Robolectric.buildActivity(WithdrawActivity.class).setup();
            ActivityController<WithdrawActivity> second = Robolectric.buildActivity(WithdrawActivity.class).setup();
            AlertDialog[] asks = new AlertDialog[2];
            // Both forms are filled and submitted before either dialog is confirmed, so both
            // withdrawals are pending together.
            for (int i = 0; i < 2; i++) {
                Activity screen = (i == 0 ? first : second).get();
                ((Spinner) screen.findViewById(R.id.select_withdraw_spinner)).setSelection(1);
                set(screen, R.id.w_bkashMobile, "01812345678");
                set(screen, R.id.w_amount, "150");
                click(screen, R.id.withdraw_button);
                asks[i] = (AlertDialog) ShadowDialog.getLatestDialog();
            }
            // Both confirmations happen with no idling between them, so neither write has landed
            // before the other starts.
            for (AlertDialog ask : asks) {
                ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            }
            // The first screen is only stopped and the second is destroyed before the delay
            // elapses. Neither may lose the request.
            first.pause().stop();
            second.pause().stop().destroy();
            TestApp.idleFor(2500);

            // Winnings are taken once: 250 - 150 = 100, not -50. Exactly one request and one
            // history entry exist.
            assertEquals("100", TestApp.read("Wallet/player1/withdrawableamount"));
            assertEquals("150", only("WithdrawRequest").child("withdrawamount").getValue());
            assertEquals("pending", only("Wallet/player1/withdrawhistory").child("status").getValue());
            // The stopped screen shows its receipt once it comes back.
            first.restart().resume();
            TestApp.idle();
            assertTrue(receipt(first.get()).contains("৳150\nWithin 1 to 2 days"));
            assertTrue(push.awaitMessages(1, 5000));
        } finally {
            System.clearProperty("khelolegend.push.url");
            push.stop();
        }
    }

    @Test
    public void withdrawRefusals() {
        open(DATA + "}");
        WithdrawActivity withdraw = TestApp.launch(WithdrawActivity.class, null);
        click(withdraw, R.id.withdraw_button);
        assertEquals("Select Payment Method!", toast());

        ((Spinner) withdraw.findViewById(R.id.select_withdraw_spinner)).setSelection(2);
        click(withdraw, R.id.withdraw_button);
        assertEquals("Fill all the fields!", toast());

        // Each case is confirmed before the check: an empty amount, 50 below the 100 minimum, and
        // 300 above the 250 available.
        String[][] cases = {{"", "Fill all the details"}, {"50", "Minimum Amount is 100"}, {"300", "Withdrawal amount is not sufficient"}};
        for (String[] c : cases) {
            set(withdraw, R.id.w_bkashMobile, "01812345678");
            set(withdraw, R.id.w_amount, c[0]);
            click(withdraw, R.id.withdraw_button);
            confirm();
            TestApp.idleFor(2500);
            assertEquals(c[1], toast());
        }
        // No refusal may touch the winnings or create a request.
        assertEquals("250", TestApp.read("Wallet/player1/withdrawableamount"));
        assertNull(TestApp.read("WithdrawRequest"));
    }

    @Test
    public void allTransactionsListsDepositsAndWithdrawalsWithSignsAndColours() {
        // Adds two withdrawals under the wallet and three deposit history entries.
        open(DATA.replace("'isVerified':'false'", "'isVerified':'false'," + WITHDRAWS) + HISTORY + "}");
        AllTransaction all = TestApp.launch(AllTransaction.class, null);
        RecyclerView deposits = laidOut(all, R.id.transactionRecycler);
        // Requested rows are orange with no sign, accepted rows green with "+", and debited rows
        // red with "-".
        assertRow(deposits, 0, "৳500", R.color.orange_500);
        assertRow(deposits, 1, "+ ৳300", R.color.green_500);
        assertRow(deposits, 2, "- ৳20", R.color.red_500);

        // The second tab shows the withdraw list and hides the wallet list.
        click(all, R.id.transaction_card_2);
        assertEquals(View.VISIBLE, all.findViewById(R.id.withdraw_linear).getVisibility());
        assertEquals(View.GONE, all.findViewById(R.id.wallet_linear).getVisibility());
        RecyclerView withdrawals = laidOut(all, R.id.withdrawRecycler);
        // Pending withdrawals show in red_400 and successful ones in green_400.
        assertRow(withdrawals, 0, "৳150", R.color.red_400);
        assertRow(withdrawals, 1, "৳200", R.color.green_400);
        String shown = TestApp.texts(withdrawals);
        assertTrue(shown, shown.contains("Order ID: KGCCCCC\nNumber: 01812345678"));
    }

    @Test
    public void allTransactionsKeepsOneListenerPerListAndReleasesThemWhenClosed() {
        open(DATA.replace("'isVerified':'false'", "'isVerified':'false'," + WITHDRAWS) + HISTORY + "}");
        // Baseline listener count before the screen opens.
        int before = TestApp.listeners();
        ActivityController<AllTransaction> screen = Robolectric.buildActivity(AllTransaction.class).setup();
        TestApp.idle();
        click(screen.get(), R.id.transaction_card_2);
        int shown = TestApp.listeners();
        click(screen.get(), R.id.transaction_card_1);
        click(screen.get(), R.id.transaction_card_2);
        // Switching tabs back and forth must not add listeners beyond those present after the
        // first switch.
        assertEquals(shown, TestApp.listeners());
        screen.pause().stop().destroy();
        // Destroying the screen must return the count to the baseline.
        assertEquals(before, TestApp.listeners());
    }

    @Test
    @SuppressWarnings("unchecked")
    public void allTransactionsShowsTheNumberOnARowReusedForADepositWithOne() {
        open(DATA + HISTORY + "}");
        RecyclerView list = laidOut(TestApp.launch(AllTransaction.class, null), R.id.transactionRecycler);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = (RecyclerView.Adapter<RecyclerView.ViewHolder>) list.getAdapter();
        // One holder is bound first to the accepted row, which has no number, and then to the
        // requested row, which has one. The reused row must then show that number.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, 0);
        adapter.bindViewHolder(row, 1);
        adapter.bindViewHolder(row, 0);
        assertTrue(TestApp.texts(row.itemView).contains("Last 4 digit : 01812345678"));
    }

    @Test
    public void transactionsTabListsDepositsAndWithdrawals() {
        open(DATA.replace("'isVerified':'false'", "'isVerified':'false'," + WITHDRAWS) + HISTORY + "}");
        WithdrawActivity activity = TestApp.launch(WithdrawActivity.class, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.wallet_linear).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.withdraw_linear).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.no_transaction_found).getVisibility());
        RecyclerView deposits = laidOut(activity, R.id.transactionRecycler);
        // This screen lists all three deposits. Its first row is the 300 accepted entry in green,
        // an order that differs from AllTransaction's list.
        assertEquals(3, deposits.getAdapter().getItemCount());
        assertRow(deposits, 0, "৳300", R.color.green_500);
        assertRow(laidOut(activity, R.id.withdrawRecycler), 1, "৳200", R.color.green_400);
    }

    @Test
    public void withdrawScreenReleasesTheTransactionListenersWhenClosed() {
        open(DATA.replace("'isVerified':'false'", "'isVerified':'false'," + WITHDRAWS) + HISTORY + "}");
        int before = TestApp.listeners();
        ActivityController<WithdrawActivity> screen = Robolectric.buildActivity(WithdrawActivity.class).setup();
        TestApp.idle();
        // Opening the screen must attach at least one listener, and destroying it must remove them
        // all.
        assertTrue(TestApp.listeners() > before);
        screen.pause().stop().destroy();
        assertEquals(before, TestApp.listeners());
    }

    @Test
    public void emptyHistoriesShowTheEmptyViews() {
        open(DATA + "}");
        AllTransaction all = TestApp.launch(AllTransaction.class, null);
        // With no history at all, the empty view shows and the lists are hidden on both screens.
        assertEquals(View.VISIBLE, all.findViewById(R.id.no_transaction_found).getVisibility());
        assertEquals(View.GONE, all.findViewById(R.id.wallet_linear).getVisibility());
        WithdrawActivity activity = TestApp.launch(WithdrawActivity.class, null);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.no_transaction_found).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.withdraw_linear).getVisibility());
    }

    @Test
    public void addMoneyByTransactionIdCreditsTwoClaimsAtOnceAndAWalletWithoutABalance() {
        // Adds unclaimed TX3 for 100 and TX4 for 50 by extending the text after TX2's claimed
        // field.
        open(DATA.replace("'claimed':1}", "'claimed':1},'TX3':{'amount':100,'claimed':0},'TX4':{'amount':50,'claimed':0}") + "}");
        AddMoneyNewActivity first = TestApp.launch(AddMoneyNewActivity.class, null);
        AddMoneyNewActivity second = TestApp.launch(AddMoneyNewActivity.class, null);
        set(first, R.id.bkash_txn_id, "TX1");
        set(first, R.id.bkash_amount_new, "300");
        set(second, R.id.bkash_txn_id, "TX3");
        set(second, R.id.bkash_amount_new, "100");
        // Clicks without idling, so the two claims run concurrently on the same balance.
        first.findViewById(R.id.verify_bkash).performClick();
        second.findViewById(R.id.verify_bkash).performClick();
        TestApp.idleFor(13000);
        // Both credits must land: 1200 + 300 + 100 = 1600.
        assertEquals("1600", TestApp.read("Wallet/player1/balance"));

        // Deletes the whole wallet node. The next claim must create the balance from nothing as
        // "50".
        FirebaseDatabase.getInstance().getReference("Wallet/player1").removeValue();
        set(first, R.id.bkash_txn_id, "TX4");
        set(first, R.id.bkash_amount_new, "50");
        click(first, R.id.verify_bkash);
        TestApp.idleFor(13000);
        assertEquals("50", TestApp.read("Wallet/player1/balance"));
        assertEquals("Successfully Added", toast());
        String shown = receipt(first);
        assertTrue(shown, shown.contains("৳50\nTxnID: TX4"));
    }

    @Test
    public void addMoneyRequestIsRecordedWhenTheScreenStopsDuringTheDelay() {
        open(DATA + "}");
        var controller = org.robolectric.Robolectric.buildActivity(AddMoneyActivity.class).setup();
        AddMoneyActivity add = controller.get();
        TestApp.idle();
        click(add, R.id.add_card_1);
        set(add, R.id.bkashRef, "01812345678");
        set(add, R.id.moneyamount, "500");
        click(add, R.id.add_money_button);
        confirm();
        // Stops the screen after confirming but before the 2.5 second delay. The request must
        // still be written.
        controller.pause().stop();
        TestApp.idleFor(2500);
        assertEquals("true", TestApp.read("Wallet/player1/isVerified"));
        assertEquals("500", only("AmountRequest").child("transactionamount").getValue());
    }
}
