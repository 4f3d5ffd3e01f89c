/*
 * Shows the developer contact text kept at Update/MyNotice in Firebase Realtime Database, rendered
 * as HTML in a single TextView. Because the listener is live, the text changes whenever that node
 * changes. The toolbar's up arrow closes the screen.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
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

import play.team.khelaghor.khelolegend.Model.DevClass;
import play.team.khelaghor.khelolegend.R;

public class DeveloperProfile extends AppCompatActivity{
    TextView htmlTextView;
    Toolbar mystatsticstoolbar;

    DatabaseReference mynoticedb;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_developer_profile);

        htmlTextView = findViewById(R.id.htmlView);

        mystatsticstoolbar = findViewById(R.id.dev_toolbar);
        setSupportActionBar(mystatsticstoolbar);
        getSupportActionBar().setTitle("Developer Contact");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        mynoticedb = FirebaseDatabase.getInstance().getReference("Update").child("MyNotice");
        // Fires once with the current value and again on every change. If the node is missing, the
        // text already shown stays in place.
        mynoticedb.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                if (snapshot.exists()){
                    DevClass devClass = snapshot.getValue(DevClass.class);

                    // The dev field is parsed as HTML, so markup stored in the database is shown
                    // as styled text.
                    htmlTextView.setText(Html.fromHtml(devClass.getDev(), Html.FROM_HTML_MODE_LEGACY));
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {

            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // Up finishes the activity; any other menu item shows its title in a toast.
        if(item.getItemId()==android.R.id.home){
            finish();
        }else{
            Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();

        }
        return super.onOptionsItemSelected(item);
    }
}
