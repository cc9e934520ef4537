/*
 * Drives the app's account screens end to end, calling helpers from AppCase such as startAsGuest,
 * press, dialog, next and follow. Most tests start as a guest and reach the login screen through
 * the profile's "Touch To Login". They then press buttons by their labels and check either the
 * dialog text left behind or the activity that was started. A successful step is followed into its
 * target with follow(next(...)), and results are read back from the Constants statics and the
 * "com.callazo.animo" shared preferences. Activation codes are read from PortalData only after the
 * screen that requests them has been submitted, which is why register and resetPassword press
 * their buttons first.
 */
package com.callazo.animo.jobs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.Spinner;

import com.callazo.animo.AppCase;
import com.callazo.animo.R;
import com.callazo.animo.activities.ActivationActivity;
import com.callazo.animo.activities.ForgotCredentials;
import com.callazo.animo.activities.LoginActivity;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.activities.RegisterActivity;
import com.callazo.animo.activities.ResetPassword;
import com.callazo.animo.constants.Constants;
import com.callazo.animo.fragments.PageViewFragment;
import com.callazo.animo.fragments.ProfileFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import host.Host;
import standin.PortalData;

/** Jobs 2-8: log in, try for free, the guest gate, register, activate, forgot username, reset password. */
public class AccountTest extends AppCase {

    /**
     * The dialog text that the login, register, activation and forgot forms all show when a
     * required field is left empty.
     */
    private static final String MANDATORY = "All fields are mandatory!";

    @Test
    public void logIn() {
        LoginActivity login = loginScreen(startAsGuest());
        // A rejected login returns null instead of an Intent, so nothing is started and the result
        // is only a dialog.
        assertNull(logIn(login, "siti", ""));
        assertEquals(MANDATORY, dialog());
        assertNull(logIn(login, "siti", "wrong"));
        assertEquals("There's problem fetching user information. Please try again!", dialog());
        // After both rejections Constants.userId reads 10158, not the 20201 that a successful
        // login for siti produces further down.
        assertEquals(10158, Constants.userId);

        // A successful login returns the Intent for MainActivity and finishes the login screen, as
        // the next two asserts check.
        Intent main = logIn(login, "siti", "siti2024");
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(login.isFinishing());
        // Both ids, both credentials and the autologin flag are already in the private preferences
        // before MainActivity has been followed.
        SharedPreferences prefs = login.getSharedPreferences("com.callazo.animo", Context.MODE_PRIVATE);
        assertEquals(20201, prefs.getLong("userId", 0));
        assertEquals(20202, prefs.getLong("contactId", 0));
        assertEquals("siti", prefs.getString("username", null));
        assertEquals("siti2024", prefs.getString("password", null));
        assertTrue(prefs.getBoolean("autologin", false));
        // The Constants fields are checked only after the intent has been followed into
        // MainActivity.
        follow(main, MainActivity.class);
        assertEquals(20201, Constants.userId);
        assertEquals(20202, Constants.contactId);
        assertEquals("siti", Constants.user);
    }

    @Test
    public void tryForFree() {
        LoginActivity login = loginScreen(startAsGuest());
        assertNull(logIn(login, DEMO, "wrong")); // a failed login first
        // Even after a failed login, "Try for free" goes to MainActivity as 10158/10159 and stores
        // the id as a string username with an empty password.
        press(login, "Try for free");
        follow(next(login, MainActivity.class), MainActivity.class);
        assertEquals(10158, Constants.userId);
        assertEquals(10159, Constants.contactId);
        SharedPreferences prefs = login.getSharedPreferences("com.callazo.animo", Context.MODE_PRIVATE);
        assertEquals("10158", prefs.getString("username", null));
        assertEquals("", prefs.getString("password", null));
        MainActivity activity = restart(false); // the next start's calls are answered too
        // After the restart the Wallpaper category still lists its two covers.
        openCategory(activity, "Wallpaper");
        assertEquals(asList("cover-12006", "cover-12007"), covers(activity));
    }

