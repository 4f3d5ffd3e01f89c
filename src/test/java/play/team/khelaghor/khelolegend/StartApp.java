/*
 * Runs the launch path from start to finish for a person to read, not to assert. It points the
 * database and accounts at the sample files, launches IntroActivity with a launcher intent,
 * follows whatever it starts to Login, types the test credentials, clicks to sign in and follows
 * on to the next screen. show prints each screen's visible text under a header, and the final loop
 * prints every dialog shown along the way. With no assertions, it fails only if a step throws, for
 * example when follow finds no started activity and reads the component of a null intent.
 */
package play.team.khelaghor.khelolegend;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import play.team.khelaghor.khelolegend.Activity.IntroActivity;

/**
 * Starts the app as Android's launcher would, under Robolectric, on the stand-ins loaded from the
 * sample data in stubs/sample, signs in through the Login screen and prints what each screen shows.
 * Run: mvn test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        // The properties are set here, not through TestApp.seed, so the database reads the sample
        // file as it is. No temporary file is written and no reset is made.
        System.setProperty(FirebaseDatabase.DATABASE_PROPERTY, "stubs/sample/database.json");
        System.setProperty(FirebaseAuth.ACCOUNTS_PROPERTY, "stubs/sample/accounts.json");
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity intro = TestApp.launch(IntroActivity.class, launcher);
        show(intro);
        // Moves the looper 500 ms ahead, so that work the intro posts with a delay up to that time
        // runs before follow reads which activity it started.
        TestApp.idleFor(500);
        Activity login = TestApp.follow(intro);
        show(login);
        ((EditText) login.findViewById(R.id.l_email)).setText(TestApp.EMAIL);
        ((EditText) login.findViewById(R.id.l_password)).setText(TestApp.PASSWORD);
        // On Login, sign_up submits the typed credentials; idle() then delivers the sign-in result
        // before the next activity is read.
        login.findViewById(R.id.sign_up).performClick();
        TestApp.idle();
        Activity main = TestApp.follow(login);
        show(main);
        // getShownDialogs lists every dialog shown since the test began, including any already
        // dismissed.
        for (android.app.Dialog dialog : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            System.out.println("=== dialog ===");
            System.out.print(TestApp.texts(dialog.getWindow().getDecorView()));
        }
    }

    /**
     * Prints one header line with the activity's simple class name, then its visible text, one
     * line per TextView.
     */
    private static void show(Activity activity) {
        System.out.println("=== " + activity.getClass().getSimpleName() + " ===");
        System.out.print(TestApp.texts(activity.getWindow().getDecorView()));
    }
}
