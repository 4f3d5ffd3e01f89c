/*
 * Ranks players by total winnings. One read of the whole database root pairs each Wallet entry
 * with the Players entry under the same key, keeps a name and a winnings string per player, sorts
 * them highest first and refreshes the anonymous adapter. The adapter and the listener share the
 * ranking list, which the adapter reads on every bind, so the list must be filled and sorted
 * before notifyDataSetChanged runs.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import play.team.khelaghor.khelolegend.Model.User;
import play.team.khelaghor.khelolegend.Model.Wallet_Class;
import play.team.khelaghor.khelolegend.R;

/**
 * The players ranked by the amount they have won.
 */
public class TopPlayers extends AppCompatActivity {
    /**
     * Each entry is {full name, winnings as a decimal string}; onBindViewHolder displays index 0
     * and index 1.
     */
    final List<String[]> ranking = new ArrayList<>();
    RecyclerView top_Players_recyclerview;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_top_players);
        Toolbar toolbar = findViewById(R.id.top_toolbar);
        setSupportActionBar(toolbar);
        top_Players_recyclerview = findViewById(R.id.top_Players_recyclerview);
        top_Players_recyclerview.setLayoutManager(new LinearLayoutManager(this));
        top_Players_recyclerview.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.top_players_layout, parent, false);
                // An empty anonymous ViewHolder is enough, because binding looks the row views up
                // by id each time.
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                // Position 0 is shown as #1, so the rank shown is the index after sorting plus
                // one.
                String[] player = ranking.get(position);
                ((TextView) holder.itemView.findViewById(R.id.top_position)).setText("#" + (position + 1));
                ((TextView) holder.itemView.findViewById(R.id.top_players_name)).setText(player[0]);
                ((TextView) holder.itemView.findViewById(R.id.top_amoun_won)).setText("৳" + player[1]);
            }

            @Override
            public int getItemCount() {
                return ranking.size();
            }
        });

        FirebaseDatabase.getInstance().getReference().addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot root) {
                // Clearing first keeps a repeat delivery from adding every player twice.
                ranking.clear();
                for (DataSnapshot walletSnapshot : root.child("Wallet").getChildren()) {
                    Wallet_Class wallet = walletSnapshot.getValue(Wallet_Class.class);
                    // Players are matched to wallets by the shared child key. A wallet with no
                    // player entry, or with no amountwon value, is skipped.
                    User user = root.child("Players").child(walletSnapshot.getKey()).getValue(User.class);
                    if (wallet == null || wallet.getAmountwon() == null || user == null) {
                        continue;
                    }
                    ranking.add(new String[]{user.getFirstname() + " " + user.getLastname(), wallet.getAmountwon()});
                }
                // Sorts by numeric value rather than text, and descending because b is compared to
                // a. Winnings "500" and "90" come out as 500 then 90, where a string sort would
                // put "90" first.
                Collections.sort(ranking, (a, b) -> Integer.compare(Integer.parseInt(b[1]), Integer.parseInt(a[1])));
                top_Players_recyclerview.getAdapter().notifyDataSetChanged();
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });
    }
}
