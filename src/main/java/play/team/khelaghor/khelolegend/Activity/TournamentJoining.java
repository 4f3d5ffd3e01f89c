/*
 * Shows a tournament's entry details and registers the signed-in user's team for it. onCreate
 * builds database references from the "id" extra, then checkdetails keeps a live listener on the
 * tournament node that nests a live listener on its participant count and, inside that, a one-time
 * wallet read. Together they decide whether the register button is disabled as full, opens the
 * wallet, or keeps the form handler from checkEmptyornot. Picking yes or no installs a handler
 * that checks the fields the match type needs before calling register, which re-reads everything,
 * charges the fee and writes the team, match copy and counts.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;
import java.util.Map;

import play.team.khelaghor.khelolegend.Helper.RowListeners;
import play.team.khelaghor.khelolegend.Model.HowManyJoined;
import play.team.khelaghor.khelolegend.Model.TournamentsClass;
import play.team.khelaghor.khelolegend.Model.Wallet_Class;
import play.team.khelaghor.khelolegend.R;

/**
 * Expects an "id" extra holding a key under FreeFireMatch, and a signed-in FirebaseAuth user,
 * since onCreate reads the user's uid to build the wallet path.
 */
public class TournamentJoining extends AppCompatActivity {
    LinearLayout extraplayer_layout;
    RadioButton yes, no;
    /**
     * The player 3 and 4 fields are hidden for Duo and shown for Squad; players 5 and 6 are only
     * checked when yes is chosen, and register keeps only the pairs whose name field is shown.
     */
    EditText teamname, player1id, player1name, player2name, player2id, player3name, player3id, player4name, player4id, player5name, player5id, player6id, player6name;
    TextView total_prize, maps_confirm, entry_confirm;
    Button reg_now;

