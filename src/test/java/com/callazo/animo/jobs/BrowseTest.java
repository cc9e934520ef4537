/*
 * Exercises browsing in MainActivity: the sliding menu, categories and their subcategory bars, the
 * banner pager, charts, search, and stored web service answers. Screens are opened through AppCase
 * helpers and driven with synthetic touch sequences from gesture(), and Host.settle runs after
 * each step so that posted work and image loads finish before anything is checked. A cover counts
 * as loaded only when both its "true" tag under R.drawable.app_icon and its drawable are set.
 * cacheInTheDatabase changes the served data through serverData and restarts the activity. That
 * shows which answers come from storage, and how Clear cache and a pull refresh each change them.
 */
package com.callazo.animo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;

import com.callazo.animo.AppCase;
import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.fragments.ActivityFragment;
import com.callazo.animo.fragments.ChartFragment;
import com.callazo.animo.fragments.FragmentBook;
import com.callazo.animo.fragments.LibraryFragment;
import com.callazo.animo.fragments.ProfileFragment;
import com.callazo.animo.fragments.SearchFragment;
import com.callazo.animo.fragments.SettingFragment;
import com.callazo.animo.model.GetTitlesModel;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import org.json.JSONArray;
import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import host.Host;

/** Jobs 9-14 and 44: the sliding menu, categories, the main screen, banners, charts, search and the cache. */
public class BrowseTest extends AppCase {

    /**
     * The address that both the Markets category and the action bar's market icon open while no
     * marketplace launcher activity is installed.
     */
    private static final String MARKET = "http://203.0.113.12/freeapp/bakul.apk";

    @Test
    public void slidingMenu() {
        MainActivity activity = startAsGuest();
        SlidingMenu menu = activity.getSlidingMenu();
        View container = activity.findViewById(R.id.container);
        // On the main screen a swipe leaves the menu shut; only the menu control opens it, dimming
        // the container to 0.6 alpha and moving it right.
        swipe(menu, 250);
        assertFalse("no swipe on the main screen", menu.isMenuShowing());
        menu(activity);
        assertTrue(menu.isMenuShowing());
        assertEquals(0.6f, container.getAlpha(), 0);
        assertTrue(left(container) > 0);
        menu(activity);
        assertFalse(menu.isMenuShowing());
        int[] items = {R.id.searchView, R.id.idMyDMP, R.id.idSetting, R.id.idActivity, R.id.idLibrary};
        Class<?>[] screens = {SearchFragment.class, ProfileFragment.class, SettingFragment.class,
                ActivityFragment.class, LibraryFragment.class};
        // Every menu item closes the menu, shows its own fragment and resets the container to full
        // alpha at x 0.
        for (int i = 0; i < items.length; i++) {
            open(activity, items[i]);
            assertFalse(menu.isMenuShowing());
            assertTrue(String.valueOf(shown(activity)), screens[i].isInstance(shown(activity)));
            assertEquals(1f, container.getAlpha(), 0);
            assertEquals(0, left(container));
        }
        // With the library now shown rather than the main screen, swipes from either edge open and
        // close the menu.
        swipe(menu, 250);
        assertTrue("a swipe opens it off the main screen", menu.isMenuShowing());
        swipe(menu, -250);
        assertFalse(menu.isMenuShowing());
    }

