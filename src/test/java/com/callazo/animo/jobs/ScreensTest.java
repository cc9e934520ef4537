/*
 * Drives the account, library, settings and activity screens through MainActivity and checks the
 * fragment shown and the texts, grids and stored preferences that result. Most tests start a
 * signed-in session with startAsDemo, open a drawer item with open, and reach profile sub-screens
 * through entry, which opens the profile only when it is not already shown. The helpers turn views
 * into comparable values. form reads the profile fields, and day formats epoch milliseconds the
 * way the screens show dates. covers names each grid cell's cover by matching its centre pixel
 * against the seed images.
 */
package com.callazo.animo.jobs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TabHost;

import com.callazo.animo.AppCase;
import com.callazo.animo.R;
import com.callazo.animo.activities.LoginActivity;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.constants.Constants;
import com.callazo.animo.fragments.ActivityFragment;
import com.callazo.animo.fragments.EditPasswordFragment;
import com.callazo.animo.fragments.FragmentAboutUs;
import com.callazo.animo.fragments.FragmentBook;
import com.callazo.animo.fragments.FragmentCoins;
import com.callazo.animo.fragments.FragmentHelp;
import com.callazo.animo.fragments.FragmentPoints;
import com.callazo.animo.fragments.FragmentTandC;
import com.callazo.animo.fragments.GiftFragment;
import com.callazo.animo.fragments.LibraryFragment;
import com.callazo.animo.fragments.MyPackageFragment;
import com.callazo.animo.fragments.PageViewFragment;
import com.callazo.animo.fragments.ProfileFragment;
import com.callazo.animo.fragments.SettingFragment;
import com.callazo.animo.fragments.UpdatePhoneFragment;
import com.callazo.animo.fragments.UpdateProfileFragment;
import com.callazo.animo.services.GetJSON;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import host.Host;

/** Jobs 32-42: the account screens, the library, the settings and the activity list. */
public class ScreensTest extends AppCase {

    @Test
    public void profile() {
        MainActivity activity = startAsDemo();
        View profile = open(activity, R.id.idMyDMP);
        assertTrue(shown(activity) instanceof ProfileFragment);
        assertEquals("demo", text(profile, R.id.loginText));
        // entries and screens are parallel arrays: clicking entries[i] must show an instance of
        // screens[i], and one step back must return to the profile each time.
        int[] entries = {R.id.coins, R.id.profile, R.id.password, R.id.phone, R.id.points, R.id.myPackage, R.id.gift};
        Class<?>[] screens = {FragmentCoins.class, UpdateProfileFragment.class, EditPasswordFragment.class,
                UpdatePhoneFragment.class, FragmentPoints.class, MyPackageFragment.class, GiftFragment.class};
        for (int i = 0; i < entries.length; i++) {
            click(shown(activity).getView().findViewById(entries[i]));
            // The failure message names the fragment that was shown instead.
            assertTrue(String.valueOf(shown(activity)), screens[i].isInstance(shown(activity)));
            back(activity, 1);
        }
        assertTrue(shown(activity) instanceof ProfileFragment);
    }

    @Test
    public void profileOfTheGuest() {
        MainActivity activity = startAsGuest();
        View profile = open(activity, R.id.idMyDMP);
        // A guest sees a login prompt in place of the name, and touching it starts LoginActivity.
        assertEquals("Touch To Login", text(profile, R.id.loginText));
        click(profile.findViewById(R.id.loginText));
        next(activity, LoginActivity.class);
    }

