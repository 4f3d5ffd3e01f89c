/*
 * Clickable row holder that looks up its date, username and status text views once by id; row taps
 * reach the ItemClickListener set on it.
 */
package play.team.khelaghor.khelolegend.ViewHolder;

import android.view.View;
import android.widget.TextView;

import play.team.khelaghor.khelolegend.R;

public class MyReferralsViewholder extends ClickableViewHolder {

    public TextView date;
    public TextView username;
    public TextView status;

    public MyReferralsViewholder(View itemView) {
        super(itemView);
        date = itemView.findViewById(R.id.date);
        username = itemView.findViewById(R.id.username);
        status = itemView.findViewById(R.id.status);
    }
}
