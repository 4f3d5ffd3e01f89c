/*
 * Lists the signed-in user's orders from Orders/<uid>, filtered by the status child to either
 * "Ordered" or "Delivered". onCreate shows a progress dialog, runs a one-time check for "Ordered"
 * entries to choose between the list and the empty-state layout, then calls loadOrder to bind the
 * list. The switch swaps both the adapter and the empty-state check to the other status.
 * myorderadapter is shared: each load stops the previous adapter before creating and starting its
 * own, so only one query feeds the list. The dialog is dismissed by whichever comes first, a
 * check's result or the first bound row.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SwitchCompat;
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
import com.google.firebase.database.Query;
import com.google.firebase.database.ValueEventListener;

import play.team.khelaghor.khelolegend.Interface.ItemClickListener;
import play.team.khelaghor.khelolegend.Model.UC_Order_Class;
import play.team.khelaghor.khelolegend.R;
import play.team.khelaghor.khelolegend.ViewHolder.OrderViewHolder;

public class MO extends AppCompatActivity {
    DatabaseReference ordersdb;
    /**
     * The one adapter attached to my_o_rec at a time; it is replaced on each switch toggle and
     * stopped in onDestroy.
     */
    FirebaseRecyclerAdapter<UC_Order_Class, OrderViewHolder> myorderadapter;
    Toolbar my_order_toolbar;
    public RecyclerView my_o_rec;
    LinearLayoutManager linearLayoutManager;
    ProgressDialog progressDialog;
    LinearLayout no_order_found;
    SwitchCompat show_completed;
    LinearLayout show_completed_layout;
    private ClipboardManager clipboardManager;
    /**
     * The last copied gift-code clip, rebuilt on each tap.
     */
    private ClipData clipData;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mo);
        my_order_toolbar = findViewById(R.id.my_order_toolbar);
        // The toolbar becomes the action bar here, so the getSupportActionBar calls below
        // configure it.
        setSupportActionBar(my_order_toolbar);
        getSupportActionBar().setTitle("My Order");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        // Orders are kept per user id, so a signed-in user is required; a null from getCurrentUser
        // would throw here.
        ordersdb = FirebaseDatabase.getInstance().getReference("Orders").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        my_o_rec = findViewById(R.id.my_o_rec);
        my_o_rec.hasFixedSize();
        linearLayoutManager = new LinearLayoutManager(this);
        my_o_rec.setLayoutManager(linearLayoutManager);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Wait a sec...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Stays up until a status check answers or the first row binds; both paths call dismiss.
        progressDialog.show();
        no_order_found = findViewById(R.id.no_order_found);
        show_completed = findViewById(R.id.show_completed);
        show_completed_layout = findViewById(R.id.show_completed_layout);
        // Checked shows delivered orders and unchecked shows ordered ones. The adapter does not
        // report whether it is empty, so each branch also runs the matching one-shot check to
        // toggle the empty-state layout.
        show_completed.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    loadCompleted();
                    checkcompletedarethereornot();


                } else {
                    loadOrder();
                    checkorderedarethereornot();

                }
            }
        });

        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        // Same query as checkorderedarethereornot, run once for the initial unchecked state. The
        // switch row stays visible even with no ordered entries, so delivered orders can still be
        // reached.
        ordersdb.orderByChild("status").equalTo("Ordered").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    my_o_rec.setVisibility(View.VISIBLE);
                    show_completed_layout.setVisibility(View.VISIBLE);
                    no_order_found.setVisibility(View.GONE);
                    progressDialog.dismiss();
                } else {
                    no_order_found.setVisibility(View.VISIBLE);
                    my_o_rec.setVisibility(View.GONE);
                    show_completed_layout.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

        // myorderadapter is still null here, so loadOrder skips stopping an old adapter.
        loadOrder();


    }

    /**
     * A single read, not a lasting listener: the empty-state layout reflects the data at the
     * moment of the toggle and does not update if orders are added or change status later.
     */
    private void checkorderedarethereornot() {
        ordersdb.orderByChild("status").equalTo("Ordered").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    my_o_rec.setVisibility(View.VISIBLE);
                    show_completed_layout.setVisibility(View.VISIBLE);
                    no_order_found.setVisibility(View.GONE);
                    progressDialog.dismiss();
                } else {
                    no_order_found.setVisibility(View.VISIBLE);
                    my_o_rec.setVisibility(View.GONE);
                    show_completed_layout.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Mirror of checkorderedarethereornot for "Delivered". Both share no_order_found, so the
     * empty-state view looks the same for either status.
     */
    private void checkcompletedarethereornot() {
        ordersdb.orderByChild("status").equalTo("Delivered").addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                if (dataSnapshot.exists()) {
                    my_o_rec.setVisibility(View.VISIBLE);
                    no_order_found.setVisibility(View.GONE);
                    show_completed_layout.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                } else {
                    no_order_found.setVisibility(View.VISIBLE);
                    my_o_rec.setVisibility(View.GONE);
                    show_completed_layout.setVisibility(View.VISIBLE);
                    progressDialog.dismiss();
                }

            }

            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });
    }

    /**
     * Replaces myorderadapter, stopping the old one, with one bound to the "Delivered" query and
     * starts it listening.
     */
    private void loadCompleted() {
        // equalTo matches the exact string, so an order whose status is neither "Ordered" nor
        // "Delivered" (for example "delivered" in lowercase) appears in neither list.
        Query que = ordersdb.orderByChild("status").equalTo("Delivered");
        FirebaseRecyclerOptions<UC_Order_Class> options = new FirebaseRecyclerOptions.Builder<UC_Order_Class>().setQuery(que, UC_Order_Class.class).build();
        // Stopping first keeps the previous query from pushing changes into an adapter no longer
        // attached to the list.
        if (myorderadapter != null) {
            myorderadapter.stopListening();
        }
        // The copy listener below captures this bind's model, so each tap copies the code of the
        // item bound when the listener was set.
        myorderadapter = new FirebaseRecyclerAdapter<UC_Order_Class, OrderViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull OrderViewHolder holder, int position, @NonNull UC_Order_Class model) {
                // Each text is built by string concatenation, so a null field from the model
                // prints as "null" after its label.
                holder.order_id.setText("Order ID: " + model.getOrderid());
                holder.order_title.setText("Product Name: " + model.getProductname());
                holder.order_pubgid.setText("PUBG ID: " + model.getPubgid());
                holder.order_pubg_username.setText("PUBG UserName: " + model.getPubgusername());
                holder.order_date.setText("Purchase Date: " + model.getDate() + " at " + model.getTime());
                holder.order_status.setText("Status: " + model.getStatus());

                // Runs on every bind; dismissing a dialog that is no longer showing does nothing,
                // so only the first call has an effect.
                progressDialog.dismiss();

                // Both rows are hidden only when both values are empty. With id "" and username
                // "abc", both rows stay visible and the id row reads "PUBG ID: " with nothing
                // after it.
                if (model.getPubgusername().isEmpty() && model.getPubgid().isEmpty()) {
                    holder.order_pubg_username.setVisibility(View.GONE);
                    holder.order_pubgid.setVisibility(View.GONE);
                } else {
                    holder.order_pubg_username.setVisibility(View.VISIBLE);
                    holder.order_pubgid.setVisibility(View.VISIBLE);
                }

                // Visibility is set in both branches because holders are recycled; a row reused
                // from an item that had a code would otherwise keep showing it.
                if (model.getGiftcode().isEmpty()) {
                    holder.order_code_layout.setVisibility(View.GONE);
                } else {
                    holder.order_code_layout.setVisibility(View.VISIBLE);
                    holder.order_code.setText("Code: " + model.getGiftcode());
                    holder.tap_to_copy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Copies the bare code, without the "Code: " prefix shown in the row.
                            clipData = ClipData.newPlainText("text", model.getGiftcode());
                            clipboardManager.setPrimaryClip(clipData);
                            Toast.makeText(MO.this, "Copied Successfully", Toast.LENGTH_SHORT).show();
                        }
                    });


                }

                holder.oooo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });


                holder.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onClick(View view, int position, boolean isLOngClick) {

                    }
                });

            }

            @Override
            public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                // attachToRoot is false because RecyclerView adds the row view to the parent
                // itself.
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.myorderlayout, parent, false);
                return new OrderViewHolder(v);
            }
        };

        my_o_rec.setAdapter(myorderadapter);
        // The adapter shows nothing until startListening attaches its query listener.
        myorderadapter.startListening();
    }

    /**
     * Same as loadCompleted but bound to the "Ordered" query. The bind code is duplicated, so any
     * change to how a row is filled must be made in both methods.
     */
    private void loadOrder() {
        Query que = ordersdb.orderByChild("status").equalTo("Ordered");

        FirebaseRecyclerOptions<UC_Order_Class> options = new FirebaseRecyclerOptions.Builder<UC_Order_Class>().setQuery(que, UC_Order_Class.class).build();
        if (myorderadapter != null) {
            myorderadapter.stopListening();
        }
        myorderadapter = new FirebaseRecyclerAdapter<UC_Order_Class, OrderViewHolder>(options) {
            @Override
            protected void onBindViewHolder(@NonNull OrderViewHolder holder, int position, @NonNull UC_Order_Class model) {

                holder.order_id.setText("Order ID: " + model.getOrderid());
                holder.order_title.setText("Product Name: " + model.getProductname());
                holder.order_pubgid.setText("PUBG ID: " + model.getPubgid());
                holder.order_pubg_username.setText("PUBG UserName: " + model.getPubgusername());
                holder.order_date.setText("Purchase Date: " + model.getDate() + " at " + model.getTime());
                holder.order_status.setText("Status: " + model.getStatus());

                progressDialog.dismiss();

                if (model.getPubgusername().isEmpty() && model.getPubgid().isEmpty()) {
                    holder.order_pubg_username.setVisibility(View.GONE);
                    holder.order_pubgid.setVisibility(View.GONE);
                } else {
                    holder.order_pubg_username.setVisibility(View.VISIBLE);
                    holder.order_pubgid.setVisibility(View.VISIBLE);
                }

                if (model.getGiftcode().isEmpty()) {
                    holder.order_code_layout.setVisibility(View.GONE);
                } else {
                    holder.order_code_layout.setVisibility(View.VISIBLE);
                    holder.order_code.setText("Code: " + model.getGiftcode());
                    holder.tap_to_copy.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            clipData = ClipData.newPlainText("text", model.getGiftcode());
                            clipboardManager.setPrimaryClip(clipData);
                            Toast.makeText(MO.this, "Copied Successfully", Toast.LENGTH_SHORT).show();
                        }
                    });


                }

                holder.oooo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                    }
                });


                holder.setItemClickListener(new ItemClickListener() {
                    @Override
                    public void onClick(View view, int position, boolean isLOngClick) {

                    }
                });

            }

            @Override
            public OrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.myorderlayout, parent, false);
                return new OrderViewHolder(v);
            }
        };

        my_o_rec.setAdapter(myorderadapter);
        myorderadapter.startListening();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // loadOrder in onCreate sets myorderadapter, so it is non-null here; only the current
        // adapter is stopped, because earlier ones were stopped when they were replaced.
        myorderadapter.stopListening();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {

        // The toolbar's up arrow arrives as android.R.id.home and closes this screen; any other
        // item only shows its title in a toast. Both paths still return the superclass result.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), menuItem.getTitle(), Toast.LENGTH_SHORT).show();
        }

        return super.onOptionsItemSelected(menuItem);
    }
}
