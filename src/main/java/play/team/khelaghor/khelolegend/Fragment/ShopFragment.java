/*
 * Shows the shop screen, whose tappable card reads the Update/Diamond database node once and opens
 * its text as a link in a browser. onCreateView inflates the layout and gives the three lists
 * their layout managers: two two-column grids and one vertical list. It also hides the UC section
 * and wires the card to show a progress dialog before calling checkDiamondLink. The dialog and the
 * ucDB reference are shared between the click handler and the read callback, and the callback
 * closes the dialog on every outcome.
 */
package play.team.khelaghor.khelolegend.Fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.HashMap;

import play.team.khelaghor.khelolegend.Model.DiamondSellClass;
import play.team.khelaghor.khelolegend.Model.UCModel;
import play.team.khelaghor.khelolegend.R;
import play.team.khelaghor.khelolegend.ViewHolder.UcViewHolder;

public class ShopFragment extends Fragment {
    public FirebaseDatabase database;
    /**
     * Map of image entries, keyed and valued by strings.
     */
    public HashMap<String,String> image_list;
    public RecyclerView uc_recyclerview;
    public GridLayoutManager diamondgridlayout;
    public RecyclerView diamonds_recyclerview;
    public RecyclerView giftcards_recyclerview;
    LinearLayout uc_layout;
    CardView checkshoplink;
    DatabaseReference ucDB;
    public GridLayoutManager gridLayoutManager;
    public LinearLayoutManager gitf_grid;

    View shopView;
    FirebaseRecyclerAdapter<UCModel, UcViewHolder> ucadapter;
    FirebaseRecyclerAdapter<UCModel, UcViewHolder> diamondadapter;
    FirebaseRecyclerAdapter<UCModel, UcViewHolder> giftadapter;
    ProgressDialog progressDialog;
    public ShopFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        shopView = inflater.inflate(R.layout.fragment_shop, container, false);
        database = FirebaseDatabase.getInstance();
        // The single node read by checkDiamondLink; its value maps to DiamondSellClass, whose text
        // is used as the link.
        ucDB = FirebaseDatabase.getInstance().getReference("Update").child("Diamond");
        uc_recyclerview = shopView.findViewById(R.id.uc_recyclerview);
        diamonds_recyclerview = shopView.findViewById(R.id.diamonds_recyclerview);
        giftcards_recyclerview = shopView.findViewById(R.id.giftcards_recyclerview);
        // UC and diamond lists each get their own two-column grid, since a layout manager can be
        // attached to only one RecyclerView; gift cards use a single vertical column.
        gridLayoutManager = new GridLayoutManager(getContext(), 2);
        diamondgridlayout = new GridLayoutManager(getContext(), 2);
        gitf_grid = new LinearLayoutManager(getContext());
        uc_recyclerview.hasFixedSize();
        uc_recyclerview.setLayoutManager(gridLayoutManager);
        diamonds_recyclerview.hasFixedSize();
        diamonds_recyclerview.setLayoutManager(diamondgridlayout);
        giftcards_recyclerview.hasFixedSize();
        giftcards_recyclerview.setLayoutManager(gitf_grid);
        uc_layout = shopView.findViewById(R.id.uc_layout);
        // The UC section starts hidden when the view is created.
        uc_layout.setVisibility(View.GONE);
        checkshoplink = shopView.findViewById(R.id.checkshoplink);
        // One dialog is created per view and reused on every tap; touching outside does not close
        // it, so only the read callback does.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please Wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        checkshoplink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog is shown before the read starts, so the user waits on it until
                // onDataChange or onCancelled dismisses it.
                progressDialog.show();
                checkDiamondLink();
            }
        });
        return shopView;
    }


    /**
     * Reads the link once per tap. An existing node opens its text in a browser; a missing node
     * shows a maintenance toast. Both paths, and a failed read, close the progress dialog.
     */
    private void checkDiamondLink() {

        ucDB.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {

                // getValue returns null when the node is missing, which is why the object is used
                // only in the exists branch.
                DiamondSellClass diamondSellClass = snapshot.getValue(DiamondSellClass.class);
                if (snapshot.exists()){
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    // Uri.parse does not validate the text; if no installed app handles the
                    // resulting URI, startActivity throws before the dialog is dismissed.
                    intent.setData(Uri.parse(diamondSellClass.getText()));
                    startActivity(intent);
                    progressDialog.dismiss();
                }else {
                    progressDialog.dismiss();
                    // A missing node is treated as the service being unavailable rather than as an
                    // error.
                    Toast.makeText(getContext(), "Service Under Maintenance", Toast.LENGTH_SHORT).show();
                }



            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // A failed or denied read closes the dialog with no message to the user.
                progressDialog.dismiss();
            }
        });


    }

}
