/*
 * A bare row holder that keeps only the item view, with no child lookups.
 */
package play.team.khelaghor.khelolegend.ViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class UcViewHolder extends RecyclerView.ViewHolder {

    public UcViewHolder(View itemView) {
        super(itemView);
    }
}