    @Test
    public void categoriesInTheMenu() throws Exception {
        MainActivity activity = startAsGuest();
        stopBannerTimer();
        openCategory(activity, "Wallpaper");
        assertFalse(activity.getSlidingMenu().isMenuShowing());
        assertEquals(Arrays.asList("All", "Landscapes", "Characters", "Abstract"), bar(activity));
        assertEquals(Arrays.asList("cover-12006", "cover-12007"), covers(activity));
        ViewPager pager = shown(activity).getView().findViewById(R.id.pager);
        pager.setCurrentItem(0, false);
        Host.settle();
        // The banner bitmap is decoded at 16x24, half the 32x48 source in each dimension.
        Bitmap banner = ((BitmapDrawable) ((ImageView) page(pager)).getDrawable()).getBitmap();
        assertEquals("16x24", banner.getWidth() + "x" + banner.getHeight()); // 12006's cover (32x48) stands in for its banner
        openCategory(activity, "MMS");
        assertEquals(Arrays.asList("All", "Greetings", "Funny"), bar(activity));
        assertEquals(Arrays.asList("cover-12008", "cover-12009"), covers(activity));

        // Choosing Markets starts a VIEW intent, and the action bar icon does the same while no
        // launcher is present.
        openCategory(activity, "Markets");
        Intent market = started(activity);
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals(MARKET, market.getDataString());
        View icon = activity.getSupportActionBar().getCustomView().findViewById(R.id.iconMarket);
        click(icon);
        assertEquals(MARKET, started(activity).getDataString());

        // Once the package manager knows a launcher activity for the marketplace package, the same
        // icon starts that component instead.
        ComponentName app = new ComponentName("com.callazo.marketplace", "com.callazo.marketplace.Main");
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(app);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(app, launcher);
        click(icon);
        assertEquals(app, started(activity).getComponent());
    }

    @Test
    public void mainScreen() {
        MainActivity activity = startAsGuest();
        assertEquals(Arrays.asList("All", "Action", "Romance", "Comedy"), bar(activity));
        assertEquals(Arrays.asList("cover-12001", "cover-12003", "cover-12005", "cover-12002", "cover-12004"),
                covers(activity));
        ScrollView scroll = shown(activity).getView().findViewById(R.id.parentScrollView);
        scroll.scrollTo(0, 1); // covers load as a 1 px scroll shows them
        Host.settle();
        // The 1 px scroll loads 12001, 12002 and 12004; 12005 loads only after scrolling down the
        // page.
        assertTrue(loaded(activity).containsAll(Arrays.asList("cover-12001", "cover-12002", "cover-12004")));
        scroll.scrollTo(0, 1000);
        // The jump to 1000 is clamped at the bottom, and the 1 px step back gives one more real
        // position change.
        scroll.scrollBy(0, -1);
        Host.settle();
        assertTrue(loaded(activity).contains("cover-12005"));

        tapSubCategory(activity, "Romance");
        assertEquals(Arrays.asList("cover-12002", "cover-12005"), covers(activity));
        Spinner spinner = shown(activity).getView().findViewById(R.id.searchButton);
        // Clicking the text of drop-down entry 3 narrows Romance to 12001 and 12003.
        click(spinner.getAdapter().getDropDownView(3, null, spinner).findViewById(R.id.textView));
        assertEquals(Arrays.asList("cover-12001", "cover-12003"), covers(activity));

        String key = "http://ws.portal.example/api/jsonws/datamodel-portlet.titles/"
                + "get-titles-by-category-subcategory/category-id/11601/subcategory-id/11703";
        // The array cached in consumedWebServices under this request key is kept, so the check
        // after the pull can compare by identity.
        JSONArray before = MainActivity.consumedWebServices.get(key);
        scroll.scrollTo(0, 0);
        pull(shown(activity).getView().findViewById(R.id.swipe));
        // The pull replaces the cached array with a new object, while the filtered list on screen
        // stays the same.
        assertNotSame("reloaded", before, MainActivity.consumedWebServices.get(key));
        assertEquals(Arrays.asList("cover-12001", "cover-12003"), covers(activity));
    }