    @Test
    public void guestGate() {
        MainActivity activity = startAsGuest();
        View profile = open(activity, R.id.idMyDMP);
        assertEquals("Touch To Login", text(profile, R.id.loginText));
        // Each of the five profile entries sends a guest to LoginActivity, and ProfileFragment
        // stays the shown fragment every time.
        for (int id : new int[] {R.id.loginText, R.id.profileImage, R.id.profile, R.id.password, R.id.phone}) {
            click(profile.findViewById(id));
            next(activity, LoginActivity.class);
            assertTrue(shown(activity) instanceof ProfileFragment);
        }

        // Going back one step leaves the profile, so the title's episode grid can be opened.
        back(activity, 1);
        GridView grid = openTitle(activity, "cover-12001").findViewById(R.id.gridView);
        // A guest can open an episode: the reader fragment shows and no activity is started.
        click(grid.getChildAt(0).findViewById(R.id.episodeButton));
        assertTrue(shown(activity) instanceof PageViewFragment);
        assertNull(started(activity));
        ((Spinner) shown(activity).getView().findViewById(R.id.menu)).setSelection(1); // share
        // Settling lets the selection callback for position 1 run, and only then does the login
        // screen get started.
        Host.settle();
        next(activity, LoginActivity.class);
    }

    @Test
    public void register() throws Exception {
        RegisterActivity register = registerScreen();
        // With every field empty, the form stops at the mandatory check before anything else is
        // tried.
        press(register, "Register");
        assertEquals(MANDATORY, dialog());

        type(register, R.id.idScreenName, "ali");
        type(register, R.id.idPhoneNumber, "03123456789"); // ten digits past the 0, above the int range
        press(register, "Register");
        // When the carrier can't be determined, the hidden carrier picker is made visible and
        // still shows "automatic".
        assertEquals("Unable to retrieve mobile carrier! Please choose your carrier type from dropdown menu.", dialog());
        View carrier = register.findViewById(R.id.idCarrierType);
        assertEquals(View.VISIBLE, carrier.getVisibility());
        assertEquals("automatic", text(register, R.id.idCarrierType));
        press(register, "Register"); // "automatic" is no carrier once it must be picked
        assertEquals("Mobile number not valid or not available for your carrier. Please try again.", dialog());

        // Item 2 of the picker's dialog sets the label "digi" and the tag "digi 6016", and with
        // that the registration goes through.
        click(carrier);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        assertEquals("digi", text(register, R.id.idCarrierType));
        assertEquals("digi 6016", carrier.getTag());
        press(register, "Register");
        // Registration hands the screen name to ActivationActivity as the "name" extra, and the
        // portal now holds a code for "ali".
        ActivationActivity activation = follow(next(register, ActivationActivity.class), ActivationActivity.class);
        assertEquals("ali", activation.getIntent().getStringExtra("name"));
        assertNotNull(PortalData.activationCode("ali"));

        activate(activation, "ali", PortalData.activationCode("ali"), "ali123", "Blue");
        MainActivity activity = follow(logIn(loginScreen(startAsGuest()), "ali", "ali123"), MainActivity.class);
        click(open(activity, R.id.idMyDMP).findViewById(R.id.profile));
        // Profile and phone screens both show the number ending 3123456789, all ten digits past
        // the 0, a value above Integer.MAX_VALUE (2147483647) that still comes back whole.
        assertTrue(text(shown(activity).getView(), R.id.number).endsWith("3123456789"));
        back(activity, 1);
        click(shown(activity).getView().findViewById(R.id.phone));
        assertTrue(text(shown(activity).getView(), R.id.phoneNumber).endsWith("3123456789"));
    }

    @Test
    public void activateAccount() throws Exception {
        RegisterActivity register = registerScreen();
        type(register, R.id.idScreenName, "ali");
        // This number passes without the carrier picker, so Register goes straight on to
        // activation.
        type(register, R.id.idPhoneNumber, "0121239999");
        press(register, "Register");
        ActivationActivity activation = follow(next(register, ActivationActivity.class), ActivationActivity.class);
        // The username is prefilled from the registration, but Activate still fails while the code
        // and password fields are empty.
        assertEquals("ali", text(activation, R.id.idUsername));
        press(activation, "Activate");
        assertEquals(MANDATORY, dialog());

        // The register screen's own Activate button opens ActivationActivity without a name, so
        // the username field starts empty.
        press(register, "Activate");
        activation = follow(next(register, ActivationActivity.class), ActivationActivity.class);
        assertEquals("", text(activation, R.id.idUsername));
        activate(activation, "ali", PortalData.activationCode("ali"), "ali123", "Blue");
        assertEquals("Success. Your account is active, please log in.", dialog());
        // Pressing the success dialog's neutral button leads to the login screen; settling first
        // lets that click's work finish before next() looks for it.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        Host.settle();
        LoginActivity login = follow(next(activation, LoginActivity.class), LoginActivity.class);
        follow(logIn(login, "ali", "ali123"), MainActivity.class);
        assertEquals("ali", Constants.user);
        // The new account gets an id above siti's 20202.
        assertTrue(Constants.userId > 20202);
    }

