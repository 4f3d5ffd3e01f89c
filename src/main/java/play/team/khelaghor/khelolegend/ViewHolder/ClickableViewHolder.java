/*
 * Registers itself as the click handler of the whole row view in its constructor, so subclasses
 * only look up their child views. A listener is attached later through setItemClickListener, and
 * taps made before that are ignored.
 */
package play.team.khelaghor.khelolegend.ViewHolder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import play.team.khelaghor.khelolegend.Interface.ItemClickListener;

/**
 * A row that tells its ItemClickListener when it is tapped.
 */
public abstract class ClickableViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ItemClickListener itemClickListener;

    public ClickableViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onClick(View view) {
        if (itemClickListener != null) {
            // Passes the row's adapter position, which is RecyclerView.NO_POSITION (-1) while the
            // item is being removed, and always passes false as the third argument.
            itemClickListener.onClick(view, getAdapterPosition(), false);
        }
    }
}
