/*
 * Checks the account rules: registration statuses and their messages, a logged-in user passing
 * straight to the profile screens, an activation that fails on a wrong code, a session whose
 * password changed elsewhere, and a remembered login that is restored only while autologin is set.
 * Account screens are reached by showing the login dialog and following each started intent to its
 * activity. PortalData supplies the activation code that was sent, so a reset can use the right
 * code or a wrong one. Restarts check what the stored preferences bring back into Constants.
 */
package com.callazo.animo.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Spinner;

import com.callazo.animo.AppCase;
import com.callazo.animo.R;
import com.callazo.animo.activities.ActivationActivity;
import com.callazo.animo.activities.LoginActivity;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.activities.RegisterActivity;
import com.callazo.animo.activities.ResetPassword;
import com.callazo.animo.constants.Constants;
import com.callazo.animo.fragments.EditPasswordFragment;
import com.callazo.animo.fragments.UpdatePhoneFragment;
import com.callazo.animo.fragments.UpdateProfileFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import standin.PortalData;

/** Rules the account jobs rest on: registration answers, the guest gate, activation codes, the remembered login and an outdated one. */
public class AccountRulesTest extends AppCase {

    @Test
    public void registrationStatusesGiveTheirMessages() {
        LoginActivity login = loginScreen(startAsGuest());
        press(login, "Register");
        RegisterActivity register = follow(started(login), RegisterActivity.class);
        // Each row holds a screen name, a phone number and the expected dialog. The rows cover a
        // blank name, a taken name, a malformed number and a taken number.
        String[][] cases = {
            {"   ", "0171234567", "All fields are mandatory!"},
            {"demo", "0171234567", "User is already registered! Please try different user."},
            {"ali", "12-34", "Mobile number is invalid! Please try again."},
            {"ali", "+60123456789", "Mobile number is already registered in system! Please try different number."},
        };
        for (String[] c : cases) {
            // The same form is refilled on every pass, so each row overwrites the last row's
            // values.
            type(register.getWindow().getDecorView(), R.id.idScreenName, c[0]);
            type(register.getWindow().getDecorView(), R.id.idPhoneNumber, c[1]);
            press(register, "Register");
            // The phone number is the failure message, so it names the row that failed.
            assertEquals(c[1], c[2], dialog());
        }
        // None of these rows reveals the carrier choice or starts a next screen.
        assertEquals(View.GONE, register.findViewById(R.id.idCarrierType).getVisibility());
        assertNull(started(register));
    }

    @Test
    public void guestGatePassesALoggedInUser() {
        MainActivity activity = startAsDemo();
        View profile = open(activity, R.id.idMyDMP);
        // A logged-in demo opens the profile directly, with its login name shown.
        assertEquals("demo", text(profile, R.id.loginText));
        click(profile.findViewById(R.id.profileImage));
        int[] entries = {R.id.profile, R.id.password, R.id.phone};
        // Each entry is paired by index with the fragment it must open.
        Class<?>[] screens = {UpdateProfileFragment.class, EditPasswordFragment.class, UpdatePhoneFragment.class};
        for (int i = 0; i < entries.length; i++) {
            click(profile.findViewById(entries[i]));
            assertTrue(String.valueOf(shown(activity)), screens[i].isInstance(shown(activity)));
            back(activity, 1);
        }
        // No activity was started from the main activity, so the gate never sent demo to log in.
        assertNull(started(activity));
    }

    @Test
    public void wrongActivationCodeChangesNothing() throws Exception {
        LoginActivity login = loginScreen(startAsGuest());
        Activity activation = resetPassword(login, false, "taken");
        // A wrong code gives a generic failure and leaves the activation screen open.
        assertEquals("Something went wrong!", dialog());
        assertFalse(activation.isFinishing());

        // The password typed during the failed activation does not log in, and demo's original
        // password still does.
        assertNull(logIn(login, DEMO, "taken"));
        assertNotNull(logIn(login, DEMO, DEMO_PASSWORD));
    }

