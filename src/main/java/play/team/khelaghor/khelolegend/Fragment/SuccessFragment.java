/*
 * Dialog that shows a completed request's transaction ID, amount, date and time from its arguments
 * bundle, and closes both itself and its host activity when the floating button is tapped.
 */
package play.team.khelaghor.khelolegend.Fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import play.team.khelaghor.khelolegend.R;

public class SuccessFragment extends DialogFragment {
    public String amount ="";
    public String mobile = "";
    public String date = "";
    public String time ="";
    public String name ="";
    public String ref ="";
    public String txn ="";
    TextView request_amount;
    TextView request_date;
    TextView request_time;
    TextView bkashTxnID;
    View root_View;
    TextView request_mode;
    TextView request_mobile;
    TextView request_name;
    public SuccessFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        root_View = inflater.inflate(R.layout.fragment_success, container, false);
        request_date = root_View.findViewById(R.id.request_date);
        request_time = root_View.findViewById(R.id.request_time);
        request_amount = root_View.findViewById(R.id.money_amount_success);
        bkashTxnID = root_View.findViewById(R.id.bkashTxnID);
        // Requires a bundle with these keys. getString returns null for a missing key, and the
        // isEmpty checks below would then throw.
        amount = getArguments().getString("amount");
        date = getArguments().getString("date");
        time = getArguments().getString("time");
        txn = getArguments().getString("txn");

        // The views are filled only when amount, date and time are all non-empty; txn is not part
        // of the check. For example, amount "500" shows as "৳500".
        if (!amount.isEmpty() && !date.isEmpty() && !time.isEmpty()){
            bkashTxnID.setText("TxnID: "+txn);
            request_amount.setText("৳"+amount);
            request_date.setText(date);
            request_time.setText(time);

        }

        FloatingActionButton fab = root_View.findViewById(R.id.fab);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishing the host activity as well as the dialog takes the user back past the
                // screen that opened it.
                dismiss();
                getActivity().finish();
            }
        });

        return root_View;

    }
}
