/*
 * Static helpers shared by the Robolectric tests. seed writes the database JSON to a temporary
 * file, points FirebaseDatabase and FirebaseAuth at it and at the sample accounts through system
 * properties, and resets both along with OneSignal. signIn then uses the fixed credentials.
 * Listeners and dialogs run on the main looper, so any change to data or UI needs idle or idleFor
 * before its results are checked; launch and signIn do this themselves. texts flattens a view tree
 * into lines, and most assertions compare against those lines.
 */
package play.team.khelaghor.khelolegend;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.database.FirebaseDatabase;
import com.onesignal.OneSignal;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

/** Test helpers: seeds the stand-ins, signs in, runs the main looper and reads what a screen shows. */
public final class TestApp {
    /**
     * UID is the id FirebaseAuth reports after signing in with EMAIL and PASSWORD against the
     * sample accounts. It is also the key seeded data uses under Players, Wallet and MyMatches.
     */
    public static final String EMAIL = "player@example.com";
    public static final String PASSWORD = "secret123";
    public static final String UID = "player1";

    private TestApp() {
    }

    /** Starts the database from the given JSON (single quotes stand for double quotes) and the sample account, signed out. */
    public static void seed(String databaseJson) {
        // Every single quote becomes a double quote, so a seeded value cannot hold an apostrophe.
        // Both properties are set before the resets run.
        System.setProperty(FirebaseDatabase.DATABASE_PROPERTY, write(databaseJson.replace('\'', '"')));
        System.setProperty(FirebaseAuth.ACCOUNTS_PROPERTY, "stubs/sample/accounts.json");
        FirebaseDatabase.reset();
        FirebaseAuth.reset();
        OneSignal.reset();
    }

    public static void signIn() {
        // The task's result is not checked. With wrong credentials, the tests see a null current
        // user later on.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(EMAIL, PASSWORD);
        idle();
    }

    public static void idle() {
        // Runs only the tasks that are due now; delayed posts need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper on, past the tasks posted with a delay of up to the given time. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Starts the activity with the intent, runs its listeners, and returns it. */
    public static <T extends Activity> T launch(Class<T> type, Intent intent) {
        // setup() takes the activity through create, start and resume. idle() then runs what it
        // posted, such as database callbacks. A null intent is accepted, as several tests pass
        // one.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The activity that the given one started last, launched with the intent it was started with. */
    public static Activity follow(Activity from) throws ClassNotFoundException {
        // Robolectric's getNextStartedActivity takes the intent off the queue, so the same start
        // cannot be followed twice. If nothing was started, next is null and reading its component
        // throws.
        Intent next = shadowOf(from).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return launch(type, next);
    }

    /** The value at the path in the stand-in database ("" for the root). */
    public static Object read(String path) {
        FirebaseDatabase database = FirebaseDatabase.getInstance();
        // An empty path reads the root. getResult() is called without waiting, so the task must
        // already be complete. A missing path gives null, as the tests assert.
        return (path.isEmpty() ? database.getReference() : database.getReference(path)).get().getResult().getValue();
    }

    /** How many live listeners the stand-in database holds (a single-value one until it is answered). */
    public static int listeners() {
        try {
            // Reads the database's private registrations list by reflection, so renaming that
            // field breaks this. Reflection failures are rethrown unchecked.
            Field registrations = FirebaseDatabase.class.getDeclaredField("registrations");
            registrations.setAccessible(true);
            return ((List<?>) registrations.get(FirebaseDatabase.getInstance())).size();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Measures and lays the view out on a tall screen, so that a list creates its rows. */
    public static void layout(View view) {
        // Exact specs of 1080 × 8000 px. The tall height lets a RecyclerView bind many rows in one
        // pass instead of only the few a normal screen holds.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(8000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 8000);
    }

    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The texts of the visible TextViews under the view, in order, one per line. */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // A view that isn't VISIBLE is skipped along with its whole subtree, so text inside hidden
        // layouts never appears.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty TextViews add no line. Buttons extend TextView, so their labels are collected too.
        // Every line ends in '\n', for example "Cup\nPRIZE POOL\n1st: 100\n".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    private static String write(String json) {
        try {
            // Each seed gets its own file, deleted when the JVM exits. An IOException is rethrown
            // unchecked.
            File file = File.createTempFile("database", ".json");
            file.deleteOnExit();
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
            return file.getPath();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
