/*
 * Row holder for a tournament entry that looks up its title, date, type, spots, player count,
 * progress bar and register button once by id. It extends RecyclerView.ViewHolder directly, so it
 * installs no row click handler of its own. It carries one RowListeners instance for the life of
 * the holder, reused across every item bound to it.
 */
package play.team.khelaghor.khelolegend.ViewHolder;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import play.team.khelaghor.khelolegend.Helper.RowListeners;
import play.team.khelaghor.khelolegend.R;

public class TournamentViewHolder extends RecyclerView.ViewHolder {

    public TextView tournament_title;
    public TextView tournament_date;
    public TextView tournament_type;
    public TextView tournament_spots;
    public TextView tournament_playercount;
    public ProgressBar tournament_player_progress;
    public Button registerbutton;
    public final RowListeners listeners = new RowListeners();

    public TournamentViewHolder(View itemView) {
        super(itemView);
        tournament_title = itemView.findViewById(R.id.tour_match_title);
        tournament_date = itemView.findViewById(R.id.tour_match_time);
        tournament_type = itemView.findViewById(R.id.tour_type_match);
        tournament_spots = itemView.findViewById(R.id.slots_left);
        tournament_playercount = itemView.findViewById(R.id.playercount);
        tournament_player_progress = itemView.findViewById(R.id.playerprogress);
        registerbutton = itemView.findViewById(R.id.tour_join_button);
    }
}
