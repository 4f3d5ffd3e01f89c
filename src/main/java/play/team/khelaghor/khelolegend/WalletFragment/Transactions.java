/*
 * Shows the signed-in user's wallet history as two lists: deposits read from MyHistory/<uid> and
 * withdrawals read from the withdrawhistory child of Wallet/<uid>. Each list is a
 * FirebaseRecyclerAdapter bound to an ordered query, started when the view is created and stopped
 * in onDestroyView. One ValueEventListener is registered on both references and keeps two flags,
 * hasHistory and hasWithdraw. Together those flags decide whether the deposit section, the
 * withdrawal section, both, or the empty message is visible. Both adapters format amounts with the
 * same DecimalFormat and colour them by status.
 */
package play.team.khelaghor.khelolegend.WalletFragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import java.text.DecimalFormat;
import java.util.Currency;

import play.team.khelaghor.khelolegend.Interface.ItemClickListener;
import play.team.khelaghor.khelolegend.Model.TransactionHistory_Class;
import play.team.khelaghor.khelolegend.Model.WalletTransferClass;
import play.team.khelaghor.khelolegend.R;
import play.team.khelaghor.khelolegend.ViewHolder.TransactionViewHolder;

public class Transactions extends Fragment {
    View transactionView;
    public RecyclerView transactionRecycler;
    public LinearLayoutManager transactionLayout;
    DatabaseReference transactionHistory, depositHistory;
    /**
     * Set only by showLists and both start false, so until each reference has reported once, the
     * visibility chosen in onDataChange treats the source that has not reported as empty.
     */
    boolean hasHistory, hasWithdraw;
    LinearLayout no_transaction_found,wallet_layout,withdraw_layout;
    /**
     * Whole amounts get comma grouping; DecimalFormat takes its grouping size from the last group,
     * three digits, so 150000 shows as "150,000" and 1234567 as "1,234,567".
     */
    DecimalFormat myFormatter = new DecimalFormat("#,##,###");
    public RecyclerView withdrawRecycler;
    DatabaseReference withdrawhistory;
    public LinearLayoutManager withdrawLinear;
    FirebaseRecyclerAdapter<TransactionHistory_Class, TransactionViewHolder> trasactionAdapter;
    FirebaseRecyclerAdapter<WalletTransferClass,TransactionViewHolder> walletAdapter;
    /**
     * Kept as a field so onDestroyView can remove this same instance from both references it was
     * added to.
     */
    ValueEventListener showLists;

    /**
     * Builds the fragment with an empty argument bundle; nothing in this class reads arguments.
     */
    public static Transactions newInstance(){
        Bundle args = new Bundle();
        Transactions transactions = new Transactions();
        transactions.setArguments(args);
        return transactions;
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        transactionView = inflater.inflate(R.layout.fragment_transactions, container, false);
        transactionRecycler = transactionView.findViewById(R.id.transactionRecycler);
        withdrawRecycler = transactionView.findViewById(R.id.withdrawRecycler);
        withdrawRecycler.hasFixedSize();
        withdrawLinear = new LinearLayoutManager(getContext());
        withdrawRecycler.setLayoutManager(withdrawLinear);
        // Reverse layout together with stack-from-end puts the item that sorts last in the query
        // at the top, so the list reads from the end of the sort order down.
        withdrawLinear.setReverseLayout(true);
        withdrawLinear.setStackFromEnd(true);
        withdrawLinear.setSmoothScrollbarEnabled(true);


        transactionRecycler.hasFixedSize();
        transactionLayout = new LinearLayoutManager(getContext());
        transactionLayout.setReverseLayout(true);
        transactionLayout.setStackFromEnd(true);
        transactionLayout.setSmoothScrollbarEnabled(true);
        transactionRecycler.setLayoutManager(transactionLayout);
        no_transaction_found = transactionView.findViewById(R.id.no_transaction_found);
        wallet_layout = transactionView.findViewById(R.id.wallet_linear);
        withdraw_layout = transactionView.findViewById(R.id.withdraw_linear);
        // Wallet/<uid>, used by both the withdrawal query and showLists; getCurrentUser() must be
        // non-null when the view is created.
        transactionHistory = FirebaseDatabase.getInstance().getReference("Wallet").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        // Deposits are listed from MyHistory/<uid>, withdrawals from Wallet/<uid>/withdrawhistory.
        depositHistory = FirebaseDatabase.getInstance().getReference("MyHistory").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        showLists = new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // One listener serves both references, so the snapshot's reference tells which one
                // fired. MyHistory/<uid> sets hasHistory from whether any deposit exists. Any
                // other snapshot comes from Wallet/<uid> and sets hasWithdraw from whether its
                // withdrawhistory child exists. The flag that did not fire keeps its last value.
                if (snapshot.getRef().equals(depositHistory)) hasHistory = snapshot.exists();
                else hasWithdraw = snapshot.child("withdrawhistory").exists();
                // The four branches cover every pair of flag values; for example, deposits with no
                // withdrawals shows only wallet_layout, and neither shows only
                // no_transaction_found.
                if (hasHistory && !hasWithdraw){
                    wallet_layout.setVisibility(View.VISIBLE);
                    withdraw_layout.setVisibility(View.GONE);
                    no_transaction_found.setVisibility(View.GONE);
                }
                else if (hasWithdraw && !hasHistory){
                    withdraw_layout.setVisibility(View.VISIBLE);
                    no_transaction_found.setVisibility(View.GONE);
                    wallet_layout.setVisibility(View.GONE);
                }
                else if (hasHistory && hasWithdraw){
                    wallet_layout.setVisibility(View.VISIBLE);
                    withdraw_layout.setVisibility(View.VISIBLE);
                    no_transaction_found.setVisibility(View.GONE);
                }
                else if (!hasHistory && !hasWithdraw){
                    no_transaction_found.setVisibility(View.VISIBLE);
                    wallet_layout.setVisibility(View.GONE);
                    withdraw_layout.setVisibility(View.GONE);
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        };
        // Each reference fires once with its current data and again on every change, so the
        // section visibility follows live updates.
        transactionHistory.addValueEventListener(showLists);
        depositHistory.addValueEventListener(showLists);
        // Both loaders build their queries from the references assigned above, so they must run
        // after them.
        loadWithdraw();
        loadTransaction();

        return transactionView;
    }

