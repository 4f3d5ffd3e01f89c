/*
 * Shows the signed-in player's invite code and lets them copy it or share it in a promo message,
 * after first making sure the player has registered a unique code. When the screen is created, a
 * progress dialog appears and checkplayerinformation reads the player's record under Players/<uid>
 * once. If an eligibility child exists, the stored username becomes the invite code; otherwise a
 * dialog asks the player to choose a name. A chosen name is checked against ReferDB and then
 * written to the auth display name, the player record and a ReferDB entry keyed by that name.
 * checkplayerinformation then runs again to show the new code.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.UserProfileChangeRequest;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import play.team.khelaghor.khelolegend.Model.ReferDataClass;
import play.team.khelaghor.khelolegend.Model.User;
import play.team.khelaghor.khelolegend.R;

public class ReferAndEarnActivity extends AppCompatActivity {
    Toolbar toolrefer;
    ProgressDialog progressDialog;
    /**
     * Points at the current user's Players record; it is fixed once in onCreate and used both to
     * read the profile and to write username and eligibility.
     */
    DatabaseReference playerprofile;
    /**
     * Root of the invite-code registry; children are keyed by the code itself, so the existence of
     * a child means the name is already taken.
     */
    DatabaseReference referdb;
    /**
     * Serves both as the display and as the only source for copy and share; empty text stands for
     * "no code yet".
     */
    TextView invitecode;
    private ClipboardManager clipboardManager;
    private ClipData clipData;
    Button referbutton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refer_and_earn);
        // The activity needs a signed-in user; this uid decides which Players record every later
        // read and write touches.
        playerprofile = FirebaseDatabase.getInstance().getReference("Players").child(FirebaseAuth.getInstance().getCurrentUser().getUid());
        referdb = FirebaseDatabase.getInstance().getReference("ReferDB");
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
        invitecode = findViewById(R.id.referCode);
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage("Please wait...");
        // The dialog stays up until the checkplayerinformation callback dismisses it, which
        // happens on either branch or on cancel.
        progressDialog.show();

        toolrefer = findViewById(R.id.tool_refer);
        setSupportActionBar(toolrefer);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // Firebase delivers its callbacks later on the main thread, so the click listeners below
        // are always in place before the lookup result arrives.
        checkplayerinformation();

        referbutton = findViewById(R.id.referButton);

        invitecode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies whatever the view shows at that moment, including an empty string before
                // the lookup completes.
                String copied = invitecode.getText().toString();
                clipData = ClipData.newPlainText("text", copied);
                clipboardManager.setPrimaryClip(clipData);
                Toast.makeText(ReferAndEarnActivity.this, "Copied", Toast.LENGTH_SHORT).show();
            }
        });

        referbutton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empty text means the player has no eligibility yet or the lookup has not
                // finished, so sharing is refused.
                if (!invitecode.getText().toString().isEmpty()) {
                    Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
                            getApplicationContext().getResources().getString(R.string.app_name));
                    // The message is built from the app_name and link string resources, with the
                    // invite code appended at the end as the promo code.
                    String shareBody = "\nInterested to play Free Fire Tounarments? Want to make some cash out of it?? Try out "
                            + getApplicationContext().getResources().getString(R.string.app_name)
                            + ", an eSports Platform. "
                            + "Join Daily Free Fire Matches & Get Rewards on Each Kill you Score. Get Huge Prize on Getting Booyah. "
                            +"Just Download the Khelaghor Android App & Register and Prove your Skills \n\n"
                            +"Download Link: " +
                            getApplicationContext().getResources().getString(R.string.link) +
                            "\nPromo Code: " + invitecode.getText().toString();
                    sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                    // Wrapping the intent in a chooser always shows the system picker instead of
                    // reusing a default app.
                    startActivity(Intent.createChooser(sharingIntent, "Share using"));
                } else {
                    Toast.makeText(ReferAndEarnActivity.this, "Promo is not available", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Reads the player record once and branches on whether an eligibility child exists. For an
     * eligible player it fills invitecode with the username. Otherwise it clears invitecode and
     * shows a dialog where the player registers a unique name. Registering calls this method
     * again.
     */
    private void checkplayerinformation() {
        playerprofile.addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(@NonNull DataSnapshot snapshot) {
                try {
                    // Mapped on every call but only read on the eligible branch.
                    User user = snapshot.getValue(User.class);
                    try {
                        // A new dialog is built on each call, but it is only shown on the
                        // not-eligible branch.
                        Dialog showupdatename = new Dialog(ReferAndEarnActivity.this);
                        showupdatename.setContentView(R.layout.referdialog);
                        // The width and height are copied from the dialog window and changed here,
                        // but they are applied only after show() at the end of the branch.
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(showupdatename.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                        EditText setusernane = showupdatename.findViewById(R.id.unique_username);
                        Button cancelButton = showupdatename.findViewById(R.id.cancel_setusername);
                        Button setNameButton = showupdatename.findViewById(R.id.set_name);

                        // Only the presence of the child matters, not its value; the registration
                        // path writes it as the string "true".
                        if (snapshot.child("eligibility").exists()){
                            showupdatename.dismiss();
                            // The username is the invite code, and it matches the ReferDB key
                            // written at registration.
                            invitecode.setText(user.getUsername());
                            progressDialog.dismiss();
                        } else {
                            // Clearing the text makes the share button refuse until a name is
                            // registered.
                            invitecode.setText("");
                            progressDialog.dismiss();
                            cancelButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    showupdatename.dismiss();
                                }
                            });

                            setNameButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // A database key can't hold . # $ [ ] and / would nest the name.
                                    if (setusernane.getText().toString().matches(".*[.#$\\[\\]/].*")) {
                                        Toast.makeText(ReferAndEarnActivity.this, "Username can't contain . # $ [ ] or /", Toast.LENGTH_SHORT).show();
                                    } else if (!setusernane.getText().toString().isEmpty()) {
                                        // A single read of ReferDB/<name>; any existing child
                                        // there means another player already owns that code.
                                        referdb.child(setusernane.getText().toString()).addListenerForSingleValueEvent(new ValueEventListener() {
                                            @Override
                                            public void onDataChange(DataSnapshot snapshot) {
                                                if (snapshot.exists()){
                                                    Toast.makeText(ReferAndEarnActivity.this, "Username is already exists", Toast.LENGTH_SHORT).show();
                                                    // The dialog is still showing, so the player can
                                                    // edit the name and try again.
                                                    showupdatename.show();
                                                } else {
                                                    // The display-name update runs asynchronously and
                                                    // only its success is logged; a failure does not
                                                    // stop the database writes below.
                                                    UserProfileChangeRequest profile = new UserProfileChangeRequest.Builder()
                                                            .setDisplayName(setusernane.getText().toString())
                                                            .build();

                                                    FirebaseAuth.getInstance().getCurrentUser().updateProfile(profile).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {
                                                            if (task.isSuccessful()) {
                                                                Log.d("Dev", "User profile updated.");
                                                            }
                                                        }
                                                    });
                                                    // None of the three writes is awaited. For example,
                                                    // the name "alex" gives Players/<uid>/username =
                                                    // "alex", eligibility = "true", and ReferDB/alex
                                                    // holding this uid with invitecode "alex".
                                                    playerprofile.child("username").setValue(setusernane.getText().toString());
                                                    playerprofile.child("eligibility").setValue("true");
                                                    ReferDataClass ref = new ReferDataClass();
                                                    ref.setUid(FirebaseAuth.getInstance().getCurrentUser().getUid());
                                                    ref.setInvitecode(setusernane.getText().toString());
                                                    referdb.child(setusernane.getText().toString()).setValue(ref);
                                                    showupdatename.dismiss();
                                                    progressDialog.dismiss();
                                                    Toast.makeText(ReferAndEarnActivity.this, "Done", Toast.LENGTH_SHORT).show();
                                                    // Re-running the lookup lets the registered name
                                                    // fill invitecode once the eligibility child is
                                                    // readable.
                                                    checkplayerinformation();
                                                }
                                            }

                                            @Override
                                            public void onCancelled(@NonNull DatabaseError error) {

                                            }
                                        });
                                    }
                                }
                            });

                            // Reached only when no eligibility child exists, so already-registered
                            // players never see the name dialog.
                            showupdatename.show();
                            showupdatename.getWindow().setAttributes(lp);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancelled(@NonNull DatabaseError error) {
                // On a failed read, invitecode stays empty, so sharing stays disabled.
                progressDialog.dismiss();
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.referalmenu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opens the player's referral list in a separate activity.
        if (id == R.id.my_refer){
            startActivity(new Intent(this, MyReferrals.class));
            return true;
        }
        if (id == R.id.my_terms){
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onSupportNavigateUp() {
        // The toolbar Up arrow behaves exactly like the back button.
        onBackPressed();
        return true;
    }
}
