/*
 * A bare row holder that keeps only the item view and binds no children.
 */
package play.team.khelaghor.khelolegend.ViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class UpcomingViewHolder extends RecyclerView.ViewHolder {

    public UpcomingViewHolder(View itemView) {
        super(itemView);
    }
}
