/*
 * An activity that only calls the superclass onCreate, so it sets no content view and shows an
 * empty window.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class ConfirmAmount extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