    private void loadWithdraw() {
        // Withdrawal entries are sorted by their date child as stored.
        Query query = transactionHistory.child("withdrawhistory").orderByChild("date");
        FirebaseRecyclerOptions<WalletTransferClass> withdraw = new FirebaseRecyclerOptions.Builder<WalletTransferClass>().setQuery(query, WalletTransferClass.class).build();
        walletAdapter = new FirebaseRecyclerAdapter<WalletTransferClass, TransactionViewHolder>(withdraw) {
            @Override
            protected void onBindViewHolder(@NonNull TransactionViewHolder holder, int position, @NonNull WalletTransferClass model) {
                try {
                    // The amount is stored as a string. A value that is not an integer throws
                    // here, and the catch then skips the rest of the binding for that row.
                    int amount = Integer.valueOf(model.getWithdrawamount());
                    holder.transactiondate.setText(model.getDate());
                    holder.transactiontime.setText(model.getTime());
                    // Pending and rejected amounts are red and success is green. The amount and
                    // order id are written only for these three statuses, and a null status throws
                    // into the catch.
                    if (model.getStatus().equals("pending")){
                        holder.transactionamount.setText("৳"+ myFormatter.format(amount));
                        holder.transactionamount.setTextColor(getResources().getColor(R.color.red_400));
                        holder.txnid.setText("Order ID: "+model.getOrderid());
                    }else if (model.getStatus().equals("success")){
                        holder.transactionamount.setText("৳"+ myFormatter.format(amount));
                        holder.transactionamount.setTextColor(getResources().getColor(R.color.green_400));
                        holder.txnid.setText("Order ID: "+model.getOrderid());
                    }else if (model.getStatus().equals("rejected")){
                        holder.transactionamount.setText("৳"+ myFormatter.format(amount));
                        holder.transactionamount.setTextColor(getResources().getColor(R.color.red_400));
                        holder.txnid.setText("Order ID: "+model.getOrderid());
                    }

                }catch (Exception e){
                    e.printStackTrace();
                }
                holder.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onClick(View view, int position, boolean isLongClick) {

                    }
                });

            }

            @NonNull
            @Override
            public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                // Both lists inflate the same row layout into a TransactionViewHolder.
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_history_layout,parent,false);
                return new TransactionViewHolder(view);
            }
        };
        withdrawRecycler.setAdapter(walletAdapter);
        // From startListening on, rows are added, changed and removed as the query's data changes,
        // until stopListening in onDestroyView.
        walletAdapter.startListening();
    }

    private void loadTransaction(){
        // Deposits are sorted by their transactionDate child.
        Query query = depositHistory.orderByChild("transactionDate");
        FirebaseRecyclerOptions<TransactionHistory_Class> options = new FirebaseRecyclerOptions.Builder<TransactionHistory_Class>().setQuery(query,TransactionHistory_Class.class).build();
         trasactionAdapter = new FirebaseRecyclerAdapter<TransactionHistory_Class, TransactionViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull TransactionViewHolder holder, int position, @NonNull TransactionHistory_Class model) {
                try {

                    Currency instance = Currency.getInstance("INR");
                    String symbol = instance.getSymbol();
                    // A non-integer transactionamount throws here, and the empty catch leaves the
                    // row with none of these texts or the status colour applied.
                    int amount = Integer.parseInt(model.getTransactionamount());
                    holder.transactionamount.setText("৳"+ myFormatter.format(amount));
                    holder.transactiontime.setText(model.getTransactionTime());
                    holder.transactiondate.setText(model.getTransactionDate());
                    holder.txnid.setText("TXN ID: "+model.getTransactionid());
                    // Requested is orange, accepted green, and debited and rejected red. Any other
                    // status leaves the text colour the view already had.
                    if (model.getTransactionStatus().equals("requested")){
                        holder.transactionamount.setTextColor(getResources().getColor(R.color.orange_500));
                    } else if (model.getTransactionStatus().equals("accepted")){
                        holder.transactionamount.setTextColor(getResources().getColor(R.color.green_500));
                    }else if (model.getTransactionStatus().equals("debited")){
                        holder.transactionamount.setTextColor(getResources().getColor(R.color.red_500));
                    }else if (model.getTransactionStatus().equals("rejected")){
                        holder.transactionamount.setTextColor(getResources().getColor(R.color.red_500));
                    }

                    holder.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onClick(View view, int position, boolean isLongClick) {

                        }
                    });
                }catch (Exception e){}
            }

            @NonNull
            @Override
            public TransactionViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.transaction_history_layout,parent,false);
                return new TransactionViewHolder(view);
            }
        };

        transactionRecycler.setAdapter(trasactionAdapter);
        trasactionAdapter.startListening();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // These calls pair with the registrations in onCreateView. A recreated view registers
        // again, so leaving the old ones attached would double every listener and keep pushing
        // updates to views that are gone.
        transactionHistory.removeEventListener(showLists);
        depositHistory.removeEventListener(showLists);
        walletAdapter.stopListening();
        trasactionAdapter.stopListening();
    }
}
