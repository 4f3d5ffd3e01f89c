/*
 * Lets the signed-in user request a payout from the withdrawable part of the wallet at
 * Wallet/<uid>. A click checks the payment method and the fields and asks for confirmation. After
 * a two-second delay it reads the wallet and the player profile and builds a WalletTransferClass
 * marked pending. A database transaction then takes the amount from withdrawableamount and stores
 * the request under withdrawhistory. Only when that commit carries the new entry is a copy written
 * to WithdrawRequest, a SuccessRequest receipt shown and the admin notified through apiService.
 * While a request runs, the progress bar replaces the button, and every ending path swaps them
 * back.
 */
package play.team.khelaghor.khelolegend.WalletFragment;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.MutableData;
import com.google.firebase.database.Transaction;
import com.google.firebase.database.ValueEventListener;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Currency;
import java.util.UUID;

import play.team.khelaghor.khelolegend.Common.Common;
import play.team.khelaghor.khelolegend.Model.MyResponse;
import play.team.khelaghor.khelolegend.Model.Notification;
import play.team.khelaghor.khelolegend.Model.Sender;
import play.team.khelaghor.khelolegend.Model.TokenID;
import play.team.khelaghor.khelolegend.Model.User;
import play.team.khelaghor.khelolegend.Model.WalletTransferClass;
import play.team.khelaghor.khelolegend.Model.Wallet_Class;
import play.team.khelaghor.khelolegend.R;
import play.team.khelaghor.khelolegend.Remote.ApiService;
import play.team.khelaghor.khelolegend.SuccessRequest;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Withdraw extends Fragment {
    TextView bdt;
    String symbol;
    Currency currency;
    ApiService apiService;
    /**
     * walletDb is Wallet/<uid> and playerdb is Players/<uid>. withdrawReq is the WithdrawRequest
     * list shared by all users, and tokendb holds the admin device token used for the
     * notification.
     */
    DatabaseReference walletDb,playerdb,withdrawReq,tokendb;
    TextInputEditText w_bkashNumber,w_amount;
    Button w_button;
    ProgressBar addprogress_bar;
    AlertDialog progressdialog;
    Toast toast;
    View withdrawView;
    Spinner select_payment;
    /**
     * Builds the fragment with an empty argument bundle; nothing in this class reads arguments.
     */
    public static Withdraw newInstance(){
        Bundle args = new Bundle();
        Withdraw withdraw = new Withdraw();
        withdraw.setArguments(args);
        return withdraw;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        walletDb = FirebaseDatabase.getInstance().getReference("Wallet").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        withdrawReq = FirebaseDatabase.getInstance().getReference("WithdrawRequest");
        playerdb = FirebaseDatabase.getInstance().getReference("Players").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        tokendb = FirebaseDatabase.getInstance().getReference("TokenAdmin").child("token");
        // keepSynced keeps the admin token cached on the device, so the single read in
        // showDialogPaytmSuccess can be answered locally and stays current.
        tokendb.keepSynced(true);
        apiService = Common.getFCMClient();
        withdrawView = inflater.inflate(R.layout.fragment_withdraw, container, false);
        bdt =withdrawView.findViewById(R.id.bdt);
        // The taka sign shown next to the amount field, matching the sign used in the history
        // lists and the admin message.
        bdt.setText("৳");

        w_bkashNumber = withdrawView.findViewById(R.id.w_bkashMobile);
        w_amount = withdrawView.findViewById(R.id.w_amount);
        w_button = withdrawView.findViewById(R.id.withdraw_button);
        addprogress_bar = withdrawView.findViewById(R.id.addprogress_bar);
        // One Toast is reused for the validation messages; each message sets a fresh custom view
        // on it before show().
        toast = new Toast(getContext());
        toast.setDuration(Toast.LENGTH_LONG);

        select_payment=withdrawView.findViewById(R.id.select_withdraw_spinner);

        // Entries come from R.array.select_payment, and the selected item's text later becomes the
        // withdrawal type stored in the request.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(), R.array.select_payment,
                android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        select_payment.setAdapter(adapter);

        w_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only positions 1 to 3 count as a chosen method. Position 0, or any later
                // position, shows the red toast and stops here.
                if (select_payment.getSelectedItemPosition() != 1 && select_payment.getSelectedItemPosition() != 2  && select_payment.getSelectedItemPosition() != 3){
                    View customToastLayout = getLayoutInflater().inflate(R.layout.toast_icon_text,null);
                    TextView message = customToastLayout.findViewById(R.id.message);
                    message.setText("Select Payment Method!");
                    ImageView icon = customToastLayout.findViewById(R.id.icon);
                    icon.setImageResource(R.drawable.ic_close_black_24dp);
                    CardView cardView = customToastLayout.findViewById(R.id.parent_view);
                    cardView.setCardBackgroundColor(getResources().getColor(R.color.red_500));
                    toast.setView(customToastLayout);
                    toast.show();

                }
                else if (w_amount.getText().toString().isEmpty() && w_bkashNumber.getText().toString().isEmpty()){
                    View customToastLayout = getLayoutInflater().inflate(R.layout.toast_icon_text,null);
                    TextView message = customToastLayout.findViewById(R.id.message);
                    message.setText("Fill all the fields!");
                    ImageView icon = customToastLayout.findViewById(R.id.icon);
                    icon.setImageResource(R.drawable.ic_close_black_24dp);
                    CardView cardView = customToastLayout.findViewById(R.id.parent_view);
                    cardView.setCardBackgroundColor(getResources().getColor(R.color.red_500));
                    toast.setView(customToastLayout);
                    toast.show();

                }else{
                    // Yes hides the button and shows the progress bar before starting, so the
                    // request cannot be sent twice until a path restores the button; No only
                    // dismisses.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    builder.setMessage("Are you sure?");
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            addprogress_bar.setVisibility(View.VISIBLE);
                            w_button.setVisibility(View.GONE);
                            showPaytmDialog();
                        }
                    }).setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            dialogInterface.dismiss();
                        }
                    });
                    builder.show();
                }
            }
        });
        return withdrawView;
    }
    private void showPaytmDialog(){
        try {

            // The wallet read is posted to the main thread to run 2000 ms later, with the progress
            // bar showing during the wait.
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A single read gives the balance for the first checks. The transaction below
                    // checks again against the value stored in the database.
                    walletDb.addListenerForSingleValueEvent(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            if (w_amount.getText().toString().isEmpty() || w_bkashNumber.getText().toString().isEmpty()){
                                // getContext() is null once the fragment is detached, which can
                                // happen during the delay or the read, so the toast is skipped in
                                // that case.
                                if (getContext() != null) Toast.makeText(getContext(), "Fill all the details", Toast.LENGTH_SHORT).show();
                                addprogress_bar.setVisibility(View.GONE);
                                w_button.setVisibility(View.VISIBLE);

                            }else{
                                // Date and time are taken once and stored as text: day-abbreviated
                                // month-year, and 12-hour time with seconds and an AM/PM marker.
                                Calendar instance = Calendar.getInstance();
                                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd-MMM-yyyy");
                                String timeformat = new SimpleDateFormat("hh:mm:ss aa").format(instance.getTime());
                                String datetime = simpleDateFormat.format(instance.getTime());
                                Wallet_Class walletClass = snapshot.getValue(Wallet_Class.class);
                                // withdrawableamount is stored as a string and parsed as int, as
                                // is the typed amount, so only whole amounts get through.
                                int availablebalance = Integer.parseInt(walletClass.getWithdrawableamount());

                                int initialamount = Integer.parseInt(w_amount.getText().toString());
                                // Order of checks with balance 500: an amount of 300 goes on; 600
                                // falls to the balance branch ("not sufficient"); 50 fails the
                                // first test but not the balance test, so it reaches the
                                // minimum-amount branch. With balance 20 and amount 50, the
                                // balance branch is hit first, so its message is shown.
                                if (initialamount>=100 && availablebalance>=initialamount){
                                    playerdb.addListenerForSingleValueEvent(new ValueEventListener() {
                                        @Override
                                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                                            // keyId is the child key for this request in both
                                            // withdrawhistory and WithdrawRequest, so the two
                                            // copies share one key; uuid only feeds the order id.
                                            String keyId = UUID.randomUUID().toString();
                                            String uuid = UUID.randomUUID().toString();
                                            String paymentMethod = select_payment.getSelectedItem().toString();

                                            User user = snapshot.getValue(User.class);
                                            WalletTransferClass walletTransferClass = new WalletTransferClass();
                                            walletTransferClass.setTypeofwithdraw(paymentMethod);
                                            walletTransferClass.setMobilenumber(w_bkashNumber.getText().toString());
                                            walletTransferClass.setWithdrawamount(w_amount.getText().toString());
                                            walletTransferClass.setUid(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                            walletTransferClass.setStatus("pending");
                                            walletTransferClass.setDate(datetime);
                                            walletTransferClass.setTime(timeformat);
                                            // Username and reg_name both get the player's first
                                            // and last name joined by a space, read from
                                            // Players/<uid>.
                                            walletTransferClass.setUsername(user.getFirstname()+" "+user.getLastname());
                                            // The order id is KG plus the first five characters of
                                            // a second random UUID, upper-cased; a UUID starting
                                            // "3f2a9" gives "KG3F2A9".
                                            walletTransferClass.setOrderid("KG"+uuid.substring(0,5).toUpperCase());
                                            walletTransferClass.setReg_name(user.getFirstname()+" "+user.getLastname());


                                            // The balance is checked again and taken, with the history entry,
                                            // in one transaction, so that two requests cannot both spend it.
                                            walletDb.runTransaction(new Transaction.Handler() {
                                                @NonNull
                                                @Override
                                                public Transaction.Result doTransaction(@NonNull MutableData currentData) {
                                                    String withdrawable = currentData.child("withdrawableamount").getValue(String.class);
                                                    // Not known on this device yet: the database runs this again with the stored wallet.
                                                    if (withdrawable == null) return Transaction.success(currentData);
                                                    // Worked case: a stored "500" and a request of 300
                                                    // give 200, written back as "200". A request of 600
                                                    // gives -100 and aborts, leaving the wallet
                                                    // unchanged.
                                                    int minusAmount = Integer.parseInt(withdrawable) - initialamount;
                                                    if (minusAmount < 0) return Transaction.abort();
                                                    currentData.child("withdrawableamount").setValue(String.valueOf(minusAmount));
                                                    // The history entry is written in the same
                                                    // transaction as the deduction, so it is stored only
                                                    // together with the reduced balance.
                                                    currentData.child("withdrawhistory").child(keyId).setValue(walletTransferClass);
                                                    return Transaction.success(currentData);
                                                }

                                                @Override
                                                public void onComplete(@Nullable DatabaseError error, boolean committed, @Nullable DataSnapshot currentData) {
                                                    // A commit taken on the null path above holds no new
                                                    // entry, so checking for keyId tells a real
                                                    // deduction apart from that case. An abort or an
                                                    // error also lands in the else branch.
                                                    if (committed && currentData.child("withdrawhistory").hasChild(keyId)) {
                                                        // The copy under WithdrawRequest is written only
                                                        // after the wallet change committed, under the same
                                                        // key.
                                                        withdrawReq.child(keyId).setValue(walletTransferClass);
                                                        showDialogPaytmSuccess(walletTransferClass,paymentMethod,"Within 1 to 2 days your money will be transfer");
                                                    } else {
                                                        if (getContext() != null) Toast.makeText(getContext(), "Withdrawal amount is not sufficient", Toast.LENGTH_SHORT).show();
                                                        addprogress_bar.setVisibility(View.GONE);
                                                        w_button.setVisibility(View.VISIBLE);
                                                    }
                                                }
                                            });

                                        }

                                        @Override
                                        public void onCancelled(@NonNull DatabaseError error) {
                                            // A failed profile read brings the button back so the
                                            // user can try again.
                                            addprogress_bar.setVisibility(View.GONE);
                                            w_button.setVisibility(View.VISIBLE);
                                        }
                                    });
                                }else if (availablebalance<initialamount){
                                    if (getContext() != null) Toast.makeText(getContext(), "Withdrawal amount is not sufficient", Toast.LENGTH_SHORT).show();
                                    addprogress_bar.setVisibility(View.GONE);
                                    w_button.setVisibility(View.VISIBLE);
                                }
                                else {
                                    if (getContext() != null) Toast.makeText(getContext(), "Minimum Amount is 100", Toast.LENGTH_SHORT).show();
                                    addprogress_bar.setVisibility(View.GONE);
                                    w_button.setVisibility(View.VISIBLE);
                                }

                            }

                        }


                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {
                            // A failed wallet read likewise brings the button back.
                            addprogress_bar.setVisibility(View.GONE);
                            w_button.setVisibility(View.VISIBLE);
                        }
                    });
                }
            },2000);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows the receipt, sends the admin notification and resets the form. It runs only after the
     * wallet transaction committed with the new entry.
     */
    private void showDialogPaytmSuccess(WalletTransferClass paytmwallet_transfer,String typeofwithdraw,String successtext) {
        // The receipt is only shown while the screen is still there.
        FragmentManager manager= getActivity() != null ? getActivity().getSupportFragmentManager() : null;
        SuccessRequest successRequest = new SuccessRequest();
        Bundle args = new Bundle();
        // The receipt's values are handed to SuccessRequest as string arguments under these keys.
        args.putString("typeofwithdraw",typeofwithdraw);
        args.putString("amount",paytmwallet_transfer.getWithdrawamount());
        args.putString("mobile",paytmwallet_transfer.getMobilenumber());
        args.putString("date",paytmwallet_transfer.getDate());
        args.putString("time",paytmwallet_transfer.getTime());
        args.putString("name",paytmwallet_transfer.getUsername());
        args.putString("successtext",successtext);
        args.putString("orderid",paytmwallet_transfer.getOrderid());
        args.putString("regname",paytmwallet_transfer.getReg_name());

        successRequest.setArguments(args);
        if (manager != null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // The receipt is added over android.R.id.content and put on the back stack so Back
            // closes it. commitAllowingStateLoss lets it commit even when this database callback
            // arrives after the activity has saved its state.
            transaction.add(android.R.id.content,successRequest).addToBackStack(null).commitAllowingStateLoss();
        }
        // The admin token is read once from the cached path, and the notification names the
        // requester and the amount; for example, an amount of 300 gives "... has requested
        // withdraw money of ৳300".
        tokendb.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                TokenID tokenID = snapshot.getValue(TokenID.class);
                String admin_token = tokenID.getId();
                try {
                    Notification notification = new Notification(paytmwallet_transfer.getReg_name()+" has requested withdraw money of ৳"+paytmwallet_transfer.getWithdrawamount(),"Please check this transaction");
                    Sender content = new Sender(notification,admin_token);
                    // Sending is asynchronous; the withdrawal is already stored, so the result of
                    // the send does not change it.
                    apiService.sendNotification(content).enqueue(new Callback<MyResponse>() {
                        @Override
                        public void onResponse(Call<MyResponse> call, Response<MyResponse> response) {
                            // Only a body with success equal to 1 is logged; other responses are
                            // ignored.
                            if (response.body() != null && response.body().success == 1){
                                Log.d("Success","Success");
                            }
                        }

                        @Override
                        public void onFailure(Call<MyResponse> call, Throwable t) {

                        }
                    });
                }catch (Exception e){
                    e.printStackTrace();
                }

            }
            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
        // These resets run right after the token read is scheduled, not after the notification is
        // sent. They also run when no receipt could be shown.
        w_bkashNumber.getText().clear();
        w_amount.getText().clear();
        addprogress_bar.setVisibility(View.GONE);
        w_button.setVisibility(View.VISIBLE);


    }
}
