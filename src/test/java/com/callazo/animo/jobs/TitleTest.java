/*
 * Drives a title's book screen from the main screen, through its header, banner, episode grid and
 * jump box, Read button, details and comments tabs, likes, collection and sharing. Each test
 * starts the app as guest or demo, opens a title by its cover tag through AppCase helpers, acts on
 * views and asserts on texts, dialogs, toasts, shown fragments and started intents. Host.settle()
 * is called wherever a later step needs a result to have arrived, and the main looper is idled
 * where the code waits on a delay. The private helpers at the end find nested views, type into the
 * episode box, return the opened episode's id and unpack a share chooser.
 */
package com.callazo.animo.jobs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.callazo.animo.AppCase;
import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.fragments.FragmentBook;
import com.callazo.animo.fragments.LibraryFragment;
import com.callazo.animo.fragments.MMSFragment;
import com.callazo.animo.fragments.PageViewFragment;
import com.callazo.animo.fragments.WallpaperFragment;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;

import host.Host;

/** Jobs 15-22: a title's book, its tabs and its header actions, reached from the main screen. */
public class TitleTest extends AppCase {

    @Test
    public void book() {
        MainActivity activity = startAsGuest();
        // openTitle gives back the book's view for the cover with this tag.
        View book = openTitle(activity, "cover-12001");
        assertTrue(shown(activity) instanceof FragmentBook);
        assertEquals("Blade of Dawn", text(activity.getSupportActionBar().getCustomView(), R.id.title));
        assertEquals(asList("Blade of Dawn", "R. Hakim"), asList(text(book, R.id.bannerTitle), text(book, R.id.bannerAuthor)));
        assertNotNull(((ImageView) book.findViewById(R.id.bannerImage)).getDrawable());
        assertEquals("Coins: 10", text(book, R.id.coins));
        // The tab widget's texts hold the three tab labels and then the comment count, "2".
        assertEquals(asList("Episodes", "Details", "Comments", "2"), texts(tabHost(book).getTabWidget()));

        back(activity, 1);
        book = openTitle(activity, "cover-12003"); // no banner: the cover stands in
        assertNotNull(((ImageView) book.findViewById(R.id.bannerImage)).getDrawable());
        // cover-12003 shows 8 coins and no comments.
        assertEquals("Coins: 8", text(book, R.id.coins));
        assertEquals("0", text(book, R.id.comment_count));
    }

    @Test
    public void episodesTab() {
        MainActivity activity = startAsDemo();
        View book = openTitle(activity, "cover-12001");
        assertEquals(asList("1", "2", "3", "4"), texts(book.findViewById(R.id.gridView)));
        // Episode 2 carries the free badge. Episode 3 hides it with INVISIBLE, so the badge keeps
        // its place in the cell.
        assertEquals(View.VISIBLE, badge(book, "2").getVisibility());
        assertEquals(View.INVISIBLE, badge(book, "3").getVisibility());
        // Sort reverses the grid. The second tap restores the first order before the jumps below.
        click(book.findViewById(R.id.buttonSort));
        assertEquals(asList("4", "3", "2", "1"), texts(book.findViewById(R.id.gridView)));
        click(book.findViewById(R.id.buttonSort));

        // 9 is past the four episodes, so it is reported missing. 3 exists but has no free badge,
        // and its dialog asks about a purchase.
        jump(activity, book, "9");
        assertEquals("Episode number 9 is not present! Please check once again.", dialog());
        jump(activity, book, "3");
        assertEquals("This episode is not available right now. Please check if you've purchased it!", dialog());
        jump(activity, book, ""); // an empty box goes nowhere
        shadowOf(activity).setCurrentFocus(null); // nor needs Go a view in focus
        // Go is sent to the box directly while no view has focus, and it still reaches the
        // missing-episode check.
        type(book, R.id.editText, "9");
        ((EditText) book.findViewById(R.id.editText)).onEditorAction(EditorInfo.IME_ACTION_GO);
        assertEquals("Episode number 9 is not present! Please check once again.", dialog());
        // No jump left the book screen.
        assertTrue(shown(activity) instanceof FragmentBook);
        click(episode(book, "2"));
        // The free episode 2 opens in the page reader with episode id 13002.
        assertEquals(13002, openedEpisode(activity));

        back(activity, 2);
        openCategory(activity, "Wallpaper");
        // Wallpaper titles open a WallpaperFragment rather than the page reader, and the episode
        // id still arrives as the "episodeId" argument.
        click(episode(openTitle(activity, "cover-12006"), "1"));
        assertTrue(shown(activity) instanceof WallpaperFragment);
        assertEquals(13015, shown(activity).getArguments().getInt("episodeId"));

        back(activity, 2);
        openCategory(activity, "MMS");
        // MMS titles open an MMSFragment in the same way.
        click(episode(openTitle(activity, "cover-12008"), "1"));
        assertTrue(shown(activity) instanceof MMSFragment);
        assertEquals(13019, shown(activity).getArguments().getInt("episodeId"));
    }

