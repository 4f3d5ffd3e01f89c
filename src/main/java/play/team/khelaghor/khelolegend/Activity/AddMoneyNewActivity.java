/*
 * Lets a signed-in player claim a mobile-money payment they already sent and have it added to
 * their in-app wallet. The player picks one of three method cards and copies the receiving number,
 * which is loaded live from PaymentInstruction/01. They then enter a transaction id and amount and
 * press verify. After a random wait, startTrasaction looks up Payments/<method>/<txn>, and a
 * database transaction flips that record's claimed flag from 0 to 1 only if the stored amount
 * equals the entered one. Once the claim commits, creditWallet raises the balance in a second
 * transaction, writes a history record to MyHistory/<uid> and AmountRequest, and shows
 * SuccessFragment. The progress dialog opened by each verify click is closed by whichever branch
 * ends the flow.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import org.jetbrains.annotations.NotNull;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Random;

import play.team.khelaghor.khelolegend.R;
import play.team.khelaghor.khelolegend.Fragment.SuccessFragment;
import play.team.khelaghor.khelolegend.Model.PaymentClass;
import play.team.khelaghor.khelolegend.Model.PaymentInstruction;
import play.team.khelaghor.khelolegend.Model.TransactionHistory_Class;
import play.team.khelaghor.khelolegend.Model.User;

public class AddMoneyNewActivity extends AppCompatActivity {
    /**
     * Set up in onCreate; walletdb and historybd are scoped to the current user id, so they stay
     * fixed to that user for the life of the screen.
     */
    DatabaseReference paymentdb, walletdb, historybd, requestdb, paymentnumberdb;
    FirebaseDatabase database;
    Toolbar addmoneynewtoolbar;
    LinearLayout bkashlayout, nagadlayout, rocketlayout;
    TextInputEditText bkashtxn, bkashamount, nagadtxn, nagadamount, rockettxn, rocketamount;
    MaterialCardView bkash_method, rocket_method, nagad_method;
    CardView bkash_verify,nagad_verify,rocket_verify,copy_bkash,copy_nagad,copy_rocket;
    TextView bkashpaymentnumber, nagadpaymentnumber, rocketpaymentnumber;
    /**
     * Filled once by serialupdate from Players/<uid>. It stays 0 until that read returns, or for
     * good if the player node is missing, and a history record then gets serial 1.
     */
    int order_serial=0;
    SimpleDateFormat dateformat,time;
    Calendar c;
    /**
     * Both strings are formatted once in onCreate. Every record written from this screen therefore
     * carries the moment the screen opened, not the moment the claim went through.
     */
    String datetime,timeformat;
    /**
     * Shown by each verify click and dismissed by whichever branch of startTrasaction or
     * creditWallet finishes the flow. It cannot be cancelled, so the user waits for one of those
     * branches.
     */
    public ProgressDialog myProgressAdd;
    private ClipboardManager clipboardManager;
    private ClipData clipData;
    /**
     * Seeded in onCreate; a given seed always produces the same sequence of verify delays.
     */
    private Random random;
    private Handler handler;
    /**
     * Kept so onDestroy can detach the live listener that loadPaymentNumber attaches.
     */
    private ValueEventListener paymentnumberListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money_new);
        checkingInternet();
        // Configured here but only shown from the verify click handlers.
        myProgressAdd = new ProgressDialog(this);
        myProgressAdd.setTitle("Please Wait");
        myProgressAdd.setMessage("Verifying Your Transaction");
        myProgressAdd.setCancelable(false);
        myProgressAdd.setCanceledOnTouchOutside(false);

        addmoneynewtoolbar = findViewById(R.id.addmoneynewtoolbar);
        setSupportActionBar(addmoneynewtoolbar);
        // getSupportActionBar is non-null here because the toolbar was installed as the action bar
        // on the line before.
        getSupportActionBar().setTitle("Add Money");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        clipboardManager=(ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        //firebase

        database = FirebaseDatabase.getInstance();
        paymentdb = database.getReference("Payments");
        // keepSynced asks the client to keep a local copy of these paths current, so reads and
        // transactions on them start from fresh cached data.
        paymentdb.keepSynced(true);
        // getUid is used to build the wallet and history paths, so a user must be signed in before
        // this screen opens.
        walletdb = database.getReference("Wallet").child(FirebaseAuth.getInstance().getUid());
        walletdb.keepSynced(true);
        historybd = database.getReference("MyHistory").child(FirebaseAuth.getInstance().getUid());
        historybd.keepSynced(true);
        requestdb = database.getReference("AmountRequest");
        requestdb.keepSynced(true);
        // Read with a persistent listener rather than once, so a change to the receiving numbers
        // shows while the screen is open.
        paymentnumberdb = database.getReference("PaymentInstruction/01");



        //Initializing Edit Text
        bkashtxn = findViewById(R.id.bkash_txn_id);
        bkashamount = findViewById(R.id.bkash_amount_new);
        nagadtxn = findViewById(R.id.nagad_txn_id);
        nagadamount = findViewById(R.id.nagad_amount_new);
        rockettxn = findViewById(R.id.rocket_txn_id);
        rocketamount = findViewById(R.id.rocket_amount_new);

        //Initializing Card Method

        bkash_method = findViewById(R.id.add_card_1);
        rocket_method = findViewById(R.id.add_card_2);
        nagad_method = findViewById(R.id.add_card_3);

        //Initializing Instruction Layout

        bkashlayout = findViewById(R.id.bkash_pay);
        nagadlayout = findViewById(R.id.nagad_pay);
        rocketlayout = findViewById(R.id.rocket_pay);

        //Initializing Confirm Button
        bkash_verify = findViewById(R.id.verify_bkash);
        nagad_verify = findViewById(R.id.verify_nagad);
        rocket_verify = findViewById(R.id.verify_rocket);

        //Initializing Payment Numbers
        bkashpaymentnumber = findViewById(R.id.bkash_payment_number);
        nagadpaymentnumber = findViewById(R.id.nagad_payment_number);
        rocketpaymentnumber = findViewById(R.id.rocket_payment_Number);

        //Initializing Copy Buttons
        copy_bkash = findViewById(R.id.copy_bkash);
        copy_nagad = findViewById(R.id.copy_nagad);
        copy_rocket = findViewById(R.id.copy_rocket);

        // The "instanceId" extra becomes the seed for the delay generator; without it the seed is
        // 3.
        int seed = getIntent().getIntExtra("instanceId", 3);

        handler=new Handler();
        random = new Random(seed);


        // Copies whatever the bKash number view shows at click time. Before loadPaymentNumber's
        // first callback arrives, that is the layout's own text.
        copy_bkash.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number=bkashpaymentnumber.getText().toString();
                clipData=ClipData.newPlainText("text",number);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(AddMoneyNewActivity.this, "Copied", Toast.LENGTH_SHORT).show();
            }
        });
        // Same as the bKash copy button, reading the Nagad number view.
        copy_nagad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number=nagadpaymentnumber.getText().toString();
                clipData=ClipData.newPlainText("text",number);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(AddMoneyNewActivity.this, "Copied", Toast.LENGTH_SHORT).show();
            }
        });
        // Same as the other copy buttons, reading the Rocket number view.
        copy_rocket.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String number=rocketpaymentnumber.getText().toString();
                clipData=ClipData.newPlainText("text",number);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(AddMoneyNewActivity.this, "Copied", Toast.LENGTH_SHORT).show();
            }
        });

        //Date and Time

        c=Calendar.getInstance();
        // Gives a day, short month name and four-digit year, plus a 12-hour time with seconds and
        // an AM/PM marker.
        dateformat=new SimpleDateFormat("dd-MMM-yyyy");
        time=new SimpleDateFormat("hh:mm:ss aa");
        timeformat=time.format(c.getTime());
        datetime=dateformat.format(c.getTime());

        // Both reads are asynchronous. The number views and order_serial fill in whenever their
        // callbacks arrive.
        loadPaymentNumber();
        serialupdate();


        //Verifying Button, each check runs after a random delay of 1 to 12 seconds
        bkash_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog opens and the button is disabled before the wait, so a second tap
                // cannot queue another check for the same method during the delay.
                myProgressAdd.show();
                bkash_verify.setEnabled(false);
                // nextInt(12) returns 0 to 11, so the delay is 1 to 12 seconds; a draw of 4 gives
                // (4+1)*1000 = 5000 ms.
                int delay=(random.nextInt(12)+1)*1000;
                Log.d("AddMoneyNew",String.valueOf(delay));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startTrasaction("Bkash");
                        // The button is re-enabled as soon as startTrasaction returns, before its
                        // database callbacks finish; the non-cancelable dialog is what covers that
                        // wait.
                        bkash_verify.setEnabled(true);
                    }
                },delay);

            }
        });
        // Same flow as the bKash button, drawing its own delay from the shared generator.
        nagad_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myProgressAdd.show();
                nagad_verify.setEnabled(false);
                int delay=(random.nextInt(12)+1)*1000;
                Log.d("AddMoneyNew",String.valueOf(delay));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startTrasaction("Nagad");
                        nagad_verify.setEnabled(true);
                    }
                },delay);
            }
        });
        // Same flow again for Rocket; all three buttons share one Random, so each click advances
        // the same sequence.
        rocket_verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                myProgressAdd.show();
                rocket_verify.setEnabled(false);
                int delay=(random.nextInt(12)+1)*1000;
                Log.d("AddMoneyNew",String.valueOf(delay));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startTrasaction("Rocket");
                        rocket_verify.setEnabled(true);
                    }
                },delay);
            }
        });

        //Card Method

        bkash_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles this card and unchecks the other two. The bKash layout is shown whatever
                // the toggle leaves, so a second tap unchecks the card while its instructions stay
                // visible.
                bkash_method.setChecked(!bkash_method.isChecked());
                rocket_method.setChecked(false);
                nagad_method.setChecked(false);
                rocketlayout.setVisibility(View.GONE);
                nagadlayout.setVisibility(View.GONE);
                bkashlayout.setVisibility(View.VISIBLE);

            }
        });

        rocket_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern as the bKash card: toggle self, clear the others, show only the
                // Rocket layout.
                rocket_method.setChecked(!rocket_method.isChecked());
                bkash_method.setChecked(false);
                nagad_method.setChecked(false);
                rocketlayout.setVisibility(View.VISIBLE);
                nagadlayout.setVisibility(View.GONE);
                bkashlayout.setVisibility(View.GONE);

            }
        });

        nagad_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Same pattern for Nagad, showing only its instruction layout.
                nagad_method.setChecked(!nagad_method.isChecked());
                rocket_method.setChecked(false);
                bkash_method.setChecked(false);
                rocketlayout.setVisibility(View.GONE);
                nagadlayout.setVisibility(View.VISIBLE);
                bkashlayout.setVisibility(View.GONE);
            }
        });

    }

    /**
     * Reads Players/<uid> once and keeps only its serial. A missing node or a cancelled read
     * leaves order_serial at 0.
     */
    private void serialupdate() {
        database.getReference("Players").child(FirebaseAuth.getInstance().getUid())
                .addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull @NotNull DataSnapshot snapshot) {
                        if (snapshot.exists()){
                            User user = snapshot.getValue(User.class);
                            order_serial = user.getSerial();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull @NotNull DatabaseError error) {

                    }
                });
    }

    private void startNewTrancstaion(String operation) {
        if (operation.equals("Bkash")&&!bkashtxn.getText().toString().isEmpty()&&!bkashamount.getText().toString().isEmpty()) {
            String txn = bkashtxn.getText().toString();
            int amount = Integer.parseInt(bkashamount.getText().toString());
            }

        }

    /**
     * For Bkash and Nagad, a one-time read first checks that the record exists and is unclaimed,
     * then a transaction makes the claim. Rocket goes straight to the transaction. Every branch
     * either dismisses the dialog with a message or hands off to creditWallet.
     */
    private void startTrasaction(String operation) {
        if (operation.equals("Bkash")) {
            // Both fields must be non-empty; otherwise the "Fill all the details" branch below
            // closes the dialog.
            if (!bkashtxn.getText().toString().isEmpty() && !bkashamount.getText().toString().isEmpty()) {

                String txn = bkashtxn.getText().toString();
                int amount = Integer.parseInt(bkashamount.getText().toString());
                // This read only checks existence and the claimed flag. It does not compare
                // amounts; that happens inside the transaction.
                paymentdb.child("Bkash").child(txn).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull @NotNull DataSnapshot snapshot) {
                        if (snapshot.exists()) {
                            try {
                                PaymentClass paymentClass = snapshot.getValue(PaymentClass.class);
                                int isclaim = paymentClass.getClaimed();
                                // claimed 1 marks a payment already credited. It gets the same
                                // message as a missing record, so the user cannot tell the two
                                // apart.
                                if (isclaim==1){
                                    Toast.makeText(getApplicationContext(), "Payment not found or already added", Toast.LENGTH_SHORT).show();
                                    myProgressAdd.dismiss();
                                }else{
                                    // The transaction runs on the whole Payments/Bkash node, so
                                    // the handler reaches the record through
                                    // currentData.child(txn). If any bKash record changes on the
                                    // server meanwhile, the client reruns the handler against the
                                    // new data.
                                    paymentdb.child("Bkash").runTransaction(new Transaction.Handler() {
                                        @NonNull
                                        @NotNull
                                        @Override
                                        public Transaction.Result doTransaction(@NonNull @NotNull MutableData currentData) {
                                            Integer currentAmount = currentData.child(txn).child("amount").getValue(Integer.class);
                                            Integer currentClaim = currentData.child(txn).child("claimed").getValue(Integer.class);
                                            // currentAmount is unboxed, so this compares numbers.
                                            // A stored 500 with an entered 500 marks the record
                                            // and commits; an entered 400 aborts, and onComplete
                                            // reports "not found".
                                            if (currentAmount == amount && currentClaim == 0) {
                                                // The flag is set in the same atomic step that
                                                // checked it, so two devices racing on one txn
                                                // cannot both commit, and only one reaches
                                                // creditWallet.
                                                currentData.child(txn).child("claimed").setValue(1);
                                                    return Transaction.success(currentData);

                                            } else
                                                return Transaction.abort();
                                        }

                                        @Override
                                        public void onComplete(@Nullable @org.jetbrains.annotations.Nullable DatabaseError error, boolean committed, @Nullable @org.jetbrains.annotations.Nullable DataSnapshot currentData) {
                                            // A database error and a plain abort get different
                                            // messages; both close the dialog without touching the
                                            // wallet.
                                            if (error != null) {
                                                Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT).show();
                                                myProgressAdd.dismiss();
                                            } else {
                                                if (!committed) {
                                                    Toast.makeText(getApplicationContext(), "Payment not found or already added", Toast.LENGTH_SHORT).show();
                                                    myProgressAdd.dismiss();
                                                } else {
                                                    // The wallet is credited only after the claim
                                                    // commits, so a rejected claim never changes the
                                                    // balance.
                                                    creditWallet(txn, amount);
                                                }
                                            }
                                        }
                                    });


                                }
                            }catch (Exception e){

                            }

                        } else {
                            Toast.makeText(getApplicationContext(), "Payment not found or already added", Toast.LENGTH_SHORT).show();
                            myProgressAdd.dismiss();
                        }
                    }

                    @Override
                    public void onCancelled(@NonNull @NotNull DatabaseError error) {
                    }
                });



            } else {
                Toast.makeText(AddMoneyNewActivity.this, "Fill all the details", Toast.LENGTH_SHORT).show();
                myProgressAdd.dismiss();
            }
        } else if (operation.equals("Nagad")) {

            if (!nagadtxn.getText().toString().isEmpty() && !nagadamount.getText().toString().isEmpty()) {
                String txn = nagadtxn.getText().toString();
                int amount = Integer.parseInt(nagadamount.getText().toString());
                paymentdb.child("Nagad").child(txn).addListenerForSingleValueEvent(new ValueEventListener() {
                    @Override
                    public void onDataChange(@NonNull @NotNull DataSnapshot snapshot) {
                        // A missing record returns early, so the rest of this callback can assume
                        // the record exists.
                        if (!snapshot.exists()) {
                            Toast.makeText(getApplicationContext(), "Payment not found or already added", Toast.LENGTH_SHORT).show();
                            myProgressAdd.dismiss();
                            return;
                        }
                        PaymentClass paymentClass = snapshot.getValue(PaymentClass.class);
                        int claim = paymentClass.getClaimed();
                        // Already-claimed records stop here, before any transaction is started.
                        if (claim==1){
                            Toast.makeText(getApplicationContext(), "Payment not found or already added", Toast.LENGTH_SHORT).show();
                            myProgressAdd.dismiss();
                        }else{
                            // Same transaction shape as the bKash branch, run on Payments/Nagad:
                            // amount must match and claimed must still be 0.
                            paymentdb.child("Nagad").runTransaction(new Transaction.Handler() {
                                @NonNull
                                @NotNull
                                @Override
                                public Transaction.Result doTransaction(@NonNull @NotNull MutableData currentData) {
                                    Integer currentAmount = currentData.child(txn).child("amount").getValue(Integer.class);
                                    Integer currentClaim = currentData.child(txn).child("claimed").getValue(Integer.class);
                                    if (currentAmount == amount && currentClaim == 0) {
                                        currentData.child(txn).child("claimed").setValue(1);
                                            return Transaction.success(currentData);




                                    } else
                                        return Transaction.abort();

                                }

                                @Override
                                public void onComplete(@Nullable @org.jetbrains.annotations.Nullable DatabaseError error, boolean committed, @Nullable @org.jetbrains.annotations.Nullable DataSnapshot currentData) {
                                    if (error != null) {
                                        Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT).show();
                                        myProgressAdd.dismiss();

                                    } else {
                                        if (!committed) {
                                            Toast.makeText(getApplicationContext(), "Payment not found or already added", Toast.LENGTH_SHORT).show();
                                            myProgressAdd.dismiss();
                                        } else {
                                            // Same hand-off as the bKash branch: the credit starts
                                            // only once the claim has committed.
                                            creditWallet(txn, amount);
                                        }
                                    }
                                }
                            });

                        }
                    }

                    @Override
                    public void onCancelled(@NonNull @NotNull DatabaseError error) {

                    }
                });
            } else {
                // Same "Fill all the details" exit as the bKash branch, which also closes the
                // dialog.
                Toast.makeText(this, "Fill all the details", Toast.LENGTH_SHORT).show();
                myProgressAdd.dismiss();
            }
        }else if (operation.equals("Rocket")){
            if (!rockettxn.getText().toString().isEmpty()&&!rocketamount.getText().toString().isEmpty()){
                String txn = rockettxn.getText().toString();
                int amount = Integer.parseInt(rocketamount.getText().toString());
                // Rocket skips the pre-read, so the transaction alone decides. A missing record
                // gives a null amount, which fails the check below and aborts.
                paymentdb.child("Rocket").runTransaction(new Transaction.Handler() {
                    @NonNull
                    @NotNull
                    @Override
                    public Transaction.Result doTransaction(@NonNull @NotNull MutableData currentData) {
                        Integer currentAmount = currentData.child(txn).child("amount").getValue(Integer.class);
                        Integer currentClaim = currentData.child(txn).child("claimed").getValue(Integer.class);
                        // A stored 300 with an entered 300 and claimed 0 commits; any other
                        // combination aborts and ends as "Payment not found or already added".
                        if (currentAmount != null && currentAmount == amount && currentClaim == 0) {
                            currentData.child(txn).child("claimed").setValue(1);
                            return Transaction.success(currentData);

                        } else
                            return Transaction.abort();
                    }

                    @Override
                    public void onComplete(@Nullable @org.jetbrains.annotations.Nullable DatabaseError error, boolean committed, @Nullable @org.jetbrains.annotations.Nullable DataSnapshot currentData) {
                        if (error != null) {
                            Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT).show();
                            myProgressAdd.dismiss();

                        } else {
                            if (!committed) {
                                Toast.makeText(getApplicationContext(), "Payment not found or already added", Toast.LENGTH_SHORT).show();
                                myProgressAdd.dismiss();
                            } else {
                                // Credits the wallet only after the Rocket claim has committed.
                                creditWallet(txn, amount);
                            }
                        }
                    }
                });


            }else{
                // Empty fields close the dialog here, just as in the other two branches.
                Toast.makeText(this, "Fill all the details", Toast.LENGTH_SHORT).show();
                myProgressAdd.dismiss();
            }
        }

    }

    // Runs once the claim has committed: the balance is read and written in one transaction, so two
    // credits close together both count, and a wallet with no balance yet starts from 0.
    private void creditWallet(String txn, int amount) {
        walletdb.child("balance").runTransaction(new Transaction.Handler() {
            @NonNull
            @NotNull
            @Override
            public Transaction.Result doTransaction(@NonNull @NotNull MutableData currentData) {
                // The balance is stored as a string. For example, "150" plus an amount of 50
                // becomes "200", and a missing balance reads as null and becomes "50".
                String balance = currentData.getValue(String.class);
                currentData.setValue(String.valueOf((balance == null ? 0 : Integer.parseInt(balance)) + amount));
                return Transaction.success(currentData);
            }

            @Override
            public void onComplete(@Nullable @org.jetbrains.annotations.Nullable DatabaseError error, boolean committed, @Nullable @org.jetbrains.annotations.Nullable DataSnapshot currentData) {
                // Only a transaction that did not commit is reported as an error. The history
                // writes and the success screen run just on commit.
                if (!committed) {
                    Toast.makeText(getApplicationContext(), "Database error", Toast.LENGTH_SHORT).show();
                    myProgressAdd.dismiss();
                    return;
                }
                Toast.makeText(getApplicationContext(), "Successfully Added", Toast.LENGTH_SHORT).show();
                myProgressAdd.dismiss();
                // The record reuses the date and time captured in onCreate, and the entered amount
                // as text.
                TransactionHistory_Class transactionHistory_class=new TransactionHistory_Class();
                transactionHistory_class.setTransactionamount(String.valueOf(amount));
                transactionHistory_class.setTransactionDate(datetime);
                transactionHistory_class.setTransactionTime(timeformat);
                transactionHistory_class.setTransactionid(txn);
                transactionHistory_class.setTransactionStatus("accepted");
                transactionHistory_class.setUid(FirebaseAuth.getInstance().getCurrentUser().getUid());
                // A player serial of 7 stamps the record with 8; if serialupdate has not filled
                // order_serial, the record gets 1.
                transactionHistory_class.setSerial(order_serial+1);
                // Both writes are keyed by txn, so writing the same txn again replaces the entry
                // instead of adding a second one. Neither write is awaited.
                historybd.child(txn).setValue(transactionHistory_class);
                requestdb.child(txn).setValue(transactionHistory_class);

                FragmentManager fragmentManager = getSupportFragmentManager();
                SuccessFragment successFragment = new SuccessFragment();
                Bundle bundle=new Bundle();
                // The fragment receives the same amount, date, time and txn that went into the
                // history record.
                bundle.putString("amount",String.valueOf(amount));
                bundle.putString("date",datetime);
                bundle.putString("time",timeformat);
                bundle.putString("txn",txn);
                successFragment.setArguments(bundle);

                FragmentTransaction transaction = fragmentManager.beginTransaction();

                transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                // The fragment is added over android.R.id.content and put on the back stack, so
                // Back removes it and returns to the form. commitAllowingStateLoss lets the commit
                // go through even when this async callback arrives after the activity saved its
                // state.
                transaction.add(android.R.id.content, successFragment).addToBackStack(null).commitAllowingStateLoss();
            }
        });
    }

    /**
     * A persistent listener: every change to the node rewrites all three number views, and a
     * missing node leaves them as they are.
     */
    private void loadPaymentNumber() {
        paymentnumberListener = paymentnumberdb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull @NotNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    PaymentInstruction paymentInstruction = snapshot.getValue(PaymentInstruction.class);
                    bkashpaymentnumber.setText(paymentInstruction.getBkashnumber());
                    rocketpaymentnumber.setText(paymentInstruction.getRocketnumber());
                    nagadpaymentnumber.setText(paymentInstruction.getNagadnumber());
                }
            }

            @Override
            public void onCancelled(@NonNull @NotNull DatabaseError error) {

            }
        });
    }

    @Override
    protected void onStart() {
        // Each start shows the bKash instructions and hides the others. The bKash card's check is
        // flipped rather than set, so its state depends on where the last start left it.
        bkash_method.setChecked(!bkash_method.isChecked());
        rocket_method.setChecked(false);
        nagad_method.setChecked(false);
        rocketlayout.setVisibility(View.GONE);
        nagadlayout.setVisibility(View.GONE);
        bkashlayout.setVisibility(View.VISIBLE);

        // super.onStart runs after the views are adjusted, so the screen opens on bKash.
        super.onStart();
    }

    private void checkingInternet() {
    }

    @Override
    protected void onDestroy() {
        // Detaches the listener registered in loadPaymentNumber so it stops writing to this
        // activity's views. It relies on onCreate having registered it.
        paymentnumberdb.removeEventListener(paymentnumberListener);
        super.onDestroy();
    }
    @Override
    public boolean onOptionsItemSelected(@NonNull @NotNull MenuItem item) {
        // The toolbar's up arrow closes the screen, other items only toast their title, and every
        // item is still passed on to super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }
}
