/*
 * A dialog that fills its layout's text views from the arguments Bundle, using the keys amount,
 * method, mobile, name, ref, date and time. It puts a currency sign before amount and a Ref label
 * before ref. Its only action is the floating button, which closes the dialog and then finishes
 * the host activity.
 */
package play.team.khelaghor.khelolegend;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Shows the add-money request that was sent: amount, method, number, name, reference, date and time.
 */
public class RequestMoney extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_request_money, container, false);
        // Arguments must be attached before the dialog is shown. A missing key gives null, so a
        // prefixed line reads as the prefix followed by null, while a plain field shows empty.
        Bundle args = getArguments();
        ((TextView) root.findViewById(R.id.req_money)).setText("৳" + args.getString("amount"));
        ((TextView) root.findViewById(R.id.req_mode)).setText(args.getString("method"));
        ((TextView) root.findViewById(R.id.req_mobile)).setText(args.getString("mobile"));
        ((TextView) root.findViewById(R.id.req_name)).setText(args.getString("name"));
        ((TextView) root.findViewById(R.id.bkashRef)).setText("Ref: " + args.getString("ref"));
        ((TextView) root.findViewById(R.id.request_date)).setText(args.getString("date"));
        ((TextView) root.findViewById(R.id.request_time)).setText(args.getString("time"));
        FloatingActionButton fab = root.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity as well means one tap leaves the screen that opened this
                // dialog, not only the dialog.
                dismiss();
                getActivity().finish();
            }
        });
        return root;
    }
}
