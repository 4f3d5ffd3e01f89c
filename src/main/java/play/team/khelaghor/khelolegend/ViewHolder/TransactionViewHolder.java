/*
 * Clickable row holder with five text views looked up once: date, time, amount, txnid and digit.
 * The first three use the ids trans_date, trans_time and trans_amount, which differ from their
 * field names.
 */
package play.team.khelaghor.khelolegend.ViewHolder;

import android.view.View;
import android.widget.TextView;

import play.team.khelaghor.khelolegend.R;

public class TransactionViewHolder extends ClickableViewHolder {

    public TextView transactiondate;
    public TextView transactiontime;
    public TextView transactionamount;
    public TextView txnid;
    public TextView digit;

    public TransactionViewHolder(View itemView) {
        super(itemView);
        transactiondate = itemView.findViewById(R.id.trans_date);
        transactiontime = itemView.findViewById(R.id.trans_time);
        transactionamount = itemView.findViewById(R.id.trans_amount);
        txnid = itemView.findViewById(R.id.txnid);
        digit = itemView.findViewById(R.id.digit);
    }
}
