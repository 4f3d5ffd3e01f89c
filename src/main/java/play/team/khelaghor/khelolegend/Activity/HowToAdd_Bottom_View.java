/*
 * A bottom sheet that shows two payment numbers supplied by the caller, with a shimmer placeholder
 * until both are present. The values go into the fragment's arguments in the three-argument
 * constructor, are read back in onCreate, and are placed into the views in onCreateView. The
 * shimmer is hidden, and the number layout shown, only when both numbers are non-empty.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.shimmer.ShimmerFrameLayout;
import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import play.team.khelaghor.khelolegend.R;

public class HowToAdd_Bottom_View extends BottomSheetDialogFragment {

    TextView bkashnumber, rocketNumber;
    ImageView closeButton;
    Button button;
    LinearLayout mainLL;
    LinearLayout khelaghor_mobile_layout;
    ShimmerFrameLayout howtoaddShimmer;
    String paymentInstruction, bkashNumberText, rocketNumberText;

    /**
     * The system re-creates the sheet with this constructor; the values come back from the
     * arguments.
     */
    public HowToAdd_Bottom_View() {
    }

    /**
     * The sheet does not fetch these values. It shows whatever the caller passes in, including
     * empty strings. They are kept in the arguments, so they survive re-creation.
     */
    public HowToAdd_Bottom_View(String paymentInstruction, String bkashNumberText, String rocketNumberText) {

        // Kept in the arguments rather than in fields, because the system rebuilds the fragment
        // with the no-argument constructor and restores only the arguments.
        Bundle args = new Bundle();
        args.putString("rocketNumberText", rocketNumberText);
        args.putString("bkashNumberText", bkashNumberText);
        args.putString("paymentInstruction", paymentInstruction);
        setArguments(args);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs arguments to be set; the no-argument constructor alone sets none, and
        // getArguments() then returns null.
        rocketNumberText = getArguments().getString("rocketNumberText");
        bkashNumberText = getArguments().getString("bkashNumberText");
        paymentInstruction = getArguments().getString("paymentInstruction");

        // Applied in onCreate because setStyle must run before the dialog is created to take
        // effect.
        setStyle(STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.howtodadd, container, false);

        mainLL = view.findViewById(R.id.mainLL);
        closeButton = view.findViewById(R.id.closeBtn);
        bkashnumber = view.findViewById(R.id.bkashNumber);
        rocketNumber = view.findViewById(R.id.rocketNumber);
        howtoaddShimmer = view.findViewById(R.id.howtoaddShimmer);
        khelaghor_mobile_layout = view.findViewById(R.id.khelaghor_mobile_layout);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // A null argument shows as empty text, so it counts as empty in the check below.
        bkashnumber.setText(bkashNumberText);
        rocketNumber.setText(rocketNumberText);

        // Checks the views' text, so null and "" are treated alike. If either number is empty, the
        // shimmer stays and the number layout keeps the visibility set in its layout file.
        if (!bkashnumber.getText().toString().isEmpty() && !rocketNumber.getText().toString().isEmpty()) {
            howtoaddShimmer.setVisibility(View.GONE);
            khelaghor_mobile_layout.setVisibility(View.VISIBLE);
        }

        return view;
    }
}
