/*
 * A row holder that looks up four result text views once by id: resultsno, resultplayername,
 * resultwinning and resultkill. It does not extend ClickableViewHolder, so any row tap handling
 * must be set elsewhere.
 */
package play.team.khelaghor.khelolegend.ViewHolder;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import play.team.khelaghor.khelolegend.R;

public class WinnerViewHolder extends RecyclerView.ViewHolder {

    public TextView resultsno;
    public TextView resultplayername;
    public TextView resultwinning;
    public TextView resultkill;

    public WinnerViewHolder(View itemView) {
        super(itemView);
        resultsno = itemView.findViewById(R.id.result_sno);
        resultplayername = itemView.findViewById(R.id.result_playername);
        resultwinning = itemView.findViewById(R.id.result_winning);
        resultkill = itemView.findViewById(R.id.result_kill);
    }
}
