/*
 * Shows the static About Us screen; the activity only inflates its layout and adds no behaviour of
 * its own.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import play.team.khelaghor.khelolegend.R;

public class AboutUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);
    }
}
