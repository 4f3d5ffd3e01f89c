/*
 * A bare row holder that keeps only the item view and binds no children.
 */
package play.team.khelaghor.khelolegend.ViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SquadTeamViewHolder extends RecyclerView.ViewHolder {

    public SquadTeamViewHolder(View itemView) {
        super(itemView);
    }
}
