/*
 * Row holder for a match card. Its constructor looks up every child view once by id and keeps each
 * in a public field, so binding code sets text, visibility and listeners directly. Taps on the
 * whole row reach the ItemClickListener through ClickableViewHolder.
 */
package play.team.khelaghor.khelolegend.ViewHolder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.button.MaterialButton;

import play.team.khelaghor.khelolegend.Helper.RowListeners;
import play.team.khelaghor.khelolegend.R;

public class MatchView extends ClickableViewHolder {

    public TextView match_title;
    public TextView match_time;
    public TextView win_prize;
    public TextView perkill;
    public TextView entryfee;
    public TextView match_type;
    public TextView match_version;
    public TextView match_map;
    public TextView h_win;
    public TextView h_per;
    public TextView h_entry;
    public TextView h_type;
    public TextView h_version;
    public TextView h_map;
    public TextView joinedview;
    public TextView playercount;
    public TextView spots;
    public MaterialButton join;
    public Button ongoingbutton;
    public Button spectated_button;
    public Button resultview;
    public ProgressBar playerProgress;
    public ShimmerFrameLayout ongoingShimmer;
    public ImageView imagematch;
    public ImageView coverimage;
    public View room_details_newbutton;
    public View linearprogress;
    public View somethinggood;
    public View barview;
    public View total_prize_details;
    public View matchLayoutMain;
    public CardView matchCard;
    /**
     * Final and created once per holder, so the same instance is reused for every item this holder
     * is rebound to.
     */
    public final RowListeners listeners = new RowListeners();

    public MatchView(View itemView) {
        super(itemView);
        // findViewById returns null for any id missing from the inflated layout, so a field stays
        // null when its view is absent, and binding code must then skip it.
        match_title = itemView.findViewById(R.id.match_title);
        match_time = itemView.findViewById(R.id.match_time);
        win_prize = itemView.findViewById(R.id.win_prize);
        // Field names and ids differ in places (perkill from per_kill, match_type from type, h_map
        // from maphigh), so trace a view to its layout by its id.
        perkill = itemView.findViewById(R.id.per_kill);
        entryfee = itemView.findViewById(R.id.entry_fee);
        match_type = itemView.findViewById(R.id.type);
        match_version = itemView.findViewById(R.id.version);
        match_map = itemView.findViewById(R.id.map);
        // The h_ fields are a second set of text views with their own ids, separate from the value
        // fields above.
        h_win = itemView.findViewById(R.id.win);
        h_per = itemView.findViewById(R.id.per);
        h_entry = itemView.findViewById(R.id.entry);
        h_type = itemView.findViewById(R.id.htype);
        h_version = itemView.findViewById(R.id.ver);
        h_map = itemView.findViewById(R.id.maphigh);
        joinedview = itemView.findViewById(R.id.result_joined);
        playercount = itemView.findViewById(R.id.playercount);
        spots = itemView.findViewById(R.id.spots);
        // join is a MaterialButton while the other buttons are plain Buttons; a layout that uses
        // another widget class there fails with ClassCastException at this assignment.
        join = itemView.findViewById(R.id.join_button);
        ongoingbutton = itemView.findViewById(R.id.ongoing_button);
        spectated_button = itemView.findViewById(R.id.spectated_button);
        resultview = itemView.findViewById(R.id.result_watch);
        playerProgress = itemView.findViewById(R.id.playerprogress);
        ongoingShimmer = itemView.findViewById(R.id.ongoingShimmer);
        imagematch = itemView.findViewById(R.id.imagematch);
        coverimage = itemView.findViewById(R.id.coverimage);
        room_details_newbutton = itemView.findViewById(R.id.room_details_newbutton);
        linearprogress = itemView.findViewById(R.id.linearprogress);
        somethinggood = itemView.findViewById(R.id.somethinggood);
        barview = itemView.findViewById(R.id.bar_view);
        total_prize_details = itemView.findViewById(R.id.total_prize_details);
        matchLayoutMain = itemView.findViewById(R.id.matchLayoutMain);
        matchCard = itemView.findViewById(R.id.matchcard);
    }
}
