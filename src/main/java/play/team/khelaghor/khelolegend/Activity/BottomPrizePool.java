/*
 * Shows a match's prize pool in a bottom sheet with the match title, a note and a close button.
 * The three strings travel in the fragment's arguments: the three-argument constructor stores
 * them, onCreate copies them into fields and applies the sheet theme, and onCreateView puts them
 * into the inflated layout's text views.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import play.team.khelaghor.khelolegend.R;

public class BottomPrizePool extends BottomSheetDialogFragment {
    String prizePool;

    String matchTitle;
    String noteTitle;


    ImageView closeButton;

    LinearLayout mainLL;
    TextView textView;
    TextView matchTitleView;
    TextView noteTitleTextView;
    Button button;

    /**
     * The system re-creates the sheet with this constructor; the values come back from the
     * arguments.
     */
    public BottomPrizePool() {
    }

    /**
     * Values are kept in the arguments, so they survive re-creation, read into fields in onCreate
     * and applied once the view is inflated.
     */
    public BottomPrizePool(String matchTitle, String prizePool,String noteTitle) {
Bundle args = new Bundle();
args.putString("prizePool", prizePool);
args.putString("matchTitle", matchTitle);
args.putString("noteTitle", noteTitle);
setArguments(args);

    }
    @Override
        public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each value is read back under the same key the constructor stored it with, so a renamed
        // key must be changed in both places.
        prizePool = getArguments().getString("prizePool");
        matchTitle = getArguments().getString("matchTitle");
        noteTitle = getArguments().getString("noteTitle");
        // setStyle is called here, before the dialog is created, so the custom bottom sheet theme
        // takes effect.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(R.layout.bottom_sheet_prizepool,container,false);
        textView = v.findViewById(R.id.prizePoolText);
        noteTitleTextView = v.findViewById(R.id.noteTitle);
        mainLL = v.findViewById(R.id.mainLL);
        closeButton = v.findViewById(R.id.closeBtn);
        matchTitleView = v.findViewById(R.id.matchID);


        // The close icon only dismisses the sheet and passes nothing back to the caller.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // The fields read in onCreate are already set here, since onCreate runs before
        // onCreateView.
        textView.setText(prizePool);

        matchTitleView.setText(matchTitle);
        noteTitleTextView.setText(noteTitle);

        return v;

    }
}
