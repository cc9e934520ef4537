/*
 * Checks browsing against the static consumedWebServices map on MainActivity, which caches each
 * web-service answer under a key per call, and checks the sub-category and chart rules built on
 * it. Tests open categories and sub-categories through AppCase helpers and compare the covers on
 * screen by their tags. The cache checks use assertSame, so a reload that fetched again and stored
 * a new JSONArray under the same key would fail. The chart rules are checked both on the chart
 * screen and by running ChartsByCategoryTask directly with a callback, settling Host so its result
 * is delivered.
 */
package com.callazo.animo.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.callazo.animo.AppCase;
import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.fragments.ChartFragment;
import com.callazo.animo.model.GetChartModel;
import com.callazo.animo.services.ChartsByCategoryTask;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import host.Host;

/** Rules browsing rests on: the web-service cache, the "All" sub-category, the chart filter, empty lists. */
public class BrowseRulesTest extends AppCase {

    /**
     * A category's titles are cached under this URL plus the call path plus "title", for example
     * ".../category-id/11602title".
     */
    private static final String TITLES = "http://ws.portal.example/api/jsonws/datamodel-portlet.titles/";

    @Test
    public void secondLoadOfACategoryAnswersFromTheCache() {
        MainActivity activity = startAsGuest();
        openCategory(activity, "Wallpaper");
        // A Wallpaper load leaves two cache entries, the sub-categories under a short key and the
        // titles under the URL-based key.
        JSONArray subCategories = MainActivity.consumedWebServices.get("getSubCatForCategory.11602");
        JSONArray titles = MainActivity.consumedWebServices.get(TITLES + "get-titles-by-category/category-id/11602title");
        openCategory(activity, "Comics");
        openCategory(activity, "Wallpaper");
        // After Comics and then Wallpaper again, the very same objects are in the map, so the
        // second load answered from the cache.
        assertSame(subCategories, MainActivity.consumedWebServices.get("getSubCatForCategory.11602"));
        assertSame(titles, MainActivity.consumedWebServices.get(TITLES + "get-titles-by-category/category-id/11602title"));
        assertEquals(Arrays.asList("cover-12006", "cover-12007"), covers(activity));
    }

    @Test
    public void keysOfDifferentCallsStayApart() {
        MainActivity activity = startAsGuest();
        // Action's covers, in the order the screen lists them.
        List<String> action = Arrays.asList("cover-12001", "cover-12005", "cover-12004");
        tapSubCategory(activity, "Action");
        assertEquals(action, covers(activity));
        tapSubCategory(activity, "Romance");
        assertEquals(Arrays.asList("cover-12002", "cover-12005"), covers(activity));
        // Returning to Action after Romance shows Action's titles again, so the two sub-categories
        // keep separate entries.
        tapSubCategory(activity, "Action");
        assertEquals(action, covers(activity));

        // the charts and each title's info are cached beside the category's titles, not over them
        click(activity.getSupportActionBar().getCustomView().findViewById(R.id.iconChart));
        assertTrue(shown(activity) instanceof ChartFragment);
        View chart = shown(activity).getView();
        // The chart spreads its four titles over the left and right columns.
        assertEquals(4, ((ViewGroup) chart.findViewById(R.id.leftLinearLayout)).getChildCount()
                + ((ViewGroup) chart.findViewById(R.id.rightLinearLayout)).getChildCount());
        back(activity, 1);
        assertEquals(action, covers(activity));
        tapSubCategory(activity, "All");
        // All shows every one of the category's five titles.
        assertEquals(5, covers(activity).size());
        openCategory(activity, "Classics"); // category 12004, the number of a charted title
        // Classics shows nothing, so chart or title data cached under the number 12004 is not
        // taken for the category's titles.
        assertEquals(new ArrayList<String>(), covers(activity));
    }

    @Test
    public void allComesFirstAndShowsTheWholeCategory() {
        MainActivity activity = startAsGuest();
        tapSubCategory(activity, "Romance");
        tapSubCategory(activity, "All");
        // All lists the whole category in its own order, not in Romance's.
        assertEquals(Arrays.asList("cover-12001", "cover-12003", "cover-12005", "cover-12002", "cover-12004"),
                covers(activity));
        ViewGroup bar = shown(activity).getView().findViewById(R.id.subCategoriesLayout);
        // The first chip, All, takes the accent colour, and the chip at index 2 is black.
        assertEquals(Color.parseColor("#FFD82B62"), ((TextView) bar.getChildAt(0)).getCurrentTextColor());
        assertEquals(Color.BLACK, ((TextView) bar.getChildAt(2)).getCurrentTextColor());

        tapSubCategory(activity, "Romance");
        Spinner spinner = shown(activity).getView().findViewById(R.id.searchButton);
        // The spinner offers exactly the chips in the bar.
        assertEquals(bar.getChildCount(), spinner.getAdapter().getCount());
        // Position 0 of the drop-down is All. Clicking it shows all five titles and highlights the
        // first chip again.
        View all = spinner.getAdapter().getDropDownView(0, null, spinner).findViewById(R.id.textView);
        assertEquals("All", ((TextView) all).getText().toString());
        click(all);
        assertEquals(5, covers(activity).size());
        assertEquals(Color.parseColor("#FFD82B62"), ((TextView) bar.getChildAt(0)).getCurrentTextColor());
    }

    @Test
    public void emptySubCategorySaysSoAndEmptiesTheScreen() {
        MainActivity activity = startAsGuest();
        openCategory(activity, "Wallpaper");
        // The toast count is taken before the taps to check later that only one toast appears.
        int toasts = ShadowToast.shownToastCount();
        tapSubCategory(activity, "Abstract");
        assertEquals("No titles found under this category!", toast());
        assertEquals(new ArrayList<String>(), covers(activity));
        ViewPager pager = shown(activity).getView().findViewById(R.id.pager);
        // The pager is emptied as well and has no pages.
        assertEquals(0, pager.getAdapter().getCount());
        tapSubCategory(activity, "Landscapes");
        assertEquals(Arrays.asList("cover-12006"), covers(activity));
        assertEquals("only the empty list says so", toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void chartLeavesOutATitleItCannotLoad() throws Exception {
        MainActivity activity = startAsGuest();
        serverData("titles").remove(4); // the server drops 12005, the chart's last
        click(activity.getSupportActionBar().getCustomView().findViewById(R.id.iconChart));
        View chart = shown(activity).getView();
        // The chart shows three rank labels in layout order and leaves out the title the server
        // dropped.
        assertEquals(Arrays.asList("1st", "3rd", "2nd"), texts(chart.findViewById(R.id.linearLayout)));
    }

    @Test
    public void chartsKeepOnlyWbsRowsByRank() {
        MainActivity activity = startAsGuest();
        final List<String> charts = new ArrayList<>();
        // The task runs for category 11601 and hands its result list to the callback, which
        // records each model's chart type and title id.
        new ChartsByCategoryTask(11601, activity, (isSuccess, object) -> {
            for (Object chart : (List<?>) object) {
                charts.add(((GetChartModel) chart).getChartType() + " " + ((GetChartModel) chart).getTitleId());
            }
        }).execute();
        // Settling lets the callback run before charts is read.
        Host.settle();
        // 12003's chart is "monthly"; the rest come newest chart first
        assertEquals(Arrays.asList("wbs 12004", "wbs 12001", "wbs 12002", "wbs 12005"), charts);
    }
}