    @Test
    public void forgotUsername() {
        LoginActivity login = loginScreen(startAsGuest());
        press(login, "Forgot username");
        ForgotCredentials forgot = follow(next(login, ForgotCredentials.class), ForgotCredentials.class);
        // Submitting with nothing filled in stops at the mandatory check.
        press(forgot, "Submit");
        assertEquals(MANDATORY, dialog());
        forgot(forgot, "0123456789", 4, "Lim"); // demo's number, question and answer
        assertEquals("Success. you'll receive username on registered number", dialog());
        // A wrong answer and a wrong question (position 0 instead of 4) each fail with the same
        // generic dialog.
        forgot(forgot, "0123456789", 4, "Tan");
        assertEquals("Something went wrong!", dialog());
        forgot(forgot, "0123456789", 0, "Lim");
        assertEquals("Something went wrong!", dialog());
    }

    @Test
    public void resetPassword() throws Exception {
        LoginActivity login = loginScreen(startAsGuest());
        press(login, "Reset password");
        ResetPassword reset = follow(next(login, ResetPassword.class), ResetPassword.class);
        type(reset, R.id.idUsername, "nobody");
        press(reset, "Reset password");
        // An unknown username gets the generic dialog and no activity is started.
        assertEquals("Something went wrong!", dialog());
        assertNull(started(reset));

        type(reset, R.id.idUsername, "demo");
        press(reset, "Reset password");
        // For a known user, reset leads into ActivationActivity, where a fresh code and a new
        // password re-activate the account.
        ActivationActivity activation = follow(next(reset, ActivationActivity.class), ActivationActivity.class);
        activate(activation, DEMO, PortalData.activationCode(DEMO), "demo456", "Lim");
        assertEquals("Success. Your account is active, please log in.", dialog());
        // Afterwards the old DEMO_PASSWORD is rejected and only the new one logs in, using the
        // same login screen as before.
        assertNull(logIn(login, DEMO, DEMO_PASSWORD));
        assertNotNull(logIn(login, DEMO, "demo456"));
    }

    /** The login screen as the profile's "Touch To Login" opens it. */
    private static LoginActivity loginScreen(MainActivity activity) {
        click(open(activity, R.id.idMyDMP).findViewById(R.id.loginText));
        return follow(next(activity, LoginActivity.class), LoginActivity.class);
    }

    /**
     * Reaches the register screen through the login screen's Register button, starting as a guest
     * again on every call.
     */
    private RegisterActivity registerScreen() {
        LoginActivity login = loginScreen(startAsGuest());
        press(login, "Register");
        return follow(next(login, RegisterActivity.class), RegisterActivity.class);
    }

    /**
     * Fills every field of the activation form, with the confirmation always equal to the
     * password; the security question is fixed at position 4, so the answer must belong to that
     * question.
     */
    private static void activate(ActivationActivity activation, String user, String code, String password, String answer) {
        type(activation, R.id.idUsername, user);
        type(activation, R.id.idActivationCode, code);
        type(activation, R.id.idPassword, password);
        type(activation, R.id.idConfirmPassword, password);
        ((Spinner) activation.findViewById(R.id.securityQ)).setSelection(4);
        type(activation, R.id.securityA, answer);
        press(activation, "Activate");
    }

    /**
     * Takes the question position as a parameter, so a test can submit a wrong question as well as
     * a wrong answer.
     */
    private static void forgot(ForgotCredentials forgot, String phone, int question, String answer) {
        type(forgot, R.id.idPhoneNumber, phone);
        ((Spinner) forgot.findViewById(R.id.securityQ)).setSelection(question);
        type(forgot, R.id.securityA, answer);
        press(forgot, "Submit");
    }

    /**
     * These Activity overloads search the window's decor view, which holds the whole layout, and
     * delegate to the View versions.
     */
    private static void type(Activity activity, int id, String text) {
        type(activity.getWindow().getDecorView(), id, text);
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }
}
