/*
 * Shows the maintenance message passed in the "Message" extra; its button closes the app.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import play.team.khelaghor.khelolegend.R;

public class Maintanence extends AppCompatActivity {
    Button okay;
    TextView maintenace_message;
    String message="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_maintanence);
        okay = findViewById(R.id.okay);
        maintenace_message = findViewById(R.id.maintenace_message);

        if (getIntent() != null) {
            // A missing extra gives null, which TextView shows as empty text.
            message = getIntent().getStringExtra("Message");
            maintenace_message.setText(message);
        }

        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finishAffinity closes this activity and the ones below it in the task that share
                // its affinity; System.exit then ends the process.
                ActivityCompat.finishAffinity(Maintanence.this);
                System.exit(0);
            }
        });

    }

}
