/*
 * Lets a signed-in player ask for money to be added to their wallet through one of three mobile
 * payment methods, and records that request in Firebase. onCreate wires the views and listens to
 * PaymentInstruction to show the enabled methods and their receiving numbers. It also makes sure
 * the player's Wallet node has an isVerified flag. The submit button picks the checked method and
 * calls createRequest, which reads the wallet, checks the inputs, asks for confirmation, then
 * reads the admin token and the player record. After a two-second delay it opens the RequestMoney
 * fragment and calls addRequest. The isVerified flag gates requests: only "false" lets a new one
 * through, and addRequest sets it to "true".
 */
package play.team.khelaghor.khelolegend.Activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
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
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.UUID;

import play.team.khelaghor.khelolegend.Common.Common;
import play.team.khelaghor.khelolegend.Model.MoneyAcountStatusClass;
import play.team.khelaghor.khelolegend.Model.PaymentInstruction;
import play.team.khelaghor.khelolegend.Model.TokenID;
import play.team.khelaghor.khelolegend.Model.TransactionHistory_Class;
import play.team.khelaghor.khelolegend.Model.User;
import play.team.khelaghor.khelolegend.Model.Wallet_Class;
import play.team.khelaghor.khelolegend.R;
import play.team.khelaghor.khelolegend.Remote.ApiService;
import play.team.khelaghor.khelolegend.RequestMoney;

/**
 * Screen state lives in fields so the Firebase callbacks and the delayed Runnable started in
 * createRequest can all reach the same views and references.
 */
