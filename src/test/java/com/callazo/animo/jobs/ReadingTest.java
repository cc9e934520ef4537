/*
 * Drives the reading screens through the app's own views, using AppCase helpers to start a guest
 * or signed-in session, open titles and episodes, click and go back. Each test reads an episode
 * and checks what the page view then shows: header, bottom-bar texts, page images, likes,
 * comments, bookmarks and the recent items in the sliding menu. The private helpers turn a page
 * into comparable values: bar texts, and images matched by size and corner pixel. They also build
 * touch events with set timestamps and idle the main looper afterwards, so delayed handlers run
 * before the next assertion.
 */
package com.callazo.animo.jobs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TabHost;

import com.callazo.animo.AppCase;
import com.callazo.animo.R;
import com.callazo.animo.activities.CommetPopupActivity;
import com.callazo.animo.activities.LoginActivity;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.fragments.LibraryFragment;
import com.callazo.animo.fragments.MMSFragment;
import com.callazo.animo.fragments.PageViewFragment;
import com.callazo.animo.fragments.WallpaperFragment;

import org.junit.Test;

import java.time.Duration;
import java.util.List;

import host.Host;

/** Jobs 23-31: reading an episode's pages, moving between episodes, and the wallpaper and MMS screens. */
public class ReadingTest extends AppCase {

    @Test
    public void pageView() {
        MainActivity activity = startAsGuest();
        // read opens the cover's title and then the episode with that label, giving the page view.
        // The pagecount text tracks the episode, 1/4 then 2/4, while the view holds two page
        // images.
        View page = read(activity, "cover-12001", "1");
        assertEquals("Episode 1", header(activity));
        assertEquals(asList("1/4", "1", "2"), bar(page));
        assertPages(page, "page-13001-1", "page-13001-2");
        assertEquals(asList("13001 1"), stored(activity, "get_viewed_episode_title", "episodeId", "episodeId"));
        assertEquals("episode 1", text(activity.getSlidingMenu().getMenu(), R.id.episode1));

        // Going back one step returns to the title screen, whose episode list then opens episode 2
        // directly.
        back(activity, 1);
        click(episode(shown(activity).getView(), "2"));
        page = shown(activity).getView();
        assertEquals("Episode 2", header(activity));
        assertEquals(asList("2/4", "0", "0"), bar(page));
        assertPages(page, "page-13002-1", "page-13002-2");
        // Reading a second episode adds a viewed row instead of replacing the first.
        assertEquals(asList("13001 1", "13002 2"), stored(activity, "get_viewed_episode_title", "episodeId", "episodeId"));
        assertEquals("episode 2", text(activity.getSlidingMenu().getMenu(), R.id.episode2));
    }

    @Test
    public void pageGestures() {
        MainActivity activity = startAsGuest();
        View page = read(activity, "cover-12001", "1");
        View bottomBar = page.findViewById(R.id.bottomBar);
        // Four seconds is longer than the page waits before hiding its bottom bar and the action
        // bar.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4)); // the bars hide by themselves
        assertEquals(View.INVISIBLE, bottomBar.getVisibility());
        assertFalse(activity.getActionBar().isShowing());

        // One tap shows both bars and the next one hides them again.
        tap(page);
        assertEquals(View.VISIBLE, bottomBar.getVisibility());
        assertTrue(activity.getActionBar().isShowing());
        tap(page);
        assertEquals(View.INVISIBLE, bottomBar.getVisibility());

        // The first page's width is kept so the second double tap can be shown to restore it.
        View firstPage = pages(page).getChildAt(0);
        int width = firstPage.getLayoutParams().width;
        doubleTap(page);
        // A double tap sets the first page to 1.7 times the display width; a 320 px display, for
        // example, gives 544 px after the int cast.
        assertEquals((int) (activity.getResources().getDisplayMetrics().widthPixels * 1.7), firstPage.getLayoutParams().width);
        tap(page); // no toggle while zoomed
        assertEquals(View.INVISIBLE, bottomBar.getVisibility());
        doubleTap(page);
        assertEquals(width, firstPage.getLayoutParams().width);
    }