    @Test
    public void bannerPager() {
        MainActivity activity = startAsGuest();
        ViewPager pager = shown(activity).getView().findViewById(R.id.pager);
        // Five banners, a visible indicator, and an image on the current page before any
        // auto-scroll.
        assertEquals(5, pager.getAdapter().getCount());
        assertTrue(shown(activity).getView().findViewById(R.id.indicator).isShown());
        assertNotNull(((ImageView) page(pager)).getDrawable());
        int first = pager.getCurrentItem();
        // Settles repeatedly for up to six seconds of wall time, until the pager moves by itself.
        long end = System.currentTimeMillis() + 6000;
        while (pager.getCurrentItem() == first && System.currentTimeMillis() < end) {
            Host.settle();
        }
        assertNotEquals("auto-scrolled", first, pager.getCurrentItem());
        int position = pager.getCurrentItem();
        click(page(pager));
        // A page opens the title 12001 + position; for example, position 2 opens 12003.
        assertEquals(12001 + position, opened(activity));
    }

    @Test
    public void charts() {
        MainActivity activity = startAsGuest();
        // Clicking directly and running the pending transactions puts the chart fragment in place
        // before the pull.
        activity.getSupportActionBar().getCustomView().findViewById(R.id.iconChart).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        pull(shown(activity).getView().findViewById(R.id.swipe)); // a pull while the first load is under way
        assertTrue(shown(activity) instanceof ChartFragment);
        View chart = shown(activity).getView();
        ViewGroup left = chart.findViewById(R.id.leftLinearLayout), right = chart.findViewById(R.id.rightLinearLayout);
        // Ranks alternate between the columns: odd ranks on the left, even ranks on the right.
        assertEquals(Arrays.asList("1st", "3rd"), texts(left));
        assertEquals(Arrays.asList("2nd", "4th"), texts(right));
        // The first right-hand entry (rank 2nd) shows cover-12001 with its image loaded, and
        // tapping it opens that title.
        ImageView second = right.getChildAt(0).findViewById(100);
        assertEquals("cover-12001", second.getTag());
        assertNotNull(second.getDrawable());
        click(second);
        assertEquals(12001, opened(activity));
    }

    @Test
    public void search() {
        MainActivity activity = startAsGuest();
        View search = open(activity, R.id.searchView);
        // "o" matches four titles, listed in the order the adapter holds them.
        type(search, R.id.search_src_text, "o");
        Host.settle();
        ListView list = search.findViewById(R.id.listView);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            titles.add(((GetTitlesModel) list.getItemAtPosition(i)).getTitle());
        }
        assertEquals(Arrays.asList("Iron Monsoon", "Letters to Luna", "Blade of Dawn", "Office Cats"), titles);
        View first = list.getChildAt(0);
        // The expected date is formatted in the default time zone, just as the row's is, so it
        // holds in any zone.
        assertEquals(new SimpleDateFormat("dd.MM.yyyy").format(new Date(1722470400000L)), text(first, R.id.lastUpdate));
        assertEquals("Lastest Episode: 2", text(first, R.id.latestEpisode));
        assertNotNull(((ImageView) first.findViewById(R.id.imageView)).getDrawable());

        // Matching ignores case: "LUNA" leaves one row, which opens 12002.
        type(search, R.id.search_src_text, "LUNA");
        Host.settle();
        assertEquals(1, list.getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        Host.settle();
        assertEquals(12002, opened(activity));
    }

