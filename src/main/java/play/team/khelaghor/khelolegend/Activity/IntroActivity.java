/*
 * Picks the first screen after launch from two nodes under Update in Firebase Realtime Database.
 * onCreate reads the local version string and attaches a listener on Maintenance/App. When status
 * is the text "true", that listener opens Maintanence with the stored message; otherwise it
 * attaches a second listener on UpdateApp. An exact version match opens Login after a short delay
 * and finishes this screen, and any difference opens DownloadNewActivity with the version,
 * changelogs, link and date. Both listeners are held in listeners until onDestroy clears them.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import play.team.khelaghor.khelolegend.Helper.RowListeners;
import play.team.khelaghor.khelolegend.Login;
import play.team.khelaghor.khelolegend.Model.MaintainanceClass;
import play.team.khelaghor.khelolegend.Model.UpdateClass;
import play.team.khelaghor.khelolegend.R;

public class IntroActivity extends AppCompatActivity {
    FirebaseDatabase database;
    DatabaseReference updatedb, tokendb, bandevicesdb;
    String currentversion = "";
    // The maintenance and update listeners, by slot; removed in onDestroy.
    final RowListeners listeners = new RowListeners();


    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so views inflated by this activity pass through ViewPump's
        // inflation interceptors.
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }

    /**
     * Delay in milliseconds before Login opens; only the matching-version path waits.
     */
    private static int SPLASH_TIME_OUT = 400;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this and the fullscreen
        // flags come first.
        requestWindowFeature(getWindow().FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_intro);
        // Compared as a plain string with the remote Appversion, so "1.0" and "1.0.0" count as
        // different and lead to the download screen.
        currentversion = getApplicationContext().getResources().getString(R.string.app_version);
        database = FirebaseDatabase.getInstance();
        updatedb = FirebaseDatabase.getInstance().getReference("Update");
        checkMaintenanceAndUpdate();
    }

    private void checkMaintenanceAndUpdate() {
        // This listener stays until the screen is destroyed, so every change to Maintenance/App
        // meanwhile runs the routing again.
        listeners.listen("maintenance", updatedb.child("Maintenance").child("App"), new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                MaintainanceClass maintainanceClass = dataSnapshot.getValue(MaintainanceClass.class);
                // getValue above gives null when the node is missing, and this check keeps that
                // null from being used. With no Maintenance/App node the update check is skipped
                // and Login opens at once, with no delay and no finish.
                if (dataSnapshot.exists()) {
                    // Status is stored as a string; only the exact text "true" counts as
                    // maintenance, and anything else goes on to the update check.
                    if (maintainanceClass.getStatus().equals("true")) {
                        Intent intent = new Intent(IntroActivity.this, Maintanence.class);
                        intent.putExtra("Message", maintainanceClass.getMessage());
                        // This screen is not finished here, so it stays beneath the maintenance
                        // screen.
                        startActivity(intent);
                    } else {
                        // Each time the outer one fires with maintenance off, this listener
                        // replaces the one attached before.
                        listeners.listen("update", updatedb.child("UpdateApp"), new ValueEventListener() {
                            @Override
                            public void onDataChange(@NonNull DataSnapshot dataSnapshot) {
                                UpdateClass updateClass = dataSnapshot.getValue(UpdateClass.class);
                                // When UpdateApp is absent nothing is started and the splash stays
                                // shown.
                                if (dataSnapshot.exists()) {
                                    if (currentversion.equals(updateClass.getAppversion())) {
                                        // The no-argument Handler binds to the current thread's
                                        // looper; the database delivers callbacks on the main
                                        // thread, so the Runnable runs there.
                                        new Handler().postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                Intent intent = new Intent(IntroActivity.this, Login.class);
                                                startActivity(intent);
                                                // Finishing removes the splash from the back stack,
                                                // so pressing back in Login does not return here.
                                                finish();
                                            }
                                        }, SPLASH_TIME_OUT);
                                    } else {
                                        Intent intent = new Intent(IntroActivity.this, DownloadNewActivity.class);
                                        intent.putExtra("version", updateClass.getAppversion());
                                        intent.putExtra("changelogs", updateClass.getChangelogs());
                                        intent.putExtra("link", updateClass.getApplink());
                                        intent.putExtra("date", updateClass.getUpdatedate());
                                        startActivity(intent);
                                    }
                                }
                            }

                            @Override
                            public void onCancelled(@NonNull DatabaseError databaseError) {

                            }
                        });

                    }
                }
                else {
                    startActivity(new Intent(IntroActivity.this, Login.class));
                }
            }

            // A failed or denied read opens nothing and leaves the splash on screen.
            @Override
            public void onCancelled(@NonNull DatabaseError databaseError) {

            }
        });

    }

    @Override
    protected void onDestroy() {
        // Detaching both listeners before super stops later database changes from starting screens
        // from a destroyed activity.
        listeners.clear();
        super.onDestroy();
    }

}
