/*
 * A bare RecyclerView row holder that keeps only the item view and binds no child views.
 */
package play.team.khelaghor.khelolegend.ViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class DailyMatchesCategoryViewHolder extends RecyclerView.ViewHolder {

    public DailyMatchesCategoryViewHolder(View itemView) {
        super(itemView);
    }
}
