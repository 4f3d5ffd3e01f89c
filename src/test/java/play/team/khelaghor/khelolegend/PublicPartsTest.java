/*
 * Checks, under Robolectric, the screens and helpers that need no signed-in player: two static
 * pages and an empty one, the two bottom sheets, the image pager adapter, the notification builder
 * and the bottom-navigation helper. Most tests get a context or fragment manager from host(),
 * build the part under test directly, run the main looper with TestApp.idle or idleFor, and then
 * compare the visible text from TestApp.texts or look at single views. Each test builds its own
 * activity, so no test depends on another's state.
 */
package play.team.khelaghor.khelolegend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Notification;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import play.team.khelaghor.khelolegend.Activity.AboutUs;
import play.team.khelaghor.khelolegend.Activity.BottomPrizePool;
import play.team.khelaghor.khelolegend.Activity.ConfirmAmount;
import play.team.khelaghor.khelolegend.Activity.HowToAdd_Bottom_View;
import play.team.khelaghor.khelolegend.Activity.Tournament_Single_View;
import play.team.khelaghor.khelolegend.Adapter.ImageViewPagerAdapter;
import play.team.khelaghor.khelolegend.Helper.BottomNavigationViewHelper;
import play.team.khelaghor.khelolegend.Helper.NotificationHelper;

@RunWith(RobolectricTestRunner.class)
public class PublicPartsTest {

    /**
     * Runs a bare AppCompatActivity through create, start and resume, so its FragmentManager can
     * commit sheets and its context can inflate layouts.
     */
    private static AppCompatActivity host() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void aboutAndTournamentPagesShowTheirLayoutsAndConfirmAmountStaysEmpty() {
        // Each check passes if the phrase appears anywhere in the screen's joined visible text.
        // ConfirmAmount passes only if it adds no view at all to the content frame.
        assertTrue(TestApp.texts(TestApp.launch(AboutUs.class, null).getWindow().getDecorView()).contains("About Us"));
        assertTrue(TestApp.texts(TestApp.launch(Tournament_Single_View.class, null).getWindow().getDecorView()).contains("Tournament"));
        ViewGroup content = TestApp.launch(ConfirmAmount.class, null).findViewById(android.R.id.content);
        assertEquals(0, content.getChildCount());
    }

    @Test
    public void howToAddShowsBothNumbersOnceGivenAndCloses() {
        AppCompatActivity activity = host();
        // An empty third argument should leave the second number's layout hidden. show() commits
        // the fragment later, so getView() stays null until idle() runs the looper.
        HowToAdd_Bottom_View half = new HowToAdd_Bottom_View("Send money", "01700000000", "");
        half.show(activity.getSupportFragmentManager(), "half");
        TestApp.idle();
        assertEquals(View.GONE, half.getView().findViewById(R.id.khelaghor_mobile_layout).getVisibility());
        half.dismiss();

        HowToAdd_Bottom_View sheet = new HowToAdd_Bottom_View("Send money", "01700000000", "01800000000");
        sheet.show(activity.getSupportFragmentManager(), "sheet");
        TestApp.idle();
        View view = sheet.getView();
        // Once both numbers are given, the loading shimmer must be hidden.
        assertEquals(View.GONE, view.findViewById(R.id.howtoaddShimmer).getVisibility());
        // TestApp.texts puts one visible TextView per line in tree order, so this three-line match
        // also checks that the first number, the label and the second number sit next to each
        // other.
        assertTrue(TestApp.texts(view).contains("01700000000\nRocket\n01800000000"));
        // Closing removes the sheet; idle() lets that removal commit before isAdded() is read.
        view.findViewById(R.id.closeBtn).performClick();
        TestApp.idle();
        assertFalse(sheet.isAdded());
    }

