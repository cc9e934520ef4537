/*
 * Starts the app once as the guest and once with a remembered demo login, then checks the shared
 * user state in Constants and what the first screen shows after each start.
 */
package com.callazo.animo.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.callazo.animo.AppCase;
import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.constants.Constants;
import com.callazo.animo.fragments.FragmentMain;

import org.junit.Test;

/** Job 1: the app starts as the guest, or restores a remembered login. */
public class StartTest extends AppCase {

    @Test
    public void guestSeesCategoriesAndTitles() {
        MainActivity activity = startAsGuest();
        // A guest start leaves the static user id at 10158.
        assertEquals(10158, Constants.userId);
        assertTrue(shown(activity) instanceof FragmentMain);
        // The container's texts are the failure message, so a missing "Action" label prints what
        // the screen showed instead.
        assertTrue(texts(activity.findViewById(R.id.container)).toString(), texts(activity.findViewById(R.id.container)).contains("Action"));
    }

    @Test
    public void rememberedLoginIsRestored() {
        startAsDemo();
        assertEquals(DEMO_ID, Constants.userId);
        assertEquals(DEMO, Constants.user);
    }
}