    @Test
    public void readButton() {
        MainActivity activity = startAsGuest();
        // The cover is clicked and the fragment transactions are flushed without settling, so the
        // book is on screen while its episode list is still empty.
        content(activity).findViewWithTag("cover-12001").performClick();
        activity.getSupportFragmentManager().executePendingTransactions(); // the book, before its episodes arrive
        View read = shown(activity).getView().findViewById(R.id.readBook);
        read.performClick();
        assertEquals("Episodes ain't loaded yet!", dialog());
        jump(activity, shown(activity).getView(), "1"); // nor does the box go anywhere yet

        // Once settled, the episodes are loaded and Read opens the first one, id 13001 with
        // episode number 1.
        Host.settle();
        click(read);
        assertEquals(13001, openedEpisode(activity));
        assertEquals(1, shown(activity).getArguments().getInt("episodeNo"));
    }

    @Test
    public void detailsTab() {
        MainActivity activity = startAsGuest();
        // The details tab is tab index 1. cover-12004's status reads Finish.
        assertTrue(texts(tab(openTitle(activity, "cover-12004"), 1)).contains("Status: Finish"));
        back(activity, 1);
        // The first banner opens Blade of Dawn. The expected last-update line formats the same
        // epoch milliseconds with dd-MM-yyyy in the default time zone.
        View details = tab(openBanner(activity, 0), 1);
        assertEquals(asList("Title: Blade of Dawn", "Author: R. Hakim",
                "Description: A young smith forges a sword that wakes at sunrise.",
                "Last update: " + new SimpleDateFormat("dd-MM-yyyy").format(new Date(1717200000000L)),
                "Status: Series", "Subcategories:  Action  Comedy", "2", "0"), texts(details));

        back(activity, 1);
        View search = open(activity, R.id.searchView);
        // The search is typed in upper case ("LUNA") and still lists a match.
        type(search, R.id.search_src_text, "LUNA");
        Host.settle();
        ListView list = search.findViewById(R.id.listView);
        // Picking the first result opens that title's book, and its details also say Finish.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.settle();
        assertTrue(texts(tab(shown(activity).getView(), 1)).contains("Status: Finish"));
    }

    @Test
    public void likeAndDislike() {
        MainActivity activity = startAsDemo();
        View book = openTitle(activity, "cover-12004");
        click(book.findViewById(R.id.like));
        // The like button keeps its state in its tag, with 1 after a like.
        assertEquals(1, book.findViewById(R.id.like).getTag());
        click(book.findViewById(R.id.dislike));
        click(book.findViewById(R.id.like)); // a like after a dislike is a like
        assertEquals(1, book.findViewById(R.id.like).getTag());
        View details = tab(book, 1);
        // The details tab reflects the header's taps, with the like count at 1 and the dislike
        // count at 0.
        assertEquals(asList("1", "0"), counts(details));

        click(details.findViewById(R.id.dislike));
        // A dislike moves the vote, so the counts read 0 and 1.
        assertEquals(asList("0", "1"), counts(details));
        click(details.findViewById(R.id.dislike)); // a second tap takes it back
        assertEquals(asList("0", "0"), counts(details));
        // Switching to the episodes tab and back keeps the counts at 0 and 0.
        tab(book, 0);
        details = tab(book, 1);
        assertEquals(asList("0", "0"), counts(details));
        click(details.findViewById(R.id.like));
        click(details.findViewById(R.id.dislike));
        click(details.findViewById(R.id.like)); // here too
        assertEquals(asList("1", "0"), counts(details));
    }