    @Test
    public void nextAndPreviousEpisode() {
        MainActivity activity = startAsDemo();
        View page = read(activity, "cover-12001", "1");
        // gtButton moves to the next episode inside the same page view, so page stays usable for
        // the checks that follow.
        click(page.findViewById(R.id.gtButton));
        assertEquals("Episode 2", header(activity));
        assertEquals("2/4", text(page, R.id.pagecount));
        assertPages(page, "page-13002-1", "page-13002-2");

        // This account cannot read episode 3, so the button shows a dialog and the header stays on
        // episode 2.
        click(page.findViewById(R.id.gtButton));
        assertEquals("Episode 3 is not available right now. Please check if you've purchased it!", dialog());
        assertEquals("Episode 2", header(activity));

        click(page.findViewById(R.id.ltButton));
        assertEquals("Episode 1", header(activity));
        assertPages(page, "page-13001-1", "page-13001-2");
        // On the first episode the previous button is hidden.
        assertEquals(View.INVISIBLE, page.findViewById(R.id.ltButton).getVisibility());

        // pick chooses the page menu's Next episode entry, which moves on as gtButton does and
        // shows the previous button again.
        pick(page, "Next episode");
        assertEquals("Episode 2", header(activity));
        assertEquals(View.VISIBLE, page.findViewById(R.id.ltButton).getVisibility());
    }

    @Test
    public void likeAnEpisode() {
        MainActivity activity = startAsGuest();
        // A guest's like leads to the login screen instead of counting.
        click(read(activity, "cover-12001", "1").findViewById(R.id.iconLike));
        next(activity, LoginActivity.class);

        activity = restart(true);
        View page = read(activity, "cover-12001", "1");
        // Signed in, the like counts and takes the shown count from 1 to 2.
        click(page.findViewById(R.id.iconLike));
        assertEquals("2", text(page, R.id.likes));
        // Leaving and reopening the episode still shows 2, so the like was kept.
        back(activity, 2);
        page = read(activity, "cover-12001", "1");
        assertEquals("2", text(page, R.id.likes));
        click(page.findViewById(R.id.iconLike)); // a second tap takes it back
        assertEquals("1", text(page, R.id.likes));
        click(page.findViewById(R.id.gtButton)); // the like goes to the episode shown
        click(page.findViewById(R.id.iconLike));
        // Liking episode 2 shows 1 there, and reopening episode 1 still shows 1, so that like
        // touched episode 2 alone.
        assertEquals("1", text(page, R.id.likes));
        back(activity, 2);
        assertEquals("1", text(read(activity, "cover-12001", "1"), R.id.likes));
    }

    @Test
    public void episodeComments() {
        MainActivity activity = startAsDemo();
        View page = read(activity, "cover-12001", "1");
        // The comment icon starts CommetPopupActivity with the episode id as an extra; follow
        // builds that activity from the captured intent.
        click(page.findViewById(R.id.iconComment));
        Intent intent = started(activity);
        assertEquals(13001, intent.getIntExtra("episodeId", 0));
        CommetPopupActivity popup = follow(intent, CommetPopupActivity.class);
        View screen = popup.findViewById(android.R.id.content);
        assertTrue(rows(screen.findViewById(R.id.listView)).containsAll(asList("That sunrise page!", "Loved it.")));

        // A single space counts as empty and gives the warning dialog instead of a post.
        type(screen, R.id.edit, " ");
        click(screen.findViewById(R.id.sendButton));
        assertEquals("Please put something to comment!", dialog());
        type(screen, R.id.edit, "Best cliffhanger");
        click(screen.findViewById(R.id.sendButton));
        // A sent comment clears the field and joins the list, taking it from two rows to three.
        assertEquals("", text(screen, R.id.edit));
        assertTrue(rows(screen.findViewById(R.id.listView)).contains("Best cliffhanger"));
        assertEquals(3, ((ListView) screen.findViewById(R.id.listView)).getCount());

        // Handing the page a cancelled result from the popup makes it reload the comment count,
        // which reads 3 once the looper settles.
        shadowOf(activity).receiveResult(intent, Activity.RESULT_CANCELED, null);
        Host.settle();
        assertEquals("3", text(page, R.id.comments));
    }

