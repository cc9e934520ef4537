package com.callazo.animo.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TabHost;

import com.callazo.animo.AppCase;
import com.callazo.animo.R;
import com.callazo.animo.activities.LoginActivity;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.databases.DatabaseHelper;
import com.callazo.animo.fragments.FragmentBook;
import com.callazo.animo.fragments.PageViewFragment;

import org.junit.Test;

import host.Host;
import standin.PortalData;

/** Rules a title's screens rest on: who may act, which episodes open, what Details and the collection keep. */
public class TitleRulesTest extends AppCase {

    @Test
    public void guestIsSentToLoginForLikeCommentAndPaidEpisode() {
        MainActivity activity = startAsGuest();
        View book = openTitle(activity, "cover-12001");
        click(book.findViewById(R.id.like));
        assertLogin(activity);

        View details = tab(book, 1);
        click(details.findViewById(R.id.like));
        assertLogin(activity);
        assertEquals("2", text(details, R.id.likeCount));

        View comments = tab(book, 2);
        type(comments, R.id.edit, "Hello");
        click(comments.findViewById(R.id.sendButton));
        assertLogin(activity);

        tab(book, 0);
        click(episode(book, "3"));
        assertLogin(activity);
        click(episode(book, "1")); // free: no login needed
        assertNull(started(activity));
        assertTrue(shown(activity) instanceof PageViewFragment);
    }

    @Test
    public void unpaidEpisodeOpensOnlyOncePurchased() throws Exception {
        MainActivity activity = startAsDemo();
        View book = openTitle(activity, "cover-12001");
        click(episode(book, "3"));
        assertEquals("This episode is not available right now. Please check if you've purchased it!", dialog());
        assertTrue(shown(activity) instanceof FragmentBook);

        PortalData.recordPurchase(DEMO_ID, 13003);
        click(episode(book, "3"));
        assertTrue(shown(activity) instanceof PageViewFragment);
        assertEquals(13003, shown(activity).getArguments().getInt("episodeId"));
    }

    @Test
    public void detailsStatusFollowsTheTitle() {
        MainActivity activity = startAsGuest();
        assertEquals("Status: Finish", text(tab(openTitle(activity, "cover-12002"), 1), R.id.status));
        activity.onBackPressed();
        Host.settle();
        assertEquals("Status: Series", text(tab(openTitle(activity, "cover-12001"), 1), R.id.status));
    }

    @Test
    public void collectionKeepsOneRowPerTitle() {
        MainActivity activity = startAsGuest();
        openTitle(activity, "cover-12001");
        View collect = activity.getSupportActionBar().getCustomView().findViewById(R.id.iconCollection);
        click(collect);
        click(collect);
        assertEquals("Added to Collection!", toast());
        assertEquals(1, DatabaseUtils.queryNumEntries(DatabaseHelper.getDatabaseHelper(activity).getReadableDatabase(),
                "get_titles_collection", "titleId = ?", new String[] {"12001"}));
    }

    private static View openTitle(MainActivity activity, String cover) {
        click(activity.findViewById(R.id.container).findViewWithTag(cover));
        return shown(activity).getView();
    }

    private static View tab(View book, int index) {
        click(((TabHost) book.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index));
        return book.findViewById(new int[] {R.id.tab_1, R.id.tab_2, R.id.tab_3}[index]);
    }

    private static Button episode(View book, String number) {
        GridView grid = (GridView) book.findViewById(R.id.gridView);
        for (int i = 0; i < grid.getChildCount(); i++) {
            Button button = (Button) grid.getChildAt(i).findViewById(R.id.episodeButton);
            if (button.getText().toString().equals(number)) {
                return button;
            }
        }
        throw new AssertionError("no episode " + number);
    }

    private static void assertLogin(MainActivity activity) {
        assertEquals(LoginActivity.class.getName(), started(activity).getComponent().getClassName());
    }
}
