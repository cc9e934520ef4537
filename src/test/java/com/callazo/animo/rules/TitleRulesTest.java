package com.callazo.animo.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.DatabaseUtils;
import android.view.View;
import android.widget.ListView;

import com.callazo.animo.AppCase;
import com.callazo.animo.R;
import com.callazo.animo.activities.CommetPopupActivity;
import com.callazo.animo.activities.LoginActivity;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.databases.DatabaseHelper;
import com.callazo.animo.fragments.FragmentBook;
import com.callazo.animo.fragments.PageViewFragment;

import org.junit.Test;

import standin.PortalData;

/** Rules a title's screens rest on: who may act, which episodes open, what Details and the collection keep. */
public class TitleRulesTest extends AppCase {

    @Test
    public void guestIsSentToLoginForLikeCommentAndPaidEpisode() {
        MainActivity activity = startAsGuest();
        View book = openTitle(activity, "cover-12001");
        click(book.findViewById(R.id.like));
        next(activity, LoginActivity.class);

        View details = tab(book, 1);
        click(details.findViewById(R.id.like));
        next(activity, LoginActivity.class);
        assertEquals("2", text(details, R.id.likeCount));

        View comments = tab(book, 2);
        type(comments, R.id.edit, "Hello");
        click(comments.findViewById(R.id.sendButton));
        next(activity, LoginActivity.class);

        tab(book, 0);
        click(episode(book, "3"));
        next(activity, LoginActivity.class);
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
        back(activity, 1);
        assertEquals("Status: Series", text(tab(openTitle(activity, "cover-12001"), 1), R.id.status));
    }

    @Test
    public void noCommentWithoutTheProfile() throws Exception {
        MainActivity activity = startAsDemo();
        serverData("users").getJSONObject(1).remove("male"); // demo's profile can't be read
        View comments = tab(openTitle(activity, "cover-12001"), 2);
        type(comments, R.id.edit, "Lovely colours");
        click(comments.findViewById(R.id.sendButton));
        assertEquals("Couldn't add comment! Please try again.", toast());
        assertEquals(2, ((ListView) comments.findViewById(R.id.listView)).getCount());

        back(activity, 1);
        click(read(activity, "cover-12001", "1").findViewById(R.id.iconComment));
        View popup = follow(started(activity), CommetPopupActivity.class).findViewById(android.R.id.content);
        type(popup, R.id.edit, "Best cliffhanger");
        click(popup.findViewById(R.id.sendButton));
        assertEquals(2, ((ListView) popup.findViewById(R.id.listView)).getCount());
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
}
