/*
 * Collects in-game names, then on Join reads the whole database root once and checks, in order,
 * whether the player already joined, whether the match is full, and whether wallet funds cover the
 * fee. If all checks pass, it updates the wallet, copies the match under MyMatches, records the
 * names under Participants, raises the joined count and adds a debit history entry, then closes. A
 * separate live listener keeps the shown balance current. Wallet amounts are stored as strings and
 * read through parse.
 */
package play.team.khelaghor.khelolegend;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import play.team.khelaghor.khelolegend.Model.HowManyJoined;
import play.team.khelaghor.khelolegend.Model.TransactionHistory_Class;
import play.team.khelaghor.khelolegend.Model.Wallet_Class;

/**
 * Joins a match: the player enters the in-game name of each player of the match type, and the entry
 * fee is taken from the wallet (deposited balance first, then winnings).
 */
public class Joining_Match extends AppCompatActivity {
    /**
     * All come from intent extras except uid, and any extra may be null. parse turns a null or
     * non-numeric fee or limit into 0.
     */
    String matchId, entryFee, matchType, gameType, limit, uid;
    EditText[] players;
    TextView availablebalance, checkout_entry_fee;
    Button join_now_button;
    DatabaseReference rootdb, walletdb;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_joining__match);
        matchId = getIntent().getStringExtra("ID");
        entryFee = getIntent().getStringExtra("EntryFee");
        matchType = getIntent().getStringExtra("MatchType");
        gameType = getIntent().getStringExtra("GameType");
        limit = getIntent().getStringExtra("limit");
        // Requires a signed-in user, because getCurrentUser returns null when no one is signed in.
        uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        rootdb = FirebaseDatabase.getInstance().getReference();
        walletdb = rootdb.child("Wallet").child(uid);

        Toolbar toolbar = findViewById(R.id.joiningtoolbar);
        setSupportActionBar(toolbar);
        availablebalance = findViewById(R.id.availablebalance);
        checkout_entry_fee = findViewById(R.id.checkout_entry_fee);
        join_now_button = findViewById(R.id.join_now_button);
        players = new EditText[]{findViewById(R.id.confirmplayer1), findViewById(R.id.confirmplayer2),
                findViewById(R.id.confirmplayer3), findViewById(R.id.confirmplayer4)};
        // Squad shows four name fields, Duo two, and any other or missing type one. join reads
        // exactly this many fields.
        int count = "Squad".equals(matchType) ? 4 : "Duo".equals(matchType) ? 2 : 1;
        for (int i = 0; i < players.length; i++) {
            players[i].setVisibility(i < count ? View.VISIBLE : View.GONE);
        }
        checkout_entry_fee.setText("Entry Fee: ৳" + entryFee);

        walletdb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Wallet_Class wallet = snapshot.getValue(Wallet_Class.class);
                if (wallet != null) {
                    // The balance shown is deposited balance plus winnings, the same total the
                    // join check compares with the fee.
                    availablebalance.setText("Available Balance: ৳" + (parse(wallet.getBalance()) + parse(wallet.getWithdrawableamount())));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        join_now_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                join(count);
            }
        });
    }

    private void join(int count) {
        final List<String> names = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            String name = players[i].getText().toString().trim();
            // Stops at the first empty visible field, so nothing is read or written until every
            // required name is given.
            if (name.isEmpty()) {
                Toast.makeText(this, "Enter the in-game name of each player", Toast.LENGTH_SHORT).show();
                return;
            }
            names.add(name);
        }
        // Disabled while the read is pending so a second tap cannot start another join; both
        // callbacks enable it again.
        join_now_button.setEnabled(false);
        rootdb.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot root) {
                join_now_button.setEnabled(true);
                int fee = parse(entryFee);
                Wallet_Class wallet = root.child("Wallet").child(uid).getValue(Wallet_Class.class);
                int balance = wallet == null ? 0 : parse(wallet.getBalance());
                int winnings = wallet == null ? 0 : parse(wallet.getWithdrawableamount());
                HowManyJoined joined = root.child("FFParticipants").child(matchId).getValue(HowManyJoined.class);
                int joinedCount = joined == null ? 0 : parse(joined.getJoined());
                if (root.child("MyMatches").child(uid).child(matchId).exists()) {
                    Toast.makeText(Joining_Match.this, "You have already joined this match", Toast.LENGTH_SHORT).show();
                } else if (limit != null && joinedCount >= parse(limit)) {
                    Toast.makeText(Joining_Match.this, "Match is full", Toast.LENGTH_SHORT).show();
                } else if (balance + winnings < fee) {
                    Toast.makeText(Joining_Match.this, "Insufficient balance. Please add money", Toast.LENGTH_SHORT).show();
                } else {
                    // Takes the fee from deposited balance first, then from winnings. For example,
                    // balance 30, winnings 50 and fee 50 give fromBalance 30, leaving balance 0
                    // and winnings 30.
                    int fromBalance = Math.min(balance, fee);
                    walletdb.child("balance").setValue(String.valueOf(balance - fromBalance));
                    walletdb.child("withdrawableamount").setValue(String.valueOf(winnings - (fee - fromBalance)));
                    // Copies the raw Match node for this id, whatever its shape, so MyMatches
                    // holds a snapshot taken at join time.
                    rootdb.child("MyMatches").child(uid).child(matchId).setValue(root.child("Match").child(matchId).getValue());
                    // The names are stored as one string joined by a comma and space; two names
                    // become "A, B".
                    rootdb.child("Participants").child(matchId).child(uid).child("player_id").setValue(String.join(", ", names));
                    // Written back as a string, the same form HowManyJoined reads.
                    rootdb.child("FFParticipants").child(matchId).child("joined").setValue(String.valueOf(joinedCount + 1));
                    writeHistory(fee);
                    Toast.makeText(Joining_Match.this, "Joined successfully", Toast.LENGTH_SHORT).show();
                    // finish runs right after the writes are issued; they complete in the
                    // background.
                    finish();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                join_now_button.setEnabled(true);
            }
        });
    }

    /**
     * Creates a child under the player's MyHistory with a generated push key and reuses that key
     * as the transaction id.
     */
    private void writeHistory(int fee) {
        Calendar c = Calendar.getInstance();
        DatabaseReference entry = rootdb.child("MyHistory").child(uid).push();
        TransactionHistory_Class history = new TransactionHistory_Class();
        history.setTransactionamount(String.valueOf(fee));
        // The date is day, short month name and year, and the time is 12-hour with seconds and an
        // AM/PM marker. Both use the device's default locale and time zone.
        history.setTransactionDate(new SimpleDateFormat("dd-MMM-yyyy").format(c.getTime()));
        history.setTransactionTime(new SimpleDateFormat("hh:mm:ss aa").format(c.getTime()));
        history.setTransactionid(entry.getKey());
        history.setTransactionStatus("debited");
        history.setLastMobileNo("");
        history.setMethod("Match " + matchId);
        history.setUid(uid);
        entry.setValue(history);
    }

    /**
     * Trims first, then returns 0 for null, blank or non-integer text, so " 25 " gives 25 and
     * "25.5" gives 0.
     */
    private static int parse(String number) {
        try {
            return number == null ? 0 : Integer.parseInt(number.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
