/*
 * A dialog that fills its layout from the arguments Bundle: successtext as given, amount after a
 * currency sign, then typeofwithdraw, mobile, name, regname, orderid after an Order ID label, date
 * and time. Its floating button closes the dialog and then finishes the host activity. It keeps no
 * state beyond the inflated view.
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
 * Shows the withdraw request that was sent: amount, method, number, names, order id, date and time.
 */
public class SuccessRequest extends DialogFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_success_request, container, false);
        // Arguments must be set before the dialog is shown, and each key is read once as the view
        // is built. A missing key yields null, which shows as empty in plain fields but as the
        // word null after the currency sign or the Order ID label.
        Bundle args = getArguments();
        ((TextView) root.findViewById(R.id.success_info)).setText(args.getString("successtext"));
        ((TextView) root.findViewById(R.id.success_money)).setText("৳" + args.getString("amount"));
        ((TextView) root.findViewById(R.id.success_mode)).setText(args.getString("typeofwithdraw"));
        ((TextView) root.findViewById(R.id.success_mobile)).setText(args.getString("mobile"));
        ((TextView) root.findViewById(R.id.success_name)).setText(args.getString("name"));
        ((TextView) root.findViewById(R.id.disp_registered_name)).setText(args.getString("regname"));
        ((TextView) root.findViewById(R.id.txnid)).setText("Order ID: " + args.getString("orderid"));
        ((TextView) root.findViewById(R.id.success_date)).setText(args.getString("date"));
        ((TextView) root.findViewById(R.id.success_time)).setText(args.getString("time"));
        FloatingActionButton fab = root.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the activity too means the tap returns past the screen that opened the
                // dialog.
                dismiss();
                getActivity().finish();
            }
        });
        return root;
    }
}
