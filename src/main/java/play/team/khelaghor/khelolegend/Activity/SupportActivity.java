/*
 * Shows the support layout and gives each of its two buttons a fixed link to open. Opening a link
 * fires a view intent, and the system routes it to whatever app handles that link.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import play.team.khelaghor.khelolegend.R;

/**
 * Support: opens the support channel or WhatsApp to message the team.
 */
public class SupportActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_support);
        findViewById(R.id.support_message).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open("https://t.me/examplechannel");
            }
        });
        findViewById(R.id.support_message_whatsapp).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open("https://wa.me/");
            }
        });
    }

    /**
     * Builds an ACTION_VIEW intent from the parsed link. If no installed app can handle it,
     * startActivity throws ActivityNotFoundException out of the click.
     */
    private void open(String link) {
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }
}
