/*
 * Checks the reader's stored state: the recent-items list in the sliding menu and its table, the
 * bookmark, viewed-episode and cover tables and their conflict behaviour, and moving between
 * episodes at the ends and past a paid one. Tests read through AppCase helpers, then query
 * DatabaseHelper's SQLite database or the menu views directly. Restarts check that what the menu
 * shows comes back from storage.
 */
package com.callazo.animo.rules;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.AlertDialog;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callazo.animo.AppCase;
import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.databases.DatabaseHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import standin.PortalData;

/** Rules reading rests on: the recent-items list, the rows kept per episode and cover, and moving past the ends. */
public class ReadingRulesTest extends AppCase {

    @Test
    public void recentItemsKeepTheLastThreeDistinctOldestFirst() throws Exception {
        MainActivity activity = startAsGuest();
        read(activity, "cover-12001", "1");
        back(activity, 1);
        click(episode(shown(activity).getView(), "1")); // read again: no second entry
        // Each stored entry joins the episode number, cover tag, episode id and title id.
        assertEquals(asList("1 cover-12001 13001 12001"), stored(activity, "recent_items", "episodeDetail", null));
        back(activity, 1);
        // Reading episode 2 of the same title updates that title's entry instead of adding a
        // second one.
        click(episode(shown(activity).getView(), "2"));
        back(activity, 2);
        read(activity, "cover-12002", "1");
        back(activity, 2);
        read(activity, "cover-12003", "1");
        back(activity, 2);
        read(activity, "cover-12002", "1"); // already there: stays in its place
        // Four titles were read, but only three entries are kept, oldest first, and the repeat of
        // cover-12002 did not move it to the end.
        List<String> kept = asList("2 cover-12001 13002 12001", "1 cover-12002 13005 12002", "1 cover-12003 13008 12003");
        assertEquals(kept, stored(activity, "recent_items", "episodeDetail", null));
        // The menu's three slots show the same entries in the same order.
        assertEquals(kept, recentSlots(activity));

        activity = restart(false);
        // The entries come back after a restart.
        assertEquals(kept, recentSlots(activity));
    }

    @Test
    public void storedRowsFollowTheirConflictModes() throws Exception {
        MainActivity activity = startAsGuest();
        View page = read(activity, "cover-12001", "1");
        // The same page is bookmarked twice.
        pick(page, "Bookmark");
        pick(page, "Bookmark");
        back(activity, 1);
        click(episode(shown(activity).getView(), "1"));
        page = shown(activity).getView();
        SQLiteDatabase db = DatabaseHelper.getDatabaseHelper(activity).getReadableDatabase();
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "get_all_episode_bookmark")); // IGNORE on primaryKey
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "get_viewed_episode_title")); // REPLACE per episode
        // On the next episode, one more bookmark and one more viewed row are added.
        click(page.findViewById(R.id.gtButton));
        pick(page, "Bookmark");
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "get_all_episode_bookmark"));
        assertEquals(2, DatabaseUtils.queryNumEntries(db, "get_viewed_episode_title"));

        // A cover stored once keeps its first bytes; after a restart the recent item shows it.
        MainActivity.addByteArrayIntoDB(activity, "cover-12001", new byte[] {1, 2, 3});
        assertEquals(1, DatabaseUtils.queryNumEntries(db, "cover_photo", "imageId = ?", new String[] {"cover-12001"}));
        activity = restart(false);
        Bitmap cover = ((BitmapDrawable) ((ImageView) activity.getSlidingMenu().getMenu().findViewById(R.id.cover1)).getDrawable()).getBitmap();
        // Pixel (0,0) is compared with the stub image file, which three arbitrary bytes would not
        // decode to.
        assertEquals(BitmapFactory.decodeFile("stubs/data/images/cover-12001.png").getPixel(0, 0), cover.getPixel(0, 0));
    }

    @Test
    public void nextEpisodeAtTheEndsAndOnAPaidNeighbour() throws Exception {
        MainActivity activity = startAsDemo();
        View page = read(activity, "cover-12002", "1");
        click(page.findViewById(R.id.ltButton)); // nothing before the first
        assertEquals("Episode 1", header(activity));
        // Demo has not bought episode 2 of cover-12002, so moving on shows the dialog and stays on
        // episode 1.
        click(page.findViewById(R.id.gtButton));
        assertEquals("Episode 2 is not available right now. Please check if you've purchased it!", dialog());
        assertEquals("Episode 1", header(activity));

        // Once 13006 and 13007 are recorded as bought for demo, episodes 2 and 3 open.
        PortalData.recordPurchase(DEMO_ID, 13006);
        PortalData.recordPurchase(DEMO_ID, 13007);
        click(page.findViewById(R.id.gtButton));
        assertEquals("Episode 2", header(activity));
        // Next stays visible on episode 2 because episode 3 follows.
        assertEquals(View.VISIBLE, page.findViewById(R.id.gtButton).getVisibility());
        pick(page, "Next episode");
        // Next episode from the menu reaches the last episode, whose page count reads 3/3, and
        // hides the Next button with INVISIBLE.
        assertEquals(asList("Episode 3", "3/3"), asList(header(activity), text(page, R.id.pagecount)));
        assertEquals(2, ((ViewGroup) ((ViewGroup) page.findViewById(R.id.scrollView)).getChildAt(0)).getChildCount());
        assertEquals(View.INVISIBLE, page.findViewById(R.id.gtButton).getVisibility());
        // The latest dialog is kept first, so the last-episode message must come from a new
        // dialog.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        pick(page, "Next episode");
        assertNotSame(before, ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("This is the last episode!", dialog());

        click(page.findViewById(R.id.ltButton));
        click(page.findViewById(R.id.ltButton));
        // Two steps back reach episode 1, where the back button is hidden.
        assertEquals("Episode 1", header(activity));
        assertEquals(View.INVISIBLE, page.findViewById(R.id.ltButton).getVisibility());
    }

    /** The tags of the menu's three recent-item slots, after checking each slot's label. */
    private static List<String> recentSlots(MainActivity activity) {
        View menu = activity.getSlidingMenu().getMenu();
        List<String> tags = new ArrayList<>();
        // Each slot pairs its layout, whose tag holds the stored entry, with its label view.
        int[][] ids = {{R.id.layout1, R.id.episode1}, {R.id.layout2, R.id.episode2}, {R.id.layout3, R.id.episode3}};
        for (int[] slot : ids) {
            String tag = String.valueOf(menu.findViewById(slot[0]).getTag());
            // The label must read "episode" followed by the tag's first field, the episode number.
            assertEquals("episode " + tag.split(" ")[0], text(menu, slot[1]));
            tags.add(tag);
        }
        // Tags come back in slot order, one to three.
        return tags;
    }
}