    @Test
    public void cacheInTheDatabase() throws Exception {
        MainActivity activity = startAsGuest();
        openCategory(activity, "Wallpaper");
        openTitle(activity, "cover-12006");
        // Opening a title records its id in the get_titles_by_category_and_sub_categories table.
        assertEquals(Arrays.asList("12006"), stored(activity, "get_titles_by_category_and_sub_categories", "titleId", null));
        back(activity, 1);
        JSONArray titles = serverData("titles");
        // Removes entry 6 of the served titles array, so the server now lists only 12006 under
        // Wallpaper.
        Object heroPoses = titles.remove(6); // the server drops a title of Wallpaper

        activity = restart(false);
        openCategory(activity, "Wallpaper");
        assertEquals(Arrays.asList("cover-12006", "cover-12007"), covers(activity)); // the stored answer
        // Clear cache drops the stored answer, so the next opening fetches again and shows only
        // 12006.
        click(open(activity, R.id.idSetting).findViewById(R.id.clearHistory));
        back(activity, 1);
        openCategory(activity, "Wallpaper");
        assertEquals(Arrays.asList("cover-12006"), covers(activity));

        titles.put(heroPoses); // and takes it back
        activity = restart(false);
        openCategory(activity, "Wallpaper");
        assertEquals(Arrays.asList("cover-12006"), covers(activity)); // stored after Clear cache
        // The pull refreshes the category on screen, which keeps the Wallpaper bar; reopening then
        // fetches both covers again.
        pull(shown(activity).getView().findViewById(R.id.swipe));
        assertEquals(Arrays.asList("All", "Landscapes", "Characters", "Abstract"), bar(activity)); // the category shown
        openCategory(activity, "Wallpaper");
        assertEquals(Arrays.asList("cover-12006", "cover-12007"), covers(activity));
        activity = restart(false);
        openCategory(activity, "Wallpaper");
        assertEquals(Arrays.asList("cover-12006", "cover-12007"), covers(activity)); // the newer answer replaced the older
    }

    /** A horizontal swipe across the sliding menu from its left edge (dx < 0: from the right). */
    private static void swipe(View view, float dx) {
        // Starts 10 px inside the left edge for dx > 0, or the right edge otherwise, at half
        // height; for example, dx 250 moves x through 10, 135 and 260.
        float from = dx > 0 ? 10 : view.getWidth() - 10, y = view.getHeight() / 2f;
        gesture(view, from, y, from + dx / 2, y, from + dx, y);
    }

    private static void pull(View view) {
        // A downward drag of 300 px at x 100, from y 50 to y 350.
        gesture(view, 100, 50, 100, 150, 100, 350);
    }

    private static void gesture(View view, float x0, float y0, float x1, float y1, float x2, float y2) {
        // All four events share one down time, 20 ms apart, and the final settle lets the views
        // react before the caller checks them.
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x0, y0, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_MOVE, x2, y2, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 60, MotionEvent.ACTION_UP, x2, y2, 0));
        Host.settle();
    }

    /**
     * The view's x on screen, which shifts while the sliding menu is open.
     */
    private static int left(View view) {
        int[] xy = new int[2];
        view.getLocationOnScreen(xy);
        return xy[0];
    }

    private static List<String> bar(MainActivity activity) {
        return texts(shown(activity).getView().findViewById(R.id.subCategoriesLayout));
    }

    /**
     * Collects the left column's children first and then the right's, and casts each one, so every
     * child must be an ImageView.
     */
    private static List<ImageView> coverViews(MainActivity activity) {
        List<ImageView> covers = new ArrayList<>();
        for (int id : new int[] {R.id.leftLinearLayout, R.id.rightLinearLayout}) {
            ViewGroup column = shown(activity).getView().findViewById(id);
            for (int i = 0; i < column.getChildCount(); i++) {
                covers.add((ImageView) column.getChildAt(i));
            }
        }
        return covers;
    }

    /** The cover ids whose images are in place. */
    private static List<String> loaded(MainActivity activity) {
        List<String> ids = new ArrayList<>();
        for (ImageView cover : coverViews(activity)) {
            // Both the "true" marker and a drawable are required, so a cover whose load has only
            // started is not counted.
            if ("true".equals(cover.getTag(R.drawable.app_icon)) && cover.getDrawable() != null) {
                ids.add((String) cover.getTag());
            }
        }
        return ids;
    }

    /** The title id the book screen shown was opened with. */
    private static int opened(MainActivity activity) {
        // Fails with the shown fragment's description unless it is FragmentBook, then reads the
        // "titleId" argument it was given.
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof FragmentBook);
        return shown(activity).getArguments().getInt("titleId");
    }
}
