/*
 * Lists the signed-in user's wallet entries and withdraw requests from the Firebase Realtime
 * Database in two RecyclerViews, only one shown at a time. onCreate builds both database
 * references from the user's uid, starts on the wallet tab and wires the two cards. Checking a
 * card runs a pair of calls: an existence listener that chooses between that list and the empty
 * view, and a FirebaseRecyclerAdapter that binds each row. One progress dialog is shared: it is
 * shown before each load and dismissed by whichever comes first, the existence check or the first
 * bound row. Each load stops and replaces the previous adapter of its list, and onDestroy detaches
 * the listeners and adapters.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.android.material.card.MaterialCardView;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;

import play.team.khelaghor.khelolegend.Helper.RowListeners;
import play.team.khelaghor.khelolegend.Interface.ItemClickListener;
import play.team.khelaghor.khelolegend.Model.TransactionHistory_Class;
import play.team.khelaghor.khelolegend.Model.WalletTransferClass;
import play.team.khelaghor.khelolegend.R;
import play.team.khelaghor.khelolegend.ViewHolder.TransactionViewHolder;

/**
 * Shows the signed-in user's history as two tabs: wallet entries under "MyHistory/<uid>" and
 * withdraw requests under "Wallet/<uid>/withdrawhistory". The two cards act as the tab switch.
 */
public class AllTransaction extends AppCompatActivity {


    Toolbar mywallet_toolbar;
    LinearLayout no_transaction_found;
    LinearLayout wallet_layout;
    LinearLayout withdraw_layout;

    TextView txt_wallet_transaction;
    TextView txt_withdraw_transaction;
    DatabaseReference withdrawhistory;

    MaterialCardView transaction_card_1;
    MaterialCardView transaction_card_2;

    public RecyclerView transactionRecycler;
    public LinearLayoutManager transactionLayout;
    /**
     * Each adapter is rebuilt every time its tab is chosen, and the previous instance is stopped
     * first, so only one adapter per list listens to the database.
     */
    FirebaseRecyclerAdapter<TransactionHistory_Class, TransactionViewHolder> trasactionAdapter;
    FirebaseRecyclerAdapter<WalletTransferClass, TransactionViewHolder> walletAdapter;
    DatabaseReference transactionHistory;
    // The live existence listeners of the two histories, one each, removed when the screen closes.
    final RowListeners listeners = new RowListeners();
    ProgressDialog progressDialog;
    public RecyclerView withdrawRecycler;

