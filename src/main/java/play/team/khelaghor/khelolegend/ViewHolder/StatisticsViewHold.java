/*
 * Clickable row holder with five text views looked up once by id. The fields statwon and stat_paid
 * come from the ids stat_won and statpaid, so the underscores differ between field and id.
 */
package play.team.khelaghor.khelolegend.ViewHolder;

import android.view.View;
import android.widget.TextView;

import play.team.khelaghor.khelolegend.R;

public class StatisticsViewHold extends ClickableViewHolder {

    public TextView stat_sno;
    public TextView stat_title;
    public TextView stat_time;
    public TextView statwon;
    public TextView stat_paid;

    public StatisticsViewHold(View itemView) {
        super(itemView);
        stat_sno = itemView.findViewById(R.id.stat_sno);
        stat_title = itemView.findViewById(R.id.stat_title);
        stat_time = itemView.findViewById(R.id.stat_time);
        statwon = itemView.findViewById(R.id.stat_won);
        stat_paid = itemView.findViewById(R.id.statpaid);
    }
}
