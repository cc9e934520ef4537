/*
 * Calls GetJSON, JSONService and the alfresco Constants directly, with no screen in between, and
 * checks each answer against the seed data. Every call goes through await. await hands the call a
 * callback that stores the answer and releases a latch, then idles the main looper until the latch
 * opens, so callbacks posted to a worker or to the main thread both arrive. The user and title
 * tests first start a signed-in session through startAsDemo and pass its activity to each call.
 * The fetch test needs no activity.
 */
package com.callazo.animo.jobs;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.callazo.animo.AppCase;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.alfresco.Constants;
import com.callazo.animo.model.GetCollectionLibraryModel;
import com.callazo.animo.model.GetPackagesModel;
import com.callazo.animo.model.GetTitlesModel;
import com.callazo.animo.model.GetUserProfileModel;
import com.callazo.animo.model.GetViewedLibraryModel;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.JSONService;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import org.junit.Test;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

/** Job 43: the public calls no screen makes, each against the seed data. */
public class PublicCallsTest extends AppCase {

    @Test
    public void userCalls() throws Exception {
        MainActivity activity = startAsDemo();
        // The default profile is the guest one, even while a signed-in session runs.
        GetUserProfileModel guest = (GetUserProfileModel) await(c -> GetJSON.getDefaultUserInfoByUserId(c, activity));
        assertEquals("Guest", guest.getFirstName());
        assertEquals("6012", await(c -> GetJSON.getUserTelcoType(c, activity)));

        List<Object> purchases = new ArrayList<>();
        // Each row becomes one string of asset id and status, so the whole list compares in one
        // assertion, in the order the call returns it.
        for (Object row : (List<?>) await(c -> GetJSON.getUserPurchasesByAsset("EPISODE", c, activity))) {
            purchases.add(((GetPackagesModel) row).getAssetId() + " " + ((GetPackagesModel) row).getStatus());
        }
        assertEquals(asList("13003 FAILED", "13006 PENDING"), purchases);

        List<Object> viewed = new ArrayList<>();
        // getReferenceId gives Long values, hence the L suffixes below; Integer values would not
        // compare equal to them.
        for (Object row : (List<?>) await(c -> GetJSON.getUserViewedLibraryByUserId(c, activity))) {
            viewed.add(((GetViewedLibraryModel) row).getReferenceId());
        }
        assertEquals("one per title", asList(13001L, 13011L), viewed);

        List<Object> collection = new ArrayList<>();
        for (Object row : (List<?>) await(c -> GetJSON.getUserCollection("Collection", c, activity))) {
            collection.add(((GetCollectionLibraryModel) row).getTitleId());
        }
        assertEquals(asList(12001, 12004), collection);

        // The bookmark call builds no rows, yet the entry recorded in consumedWebServices under
        // the favourites address for user 10434 has length 2, which shows the request was made and
        // answered.
        assertTrue("no rows are made", ((List<?>) await(c -> GetJSON.getUserBookmarkLibrary(c, activity))).isEmpty());
        assertEquals("but the bookmarks are fetched", 2, MainActivity.consumedWebServices.get(
                "http://203.0.113.18:8080/api/jsonws/datamodel-portlet.usersettings/get-user-favourites-by-user/user-id/10434/type/Bookmark").length());
    }

    @Test
    public void titleCalls() throws Exception {
        MainActivity activity = startAsDemo();
        // The comment count arrives as a Long, so the expected value is written 2L.
        assertEquals(2L, await(c -> GetJSON.getTitleCommentsCount(12001, c, activity)));
        assertEquals(true, await(c -> GetJSON.isContentAccessible(13001, c, activity)));
        assertEquals("unpaid", false, await(c -> GetJSON.isContentAccessible(13003, c, activity)));

        List<Object> latest = new ArrayList<>();
        for (Object row : (List<?>) await(c -> GetJSON.getChartsByCategoryId(11601, c, activity))) {
            latest.add(((GetTitlesModel) row).getTitleId());
        }
        assertEquals(asList(12001, 12002, 12003, 12004, 12005), latest);

        // The gift reply is the status text; afterwards the sent map is keyed by title id, and its
        // key order puts the newly sent title 12001 after the two seeded ones.
        assertEquals("SUCCESS", await(c -> GetJSON.sendGiftToFriend(12001, 13002, "0191234567", c, activity)));
        Map<?, ?> sent = (Map<?, ?>) await(c -> GetJSON.getUserGiftsByUserId("sentgift", c, activity));
        assertEquals(asList(12004L, 12002L, 12001L), new ArrayList<>(sent.keySet()));
    }

    @Test
    public void fetches() throws Exception {
        String[] body = new String[1];
        boolean[] ok = new boolean[1];
        // The same two arrays are reused, so the second fetch overwrites the first; an address
        // with no data reports failure and leaves the body null.
        fetch("http://ws.portal.example/api/jsonws/datamodel-portlet.titles/get-title-info/title-id/12001", body, ok);
        assertTrue(body[0], ok[0] && body[0].contains("\"title\":\"Blade of Dawn\""));
        fetch("http://ws.portal.example/datamodel-portlet/rest/UserInfoService/imageid/none", body, ok);
        assertFalse(ok[0]);
        assertNull(body[0]);

        // Stored images must match the PNG files under stubs/data/images byte for byte.
        assertArrayEquals(image("cover-12001"), Constants.getImage("cover-12001"));
        assertArrayEquals(image("page-13001-2"), Constants.getPageImage("page-13001-2"));
        assertArrayEquals(image("cover-12002"), (byte[]) await(c -> Constants.getDocumentAsByteArray("cover-12002", c)));
        assertNull("unknown", await(c -> Constants.getDocumentAsByteArray("none", c)));
    }

    /** Fetches the address with JSONService, keeping the answer's body and success. */
    private static void fetch(String url, String[] body, boolean[] ok) throws Exception {
        // The listener sets body and ok before calling the await callback itself, so the latch
        // opens only once both are filled; the values it passes are ignored.
        await(c -> JSONService.getJSONResponse(url, (response, isSuccess) -> {
            body[0] = response;
            ok[0] = isSuccess;
            c.getJSONResult(true, null);
        }));
    }

    /**
     * The path is relative to the working directory of the test run.
     */
    private static byte[] image(String id) throws Exception {
        return Files.readAllBytes(Paths.get("stubs/data/images/" + id + ".png"));
    }

    /** Makes a call and waits for its callback (on a worker or the main thread), running the main looper meanwhile. */
    private static Object await(Consumer<GetJSONCallbackResult> call) throws Exception {
        // The result sits in a one-element array because the lambda can only capture effectively
        // final locals.
        CountDownLatch done = new CountDownLatch(1);
        Object[] result = new Object[1];
        call.accept((isSuccess, object) -> {
            result[0] = object;
            done.countDown();
        });
        // Waits in 50 ms slices and idles the main looper between them so main-thread callbacks
        // run; 600 slices cap the waiting at 30 seconds, plus idling time.
        for (int i = 0; i < 600 && !done.await(50, TimeUnit.MILLISECONDS); i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        // If the cap is reached, the count is still 1 and the test fails here instead of returning
        // null.
        assertEquals("no answer", 0, done.getCount());
        return result[0];
    }
}
