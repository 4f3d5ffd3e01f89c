/*
 * Shows the activity_tournament__single__view layout as a screen, with no data loading or input
 * handling of its own.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import play.team.khelaghor.khelolegend.R;

public class Tournament_Single_View extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tournament__single__view);
    }
}