    @Test
    public void titleComments() {
        MainActivity activity = startAsDemo();
        View book = openTitle(activity, "cover-12001");
        View comments = tab(book, 2);
        // The comment rows show each author's name beside the text.
        assertTrue(rows(comments.findViewById(R.id.listView)).containsAll(asList("Adam", "Great first arc!", "Siti", "Waiting for the next one.")));

        // A comment of only spaces counts as empty, so the send is refused.
        type(comments, R.id.edit, "   ");
        click(comments.findViewById(R.id.sendButton));
        assertEquals("Please put something to comment!", dialog());

        type(comments, R.id.edit, "Lovely colours");
        // A real comment clears the box, joins the list as a third row and raises the header's
        // comment count to 3.
        click(comments.findViewById(R.id.sendButton));
        assertEquals("", text(comments, R.id.edit));
        assertTrue(rows(comments.findViewById(R.id.listView)).toString(), rows(comments.findViewById(R.id.listView)).contains("Lovely colours"));
        assertEquals(3, ((ListView) comments.findViewById(R.id.listView)).getCount());
        assertEquals("3", text(book, R.id.comment_count));
    }

    @Test
    public void addToCollection() {
        MainActivity activity = startAsGuest();
        openTitle(activity, "cover-12001");
        // The collection icon sits in the action bar's custom view, and a toast confirms the add.
        click(activity.getSupportActionBar().getCustomView().findViewById(R.id.iconCollection));
        assertEquals("Added to Collection!", toast());
        back(activity, 1);
        // The second banner's title is added to the collection as well.
        openBanner(activity, 1);
        click(activity.getSupportActionBar().getCustomView().findViewById(R.id.iconCollection));

        back(activity, 1);
        // The library shows both titles, with the one added last listed first.
        open(activity, R.id.idLibrary);
        assertTrue(shown(activity) instanceof LibraryFragment);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the collection loads after a second
        Host.settle();
        GridView grid = (GridView) content(activity).findViewById(R.id.gridView);
        assertEquals(2, grid.getCount());
        click(grid.getChildAt(0).findViewById(R.id.libraryImage)); // newest first
        // The newest item is the banner title added second.
        assertEquals("Letters to Luna", text(shown(activity).getView(), R.id.bannerTitle));
    }

    @Test
    public void shareAndRecommend() {
        MainActivity activity = startAsDemo();
        open(activity, R.id.idSetting);
        // Recommend in settings shares the app's recommendation text.
        click(content(activity).findViewById(R.id.recommend));
        assertShared(started(activity), "Best app for comic maniacs.");

        back(activity, 1);
        View book = openTitle(activity, "cover-12001");
        // The book's share icon shares the same text.
        click(activity.getSupportActionBar().getCustomView().findViewById(R.id.iconShare));
        assertShared(started(activity), "Best app for comic maniacs.");

        click(episode(book, "1"));
        ((Spinner) content(activity).findViewById(R.id.menu)).setSelection(1);
        Host.settle();
        assertShared(started(activity), "Please access it from: http://www.comics.example/home/-/comics/eps/13001");
    }

    /**
     * The book's tabs sit in the platform tab host id.
     */
    private static TabHost tabHost(View book) {
        return (TabHost) book.findViewById(android.R.id.tabhost);
    }

    private static View badge(View book, String number) {
        // The free badge is looked up from the parent of the episode's number view, not from the
        // grid.
        return ((View) episode(book, number).getParent()).findViewById(R.id.freeImage);
    }

    /** Types a number in the episode box and presses the keyboard's Go. */
    private static void jump(MainActivity activity, View book, String number) {
        EditText box = (EditText) book.findViewById(R.id.editText);
        box.requestFocus();
        // The activity's current focus is set on the shadow as well, so code that reads the
        // activity's focus finds the box.
        shadowOf(activity).setCurrentFocus(box);
        box.setText(number);
        box.onEditorAction(EditorInfo.IME_ACTION_GO);
        // Settling here puts any dialog or screen change from the jump in place before the caller
        // asserts.
        Host.settle();
    }

    private static int openedEpisode(MainActivity activity) {
        Fragment page = shown(activity);
        // This fails unless the shown fragment is the page reader, and the message names the
        // fragment actually shown.
        assertTrue(String.valueOf(page), page instanceof PageViewFragment);
        return page.getArguments().getInt("episodeId");
    }

    private static List<String> counts(View details) {
        // Gives the like count first, then the dislike count.
        return asList(text(details, R.id.likeCount), text(details, R.id.dislikeCount));
    }

    /** A chooser for ACTION_SEND with the app icon as a PNG file and the given text. */
    private static void assertShared(Intent chooser, String text) {
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser carries the real send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT), send.getStringExtra(Intent.EXTRA_TEXT).contains(text));
        Uri icon = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream extra must be a file path that BitmapFactory can decode, so an icon file that
        // is missing or unreadable fails here.
        assertNotNull(BitmapFactory.decodeFile(icon.getPath()));
    }
}