    @Test
    public void bookmark() {
        MainActivity activity = startAsGuest();
        // The first bookmark is page 1 of episode 1. The second is made on episode 2 after
        // scrolling to its second page, so the saved page follows the scroll position.
        pick(read(activity, "cover-12001", "1"), "Bookmark");
        assertEquals("Added to Bookmark!", toast());
        back(activity, 1);
        click(episode(shown(activity).getView(), "2"));
        View page = shown(activity).getView();
        page.findViewById(R.id.scrollView).scrollTo(0, pages(page).getChildAt(1).getTop()); // on to the second page
        pick(page, "Bookmark");

        back(activity, 2);
        TabHost tabs = (TabHost) open(activity, R.id.idLibrary).findViewById(android.R.id.tabhost);
        assertTrue(shown(activity) instanceof LibraryFragment);
        GridView grid = loaded(tabs, 1); // the bookmarks load after a second
        assertEquals(1, grid.getCount()); // one cell per title
        // Both bookmarks sit in the single cell's spinner, with episode 2 page 2 before episode 1
        // page 1.
        assertEquals(asList("episode 2 page 2", "episode 1 page 1"), rows(grid.getChildAt(0).findViewById(R.id.customSpinner)));
    }

    @Test
    public void recentItems() {
        MainActivity activity = startAsGuest();
        read(activity, "cover-12001", "1");
        back(activity, 1);
        click(episode(shown(activity).getView(), "2"));
        back(activity, 2);
        read(activity, "cover-12002", "1");
        back(activity, 2);
        read(activity, "cover-12003", "1");
        // Four episodes from three titles are read, but the menu lists three entries and shows the
        // first title once, by its episode 2.
        assertEquals(asList("episode 2", "episode 1", "episode 1"), recent(activity));

        // The first recent entry opens episode 13002, the last one read of the first title.
        open(activity, R.id.layout1);
        assertTrue(shown(activity) instanceof PageViewFragment);
        assertEquals(13002, shown(activity).getArguments().getInt("episodeId"));
        assertPages(shown(activity).getView(), "page-13002-1", "page-13002-2");

        // After a restart the same three entries show, and the third one opens episode 13008.
        activity = restart(false);
        assertEquals(asList("episode 2", "episode 1", "episode 1"), recent(activity));
        open(activity, R.id.layout3);
        assertEquals(13008, shown(activity).getArguments().getInt("episodeId"));
        assertEquals("Episode 1", header(activity));
    }

    @Test
    public void wallpaper() {
        MainActivity activity = startAsGuest();
        openCategory(activity, "Wallpaper");
        click(episode(openTitle(activity, "cover-12006"), "1"));
        assertTrue(shown(activity) instanceof WallpaperFragment);
        // Wallpapers are compared at full size, sample 1, while page images use sample 2.
        assertImage((ImageView) content(activity).findViewById(R.id.imageView), "cover-12006", 1);
        back(activity, 2);
        click(episode(openTitle(activity, "cover-12007"), "1"));
        assertImage((ImageView) content(activity).findViewById(R.id.imageView), "cover-12007", 1);
    }