    @Test
    public void updateProfile() {
        MainActivity activity = startAsDemo();
        View form = entry(activity, R.id.profile);
        // The birth date goes through day, so the expected text follows the test machine's time
        // zone just as the screen does.
        assertEquals(asList("Adam", "Tan", day(631152000000L), "male"), form(form));
        assertEquals("Phone number: 0123456789", text(form, R.id.number));

        type(form, R.id.firstName, "Adi");
        type(form, R.id.lastName, "Lim");
        click(form.findViewById(R.id.dob));
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument of updateDate counts from zero, so month 4 shows as 05 in the
        // reloaded form.
        picker.updateDate(1992, 4, 6);
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
        click(form.findViewById(R.id.gender));
        assertEquals("select your gender", dialog());
        // The negative button of the gender dialog picks female, as the reloaded form shows.
        click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE));
        click(form.findViewById(R.id.saveUserInfo));

        // The form is left and opened again, so the values checked are loaded afresh after saving.
        back(activity, 1);
        form = entry(activity, R.id.profile);
        assertEquals(asList("Adi", "Lim", "06-05-1992", "female"), form(form));
    }

    @Test
    public void updatePhone() {
        View form = entry(startAsDemo(), R.id.phone);
        assertEquals("Username: demo", text(form, R.id.username));
        assertEquals("0123456789", text(form, R.id.phoneNumber));
        // The number is shown but the field is disabled.
        assertFalse(form.findViewById(R.id.phoneNumber).isEnabled());
    }

    @Test
    public void changePassword() {
        MainActivity activity = startAsDemo();
        View form = entry(activity, R.id.password);
        assertEquals("Phone number: 0123456789", text(form, R.id.phoneNumber));
        type(form, R.id.currentPassword, DEMO_PASSWORD);
        type(form, R.id.newPassword, "fresh456");
        type(form, R.id.confirmPassword, "fresh456");
        click(form.findViewById(R.id.buttonUpdatePassword));
        assertEquals("password updated successfully!", dialog());
        // The new password is stored in the app's shared preferences under the key password.
        assertEquals("fresh456", activity.getSharedPreferences("com.callazo.animo", Context.MODE_PRIVATE).getString("password", null));
        back(activity, 1); // the session goes on with the new password
        // The profile still loads with the user's data after the change.
        assertEquals(asList("Adam", "Tan", day(631152000000L), "male"), form(entry(activity, R.id.profile)));
    }

    @Test
    public void coins() {
        View coins = entry(startAsDemo(), R.id.coins);
        assertEquals("25 Coins", text(coins, R.id.myCoins));
        TabHost tabs = (TabHost) coins.findViewById(android.R.id.tabhost);
        // The tab labels differ from the headings inside the tabs, and clicking a tab swaps the
        // content to that tab's heading alone.
        assertEquals(asList("Tou-Up Coins", "Tou-Up History", "Send Coins"), texts(tabs.getTabWidget()));
        assertEquals(asList("Top-up Coins"), texts(tabs.getTabContentView()));
        click(tabs.getTabWidget().getChildTabViewAt(2));
        assertEquals(asList("Send Coins"), texts(tabs.getTabContentView()));
        click(tabs.getTabWidget().getChildTabViewAt(1));
        assertEquals(asList("Top-up History"), texts(tabs.getTabContentView()));
    }

    @Test
    public void points() {
        View points = entry(startAsDemo(), R.id.points);
        // Each row joins amount and coins on one line and the formatted date and reason on the
        // next; day keeps the date in the same local form.
        assertEquals(asList("Amount: 50  Coins: 5\nDate: " + day(1717200000000L) + "  Result: DAILY_LOGIN",
                "Amount: 70  Coins: 0\nDate: " + day(1717300000000L) + "  Result: COMMENT"),
                texts(points.findViewById(R.id.listPoints)));
    }

    @Test
    public void myPackages() {
        View packages = entry(startAsDemo(), R.id.myPackage);
        TabHost tabs = (TabHost) packages.findViewById(android.R.id.tabhost);
        assertEquals(asList("Subscribe", "Unsubscribe"), texts(tabs.getTabWidget()));
        // Both tabs list the same two rows, so the second check shows that the Unsubscribe tab
        // fills its own list.
        List<String> rows = asList("PACKAGE  30 Coins  PENDING", "PACKAGE  100 Coins  CANCELLED");
        assertEquals(rows, texts(tabs.getTabContentView().findViewById(R.id.listPackage)));
        click(tabs.getTabWidget().getChildTabViewAt(1));
        assertEquals(rows, texts(tabs.getTabContentView().findViewById(R.id.tab_2)));
    }

    @Test
    public void gifts() {
        View gifts = entry(startAsDemo(), R.id.gift);
        TabHost tabs = (TabHost) gifts.findViewById(android.R.id.tabhost);
        assertEquals(asList("Received", "Sent"), texts(tabs.getTabWidget()));
        // Received and sent gifts show different covers, each in its own tab's grid.
        assertEquals(asList("cover-12001", "cover-12003"), covers(tabs.getTabContentView().findViewById(R.id.tab_1)));
        click(tabs.getTabWidget().getChildTabViewAt(1));
        assertEquals(asList("cover-12004", "cover-12002"), covers(tabs.getTabContentView().findViewById(R.id.tab_2)));
    }

    @Test
    @Config(qualifiers = "h426dp") // a small screen: two rows of the grid
    public void giftsPastTheScreen() {
        MainActivity activity = startAsDemo();
        // Five more gifts are sent, each a title id with an episode id. With the two seeded ones
        // this makes seven sent titles; the callbacks ignore the answer, and Host.settle lets the
        // requests finish.
        for (int[] gift : new int[][] {{12006, 13015}, {12007, 13017}, {12008, 13019}, {12009, 13021}, {12003, 13008}}) {
            GetJSON.sendGiftToFriend(gift[0], gift[1], "0191234567", (ok, status) -> { }, activity); // to siti, from elsewhere
        }
        Host.settle();
        TabHost tabs = (TabHost) entry(activity, R.id.gift).findViewById(android.R.id.tabhost);
        click(tabs.getTabWidget().getChildTabViewAt(1));
        GridView sent = (GridView) tabs.getTabContentView().findViewById(R.id.tab_2).findViewById(R.id.gridView);
        // Only cells on screen are children of the grid, so after scrolling to the last title
        // covers sees the final rows: the last four titles, in order.
        sent.setSelection(6); // scrolled to the last of seven titles
        Host.settle();
        List<String> lastRows = asList("cover-12007", "cover-12008", "cover-12009", "cover-12003");
        assertEquals(lastRows, covers(sent));

        // The login dialog leads to LoginActivity; logging in as the gifts' recipient gives a new
        // MainActivity.
        Constants.showLoginDialog(activity);
        activity = follow(logIn(follow(started(activity), LoginActivity.class), "siti", "siti2024"), MainActivity.class);
        GridView received = (GridView) entry(activity, R.id.gift).findViewById(R.id.tab_1).findViewById(R.id.gridView);
        received.setSelection(6);
        Host.settle();
        // The recipient's received tab, scrolled the same way, ends with the same four covers.
        assertEquals(lastRows, covers(received));
    }

    @Test
    public void library() {
        MainActivity activity = startAsDemo();
        // For each title: add it to the collection from the action bar, open episode 1, pick the
        // spinner's third entry (which later shows in the bookmarks tab as episode 1 page 1), then
        // go back two steps.
        for (String cover : new String[] {"cover-12001", "cover-12004"}) {
            openTitle(activity, cover);
            click(activity.getSupportActionBar().getCustomView().findViewById(R.id.iconCollection));
            click(episode(shown(activity).getView(), "1"));
            ((Spinner) shown(activity).getView().findViewById(R.id.menu)).setSelection(2);
            Host.settle();
            back(activity, 2);
        }

        TabHost tabs = (TabHost) open(activity, R.id.idLibrary).findViewById(android.R.id.tabhost);
        assertTrue(shown(activity) instanceof LibraryFragment);
        assertEquals(asList("Collection", "Bookmarks"), texts(tabs.getTabWidget()));
        GridView collection = loaded(tabs, 0);
        // The collection lists the later addition first, 12004 before 12001, while the bookmarks
        // grid keeps the opposite order.
        assertEquals(asList("cover-12004", "cover-12001"), covers(collection));
        // Cell 1 is therefore 12001, and tapping its cover opens that title's FragmentBook.
        click(collection.getChildAt(1).findViewById(R.id.libraryImage));
        assertTrue(shown(activity) instanceof FragmentBook);
        assertEquals(12001, shown(activity).getArguments().getInt("titleId"));
        back(activity, 1);

        // After going back, the tabs are looked up again through the shown fragment's view.
        tabs = (TabHost) shown(activity).getView().findViewById(android.R.id.tabhost);
        GridView bookmarks = loaded(tabs, 1);
        assertEquals(asList("cover-12001", "cover-12004"), covers(bookmarks));
        assertEquals(asList("episode 1 page 1"), texts(bookmarks.getChildAt(1).findViewById(R.id.customSpinner)));
        // In the bookmarks, cell 1 is 12004, and tapping it opens its bookmarked episode, 13011.
        click(bookmarks.getChildAt(1).findViewById(R.id.libraryImage));
        assertTrue(shown(activity) instanceof PageViewFragment);
        assertEquals(13011, shown(activity).getArguments().getInt("episodeId"));
        back(activity, 1);

        tabs = (TabHost) shown(activity).getView().findViewById(android.R.id.tabhost);
        collection = loaded(tabs, 0);
        View edit = tabs.getTabContentView().findViewById(R.id.tab_1).findViewById(R.id.idSwitch);
        // The cross on each collection cell stays hidden until the edit switch is clicked.
        assertEquals(View.GONE, collection.getChildAt(0).findViewById(R.id.crossImage).getVisibility());
        click(edit);
        assertEquals(View.VISIBLE, collection.getChildAt(0).findViewById(R.id.crossImage).getVisibility());
        // Tapping the cross on cell 0 removes 12004 and leaves 12001 alone.
        click(collection.getChildAt(0).findViewById(R.id.crossImage));
        assertEquals(asList("cover-12001"), covers(collection));
    }

    @Test
    public void settings() {
        MainActivity activity = startAsGuest();
        View settings = open(activity, R.id.idSetting);
        assertTrue(shown(activity) instanceof SettingFragment);
        // For a guest, logout only asks to log in first, while clearing the history still works
        // and confirms with a dialog.
        click(settings.findViewById(R.id.textLogout));
        assertEquals("Please login first!", toast());
        click(settings.findViewById(R.id.clearHistory));
        assertEquals("All cache has been cleared!", dialog());
        int[] entries = {R.id.help, R.id.termsConditions, R.id.contactUs};
        Class<?>[] screens = {FragmentHelp.class, FragmentTandC.class, FragmentAboutUs.class};
        for (int i = 0; i < entries.length; i++) {
            click(shown(activity).getView().findViewById(entries[i]));
            assertTrue(String.valueOf(shown(activity)), screens[i].isInstance(shown(activity)));
            back(activity, 1);
        }
    }

    @Test
    public void settingsOfAUser() {
        MainActivity activity = startAsDemo();
        View settings = open(activity, R.id.idSetting);
        View toggle = settings.findViewById(R.id.autoLoginToggle);
        click(toggle);
        // Each read passes the opposite default, so the check passes only if the toggle wrote the
        // value.
        assertFalse(activity.getSharedPreferences("com.callazo.animo", Context.MODE_PRIVATE).getBoolean("autologin", true));
        click(toggle);
        assertTrue(activity.getSharedPreferences("com.callazo.animo", Context.MODE_PRIVATE).getBoolean("autologin", false));
        click(settings.findViewById(R.id.textLogout));
        assertEquals("You've been logged out!", toast());
        // After logout the user id becomes 10158, and the profile shows the login prompt again.
        assertEquals(10158, Constants.userId);
        assertEquals("Touch To Login", text(open(activity, R.id.idMyDMP), R.id.loginText));
    }

    @Test
    public void activityList() {
        MainActivity activity = startAsGuest();
        View list = open(activity, R.id.idActivity);
        assertTrue(shown(activity) instanceof ActivityFragment);
        // The activity list shows three entries, in this order.
        assertEquals(asList("activity1", "activity2", "activity3"), texts(list.findViewById(R.id.listActivity)));
    }

    /** Opens an entry of the profile screen; gives its view. */
    private static View entry(MainActivity activity, int item) {
        // Reusing a profile screen that is already shown keeps consecutive calls from opening it
        // twice.
        if (!(shown(activity) instanceof ProfileFragment)) {
            open(activity, R.id.idMyDMP);
        }
        // Clicking replaces the fragment, so the view is read again from the newly shown one.
        click(shown(activity).getView().findViewById(item));
        return shown(activity).getView();
    }

    private static String day(long time) {
        // Uses the default time zone and locale, with two-digit day and month.
        return new SimpleDateFormat("dd-MM-yyyy").format(new Date(time));
    }

    private static List<String> form(View form) {
        return asList(text(form, R.id.firstName), text(form, R.id.lastName), text(form, R.id.dob), text(form, R.id.gender));
    }

    /** The cover each cell of a grid shows, matched against the seed images by their pixels. */
    private static List<String> covers(View root) {
        // Accepts either the grid itself or a view holding one with id gridView.
        GridView grid = root instanceof GridView ? (GridView) root : (GridView) root.findViewById(R.id.gridView);
        List<String> covers = new ArrayList<>();
        // Only cells that are laid out are children, so cells off screen are not listed.
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView image = (ImageView) grid.getChildAt(i).findViewById(R.id.libraryImage);
            // A cell whose image has not loaded fails here, naming its index.
            assertNotNull("cell " + i, image.getDrawable());
            Bitmap shown = ((BitmapDrawable) image.getDrawable()).getBitmap();
            // Each cell is compared with all nine seed covers, and every cover whose centre pixel
            // equals the cell's adds its name.
            for (int title = 12001; title <= 12009; title++) {
                Bitmap seed = BitmapFactory.decodeFile("stubs/data/images/cover-" + title + ".png");
                if (seed.getPixel(seed.getWidth() / 2, seed.getHeight() / 2) == shown.getPixel(shown.getWidth() / 2, shown.getHeight() / 2)) {
                    covers.add("cover-" + title);
                }
            }
        }
        return covers;
    }
}
