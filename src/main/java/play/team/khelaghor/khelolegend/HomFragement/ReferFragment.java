/*
 * Shows one card that, when tapped, opens ReferAndEarnActivity; the fragment keeps no other data
 * or state.
 */
package play.team.khelaghor.khelolegend.HomFragement;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import play.team.khelaghor.khelolegend.Activity.ReferAndEarnActivity;
import play.team.khelaghor.khelolegend.R;

public class ReferFragment extends Fragment {
   View referview;
   LinearLayout referandearncard;

    public ReferFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView ( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {
        referview=inflater.inflate(R.layout.fragment_refer, container, false);
        referandearncard=referview.findViewById(R.id.referandearncard);
        referandearncard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick ( View v ) {
                // Explicit intent with no extras, so the activity receives nothing from this
                // fragment.
                Intent intent=new Intent(getContext(), ReferAndEarnActivity.class);
                startActivity(intent);

            }
        });
      return referview;
    }
}