    @Test
    public void accountScreensWithAnOutdatedPassword() throws Exception {
        String notUpdated = "There is problem updating profile! Please try again.";
        MainActivity activity = startAsDemo();
        click(open(activity, R.id.idMyDMP).findViewById(R.id.profile));
        // The profile form is taken while the old password is still in force.
        View form = shown(activity).getView();
        resetPassword(loginScreen(activity), true, "fresh456"); // the session's password no longer holds
        click(form.findViewById(R.id.saveUserInfo));
        // Saving with the outdated session password is refused with the update failure message.
        assertEquals(notUpdated, dialog());

        activity = restart(true); // the old password is remembered: every call is refused
        open(activity, R.id.idMyDMP);
        for (int entry : new int[] {R.id.coins, R.id.phone}) { // nothing to show
            click(shown(activity).getView().findViewById(entry));
            back(activity, 1);
        }
        click(shown(activity).getView().findViewById(R.id.profile));
        form = shown(activity).getView();
        // The profile fields stay empty because their load was refused.
        assertEquals("", text(form, R.id.firstName));
        logIn(loginScreen(activity), DEMO, "fresh456"); // answered again, but the form never loaded
        click(form.findViewById(R.id.saveUserInfo));
        assertEquals(notUpdated, dialog());
        // Reopening the profile after the fresh login loads demo's first name.
        back(activity, 1);
        click(shown(activity).getView().findViewById(R.id.profile));
        assertEquals("Adam", text(shown(activity).getView(), R.id.firstName));
    }

    @Test
    public void rememberedLoginIsRestoredOnlyWithAutologin() throws Exception {
        // Logging in as siti through the login screen stores that login.
        assertNotNull(logIn(loginScreen(startAsGuest()), "siti", "siti2024"));
        MainActivity activity = restart(false); // the app is started again
        // After the restart, siti's user and contact ids are back in Constants.
        assertEquals(20201, Constants.userId);
        assertEquals(20202, Constants.contactId);
        assertEquals("siti", text(open(activity, R.id.idMyDMP), R.id.loginText)); // the stored password opens the session

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("com.callazo.animo", Context.MODE_PRIVATE);
        // commit() writes synchronously, so autologin is already off before the restart.
        prefs.edit().putBoolean("autologin", false).commit();
        restart(false);
        // Without autologin the app starts as the guest id 10158 and drops the stored username.
        assertEquals(10158, Constants.userId);
        assertFalse(prefs.contains("username"));
    }

    private static LoginActivity loginScreen(MainActivity activity) {
        // Shows the login dialog and follows the intent it starts to the LoginActivity.
        Constants.showLoginDialog(activity);
        return follow(started(activity), LoginActivity.class);
    }

    /** Resets demo's password through "Reset password" with the code sent, or another; gives the activation screen. */
    private static Activity resetPassword(LoginActivity login, boolean sentCode, String password) throws Exception {
        press(login, "Reset password");
        ResetPassword reset = follow(started(login), ResetPassword.class);
        // Demo's username is typed on the reset screen and then again on the activation screen.
        type(reset.getWindow().getDecorView(), R.id.idUsername, DEMO);
        press(reset, "Reset password");
        Activity activation = follow(started(reset), ActivationActivity.class);
        View root = activation.getWindow().getDecorView();
        String code = PortalData.activationCode(DEMO);
        type(root, R.id.idUsername, DEMO);
        // When sentCode is false, the code is chosen to differ from the real one: 654321 if the
        // real code is 123456, and 123456 otherwise.
        type(root, R.id.idActivationCode, sentCode ? code : code.equals("123456") ? "654321" : "123456");
        type(root, R.id.idPassword, password);
        type(root, R.id.idConfirmPassword, password);
        ((Spinner) root.findViewById(R.id.securityQ)).setSelection(4);
        type(root, R.id.securityA, "Lim");
        press(activation, "Activate");
        // The activation activity is returned so callers can check whether it finished.
        return activation;
    }
}
