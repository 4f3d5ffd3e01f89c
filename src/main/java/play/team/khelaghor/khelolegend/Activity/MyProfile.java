/*
 * Shows and edits the signed-in player's profile stored under "Players/<uid>" in Firebase Realtime
 * Database, and changes the account password through Firebase Authentication. onCreate first
 * checks connectivity. When connected, it binds the form, wires the password button and calls
 * loadProfiles. loadProfiles keeps a live listener on the player's node that refills the fields
 * and installs the save handler, and onDestroy detaches that listener. When offline, a dialog that
 * cannot be cancelled offers a retry that relaunches this activity's intent. Each outcome is
 * reported through a custom toast whose text, icon and card color mark success or failure.
 */
package play.team.khelaghor.khelolegend.Activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.material.textfield.TextInputEditText;
import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.EmailAuthProvider;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import play.team.khelaghor.khelolegend.Common.Common;
import play.team.khelaghor.khelolegend.Model.User;
import play.team.khelaghor.khelolegend.R;

public class MyProfile extends AppCompatActivity {

    Toast toast;
    Toolbar myprofiletoolbar;
    /**
     * Reference to the "Players" root, set only on the connected path; every profile write goes to
     * a child of it keyed by the user's uid.
     */
    DatabaseReference userdetails;
    // The player's node and its live listener, set on the connected path only; removed at destroy.
    DatabaseReference playerdetails;
    ValueEventListener playerListener;
    /**
     * Username and email are shown but disabled, and the save handler writes only first name, last
     * name and mobile, so those two fields never change from this screen.
     */
    TextInputEditText profile_first_name,profile_last_name,profile_username,profile_number,profile_email;
    TextInputEditText profile_old_pass,profile_new_pass,profile_confirm_pass;
    Button saveprofile,changePassword;
    /**
     * The signed-in account, captured once in onCreate and reused by the password flow for
     * reauthenticate and updatePassword.
     */
    FirebaseUser user;
    /**
     * Recreated on every password click; each branch of that flow, including both async callbacks,
     * must dismiss it or it stays on screen.
     */
    ProgressDialog progressdialog;
    /**
     * Only used on the offline path, for the retry dialog.
     */
    Dialog dialog;
    /**
     * The account's email, read once; it is paired with the typed old password to build the
     * reauthentication credential.
     */
    String useremail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_profile);

        myprofiletoolbar=findViewById(R.id.myprofiletoolbar);
        setSupportActionBar(myprofiletoolbar);
        getSupportActionBar().setTitle("My Profile");
        // The up arrow produces android.R.id.home, which onOptionsItemSelected turns into
        // finish().
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        toast=new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_LONG);

        if(Common.isConnectedToINternet(this))
        {
            userdetails= FirebaseDatabase.getInstance().getReference("Players");

            profile_first_name=findViewById(R.id.profile_first_name);
            profile_last_name=findViewById(R.id.profile_last_name);
            profile_number=findViewById(R.id.profile_mobile);
            profile_username=findViewById(R.id.profile_username);
            profile_email=findViewById(R.id.profile_email);
            profile_old_pass=findViewById(R.id.profile_old_pass);
            profile_new_pass=findViewById(R.id.profile_new_pass);
            profile_confirm_pass=findViewById(R.id.profile_confirm_pass);
            saveprofile=findViewById(R.id.saveprofile);
            changePassword=findViewById(R.id.changePassword);

            profile_username.setEnabled(false);
            profile_email.setEnabled(false);

            // Read after the fields are bound; the email taken from it is used as the credential
            // key for password changes.
            user=FirebaseAuth.getInstance().getCurrentUser();

            useremail=user.getEmail(); //user email

            // The steps run in order: all three fields filled, new equals confirm, reauthenticate
            // with the old password, then updatePassword. Each failing step ends with its own red
            // toast.
            changePassword.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Shown before any validation, so even an instant validation failure flashes
                    // it before the dismiss below.
                    progressdialog=new ProgressDialog(MyProfile.this);
                    progressdialog.setMessage("Please wait...");
                    progressdialog.show();
                    // Any empty field stops here. For example, old "a" with new and confirm blank
                    // gives "Please fill all the details". No trimming is done, so a single space
                    // counts as filled.
                    if(!profile_old_pass.getText().toString().isEmpty() && !profile_new_pass.getText().toString().isEmpty() && !profile_confirm_pass.getText().toString().isEmpty())
                    {
                        // Exact string comparison with no trimming, so "abc1" and "abc1 " count as
                        // a mismatch.
                        if(profile_new_pass.getText().toString().equals(profile_confirm_pass.getText().toString()))
                        {
                            // Firebase requires a recent sign-in before a password change.
                            // Reauthenticating with the old password meets that, and it also
                            // checks the password before anything is changed.
                            AuthCredential credential= EmailAuthProvider.getCredential(useremail,profile_old_pass.getText().toString());
                            user.reauthenticate(credential)
                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                        @Override
                                        public void onComplete(@NonNull Task<Void> task) {
                                            // Every reauthentication failure reaches the else
                                            // branch below, whatever its cause, and is reported as
                                            // a wrong old password.
                                            if(task.isSuccessful())
                                            {
                                                // Reads the confirm field at completion time, not at
                                                // click time; it equals the new password only if the
                                                // user did not edit it while reauthentication was
                                                // pending.
                                                user.updatePassword(profile_confirm_pass.getText().toString()).addOnCompleteListener(new OnCompleteListener<Void>() {
                                                    @Override
                                                    public void onComplete(@NonNull Task<Void> task) {
                                                        if(task.isSuccessful())
                                                        {
                                                            // Success path: dismiss the progress dialog and show
                                                            // a green toast with a check icon.
                                                            progressdialog.dismiss();
                                                            Toast toast = new Toast(getApplicationContext());
                                                            toast.setDuration(Toast.LENGTH_LONG);
                                                            View toastview = getLayoutInflater().inflate(R.layout.toast_icon_text, null);
                                                            TextView textView = toastview.findViewById(R.id.message);
                                                            textView.setText("Password Updated Successfully");
                                                            ImageView imageView = toastview.findViewById(R.id.icon);
                                                            imageView.setImageResource(R.drawable.ic_done_black_24dp);
                                                            CardView cardView = toastview.findViewById(R.id.parent_view);
                                                            cardView.setCardBackgroundColor(getResources().getColor(R.color.green_500));
                                                            toast.setView(toastview);
                                                            toast.show();
                                                        }
                                                        else
                                                            {
                                                                // updatePassword failed after a successful
                                                                // reauthentication; the message is generic.
                                                                progressdialog.dismiss();
                                                                Toast toast = new Toast(getApplicationContext());
                                                                toast.setDuration(Toast.LENGTH_LONG);
                                                                View toastview = getLayoutInflater().inflate(R.layout.toast_icon_text, null);
                                                                TextView textView = toastview.findViewById(R.id.message);
                                                                textView.setText("Something went wrong!");
                                                                ImageView imageView = toastview.findViewById(R.id.icon);
                                                                imageView.setImageResource(R.drawable.ic_close_black_24dp);
                                                                CardView cardView = toastview.findViewById(R.id.parent_view);
                                                                cardView.setCardBackgroundColor(getResources().getColor(R.color.red_400));
                                                                toast.setView(toastview);
                                                                toast.show();
                                                            }
                                                    }
                                                });
                                            }
                                            else
                                            {
                                                // Reauthentication failed, so the password is left
                                                // unchanged.
                                                progressdialog.dismiss();
                                                Toast toast = new Toast(getApplicationContext());
                                                toast.setDuration(Toast.LENGTH_LONG);
                                                View toastview = getLayoutInflater().inflate(R.layout.toast_icon_text, null);
                                                TextView textView = toastview.findViewById(R.id.message);
                                                textView.setText("Old password is incorrect!");
                                                ImageView imageView = toastview.findViewById(R.id.icon);
                                                imageView.setImageResource(R.drawable.ic_close_black_24dp);
                                                CardView cardView = toastview.findViewById(R.id.parent_view);
                                                cardView.setCardBackgroundColor(getResources().getColor(R.color.red_400));
                                                toast.setView(toastview);
                                                toast.show();
                                            }
                                        }
                                    });
                        }
                        else
                            {
                                // Reached before any network call, so nothing was sent.
                                progressdialog.dismiss();
                                Toast toast = new Toast(getApplicationContext());
                                toast.setDuration(Toast.LENGTH_LONG);
                                View toastview = getLayoutInflater().inflate(R.layout.toast_icon_text, null);
                                TextView textView = toastview.findViewById(R.id.message);
                                textView.setText("Password mismatch!");
                                ImageView imageView = toastview.findViewById(R.id.icon);
                                imageView.setImageResource(R.drawable.ic_close_black_24dp);
                                CardView cardView = toastview.findViewById(R.id.parent_view);
                                cardView.setCardBackgroundColor(getResources().getColor(R.color.red_400));
                                toast.setView(toastview);
                                toast.show();
                            }
                    }
                    else
                        {
                            // At least one of the three password fields was empty; no network call
                            // was made.
                            progressdialog.dismiss();
                            Toast toast = new Toast(getApplicationContext());
                            toast.setDuration(Toast.LENGTH_LONG);
                            View toastview = getLayoutInflater().inflate(R.layout.toast_icon_text, null);
                            TextView textView = toastview.findViewById(R.id.message);
                            textView.setText("Please fill all the details");
                            ImageView imageView = toastview.findViewById(R.id.icon);
                            imageView.setImageResource(R.drawable.ic_close_black_24dp);
                            CardView cardView = toastview.findViewById(R.id.parent_view);
                            cardView.setCardBackgroundColor(getResources().getColor(R.color.red_400));
                            toast.setView(toastview);
                            toast.show();
                        }
                }
            });
            // Called after the views are bound, because the listener's callbacks write straight
            // into these fields and the save button.
            loadProfiles();
        }
        else
            {
                dialog= new Dialog(this);
                dialog.setContentView(R.layout.nointernet_dialog);
                // Without cancel, back and outside taps cannot close the dialog; the retry button
                // is the only way out.
                dialog.setCancelable(false);
                Button enablewifi=dialog.findViewById(R.id.enablewifi);

                enablewifi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        // Starts this activity's own intent again so onCreate repeats the
                        // connectivity check; this instance is not finished here.
                        startActivity(getIntent());
                    }
                });
                dialog.show();
            }
    }

    /**
     * Attaches a persistent listener to this player's node, removed in onDestroy. Every change to
     * the record refills the fields, which overwrites unsaved edits. It also replaces the save
     * button's click listener.
     */
    private void loadProfiles() {

        try {
            // The child keyed by uid is stored so that onDestroy can remove the listener from the
            // same reference it was added to.
            playerdetails = userdetails.child(FirebaseAuth.getInstance().getCurrentUser().getUid());
            // addValueEventListener returns the listener it was given; keeping it is what makes
            // removal in onDestroy possible.
            playerListener = playerdetails
                    .addValueEventListener(new ValueEventListener() {
                        @Override
                        public void onDataChange(@NonNull DataSnapshot snapshot) {
                            // When the node is missing, nothing is filled and no save handler is
                            // ever installed, so the save button does nothing.
                            if (snapshot.exists()) {
                                // Maps the record onto User through its getters, so the database
                                // keys must match that model's properties for the fields to fill.
                                User user = snapshot.getValue(User.class);
                                profile_first_name.setText(user.getFirstname());
                                profile_last_name.setText(user.getLastname());
                                profile_username.setText(user.getUsername());
                                profile_email.setText(user.getEmail());
                                profile_number.setText(user.getMobile());

                                // Set anew on every data change; setOnClickListener replaces the
                                // previous handler, so only the latest one is active.
                                saveprofile.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Mobile is only checked for being non-empty; no format is
                                        // enforced. The toast waits for the three writes and turns
                                        // red if any of them fails.
                                        if (!profile_first_name.getText().toString().isEmpty() && !profile_last_name.getText().toString().isEmpty() && !profile_number.getText().toString().isEmpty()) {
                                            // The success toast is built before the writes and
                                            // shown only after they complete. The failure branch
                                            // recolors these same views before showing it.
                                            Toast toast = new Toast(getApplicationContext());
                                            toast.setDuration(Toast.LENGTH_LONG);
                                            View toastview = getLayoutInflater().inflate(R.layout.toast_icon_text, null);
                                            TextView textView = toastview.findViewById(R.id.message);
                                            textView.setText("Profile Updated Successfully");
                                            ImageView imageView = toastview.findViewById(R.id.icon);
                                            imageView.setImageResource(R.drawable.ic_done_black_24dp);
                                            CardView cardView = toastview.findViewById(R.id.parent_view);
                                            cardView.setCardBackgroundColor(getResources().getColor(R.color.green_500));
                                            toast.setView(toastview);
                                            // Three separate child writes combined with
                                            // Tasks.whenAll. The result fails if any write fails,
                                            // but the writes are not atomic, so some fields may
                                            // still be saved. Each saved write also fires the live
                                            // listener, which refills the form.
                                            Tasks.whenAll(userdetails.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("firstname").setValue(profile_first_name.getText().toString()),
                                                    userdetails.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("lastname").setValue(profile_last_name.getText().toString()),
                                                    userdetails.child(FirebaseAuth.getInstance().getCurrentUser().getUid()).child("mobile").setValue(profile_number.getText().toString()))
                                                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                                                        @Override
                                                        public void onComplete(@NonNull Task<Void> task) {
                                                            // An unsuccessful combined task switches the
                                                            // prepared toast to the failure text, icon and color
                                                            // before it is shown.
                                                            if (!task.isSuccessful()) {
                                                                textView.setText("Something went wrong!");
                                                                imageView.setImageResource(R.drawable.ic_close_black_24dp);
                                                                cardView.setCardBackgroundColor(getResources().getColor(R.color.red_400));
                                                            }
                                                            toast.show();
                                                        }
                                                    });
                                        } else {
                                            // First name, last name or mobile was empty, so no
                                            // write is attempted.
                                            Toast toast = new Toast(getApplicationContext());
                                            toast.setDuration(Toast.LENGTH_LONG);
                                            View toastview = getLayoutInflater().inflate(R.layout.toast_icon_text, null);
                                            TextView textView = toastview.findViewById(R.id.message);
                                            textView.setText("Please fill all the details");
                                            ImageView imageView = toastview.findViewById(R.id.icon);
                                            imageView.setImageResource(R.drawable.ic_close_black_24dp);
                                            CardView cardView = toastview.findViewById(R.id.parent_view);
                                            cardView.setCardBackgroundColor(getResources().getColor(R.color.red_500));
                                            toast.setView(toastview);
                                            toast.show();
                                        }
                                    }
                                });
                            }
                        }

                        // A cancelled listen is ignored, so the form stays blank with no message.
                        @Override
                        public void onCancelled(@NonNull DatabaseError error) {

                        }
                    });
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (playerListener != null) {
            playerdetails.removeEventListener(playerListener);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        switch(item.getItemId())
        {
            case android.R.id.home:
                finish();
                break;
            default:
                Toast.makeText(getApplicationContext(), item.getTitle(), Toast.LENGTH_SHORT).show();
        }
        return super.onOptionsItemSelected(item);
    }
}