    /**
     * Built once in onCreate: the tournament node and its participant count node under the "id"
     * key, and the wallet node under the current user's uid.
     */
    DatabaseReference tournamentdb, walletdb, joineddb;
    /**
     * Replaced in onCreate by the "id" extra, the FreeFireMatch key of the row clicked in
     * TournamentsActivity; register uses it in every path it writes.
     */
    String tournamentId = "";
    /** The tournament and participants listeners, removed when the screen closes. */
    final RowListeners listeners = new RowListeners();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournament_joining);
        extraplayer_layout = findViewById(R.id.extra_player_layout);
        // The extra player section starts hidden; only the yes/no listener in checkEmptyornot
        // shows or hides it again.
        extraplayer_layout.setVisibility(View.GONE);
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        teamname = findViewById(R.id.team_name);
        player1id = findViewById(R.id.player1_id);
        player1name = findViewById(R.id.player1);
        player2name = findViewById(R.id.player2);
        player2id = findViewById(R.id.player2_id);
        player3name = findViewById(R.id.player3);
        player3id = findViewById(R.id.player3_id);
        player4name = findViewById(R.id.player4);
        player4id = findViewById(R.id.player4_id);
        player5name = findViewById(R.id.player5);
        player5id = findViewById(R.id.player5_id);
        player6id = findViewById(R.id.player6_id);
        player6name = findViewById(R.id.player6);

        total_prize = findViewById(R.id.prize_pool);
        maps_confirm = findViewById(R.id.maps_confirm);
        entry_confirm = findViewById(R.id.entryfee_confirm);

        reg_now = findViewById(R.id.reg_now);

        if (getIntent() != null) {
            tournamentId = getIntent().getStringExtra("id");
            // The same key addresses the tournament here and its count node under FFParticipants
            // below, while the wallet path uses the signed-in user's uid.
            tournamentdb = FirebaseDatabase.getInstance().getReference("FreeFireMatch").child(tournamentId);
            walletdb = FirebaseDatabase.getInstance().getReference("Wallet").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            joineddb = FirebaseDatabase.getInstance().getReference("FFParticipants").child(tournamentId);

            // Starts the listener chain that fills the summary fields and sets the register
            // button's state.
            checkdetails(tournamentdb);
        }


    }

    /**
     * This listener stays attached until the screen closes. It runs again on every change to the
     * tournament node, and each run repeats the participant and wallet lookups nested below it.
     */
    private void checkdetails(DatabaseReference tournamentRef) {
        listeners.listen("details", tournamentRef, new ValueEventListener() {

            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // Maps the tournament node onto TournamentsClass; prize pool, maps and entry fee
                // are stored as text and shown as they are.
                TournamentsClass obj = snapshot.getValue(TournamentsClass.class);

                total_prize.setText(obj.getPrizepool());
                maps_confirm.setText(obj.getMaps());
                entry_confirm.setText(obj.getEntryfee());

                // Duo hides the player 3 and 4 fields and Squad shows them again, because this
                // runs on every change; any other type leaves their visibility as it was.
                if (obj.getType().equals("Duo")) {

                    player3id.setVisibility(View.GONE);
                    player3name.setVisibility(View.GONE);
                    player4id.setVisibility(View.GONE);
                    player4name.setVisibility(View.GONE);


                } else if (obj.getType().equals("Squad")) {

                    player3id.setVisibility(View.VISIBLE);
                    player3name.setVisibility(View.VISIBLE);
                    player4id.setVisibility(View.VISIBLE);
                    player4name.setVisibility(View.VISIBLE);

                }



                // Parsed once per run; the nested callbacks below capture this value and obj from
                // the run that created them.
                int entry = Integer.parseInt(obj.getEntryfee());
                // The joined count comes from the participants node as a string. The slot limit
                // comes from the tournament node as an int. Each run replaces the participants
                // listener of the run before.
                listeners.listen("joined", joineddb, new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull DataSnapshot snapshot2) {
                        HowManyJoined joinedclass = snapshot2.getValue(HowManyJoined.class);

                        // Example: joined "11" with 12 slots gives 11 < 12, so a user with enough
                        // funds keeps the form handler and can register.
                        int joinedpeople = Integer.parseInt(joinedclass.getJoined());
                        int limit = obj.getSlots();

                        Log.d("Joined", String.valueOf(joinedpeople));
                        Log.d("Limit", String.valueOf(limit));


                        // Installs the form handler before the wallet read, so the wallet callback
                        // below can still replace it with Add Money or disable the button.
                        checkEmptyornot(obj);

                        // A one-time read: the wallet itself is not watched, so a later deposit
                        // only changes the button when the participants or tournament node changes
                        // again.
                        walletdb.addListenerForSingleValueEvent(new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                Wallet_Class mywallet = snapshot.getValue(Wallet_Class.class);
                                int balance = Integer.parseInt(mywallet.getBalance());
                                int withdrawablebalance = Integer.parseInt(mywallet.getWithdrawableamount());
                                // The fee may be paid from either amount, so their sum is
                                // compared. Example: balance 30 and withdrawable 20 give 50,
                                // enough for an entry fee of 40.
                                int sum = balance + withdrawablebalance;


                                if (sum >= entry) {






                                    Log.d("Total", String.valueOf(sum));
                                    if (joinedpeople < limit) {
                                        // The form's button registers (see checkEmptyornot).
                                    } else {
                                        reg_now.setText("Slots are full");
                                        reg_now.setEnabled(false);
                                    }
                                } else {
                                    // Without enough funds a full match is still reported as full,
                                    // so Add Money appears only while a slot is free.
                                    if (joinedpeople >= limit) {
                                        reg_now.setText("Slots are full");
                                        reg_now.setEnabled(false);
                                    } else {
                                        reg_now.setText("Add Money");
                                        // Replaces the handler from checkEmptyornot, so until yes
                                        // or no is changed the button opens MyWallet instead of
                                        // checking the form.
                                        reg_now.setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                Intent addmoney = new Intent(TournamentJoining.this, MyWallet.class);
                                                startActivity(addmoney);
                                            }
                                        });
                                    }

                                }

                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError error) {

                            }
                        });

                    }

                    @Override
                    public void onCancelled(@NonNull DatabaseError error) {

                    }
                });


            }

            // A cancelled read leaves the screen as the last run set it; nothing is retried.
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the listeners kept under "details" and "joined"; the wallet and register reads
        // are one-time and hold nothing to remove.
        listeners.clear();
    }

    /**
     * Sets the register button's click handler to check the fields required by the match type.
     * Choosing "yes" or "no" replaces that handler.
     */
    private void checkEmptyornot(TournamentsClass club) {

        // Only while neither choice is made does the button get this reminder; on later runs with
        // a choice already made, the handler left by that choice or by the wallet callback stays.
        if (yes.isChecked() == false && no.isChecked() == false) {
            reg_now.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(TournamentJoining.this, "Please Check all the fields", Toast.LENGTH_SHORT).show();
                }
            });
        }
        // One listener serves both buttons and reads yes.isChecked() rather than isChecked, so
        // whichever button fires, the branch follows the current choice.
        CompoundButton.OnCheckedChangeListener choice = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Yes adds players 5 and 6: Squad then needs all six name and id pairs, Duo needs
                // pairs 1, 2, 5 and 6. For any other type the click does nothing.
                if (yes.isChecked()) {
                    extraplayer_layout.setVisibility(View.VISIBLE);
                    reg_now.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {


                            if (club.getType().equals("Squad")) {
                                if (player1id.getText().toString().isEmpty() == true || player1name.getText().toString().isEmpty() == true || player2id.getText().toString().isEmpty() == true || player2name.getText().toString().isEmpty() == true || player3id.getText().toString().isEmpty() == true || player3name.getText().toString().isEmpty() == true || player4id.getText().toString().isEmpty() == true || player4name.getText().toString().isEmpty() == true || player5id.getText().toString().isEmpty() == true || player5name.getText().toString().isEmpty() == true || player6id.getText().toString().isEmpty() == true || player6name.getText().toString().isEmpty() == true) {
                                    Toast.makeText(TournamentJoining.this, "Fill All the Details", Toast.LENGTH_SHORT).show();
                                } else {
                                    register(club);


                                }
                            } else if (club.getType().equals("Duo")) {
                                if (player1id.getText().toString().isEmpty() == true || player1name.getText().toString().isEmpty() == true || player2id.getText().toString().isEmpty() == true || player2name.getText().toString().isEmpty() == true || player5id.getText().toString().isEmpty() == true || player5name.getText().toString().isEmpty() == true || player6id.getText().toString().isEmpty() == true || player6name.getText().toString().isEmpty() == true) {
                                    Toast.makeText(TournamentJoining.this, "Fill All the Details", Toast.LENGTH_SHORT).show();
                                } else {
                                    register(club);

                                }
                            }
                        }
                    });

                } else {
                    // No leaves out players 5 and 6: Squad needs pairs 1 to 4, Duo pairs 1 and 2.
                    // For any other type the previous handler is kept.
                    extraplayer_layout.setVisibility(View.GONE);

                    if (club.getType().equals("Squad")) {
                        reg_now.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (player1id.getText().toString().isEmpty() == true || player1name.getText().toString().isEmpty() == true || player2id.getText().toString().isEmpty() == true || player2name.getText().toString().isEmpty() == true || player3id.getText().toString().isEmpty() == true || player3name.getText().toString().isEmpty() == true || player4id.getText().toString().isEmpty() == true || player4name.getText().toString().isEmpty() == true) {
                                    Toast.makeText(TournamentJoining.this, "Fill All the Details", Toast.LENGTH_SHORT).show();
                                } else {
                                    register(club);
                                }
                            }
                        });

                    } else if (club.getType().equals("Duo")) {
                        reg_now.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (player1id.getText().toString().isEmpty() == true || player1name.getText().toString().isEmpty() == true || player2id.getText().toString().isEmpty() == true || player2name.getText().toString().isEmpty() == true) {
                                    Toast.makeText(TournamentJoining.this, "Fill All the Details", Toast.LENGTH_SHORT).show();
                                } else {
                                    register(club);
                                }
                            }
                        });
                    }


                }

            }
        };
        // Each participants run sets these again, replacing the earlier listener so club is the
        // latest tournament object; setting a listener does not fire it, so the current choice's
        // handler only returns when the user changes the choice.
        yes.setOnCheckedChangeListener(choice);
        no.setOnCheckedChangeListener(choice);


    }

    /**
     * Takes the entry fee (balance first, the rest from withdrawableamount), records the tournament
     * under MyMatches/<uid>/<id> and the team under Participants/<id>/<uid>, and raises both joined
     * counts.
     */
    private void register(TournamentsClass club) {
        DatabaseReference root = FirebaseDatabase.getInstance().getReference();
        String uid = FirebaseAuth.getInstance().getCurrentUser().getUid();
        // Reads the database root once, so wallet, tournament and participant count all come from
        // one snapshot taken at click time rather than from the values shown on screen.
        root.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                Wallet_Class wallet = snapshot.child("Wallet").child(uid).getValue(Wallet_Class.class);
                int balance = Integer.parseInt(wallet.getBalance());
                int withdrawable = Integer.parseInt(wallet.getWithdrawableamount());
                int entry = Integer.parseInt(club.getEntryfee());
                TournamentsClass tournament = snapshot.child("FreeFireMatch").child(tournamentId).getValue(TournamentsClass.class);
                // The count under FFParticipants is text, while the one on the tournament node is
                // an int; both are raised below.
                int joined = Integer.parseInt(snapshot.child("FFParticipants").child(tournamentId).getValue(HowManyJoined.class).getJoined());
                // The yes/no choice replaces an "Add Money" click, so the funds are checked again.
                if (balance + withdrawable < entry) {
                    Toast.makeText(TournamentJoining.this, "Add Money to register", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Example: balance 30, withdrawable 20, entry 40 gives fromBalance 30, balance 0
                // and withdrawable 20 - (40 - 30) = 10; the funds check above keeps withdrawable
                // from going below zero.
                int fromBalance = Math.min(balance, entry);
                // Written back as strings, the same form the wallet is parsed from.
                walletdb.child("balance").setValue(String.valueOf(balance - fromBalance));
                walletdb.child("withdrawableamount").setValue(String.valueOf(withdrawable - (entry - fromBalance)));
                // Copies the tournament node as plain values; TournamentsActivity marks the row
                // Registered as soon as this path holds data.
                root.child("MyMatches").child(uid).child(tournamentId).setValue(snapshot.child("FreeFireMatch").child(tournamentId).getValue());
                Map<String, Object> team = new HashMap<>();
                team.put("teamname", teamname.getText().toString());
                // Parallel arrays: index i holds player i+1's name and id fields, so keys run from
                // player1 and player1_id to player6 and player6_id.
                EditText[] names = {player1name, player2name, player3name, player4name, player5name, player6name};
                EditText[] ids = {player1id, player2id, player3id, player4id, player5id, player6id};
                for (int i = 0; i < names.length; i++) {
                    // isShown is false when the field or any parent view is not visible, so hidden
                    // fields are left out. Example: for Duo checkdetails hides players 3 and 4, so
                    // those keys are not written.
                    if (names[i].isShown()) {
                        team.put("player" + (i + 1), names[i].getText().toString());
                        team.put("player" + (i + 1) + "_id", ids[i].getText().toString());
                    }
                }
                root.child("Participants").child(tournamentId).child(uid).setValue(team);
                // Raises the int count on the tournament node, which the list screen reads for its
                // progress bar; the base value comes from the snapshot, not from the shown
                // tournament.
                tournamentdb.child("joined").setValue(tournament.getJoined() + 1);
                // Raises the text count that this screen's participants listener compares with the
                // slot limit.
                joineddb.child("joined").setValue(String.valueOf(joined + 1));
                Toast.makeText(TournamentJoining.this, "Registered successfully", Toast.LENGTH_SHORT).show();
                // finish leads to onDestroy, which removes this screen's listeners on the two
                // nodes just written.
                finish();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
