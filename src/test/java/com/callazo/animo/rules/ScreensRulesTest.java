package com.callazo.animo.rules;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TabHost;

import com.callazo.animo.AppCase;
import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.constants.Constants;
import com.callazo.animo.databases.DatabaseHelper;
import com.callazo.animo.fragments.FragmentMain;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import host.Host;

/** Rules the account screens rest on: the password checks, logout, clear cache and the library's crosses. */
public class ScreensRulesTest extends AppCase {

    private static final String[] CACHED = {"recent_items", "cover_photo", "get_titles_by_category_and_sub_categories", "services"};

    @Test
    public void passwordChangeBranches() {
        MainActivity activity = startAsDemo();
        open(activity, R.id.idMyDMP);
        click(shown(activity).getView().findViewById(R.id.password));
        View form = shown(activity).getView();
        assertEquals("All fields are mandatory!", change(form, "", "", ""));
        assertEquals("All fields are mandatory!", change(form, DEMO_PASSWORD, "fresh456", "   "));
        assertEquals("New password does not match!", change(form, DEMO_PASSWORD, "fresh456", "fresh457"));
        // new and confirm are compared trimmed, so this reaches the server, which refuses the current password
        assertEquals("There is problem updating password! Please try agian.", change(form, "wrong", "fresh456 ", "fresh456"));
    }

    @Test
    public void logoutClearsTheCachesAndReturnsToTheGuest() {
        MainActivity activity = startAsDemo();
        openTitle(activity, "cover-12001");
        read(activity, 0);
        assertTrue(count(activity, "recent_items") > 0 && count(activity, "cover_photo") > 0);
        click(open(activity, R.id.idSetting).findViewById(R.id.textLogout));
        for (String table : CACHED) {
            assertEquals(table, 0, count(activity, table));
        }
        assertTrue(MainActivity.consumedWebServices.isEmpty() && MainActivity.coverCache.isEmpty() && FragmentMain.linkedList.isEmpty());
        assertEquals(10158, Constants.userId);
        SharedPreferences prefs = activity.getSharedPreferences("com.callazo.animo", Context.MODE_PRIVATE);
        assertEquals(asList(10158L, 0L, "", "", true), asList(prefs.getLong("userId", -1), prefs.getLong("contactId", -1),
                prefs.getString("username", null), prefs.getString("password", null), prefs.getBoolean("autologin", false)));
    }

    @Test
    public void clearCacheEmptiesTheCachedTablesOnly() {
        MainActivity activity = startAsDemo();
        collect(activity, "cover-12001");
        bookmark(read(activity, 0));
        assertTrue(count(activity, "recent_items") > 0 && count(activity, "cover_photo") > 0);

        click(open(activity, R.id.idSetting).findViewById(R.id.clearHistory));
        for (String table : CACHED) {
            assertEquals(table, 0, count(activity, table));
        }
        assertTrue(MainActivity.consumedWebServices.isEmpty() && MainActivity.coverCache.isEmpty());
        for (String table : new String[] {"get_titles_collection", "get_all_episode_bookmark", "get_viewed_episode_title"}) {
            assertEquals(table, 1, count(activity, table));
        }
        assertEquals(DEMO_ID, Constants.userId);
    }

    @Test
    public void libraryCrossesDeleteTheRow() {
        MainActivity activity = startAsDemo();
        collect(activity, "cover-12004");
        back(activity, 1);
        collect(activity, "cover-12001");
        bookmark(read(activity, 0));
        back(activity, 1);
        bookmark(read(activity, 1));
        assertEquals(2, count(activity, "get_all_episode_bookmark"));

        TabHost tabs = (TabHost) open(activity, R.id.idLibrary).findViewById(android.R.id.tabhost);
        GridView collection = loaded(tabs, 0);
        click(tabs.getTabContentView().findViewById(R.id.tab_1).findViewById(R.id.idSwitch));
        click(collection.getChildAt(0).findViewById(R.id.crossImage)); // the newest: 12001
        assertEquals(1, collection.getCount());
        assertEquals(asList(12004L), column(activity, "get_titles_collection", "titleId"));

        GridView bookmarks = loaded(tabs, 1);
        click(tabs.getTabContentView().findViewById(R.id.tab_2).findViewById(R.id.idSwitch));
        SpinnerAdapter rows = ((Spinner) bookmarks.getChildAt(0).findViewById(R.id.customSpinner)).getAdapter();
        assertEquals(2, rows.getCount());
        View newest = rows.getDropDownView(0, null, bookmarks);
        assertEquals(View.VISIBLE, newest.findViewById(R.id.crossImage).getVisibility());
        click(newest.findViewById(R.id.crossImage));
        assertEquals(1, rows.getCount());
        assertEquals(asList(13001L), column(activity, "get_all_episode_bookmark", "episodeId"));
        click(rows.getDropDownView(0, null, bookmarks).findViewById(R.id.crossImage));
        assertEquals(0, bookmarks.getCount());
        assertEquals(0, count(activity, "get_all_episode_bookmark"));
    }

    private static String change(View form, String current, String fresh, String confirm) {
        type(form, R.id.currentPassword, current);
        type(form, R.id.newPassword, fresh);
        type(form, R.id.confirmPassword, confirm);
        click(form.findViewById(R.id.buttonUpdatePassword));
        return dialog();
    }

    /** Opens a title from the main screen and adds it to the collection. */
    private static void collect(MainActivity activity, String cover) {
        openTitle(activity, cover);
        click(activity.getSupportActionBar().getCustomView().findViewById(R.id.iconCollection));
    }

    /** Opens an episode of the book shown, by its place in the list; gives the page view. */
    private static View read(MainActivity activity, int index) {
        GridView grid = (GridView) shown(activity).getView().findViewById(R.id.gridView);
        click(grid.getChildAt(index).findViewById(R.id.episodeButton));
        return shown(activity).getView();
    }

    /** Picks "bookmark" in the page view's menu. */
    private static void bookmark(View page) {
        ((Spinner) page.findViewById(R.id.menu)).setSelection(2);
        Host.settle();
    }

    private static long count(MainActivity activity, String table) {
        SQLiteDatabase db = DatabaseHelper.getDatabaseHelper(activity).getReadableDatabase();
        long count = DatabaseUtils.queryNumEntries(db, table);
        db.close();
        return count;
    }

    private static List<Long> column(MainActivity activity, String table, String column) {
        SQLiteDatabase db = DatabaseHelper.getDatabaseHelper(activity).getReadableDatabase();
        List<Long> values = new ArrayList<>();
        try (android.database.Cursor cursor = db.query(table, new String[] {column}, null, null, null, null, "_id")) {
            while (cursor.moveToNext()) {
                values.add(cursor.getLong(0));
            }
        }
        db.close();
        return values;
    }
}
