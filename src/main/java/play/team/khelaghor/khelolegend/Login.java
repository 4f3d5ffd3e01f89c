/*
 * Reads the email and password fields and rejects either one if empty, before any server call.
 * Otherwise it asks FirebaseAuth to sign in: success opens MainActivity and closes this screen,
 * and failure shows the error message.
 */
package play.team.khelaghor.khelolegend;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;

/**
 * Signs the player in with email and password, then opens MainActivity.
 */
public class Login extends AppCompatActivity {
    EditText l_email, l_password;
    Button signIn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        l_email = findViewById(R.id.l_email);
        l_password = findViewById(R.id.l_password);
        // The sign-in button is the view with id sign_up in this layout.
        signIn = findViewById(R.id.sign_up);
        signIn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                signIn();
            }
        });
    }

    private void signIn() {
        String email = l_email.getText().toString().trim();
        // The email is trimmed but the password is not, so any spaces typed in the password stay
        // part of it.
        String password = l_password.getText().toString();
        if (TextUtils.isEmpty(email) || TextUtils.isEmpty(password)) {
            Toast.makeText(this, "Enter your email and password", Toast.LENGTH_SHORT).show();
            return;
        }
        FirebaseAuth.getInstance().signInWithEmailAndPassword(email, password)
                .addOnCompleteListener(new OnCompleteListener<AuthResult>() {
                    @Override
                    public void onComplete(@NonNull Task<AuthResult> task) {
                        if (task.isSuccessful()) {
                            startActivity(new Intent(Login.this, MainActivity.class));
                            // Finishing removes Login from the back stack, so Back from
                            // MainActivity does not return here.
                            finish();
                        } else {
                            // The exception's message from FirebaseAuth is shown unchanged in a
                            // long toast.
                            Toast.makeText(Login.this, "Sign in failed: " + task.getException().getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