public class AddMoneyActivity extends AppCompatActivity {
    DatabaseReference tokendb;
    DatabaseReference amountRequestDb;
    DatabaseReference walletdb;
    /**
     * Read twice per request, once in createRequest's first check and again after the delay, then
     * cleared by addRequest after the record is built.
     */
    public TextInputEditText amount_to_add, sender_number;
    TextView bkash_number, nagad_number, rocket_number;
    Button verifyButton;
    ProgressBar addprogress_bar;
    ApiService apiService;
    DatabaseReference playerinfo;
    /**
     * Holds the amount parsed in the delayed step; only values of 10 or more lead to a request.
     */
    int minamount;
    /**
     * Blocking dialog shown during onCreate; the user cannot cancel it, and only the number
     * listener dismisses it.
     */
    ProgressDialog mProgressdiag;
    DatabaseReference historydb;
    Toolbar mywallet_toolbar;
    /**
     * One Toast is reused for the custom red message; each failed check sets its view again before
     * showing it.
     */
    Toast toast;
    DatabaseReference paymentInstruction;
    SimpleDateFormat dateformat, time;
    Calendar c;
    /**
     * Formatted once in onCreate from c, so every request made while this screen stays open
     * carries the moment the screen was created, not the moment of sending.
     */
    String timeformat, datetime;
    MaterialCardView bkash_method, rocket_method, nagad_method;
    LinearLayout bkashlayout, nagadlayout, rocketlayout;
    /**
     * Kept so onDestroy can remove exactly these listeners from the references they were added to.
     */
    ValueEventListener statusListener, numberListener, walletListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_money);
        mywallet_toolbar = findViewById(R.id.add_money_toolbar);
        setSupportActionBar(mywallet_toolbar);
        getSupportActionBar().setTitle("My Wallet");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        bkash_number = findViewById(R.id.bkash_number);
        nagad_number = findViewById(R.id.nagad_number);
        rocket_number = findViewById(R.id.rocket_number);

        verifyButton = findViewById(R.id.add_money_button);
        addprogress_bar = findViewById(R.id.addprogress_bar);

        bkash_method = findViewById(R.id.add_card_1);
        rocket_method = findViewById(R.id.add_card_2);
        nagad_method = findViewById(R.id.add_card_3);

        bkashlayout = findViewById(R.id.bkash_layout);
        nagadlayout = findViewById(R.id.nagad_layout);
        rocketlayout = findViewById(R.id.rocket_layout);

        mProgressdiag = new ProgressDialog(this);
        mProgressdiag.setMessage("Please Wait...");
        mProgressdiag.setCanceledOnTouchOutside(false);
        mProgressdiag.setCancelable(false);
        // Shown before any listener is attached; it stays up until the receiving numbers arrive.
        mProgressdiag.show();
        // Each card toggles itself and unchecks the other two, so at most one method is checked.
        // Tapping a checked card again leaves none checked, which the submit button answers with a
        // toast.
        bkash_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bkash_method.setChecked(!bkash_method.isChecked());
                rocket_method.setChecked(false);
                nagad_method.setChecked(false);
            }
        });

        rocket_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                rocket_method.setChecked(!rocket_method.isChecked());
                bkash_method.setChecked(false);
                nagad_method.setChecked(false);
            }
        });
        nagad_method.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nagad_method.setChecked(!nagad_method.isChecked());
                rocket_method.setChecked(false);
                bkash_method.setChecked(false);
            }
        });

        apiService = Common.getFCMClient();
        toast = new Toast(this);

        // keepSynced keeps this admin token node mirrored locally for the later single-value read
        // in the confirm step.
        tokendb = FirebaseDatabase.getInstance().getReference("TokenAdmin").child("token");
        tokendb.keepSynced(true);

        paymentInstruction = FirebaseDatabase.getInstance().getReference("PaymentInstruction");
        // getCurrentUser() is dereferenced directly, so a signed-in user is a precondition for
        // opening this screen.
        playerinfo = FirebaseDatabase.getInstance()
                .getReference("Players")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        amountRequestDb = FirebaseDatabase.getInstance().getReference("AmountRequest");
        walletdb = FirebaseDatabase.getInstance().getReference("Wallet")
                .child(FirebaseAuth.getInstance().getCurrentUser().getUid());

        // Same uid as walletdb and playerinfo; each request is stored here under the same key it
        // gets in AmountRequest.
        historydb = FirebaseDatabase.getInstance().getReference("MyHistory").child(FirebaseAuth.getInstance().getUid());

        c = Calendar.getInstance();

        // Day-month-year with a short month name, and a 12-hour clock with seconds and an AM/PM
        // marker.
        dateformat = new SimpleDateFormat("dd-MMM-yyyy");
        time = new SimpleDateFormat("hh:mm:ss aa");
        timeformat = time.format(c.getTime());
        datetime = dateformat.format(c.getTime());

        amount_to_add = findViewById(R.id.moneyamount);
        sender_number = findViewById(R.id.bkashRef);

        // Node 03 holds one status string per method. A method's card and number layout are shown
        // only when its string is exactly "active"; otherwise both are set to GONE. A missing node
        // leaves the views as inflated.
        statusListener = paymentInstruction.child("03").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    MoneyAcountStatusClass accountStatus = snapshot.getValue(MoneyAcountStatusClass.class);
                    if (accountStatus.getBkashstatus().equals("active")) {
                        bkashlayout.setVisibility(View.VISIBLE);
                        bkash_method.setVisibility(View.VISIBLE);
                    } else {
                        bkashlayout.setVisibility(View.GONE);
                        bkash_method.setVisibility(View.GONE);
                    }
                    if (accountStatus.getRocketstatus().equals("active")) {
                        rocketlayout.setVisibility(View.VISIBLE);
                        rocket_method.setVisibility(View.VISIBLE);
                    } else {
                        rocketlayout.setVisibility(View.GONE);
                        rocket_method.setVisibility(View.GONE);
                    }
                    if (accountStatus.getNagadstatus().equals("active")) {
                        nagadlayout.setVisibility(View.VISIBLE);
                        nagad_method.setVisibility(View.VISIBLE);
                    } else {
                        nagadlayout.setVisibility(View.GONE);
                        nagad_method.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Node 01 holds the receiving numbers shown to the player; the first snapshot that exists
        // also ends the loading dialog.
        numberListener = paymentInstruction.child("01").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()) {
                    PaymentInstruction paymentInstruction = snapshot.getValue(PaymentInstruction.class);
                    bkash_number.setText(paymentInstruction.getBkashnumber());
                    rocket_number.setText(paymentInstruction.getRocketnumber());
                    nagad_number.setText(paymentInstruction.getNagadnumber());
                    mProgressdiag.dismiss();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Seeds isVerified with "false" for a wallet that lacks it, so createRequest finds a value
        // to compare. An existing value, including "true", is left alone.
        walletListener = walletdb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (!snapshot.hasChild("isVerified")) {
                    walletdb.child("isVerified").setValue("false");
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });

        // Maps the single checked card to the label stored with the request; the order of checks
        // would only matter if several were checked, which the card listeners prevent.
        verifyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String methodotransfer;
                if (bkash_method.isChecked()) {
                    methodotransfer = "bKash";
                    createRequest(methodotransfer);
                } else if (rocket_method.isChecked()) {
                    methodotransfer = "Rocket";
                    createRequest(methodotransfer);

                } else if (nagad_method.isChecked()) {
                    methodotransfer = "Nagad";
                    createRequest(methodotransfer);

                } else {
                    Toast.makeText(AddMoneyActivity.this, "দয়া করে আপনার পেমেন্ট মেথড সিলেক্ট করুন", Toast.LENGTH_SHORT).show();
                }
            }

        });

    }


    /**
     * Used for all three methods. method is the label saved with the request: "bKash",
     * "Rocket" or "Nagad".
     */
    private void createRequest(String method) {
        try {

            // A one-time read, so each tap sees the current isVerified value rather than one
            // cached from an earlier tap.
            walletdb.addListenerForSingleValueEvent(new ValueEventListener() {
                @Override
                public void onDataChange(@NonNull DataSnapshot snapshot) {
                    Wallet_Class wallet_class = snapshot.getValue(Wallet_Class.class);
                    final String isVerified = wallet_class.getIsVerified();

                    // The reference must be exactly 11 characters, the sender's mobile number. An
                    // empty amount is rejected here too.
                    if (sender_number.getText().toString().isEmpty() || amount_to_add.getText().toString().isEmpty() || sender_number.getText().toString().length() != 11) {
                        // Builds the custom toast view: message text, close icon and red card
                        // background.
                        View view = getLayoutInflater().inflate(R.layout.toast_icon_text, null);
                        TextView toast_text_view = view.findViewById(R.id.message);
                        toast_text_view.setText("Please Check Mobile Number or Amount");
                        ImageView toast_img_view = view.findViewById(R.id.icon);
                        toast_img_view.setImageResource(R.drawable.ic_close_black_24dp);
                        CardView cardview = view.findViewById(R.id.parent_view);
                        cardview.setCardBackgroundColor(getResources().getColor(R.color.red_500));
                        toast.setView(view);
                        toast.show();

                    } else if (isVerified.equals("false")) {
                        Log.d("Jordan", "Working");

                        AlertDialog.Builder builder = new AlertDialog.Builder(AddMoneyActivity.this);
                        builder.setMessage("Are you sure?");
                        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The nested single reads run in order: admin token first, then
                                // the player record, and only then the delayed submission.
                                tokendb.addListenerForSingleValueEvent(new ValueEventListener() {
                                    @Override
                                    public void onDataChange(@NonNull DataSnapshot snapshot) {
                                        TokenID tokenID = snapshot.getValue(TokenID.class);
                                        final String token_id = tokenID.getId();

                                        playerinfo.addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(@NonNull DataSnapshot snapshot) {
                                                User player_info = snapshot.getValue(User.class);
                                                // Name, mobile and serial come from the Players
                                                // record, not from the form; only amount and sender
                                                // number come from the inputs.
                                                final String bkashName = player_info.getFirstname() + " " + player_info.getLastname();
                                                final String bkashMobile = player_info.getMobile();
                                                final int order_serial = player_info.getSerial();

                                                // The button is hidden and the spinner shown for the
                                                // two-second wait, so the button cannot be tapped
                                                // again meanwhile; every branch in run() restores
                                                // them.
                                                verifyButton.setVisibility(View.GONE);
                                                addprogress_bar.setVisibility(View.VISIBLE);
                                                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // The fields are read again here because the user
                                                        // can edit them while the dialog and the delay are
                                                        // in progress.
                                                        if (amount_to_add.getText().toString().isEmpty() || sender_number.getText().toString().isEmpty()) {
                                                            Toast.makeText(AddMoneyActivity.this, "Amount can't be empty", Toast.LENGTH_SHORT).show();
                                                            addprogress_bar.setVisibility(View.GONE);
                                                            verifyButton.setVisibility(View.VISIBLE);
                                                        } else {
                                                            minamount = Integer.parseInt(amount_to_add.getText().toString());

                                                            // The minimum is 10. For example, 10 passes, while 9
                                                            // just restores the button with no message and no
                                                            // write.
                                                            if (minamount >= 10) {
                                                                FragmentManager fm = getSupportFragmentManager();
                                                                RequestMoney addmoneyFragment = new RequestMoney();

                                                                // The fragment gets its values through arguments,
                                                                // which are copied before addRequest clears the
                                                                // fields.
                                                                Bundle b = new Bundle();
                                                                b.putString("amount", amount_to_add.getText().toString());
                                                                b.putString("ref", sender_number.getText().toString());
                                                                b.putString("name", bkashName);
                                                                b.putString("mobile", bkashMobile);
                                                                b.putString("date", datetime);
                                                                b.putString("time", timeformat);
                                                                b.putString("method", method);

                                                                addmoneyFragment.setArguments(b);

                                                                FragmentTransaction fragmentTransaction = fm.beginTransaction();
                                                                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
                                                                // The fragment is added over the whole content area
                                                                // and put on the back stack, so Back removes it and
                                                                // returns here. commitAllowingStateLoss lets the
                                                                // commit go through even if the activity's state was
                                                                // saved before the delayed callback ran.
                                                                fragmentTransaction.add(android.R.id.content, addmoneyFragment).addToBackStack(null).commitAllowingStateLoss();
                                                                addprogress_bar.setVisibility(View.GONE);
                                                                verifyButton.setVisibility(View.VISIBLE);
                                                                // Runs after the fragment commit; its arguments read
                                                                // the inputs before addRequest clears them.
                                                                addRequest(amount_to_add.getText().toString(), sender_number.getText().toString(), bkashName, bkashMobile.toString(), datetime, timeformat, method, order_serial);

                                                            } else {
                                                                addprogress_bar.setVisibility(View.GONE);
                                                                verifyButton.setVisibility(View.VISIBLE);

                                                            }
                                                        }
                                                    }
                                                }, 2000);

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
                        });
                        // Declining closes the dialog without any database read or write.
                        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                        builder.show();
                    } else {
                        // Shown for any isVerified other than "false", such as the "true" written
                        // by addRequest.
                        Toast.makeText(AddMoneyActivity.this, "You Have Pending Request. Please Wait....", Toast.LENGTH_SHORT).show();
                    }


                }

                @Override
                public void onCancelled(@NonNull DatabaseError error) {

                }
            });


        } catch (
                Exception e) {
            e.printStackTrace();
        }

    }


    /**
     * Writes one request record to both AmountRequest and the player's MyHistory, then marks a
     * request as pending. senderNumber holds the full 11-character number checked by the caller.
     */
    private void addRequest(String amount, String senderNumber, String name, String mobile, String date, String time, String method, int serial) {
        // One random key is shared by the AmountRequest entry and the history entry, so the two
        // records can be matched by it.
        String save_current_id = UUID.randomUUID().toString();
        TransactionHistory_Class transactionHistory_main = new TransactionHistory_Class();
        transactionHistory_main.setTransactionamount(amount);
        transactionHistory_main.setTransactionDate(date);
        transactionHistory_main.setTransactionTime(time);
        // Short display id: "KG" plus the first five characters of the UUID, upper-cased; a key
        // starting "3f2a9c1e" gives "KG3F2A9".
        transactionHistory_main.setTransactionid("KG" + save_current_id.substring(0, 5).toUpperCase());
        transactionHistory_main.setTransactionMobile(mobile);
        transactionHistory_main.setTransactionName(name);
        // Every new record starts with status "requested".
        transactionHistory_main.setTransactionStatus("requested");
        transactionHistory_main.setLastMobileNo(senderNumber);
        transactionHistory_main.setMethod(method);
        transactionHistory_main.setUid(FirebaseAuth.getInstance().getCurrentUser().getUid());
        // The record takes the next serial, and the player's serial is raised to the same value
        // below: a stored serial of 4 makes both 5.
        transactionHistory_main.setSerial(serial + 1);

        // Cleared only after the values were copied into the record; the parameters are separate
        // strings, so clearing does not change them.
        sender_number.getText().clear();
        amount_to_add.getText().clear();

        amountRequestDb.child(save_current_id).setValue(transactionHistory_main);
        historydb.child(save_current_id).setValue(transactionHistory_main);

        // With "true" here, the next tap runs through createRequest to the pending-request toast
        // instead of the confirm dialog.
        walletdb.child("isVerified").setValue("true");
        playerinfo.child("serial").setValue(serial + 1);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home/up closes the screen, and any other item shows its title in a toast; both paths
        // still call super.
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Removed from the same child references they were added to; otherwise the listeners would
        // keep firing into the views of a destroyed activity.
        paymentInstruction.child("03").removeEventListener(statusListener);
        paymentInstruction.child("01").removeEventListener(numberListener);
        walletdb.removeEventListener(walletListener);
        super.onDestroy();
    }


}
