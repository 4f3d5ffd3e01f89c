/*
 * A plain row holder with no click handler that looks up its sl_no and pubgid text views once,
 * unlike the rows built on ClickableViewHolder.
 */
package play.team.khelaghor.khelolegend.ViewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import play.team.khelaghor.khelolegend.R;

public class ParticipantsViewholder extends RecyclerView.ViewHolder {

    public TextView sl_no;
    public TextView pubgid;

    public ParticipantsViewholder(View itemView) {
        super(itemView);
        sl_no = itemView.findViewById(R.id.sl_no);
        pubgid = itemView.findViewById(R.id.pubgid);
    }
}