    @Test
    public void sheetsShowTheirTextsAgainWhenTheActivityIsRecreated() {
        // The controller is kept so recreate() can destroy and rebuild the activity. The sheets
        // are then found again by their tags, and the checks pass only if the restored sheets
        // still show the texts given to their constructors.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class).setup();
        new HowToAdd_Bottom_View("Send money", "01700000000", "01800000000").show(controller.get().getSupportFragmentManager(), "add");
        new BottomPrizePool("Cup", "1st: 100", "PRIZE POOL").show(controller.get().getSupportFragmentManager(), "prize");
        TestApp.idle();
        controller.recreate();
        TestApp.idle();
        FragmentManager manager = controller.get().getSupportFragmentManager();
        assertTrue(TestApp.texts(manager.findFragmentByTag("add").getView()).contains("01700000000\nRocket\n01800000000"));
        // An exact match, so order matters: title, then header, then the prize text. Every line
        // ends in '\n', the last one included.
        assertEquals("Cup\nPRIZE POOL\n1st: 100\n", TestApp.texts(manager.findFragmentByTag("prize").getView()));
    }

    @Test
    public void pagerPagesInflateTheImageView() {
        AppCompatActivity activity = host();
        ViewPager pager = new ViewPager(activity);
        // getCount follows the array length, 2 here. instantiateItem must add the page to the
        // pager, and destroyItem must remove it again, leaving its parent null.
        ImageViewPagerAdapter adapter = new ImageViewPagerAdapter(activity, new String[]{"a", "b"});
        assertEquals(2, adapter.getCount());
        View page = (View) adapter.instantiateItem(pager, 1);
        assertTrue(page.findViewById(R.id.imageView) instanceof ImageView);
        assertSame(pager, page.getParent());
        adapter.destroyItem(pager, 1, page);
        assertNull(page.getParent());
    }

    @Test
    public void pagerPagesShowTheirImage() throws InterruptedException {
        AppCompatActivity activity = host();
        // An android.resource URI to a bundled drawable, so loading it needs no network.
        String image = "android.resource://" + activity.getPackageName() + "/" + R.drawable.freefire;
        View page = (View) new ImageViewPagerAdapter(activity, new String[]{image}).instantiateItem(new ViewPager(activity), 0);
        ImageView view = page.findViewById(R.id.imageView);
        // The drawable may arrive later than the call, so this polls up to 500 times, sleeping 20
        // ms of real time and moving the looper 250 ms each round. That caps the real sleep at 500
        // × 20 ms = 10 s before the assertion fails.
        for (int i = 0; i < 500 && view.getDrawable() == null; i++) {
            Thread.sleep(20);
            TestApp.idleFor(250);
        }
        assertNotNull(view.getDrawable());
    }

    @Test
    public void notificationUsesTheLauncherIconItsChannelTitleAndBody() {
        NotificationHelper helper = new NotificationHelper(host());
        // The third argument is a small 4×4 ARGB bitmap; only the icon, channel, title and body of
        // the built notification are checked.
        Notification notification = helper.getChannel("Title", "Body", Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)).build();
        assertEquals(R.mipmap.ic_launcher, notification.getSmallIcon().getResId());
        // The helper must both register the channel with the manager and give the notification the
        // same channel id.
        assertNotNull(helper.getManager().getNotificationChannel("play.team.khelaghor.khelaghor.DEVCHANNEL"));
        assertEquals("play.team.khelaghor.khelaghor.DEVCHANNEL", notification.getChannelId());
        assertEquals("Title", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Body", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void disableShiftModeRunsOnABottomNavigationView() {
        BottomNavigationView view = new BottomNavigationView(host());
        // Two items, with ids 1 and 2 and orders 0 and 1.
        view.getMenu().add(0, 1, 0, "Home");
        view.getMenu().add(0, 2, 1, "Me");
        BottomNavigationViewHelper.disableShiftMode(view);
        // The first child must still hold one view per menu item, so a count of 2 shows
        // disableShiftMode ran without dropping or adding items.
        assertEquals(2, ((ViewGroup) view.getChildAt(0)).getChildCount());
    }
}
