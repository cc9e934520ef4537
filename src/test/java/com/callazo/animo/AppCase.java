package com.callazo.animo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.callazo.animo.activities.LoginActivity;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.constants.Constants;
import com.callazo.animo.databases.DatabaseHelper;
import com.callazo.animo.fragments.FragmentMain;
import com.callazo.animo.fragments.PageViewFragment;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import host.Host;
import standin.PortalData;
import standin.StandInServer;

/**
 * What the tests share: the stand-in server, a fresh app state per test (the app keeps its
 * session, caches and screens in statics), starting the app as the guest or as a remembered user,
 * reading what the screen shows, and the steps through the screens that several tests take.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    /** The registered user of the seed data. */
    protected static final String DEMO = "demo", DEMO_PASSWORD = "demo123";
    /**
     * Stored by startAsDemo as the remembered login's userId and contactId.
     */
    protected static final long DEMO_ID = 20101, DEMO_CONTACT = 20102;

    @BeforeClass
    public static void startServer() throws Exception {
        // Started once per class; each test resets its data in freshServer.
        StandInServer.start();
    }

    @Before
    public void freshServer() {
        PortalData.reset();
    }

    @Before
    public void freshState() throws Exception {
        // These classes keep state in statics, and a value left from one test would leak into the
        // next.
        for (String name : new String[] {"constants.Constants", "activities.MainActivity", "services.GetJSON",
                "databases.DatabaseHelper", "fragments.FragmentBook", "fragments.EpisodeFragment",
                "fragments.FragmentMain"}) {
            for (Field field : Class.forName("com.callazo.animo." + name).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                // Finals can't be set and primitives can't take null, so those are skipped; the
                // primitives are set below.
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    // Strings are reset to empty rather than null, and other references to null.
                    field.set(null, field.getType() == String.class ? "" : null);
                }
            }
        }
        // userId and contactId are primitives the loop skips. localeCode overrides the loop's
        // empty value.
        Constants.userId = 0;
        Constants.contactId = 0;
        Constants.localeCode = "en";
    }

    /** Stops the banner's auto-scroll timer, which a phone would stop as the screen goes. */
    @After
    public void stopBannerTimer() throws Exception {
        // The fields are private, hence reflection. The instance is null when the test never
        // showed the main screen.
        Field instance = FragmentMain.class.getDeclaredField("fragmentMain");
        instance.setAccessible(true);
        if (instance.get(null) != null) {
            Field timer = FragmentMain.class.getDeclaredField("mTimer");
            timer.setAccessible(true);
            if (timer.get(instance.get(null)) != null) {
                ((Timer) timer.get(instance.get(null))).cancel();
            }
        }
    }

    /** Starts the app from its launcher as the guest and lets its first loads land. */
    protected MainActivity startAsGuest() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.settle();
        return activity;
    }

    /** Starts the app with the remembered login LoginActivity stores for the demo user. */
    protected MainActivity startAsDemo() {
        // Written before the activity is built, so its start already sees the remembered login.
        RuntimeEnvironment.getApplication().getSharedPreferences("com.callazo.animo", Context.MODE_PRIVATE).edit()
                .putLong("userId", DEMO_ID).putLong("contactId", DEMO_CONTACT).putString("username", DEMO)
                .putString("password", DEMO_PASSWORD).putBoolean("autologin", true).commit();
        return startAsGuest();
    }

    /** Starts the app again, as after the process ended, keeping the stored data and the server's. */
    protected MainActivity restart(boolean asDemo) {
        try {
            // Statics are reset as between tests, but freshServer isn't called, so server data,
            // preferences and the database file stay.
            stopBannerTimer();
            freshState();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        return asDemo ? startAsDemo() : startAsGuest();
    }

    /** Taps the banner at this position, its auto-scroll stopped; gives the book's view. */
    protected View openBanner(MainActivity activity, int position) {
        try {
            // Stopped first so auto-scroll can't move the pager between choosing the page and
            // tapping it.
            stopBannerTimer();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        ViewPager pager = shown(activity).getView().findViewById(R.id.pager);
        // false jumps without animation, so the page is in place after settling.
        pager.setCurrentItem(position, false);
        Host.settle();
        click(page(pager));
        return shown(activity).getView();
    }

    /** The page the pager shows. */
    protected static View page(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            // Pages sit side by side, one pager width apart: item 2 of a 480-wide pager has left
            // 960.
            if (pager.getChildAt(i).getLeft() == pager.getCurrentItem() * pager.getWidth()) {
                return pager.getChildAt(i);
            }
        }
        // Reached when the current page isn't laid out as a child.
        throw new AssertionError("no page " + pager.getCurrentItem());
    }

    /** A table of the stand-in server's data, as it keeps them once the app has asked for its data. */
    protected static JSONArray serverData(String table) throws Exception {
        // The private static "db" of PortalData, which is filled once the app has asked for data.
        Field data = PortalData.class.getDeclaredField("db");
        data.setAccessible(true);
        return ((JSONObject) data.get(null)).getJSONArray(table);
    }

    /** Starts an activity the app starts itself (as the intent says) and lets its loads land. */
    protected static <T extends Activity> T follow(Intent intent, Class<T> type) {
        // setup() runs create, start and resume; settling lets the loads they begin land.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.settle();
        return activity;
    }

    /** The next activity the given one started. */
    protected static Intent started(Activity activity) {
        // Each call consumes one intent, so a second call gives the next one or null.
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(View view) {
        // Settles so the tap's results are visible to the caller.
        view.performClick();
        Host.settle();
    }

    protected static void type(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    protected static List<String> texts(View root) {
        return Host.texts(root);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** The message of the latest alert dialog. */
    protected static String dialog() {
        // Throws if no alert dialog was shown.
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The fragment shown in MainActivity's container. */
    protected static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The next started intent, which must open the given activity. */
    protected static Intent next(Activity from, Class<? extends Activity> type) {
        Intent intent = started(from);
        // Fails when nothing was started, or when another activity was.
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Taps the button with this label. */
    protected static void press(Activity activity, String label) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view containing the text, ignoring case, so the exact
        // label is checked below.
        activity.getWindow().getDecorView().findViewsWithText(found, label, View.FIND_VIEWS_WITH_TEXT);
        for (View view : found) {
            if (view instanceof Button && ((Button) view).getText().toString().equals(label)) {
                click(view);
                return;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** Types the user name and password and taps Login; the intent it starts, if any. */
    protected static Intent logIn(LoginActivity login, String user, String password) {
        type(login.getWindow().getDecorView(), R.id.idUsername, user);
        type(login.getWindow().getDecorView(), R.id.idPassword, password);
        press(login, "Login");
        // null when the login started nothing.
        return started(login);
    }

    protected static void back(Activity activity, int times) {
        for (int i = 0; i < times; i++) {
            // Settles after each press so every step's work lands before the next.
            activity.onBackPressed();
            Host.settle();
        }
    }

    protected static View content(MainActivity activity) {
        return activity.findViewById(R.id.container);
    }

    /** Presses the action bar's home button, which opens (or closes) the sliding menu; gives the menu. */
    protected static View menu(MainActivity activity) {
        // Each call toggles, so calling twice closes the menu again.
        shadowOf(activity).clickMenuItem(android.R.id.home);
        Host.settle();
        return activity.getSlidingMenu().getMenu();
    }

    /** Opens a sliding-menu item; gives the screen's view. */
    protected static View open(MainActivity activity, int item) {
        click(menu(activity).findViewById(item));
        return shown(activity).getView();
    }

    protected static void openCategory(MainActivity activity, String name) {
        ListView list = (ListView) menu(activity).findViewById(R.id.listCategories);
        List<String> names = new ArrayList<>();
        // Only rows laid out as children are searched; rows off screen aren't found.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView row = (TextView) list.getChildAt(i).findViewById(R.id.categoryName);
            names.add(row.getText().toString().trim());
            // The index matches i, since one name is added per row.
            if (names.get(i).equals(name)) {
                click(row);
                return;
            }
        }
        throw new AssertionError(name + " not in " + names);
    }

    /** Taps a sub-category of the main screen's bar. */
    protected static void tapSubCategory(MainActivity activity, String name) {
        ViewGroup bar = shown(activity).getView().findViewById(R.id.subCategoriesLayout);
        // An absent name gives index -1 and no child, so the click fails.
        click(bar.getChildAt(texts(bar).indexOf(name)));
    }

    /** The cover ids of the titles in the main screen's left column, then the right one. */
    protected static List<String> covers(MainActivity activity) {
        List<String> ids = new ArrayList<>();
        for (int id : new int[] {R.id.leftLinearLayout, R.id.rightLinearLayout}) {
            ViewGroup column = shown(activity).getView().findViewById(id);
            for (int i = 0; i < column.getChildCount(); i++) {
                // Each tile's tag is its cover id; openTitle finds a tile the same way.
                ids.add((String) column.getChildAt(i).getTag());
            }
        }
        return ids;
    }

    /** Taps the title's tile on the main screen; gives the book's view. */
    protected static View openTitle(MainActivity activity, String cover) {
        click(content(activity).findViewWithTag(cover));
        return shown(activity).getView();
    }

    /** Taps the book's tab; gives its content. */
    protected static View tab(View book, int index) {
        click(((TabHost) book.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index));
        // index must be 0 to 2, matching tab_1 to tab_3.
        return book.findViewById(new int[] {R.id.tab_1, R.id.tab_2, R.id.tab_3}[index]);
    }

    /** The book's button of the episode with this number. */
    protected static View episode(View book, String number) {
        GridView grid = (GridView) book.findViewById(R.id.gridView);
        // Only laid-out cells are searched.
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView button = (TextView) grid.getChildAt(i).findViewById(R.id.episodeButton);
            if (button.getText().toString().equals(number)) {
                return button;
            }
        }
        throw new AssertionError("no episode " + number);
    }

    /** Opens the title from the main screen and taps the episode: gives the page view. */
    protected static View read(MainActivity activity, String cover, String number) {
        click(episode(openTitle(activity, cover), number));
        // The message names the fragment shown when it is some other screen.
        assertTrue(String.valueOf(shown(activity)), shown(activity) instanceof PageViewFragment);
        return shown(activity).getView();
    }

    /** The episode the action bar names. */
    protected static String header(MainActivity activity) {
        return text(activity.getSupportActionBar().getCustomView(), R.id.episodeId);
    }

    /** Picks the page menu's entry with this label. */
    protected static void pick(View page, String label) {
        Spinner spinner = (Spinner) page.findViewById(R.id.menu);
        for (int i = 0; i < spinner.getCount(); i++) {
            // The spinner shows only its selection, so each entry's drop-down view is read
            // instead.
            if (texts(spinner.getAdapter().getDropDownView(i, null, spinner)).contains(label)) {
                spinner.setSelection(i);
                Host.settle();
                return;
            }
        }
        throw new AssertionError("no menu entry " + label);
    }

    /** The texts of all the list's rows, scrolled into view or not. */
    protected static List<String> rows(AdapterView<?> list) {
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getCount(); i++) {
            // getView with no recycled view builds every row, including those never laid out.
            rows.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return rows;
    }

    /** What the app's database keeps in one column of a table, as text, in this order. */
    protected static List<String> stored(MainActivity activity, String table, String column, String orderBy) {
        // orderBy is SQL ORDER BY text; null leaves the order to SQLite.
        Cursor cursor = DatabaseHelper.getDatabaseHelper(activity).getReadableDatabase()
                .query(table, new String[] {column}, null, null, null, null, orderBy);
        List<String> rows = new ArrayList<>();
        while (cursor.moveToNext()) {
            rows.add(cursor.getString(0));
        }
        cursor.close();
        return rows;
    }

    /** Picks a library tab and waits for its delayed load; gives its grid. */
    protected static GridView loaded(TabHost tabs, int index) {
        click(tabs.getTabWidget().getChildTabViewAt(index));
        // The tab's load is posted with a delay; a second of looper time lets it run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Host.settle();
        return (GridView) tabs.getTabContentView().findViewById(index == 0 ? R.id.tab_1 : R.id.tab_2).findViewById(R.id.gridView);
    }
}
