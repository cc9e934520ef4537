package com.callazo.animo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.constants.Constants;
import com.callazo.animo.fragments.FragmentMain;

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
import java.util.List;
import java.util.Timer;

import host.Host;
import standin.PortalData;
import standin.StandInServer;

/**
 * What the tests share: the stand-in server, a fresh app state per test (the app keeps its
 * session, caches and screens in statics), starting the app as the guest or as a remembered user,
 * and reading what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {

    /** The registered user of the seed data. */
    protected static final String DEMO = "demo", DEMO_PASSWORD = "demo123";
    protected static final long DEMO_ID = 20101, DEMO_CONTACT = 20102;

    @BeforeClass
    public static void startServer() throws Exception {
        StandInServer.start();
    }

    @Before
    public void freshState() throws Exception {
        PortalData.reset();
        for (String name : new String[] {"constants.Constants", "activities.MainActivity", "services.GetJSON",
                "databases.DatabaseHelper", "fragments.FragmentBook", "fragments.EpisodeFragment",
                "fragments.FragmentMain"}) {
            for (Field field : Class.forName("com.callazo.animo." + name).getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers) && !field.getType().isPrimitive()) {
                    field.setAccessible(true);
                    field.set(null, field.getType() == String.class ? "" : null);
                }
            }
        }
        Constants.userId = 0;
        Constants.contactId = 0;
        Constants.localeCode = "en";
    }

    /** Stops the banner's auto-scroll timer, which a phone would stop as the screen goes. */
    @After
    public void stopBannerTimer() throws Exception {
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
        RuntimeEnvironment.getApplication().getSharedPreferences("com.callazo.animo", Context.MODE_PRIVATE).edit()
                .putLong("userId", DEMO_ID).putLong("contactId", DEMO_CONTACT).putString("username", DEMO)
                .putString("password", DEMO_PASSWORD).putBoolean("autologin", true).commit();
        return startAsGuest();
    }

    /** Starts an activity the app starts itself (as the intent says) and lets its loads land. */
    protected static <T extends Activity> T follow(Intent intent, Class<T> type) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        Host.settle();
        return activity;
    }

    /** The next activity the given one started. */
    protected static Intent started(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    protected static void click(View view) {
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
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** The fragment shown in MainActivity's container. */
    protected static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }
}
