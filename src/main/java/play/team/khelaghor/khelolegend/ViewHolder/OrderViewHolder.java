/*
 * Clickable row holder for an order that looks up its text views once by id and keeps them public
 * for binding. It also holds three plain Views, order_code_layout, tap_to_copy and oooo; these are
 * typed as View, so only View methods apply to them without a cast. Taps on the row go through
 * ClickableViewHolder.
 */
package play.team.khelaghor.khelolegend.ViewHolder;

import android.view.View;
import android.widget.TextView;

import play.team.khelaghor.khelolegend.R;

public class OrderViewHolder extends ClickableViewHolder {

    public TextView order_id;
    public TextView order_title;
    public TextView order_pubgid;
    public TextView order_pubg_username;
    public TextView order_date;
    public TextView order_status;
    public TextView order_code;
    public View order_code_layout;
    public View tap_to_copy;
    public View oooo;

    public OrderViewHolder(View itemView) {
        super(itemView);
        order_id = itemView.findViewById(R.id.order_id);
        order_title = itemView.findViewById(R.id.order_title);
        order_pubgid = itemView.findViewById(R.id.order_pubg_id);
        order_pubg_username = itemView.findViewById(R.id.order_pubg_username);
        order_date = itemView.findViewById(R.id.order_date);
        order_status = itemView.findViewById(R.id.order_status);
        order_code = itemView.findViewById(R.id.order_code);
        order_code_layout = itemView.findViewById(R.id.order_code_layout);
        tap_to_copy = itemView.findViewById(R.id.tap_to_copy);
        oooo = itemView.findViewById(R.id.oooo);
    }
}
