/*
 * Shows the rules text, stored as HTML at Rules/01 in Firebase, and keeps it live while the screen
 * is open. onCreate registers a persistent listener and keeps its handle in rulesListener, so that
 * onDestroy can detach exactly that listener.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import play.team.khelaghor.khelolegend.Model.Rules;
import play.team.khelaghor.khelolegend.R;

public class RulesActivity extends AppCompatActivity {

    public DatabaseReference rulesdb;
    public TextView rules_view;
    Toolbar rules_toolbar;
    ProgressDialog progressDialog;
    /**
     * The handle is kept because removeEventListener needs the same instance that was added.
     */
    ValueEventListener rulesListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rules);

        rules_toolbar = findViewById(R.id.rules_toolbar);
        setSupportActionBar(rules_toolbar);
        getSupportActionBar().setTitle("Rules");
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        rules_view = findViewById(R.id.rules_view);
        // Always reads the single fixed child "01"; there is no other rules entry this screen can
        // show.
        rulesdb = FirebaseDatabase.getInstance().getReference("Rules").child("01");

        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        progressDialog.setCanceledOnTouchOutside(false);
        // Touching outside cannot close the dialog; it closes on the first existing snapshot or on
        // cancel, so if the node is missing it stays open.
        progressDialog.show();

        rulesListener = rulesdb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                // A missing node leaves both the view and the dialog unchanged, and a later write
                // to the node still fills them through this live listener.
                if (snapshot.exists()) {
                    Rules rules = snapshot.getValue(Rules.class);
                    rules_view.setVisibility(View.VISIBLE);
                    // The stored string is parsed as HTML; this two-argument fromHtml needs API
                    // level 24 or above.
                    rules_view.setText(Html.fromHtml(rules.getRules(), Html.FROM_HTML_MODE_LEGACY));
                    progressDialog.dismiss();

                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                progressDialog.dismiss();
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else {
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        // Detaching before super stops further snapshots from updating this destroyed activity.
        rulesdb.removeEventListener(rulesListener);
        super.onDestroy();
    }
}
