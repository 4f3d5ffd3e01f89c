/*
 * Lists the signed-in player's referrals from "Players/<uid>/reference" and shows their count and
 * total earnings. onCreate shows a progress dialog and starts a FirebaseUI adapter that keeps the
 * list live. It also runs a one-shot read that sets the count and chooses between the list and the
 * empty-state views. The earnings total is recomputed on every row bind from all loaded snapshots,
 * and onDestroy stops the adapter.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.firebase.ui.database.FirebaseRecyclerAdapter;
import com.firebase.ui.database.FirebaseRecyclerOptions;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.List;

import play.team.khelaghor.khelolegend.Interface.ItemClickListener;
import play.team.khelaghor.khelolegend.Model.ReferalClass;
import play.team.khelaghor.khelolegend.R;
import play.team.khelaghor.khelolegend.ViewHolder.MyReferralsViewholder;

public class MyReferrals extends AppCompatActivity {

    RecyclerView recyclerView;
    LinearLayoutManager linearLayoutManager;
    SharedPreferences sharedPreferences;
    String token;
    LinearLayout refersList,noRefers;
    DatabaseReference player_refer_db;
    TextView totalRefers,totalEarnings,noRefersText;
    ProgressDialog progressDialog;
    String username;
    /**
     * Live adapter over the reference node; it is created in onCreate, so onDestroy can stop it
     * without a null check.
     */
    FirebaseRecyclerAdapter<ReferalClass, MyReferralsViewholder> myrefadapter;

    List<ReferalClass> referrals;
    Toolbar mytoolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_referrals);

        mytoolbar=findViewById(R.id.mytoolbar);
        setSupportActionBar(mytoolbar);
        getSupportActionBar().setTitle("My Referrals");
        getSupportActionBar().setDisplayShowTitleEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.hasFixedSize();
        linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);


        refersList=findViewById(R.id.refersListLL);
        noRefersText=findViewById(R.id.noRefersText);
        noRefers=findViewById(R.id.noRefersLL);
        totalEarnings=findViewById(R.id.earnings);
        totalRefers=findViewById(R.id.referralsCount);
        // Either checkcount or the first bound row can dismiss this. onCancelled does nothing, so
        // a cancelled read with no rows leaves it showing.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait..");
        progressDialog.show();

        // Root node of the signed-in player; both the count and the list read its "reference"
        // child.
        player_refer_db = FirebaseDatabase.getInstance().getReference("Players").child(FirebaseAuth.getInstance().getCurrentUser().getUid());

        // Both calls start asynchronous work, so their callbacks may arrive in either order.
        loadReferrals();
        checkcount();
    }

    /**
     * Reads the node once, so the count does not follow later changes even though the list itself
     * stays live.
     */
    private void checkcount() {
        player_refer_db.child("reference").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if(snapshot.exists())
                {
                    // The count is the number of direct children; for example, three referral
                    // entries show "3".
                    int size = (int) snapshot.getChildrenCount();
                    totalRefers.setText(String.valueOf(size));
                    refersList.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
                else{
                    // Earnings are set to zero only in this branch. When referrals exist, the
                    // adapter's bind fills the earnings instead.
                    totalRefers.setText("0");
                    totalEarnings.setText("0");
                    noRefersText.setVisibility(View.VISIBLE);
                    noRefers.setVisibility(View.VISIBLE);
                    refersList.setVisibility(View.GONE);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }

    /**
     * The adapter maps each child of the reference node to a ReferalClass and binds it into a row.
     */
    private void loadReferrals()
    {
        DatabaseReference refers = player_refer_db.child("reference");
        FirebaseRecyclerOptions<ReferalClass> options= new FirebaseRecyclerOptions.Builder<ReferalClass>()
                .setQuery(refers, ReferalClass.class)
                .build();
        myrefadapter = new FirebaseRecyclerAdapter<ReferalClass, MyReferralsViewholder>(options) {

            @Override
            protected void onBindViewHolder(@NonNull MyReferralsViewholder holder, int position, @NonNull ReferalClass model) {

                    holder.date.setText(model.getRef_date());
                    holder.username.setText(model.getRef_playername());

                    // The status is stored as text. "false" shows Registered, and "true" shows
                    // Played Match in a fixed color. Any other value leaves the status view
                    // untouched, so a recycled row keeps the previous row's text.
                    if(model.getRef_status().equals("false"))
                    {
                        holder.status.setText("Registered");
                        holder.status.setTextColor(getResources().getColor(R.color.orange_500));
                    }
                    else if(model.getRef_status().equals("true"))
                    {
                        holder.status.setText("Played Match");
                        holder.status.setTextColor(Color.parseColor("#1E7E34"));
                    }

                    // Sums ref_amount over every loaded snapshot, not just this row. For example,
                    // amounts "10", "20" and "5" display the symbol followed by 35. Each amount
                    // must be an integer string, or parseInt throws NumberFormatException.
                    int totalCoins = 0;
                    for(int i=0; i<options.getSnapshots().size(); i++)
                    {
                        totalCoins += Integer.parseInt(options.getSnapshots().get(i).getRef_amount());
                    }
                    totalEarnings.setText("৳"+String.valueOf(totalCoins));

                    progressDialog.dismiss();

                    // Rows are given a click listener that does nothing.
                    holder.setItemClickListener(new ItemClickListener() {
                        @Override
                        public void onClick(View view, int position, boolean isLongClick) {

                        }
                    });
            }

            @NonNull
            @Override
            public MyReferralsViewholder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View itemview = LayoutInflater.from(parent.getContext()).inflate(R.layout.myrefferrals_items, parent, false);
                return new MyReferralsViewholder(itemview);
            }
        };
        recyclerView.setAdapter(myrefadapter);
        // Rows begin arriving asynchronously only after startListening, and binding them dismisses
        // the progress dialog.
        myrefadapter.startListening();
        myrefadapter.notifyDataSetChanged();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the adapter's live query so no further rows are bound after the screen is gone.
        myrefadapter.stopListening();
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch(item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            default:
                Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }
}