    public LinearLayoutManager withdrawLinear;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_transaction);

        mywallet_toolbar = findViewById(R.id.transaction_tool);
        setSupportActionBar(mywallet_toolbar);
        getSupportActionBar().setTitle("My Transactions");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        transactionRecycler = findViewById(R.id.transactionRecycler);
        withdrawRecycler = findViewById(R.id.withdrawRecycler);
        withdrawRecycler.hasFixedSize();
        withdrawLinear = new LinearLayoutManager(this);
        withdrawRecycler.setLayoutManager(withdrawLinear);
        // Reverse layout together with stack-from-end puts the adapter's last item at the top, so
        // the row that sorts last under the query ordering appears first.
        withdrawLinear.setReverseLayout(true);
        withdrawLinear.setStackFromEnd(true);
        withdrawLinear.setSmoothScrollbarEnabled(true);
        transactionRecycler.hasFixedSize();
        transactionLayout = new LinearLayoutManager(this);
        transactionLayout.setReverseLayout(true);
        transactionLayout.setStackFromEnd(true);
        transactionLayout.setSmoothScrollbarEnabled(true);
        transactionRecycler.setLayoutManager(transactionLayout);

        no_transaction_found = findViewById(R.id.no_transaction_found);

        wallet_layout = findViewById(R.id.wallet_linear);
        withdraw_layout = findViewById(R.id.withdraw_linear);
        txt_wallet_transaction = findViewById(R.id.txt_wallet_transaction);
        txt_withdraw_transaction = findViewById(R.id.txt_withdraw_transaction);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Loading Transactions...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();
        // Both paths use the current user's uid directly, so this screen must only be opened after
        // sign-in; getCurrentUser() returns null otherwise and this line would throw.
        transactionHistory = FirebaseDatabase.getInstance().getReference("MyHistory").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        withdrawhistory = FirebaseDatabase.getInstance().getReference("Wallet").child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("withdrawhistory");

        transaction_card_1 = findViewById(R.id.transaction_card_1);
        transaction_card_2 = findViewById(R.id.transaction_card_2);

        // The wallet tab is the starting tab. Card 1 is checked here before its checked-change
        // listener is registered below, so that listener does not fire for it and the wallet loads
        // are started by hand.
        wallet_layout.setVisibility(View.VISIBLE);
        transaction_card_1.setChecked(true);
        txt_withdraw_transaction.setVisibility(View.GONE);
        txt_wallet_transaction.setVisibility(View.VISIBLE);
        progressDialog.show();
        loadTransaction();

        checkhistory();


        // A click toggles its own card and unchecks the other, and the checked-change listeners
        // below do the switching. Clicking the card that is already checked unchecks it; since
        // those listeners act only on true, the current list stays shown with neither card
        // checked.
        transaction_card_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transaction_card_1.setChecked(!transaction_card_1.isChecked());
                transaction_card_2.setChecked(false);
            }
        });
        transaction_card_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                transaction_card_2.setChecked(!transaction_card_2.isChecked());
                transaction_card_1.setChecked(false);
            }
        });

        transaction_card_1.setOnCheckedChangeListener(new MaterialCardView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@NonNull MaterialCardView card, boolean isChecked) {
                // Each switch re-attaches the existence listener and rebuilds the adapter for the
                // chosen list; unchecking is ignored.
                if (isChecked) {
                    Log.d("Kiran", "Wallet");
                    withdraw_layout.setVisibility(View.GONE);
                    txt_withdraw_transaction.setVisibility(View.GONE);
                    wallet_layout.setVisibility(View.VISIBLE);
                    txt_wallet_transaction.setVisibility(View.VISIBLE);
                    progressDialog.show();
                    checkhistory();
                    loadTransaction();
                }
            }
        });

        transaction_card_2.setOnCheckedChangeListener(new MaterialCardView.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(@NonNull MaterialCardView card, boolean isChecked) {
                if (isChecked) {
                    Log.d("Kiran", "Withdraw");
                    wallet_layout.setVisibility(View.GONE);
                    withdraw_layout.setVisibility(View.VISIBLE);
                    txt_withdraw_transaction.setVisibility(View.VISIBLE);
                    txt_wallet_transaction.setVisibility(View.GONE);
                    progressDialog.show();
                    // myhistory watches the withdraw node, pairing with loadWithdraw in the same
                    // way that checkhistory pairs with loadTransaction.
                    myhistory();
                    loadWithdraw();
                }
            }
        });


    }

    /**
     * Shows the withdraw list when any data exists under "Wallet/<uid>/withdrawhistory", otherwise the empty
     * view. The dialog is dismissed in both branches. This is a persistent listener, so it runs
     * again on every change to that node; it replaces the one an earlier call added.
     */
    private void myhistory() {
        listeners.listen("withdrawhistory", withdrawhistory, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    withdraw_layout.setVisibility(View.VISIBLE);
                    wallet_layout.setVisibility(View.GONE);
                    no_transaction_found.setVisibility(View.GONE);
                    progressDialog.dismiss();

                } else {
                    no_transaction_found.setVisibility(View.VISIBLE);
                    wallet_layout.setVisibility(View.GONE);
                    withdraw_layout.setVisibility(View.GONE);
                    progressDialog.dismiss();


                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Wallet counterpart of myhistory: it chooses between the wallet list and the empty view by
     * whether "MyHistory/<uid>" has any data, and it runs again on every change under the key
     * "transactionHistory".
     */
    private void checkhistory() {
        listeners.listen("transactionHistory", transactionHistory, new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    wallet_layout.setVisibility(View.VISIBLE);
                    withdraw_layout.setVisibility(View.GONE);
                    no_transaction_found.setVisibility(View.GONE);
                    progressDialog.dismiss();

                } else {
                    no_transaction_found.setVisibility(View.VISIBLE);
                    wallet_layout.setVisibility(View.GONE);
                    withdraw_layout.setVisibility(View.GONE);
                    progressDialog.dismiss();


                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    private void loadWithdraw() {
        // Rows arrive in ascending order of each child's "date" value as the database orders it,
        // and the reversed layout shows the last of them on top.
        Query query = withdrawhistory.orderByChild("date");
        FirebaseRecyclerOptions<WalletTransferClass> options = new FirebaseRecyclerOptions.Builder<WalletTransferClass>().setQuery(query, WalletTransferClass.class).build();
        // Stopping the old adapter before replacing it keeps repeated tab switches from leaving
        // earlier adapters listening.
        if (walletAdapter != null) {
            walletAdapter.stopListening();
        }
        walletAdapter = new FirebaseRecyclerAdapter<WalletTransferClass, TransactionViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull TransactionViewHolder transactionViewHolder, int i, @NonNull WalletTransferClass model) {
                try {
                    // Integer.valueOf throws on a null or non-numeric amount before any view of
                    // the row is set, and the catch below then skips the rest of this row's
                    // updates.
                    int amount = Integer.valueOf(model.getWithdrawamount());
                    transactionViewHolder.transactiondate.setText(model.getDate());
                    transactionViewHolder.transactiontime.setText(model.getTime());
                    // The dialog closes as soon as a first row binds, which can happen before the
                    // existence check returns.
                    progressDialog.dismiss();
                    transactionViewHolder.digit.setText("Number: "+model.getMobilenumber());
                    // Only these three statuses set the amount and order ID: pending and rejected
                    // show red, success shows green. A null status throws and is caught below.
                    if(model.getStatus().equals("pending")){
                        transactionViewHolder.transactionamount.setText("৳" + myFormatter.format(amount));
                        transactionViewHolder.transactionamount.setTextColor(getResources().getColor(R.color.red_400));
                        transactionViewHolder.txnid.setText("Order ID: "+model.getOrderid());
                    }
                   else if(model.getStatus().equals("success")){
                        transactionViewHolder.transactionamount.setText("৳" + myFormatter.format(amount));
                        transactionViewHolder.transactionamount.setTextColor(getResources().getColor(R.color.green_400));
                        transactionViewHolder.txnid.setText("Order ID: "+model.getOrderid());
                    }
                    else if(model.getStatus().equals("rejected")){
                        transactionViewHolder.transactionamount.setText("৳" + myFormatter.format(amount));
                        transactionViewHolder.transactionamount.setTextColor(getResources().getColor(R.color.red_400));
                        transactionViewHolder.txnid.setText("Order ID: "+model.getOrderid());
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                transactionViewHolder.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onClick(View view, int position, boolean isLongClick) {

                    }

                });
            }

            @NonNull
            @Override
            public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                View itemview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.transaction_history_layout, viewGroup, false);
                return new TransactionViewHolder(itemview);
            }
        };
        withdrawRecycler.setAdapter(walletAdapter);
        walletAdapter.startListening();
    }

    private void loadTransaction() {
        // Ordered by each child's "serial" value, so with the reversed layout the highest serial
        // shows first.
        Query query = transactionHistory.orderByChild("serial");
        FirebaseRecyclerOptions<TransactionHistory_Class> options = new FirebaseRecyclerOptions.Builder<TransactionHistory_Class>().setQuery(query, TransactionHistory_Class.class).build();
        if (trasactionAdapter != null) {
            trasactionAdapter.stopListening();
        }
        trasactionAdapter = new FirebaseRecyclerAdapter<TransactionHistory_Class, TransactionViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull TransactionViewHolder transactionViewHolder, int position, @NonNull TransactionHistory_Class transactionHistory_class) {
                try {
                    // A non-numeric amount or a null status throws into the empty catch below;
                    // views already set on this row stay as they were set.
                    int amount = Integer.parseInt(transactionHistory_class.getTransactionamount());
                    // The plain amount is set for every row first, and the status checks below may
                    // add a sign and a colour. Example: 1234567 with status accepted becomes "+
                    // ৳1,234,567" in green.
                    transactionViewHolder.transactionamount.setText("৳" + myFormatter.format(amount));
                    transactionViewHolder.transactiontime.setText(transactionHistory_class.getTransactionTime());
                    transactionViewHolder.transactiondate.setText(transactionHistory_class.getTransactionDate());
                    transactionViewHolder.txnid.setText("TXN ID: " + transactionHistory_class.getTransactionid());
                    // Entries without a last number (added by transaction id) hide the digit line.
                    if (transactionHistory_class.getLastMobileNo() != null && !transactionHistory_class.getLastMobileNo().isEmpty()) {
                        transactionViewHolder.digit.setText("Last 4 digit : " + transactionHistory_class.getLastMobileNo());
                        transactionViewHolder.digit.setVisibility(View.VISIBLE);
                    } else {
                        transactionViewHolder.digit.setVisibility(View.GONE);
                    }
                    progressDialog.dismiss();

                    // These are separate ifs, but a status can equal at most one of these
                    // literals. requested rewrites the same unsigned text in orange; rejected
                    // keeps the unsigned text from above and only turns it red; a status matching
                    // none keeps the unsigned amount in the view's current colour.
                    if (transactionHistory_class.getTransactionStatus().equals("requested")) {
                        transactionViewHolder.transactionamount.setText("৳" + myFormatter.format(amount));
                        transactionViewHolder.transactionamount.setTextColor(getResources().getColor(R.color.orange_500));

                    }
                    if (transactionHistory_class.getTransactionStatus().equals("accepted")) {

                        transactionViewHolder.transactionamount.setText("+ ৳" + myFormatter.format(amount));
                        transactionViewHolder.transactionamount.setTextColor(getResources().getColor(R.color.green_500));

                    }
                    if (transactionHistory_class.getTransactionStatus().equals("debited")) {
                        transactionViewHolder.transactionamount.setText("- ৳" + myFormatter.format(amount));
                        transactionViewHolder.transactionamount.setTextColor(getResources().getColor(R.color.red_500));

                    }
                    if (transactionHistory_class.getTransactionStatus().equals("rejected")) {
                        transactionViewHolder.transactionamount.setTextColor(getResources().getColor(R.color.red_500));

                    }
                } catch (Exception e) {

                }
            }

            @NonNull
            @Override
            public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
                View itemview = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.transaction_history_layout, viewGroup, false);
                return new TransactionViewHolder(itemview);
            }
        };
        transactionRecycler.setAdapter(trasactionAdapter);
        trasactionAdapter.startListening();
    }

    /**
     * DecimalFormat uses only the size of the last group, so this pattern groups by threes:
     * 1234567 formats as "1,234,567" and 500 as "500". The field is set at construction, before
     * onCreate binds any row.
     */
    DecimalFormat myFormatter = new DecimalFormat("#,##,###");

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The tab listeners are removed first. trasactionAdapter is set by the loadTransaction
        // call in onCreate, while walletAdapter exists only once the withdraw tab has been opened,
        // hence its null check.
        listeners.clear();
        trasactionAdapter.stopListening();
        if (walletAdapter != null) {
            walletAdapter.stopListening();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        // The toolbar's up arrow closes the screen, and any other item just shows its title in a
        // toast. Both paths also pass the item on to the superclass.
        if(menuItem.getItemId() ==  android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(),menuItem.getTitle(),Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(menuItem);
    }
}