    @Test
    public void mms() {
        MainActivity activity = startAsDemo();
        openCategory(activity, "MMS");
        click(episode(openTitle(activity, "cover-12008"), "1"));
        assertTrue(shown(activity) instanceof MMSFragment);
        View mms = content(activity);
        // A padded number with too few digits is refused on the device with a toast, and a valid
        // one is confirmed by a dialog.
        type(mms, R.id.phoneNumber, " 0123456 ");
        click(mms.findViewById(R.id.sendButton));
        assertEquals("Invalid phone number!", toast());

        type(mms, R.id.phoneNumber, "0198765432");
        click(mms.findViewById(R.id.sendButton));
        assertEquals("MMS sent to 0198765432!", dialog());
        type(mms, R.id.phoneNumber, "phone-number");
        click(mms.findViewById(R.id.sendButton));
        // This time the refusal comes as a dialog, not a toast.
        assertEquals("Invalid phone number!", dialog()); // the server's answer
    }

    /**
     * Gives the pagecount, likes and comments texts, in that order.
     */
    private static List<String> bar(View page) {
        return asList(text(page, R.id.pagecount), text(page, R.id.likes), text(page, R.id.comments));
    }

    /**
     * The page images are the children of the scroll view's single child, one per page.
     */
    private static ViewGroup pages(View page) {
        return (ViewGroup) ((ViewGroup) page.findViewById(R.id.scrollView)).getChildAt(0);
    }

    /** The page view shows these images, in this order. */
    private static void assertPages(View page, String... images) {
        ViewGroup pages = pages(page);
        // The count is checked first, so a missing or extra page fails before any image is
        // compared.
        assertEquals(images.length, pages.getChildCount());
        for (int i = 0; i < images.length; i++) {
            assertImage((ImageView) pages.getChildAt(i), images[i], 2);
        }
    }

    /** The image view shows the stand-in's image of this id (each is one solid colour). */
    private static void assertImage(ImageView view, String id, int sample) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // inSampleSize decodes the seed file at 1/sample of each side, e.g. 2 turns 800x1200 into
        // 400x600, which must equal the bitmap the view holds.
        options.inSampleSize = sample;
        Bitmap expected = BitmapFactory.decodeFile("stubs/data/images/" + id + ".png", options);
        Bitmap shown = ((BitmapDrawable) view.getDrawable()).getBitmap();
        // The compared string holds the size and the top-left pixel, and the id serves as the
        // failure message.
        assertEquals(id, expected.getWidth() + "x" + expected.getHeight() + " " + expected.getPixel(0, 0),
                shown.getWidth() + "x" + shown.getHeight() + " " + shown.getPixel(0, 0));
    }

    /**
     * Reads the three recent-item labels of the sliding menu, top to bottom.
     */
    private static List<String> recent(MainActivity activity) {
        View menu = activity.getSlidingMenu().getMenu();
        return asList(text(menu, R.id.episode1), text(menu, R.id.episode2), text(menu, R.id.episode3));
    }

    private static void tap(View page) {
        // Down and up are 50 ms apart, and the second of idle time afterwards lets handlers posted
        // with a delay run.
        long now = SystemClock.uptimeMillis();
        touch(page, now, MotionEvent.ACTION_DOWN);
        touch(page, now + 50, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void doubleTap(View page) {
        // Two taps at the same spot, with the downs 150 ms apart, are sent as one double tap.
        long now = SystemClock.uptimeMillis();
        touch(page, now, MotionEvent.ACTION_DOWN);
        touch(page, now + 50, MotionEvent.ACTION_UP);
        touch(page, now + 150, MotionEvent.ACTION_DOWN);
        touch(page, now + 200, MotionEvent.ACTION_UP);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private static void touch(View page, long time, int action) {
        // Each event is at point (100, 200) with equal down and event times and goes to the scroll
        // view; obtain takes events from a pool, so each one is recycled after dispatch.
        MotionEvent event = MotionEvent.obtain(time, time, action, 100, 200, 0);
        page.findViewById(R.id.scrollView).dispatchTouchEvent(event);
        event.recycle();
    }
}
