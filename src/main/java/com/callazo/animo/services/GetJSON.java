/*
 * Wraps remote portal web-service calls in static methods that each start an AsyncTask, fetch JSON
 * on its worker thread, turn the reply into model objects or plain values, and pass the result to
 * a GetJSONCallbackResult. Service clients are built lazily, one per service type, from
 * MainActivity.getSingletonSession(), and kept in static fields. Many read methods first look up a
 * string key in the shared MainActivity.consumedWebServices map and call the service only on a
 * miss, storing the array they received; some also hand it to MainActivity.addServiceIntoDB. The
 * callback runs inside doInBackground, so it executes off the UI thread, and every method except
 * getUserProfile reports true even when an exception cut parsing short, delivering whatever was
 * built so far. Each method returns the task it has already started and, like any AsyncTask
 * launch, must be called from the UI thread.
 */
package com.callazo.animo.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;
import android.util.Log;

import com.liferay.mobile.android.v62.chartsetting.ChartsettingService;
import com.liferay.mobile.android.v62.contact.ContactService;
import com.liferay.mobile.android.v62.dmppackage.DmppackageService;
import com.liferay.mobile.android.v62.episodes.EpisodesService;
import com.liferay.mobile.android.v62.expandovalue.ExpandoValueService;
import com.liferay.mobile.android.v62.favorites.FavoritesService;
import com.liferay.mobile.android.v62.gift.GiftService;
import com.liferay.mobile.android.v62.images.ImagesService;
import com.liferay.mobile.android.v62.titlepricing.TitlepricingService;
import com.liferay.mobile.android.v62.titles.TitlesService;
import com.liferay.mobile.android.v62.userpurchase.UserpurchaseService;
import com.liferay.mobile.android.v62.usersettings.UsersettingsService;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.constants.Constants;
import com.callazo.animo.model.GetBookmarkLibraryModel;
import com.callazo.animo.model.GetCategoryModel;
import com.callazo.animo.model.GetCollectionLibraryModel;
import com.callazo.animo.model.GetCommentModel;
import com.callazo.animo.model.GetEpisodeImagesModel;
import com.callazo.animo.model.GetEpisodeModel;
import com.callazo.animo.model.GetGiftsModel;
import com.callazo.animo.model.GetPackagesModel;
import com.callazo.animo.model.GetPointsHistoryModel;
import com.callazo.animo.model.GetSubCategoryModel;
import com.callazo.animo.model.GetTitlesModel;
import com.callazo.animo.model.GetUserInfoModel;
import com.callazo.animo.model.GetUserProfileModel;
import com.callazo.animo.model.GetUserSettingsModel;
import com.callazo.animo.model.GetViewedLibraryModel;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members, so it is never instantiated; all state lives in the service fields
 * below and in the static maps of MainActivity that the tasks read and write.
 */
public class GetJSON {

    /**
     * Lazily created service clients, one per service type, shared by every task in the class.
     * Each getter below fills its field on first use and returns the same instance to every later
     * caller.
     */
    private static UsersettingsService usersettingsService;
    private static UserpurchaseService userpurchaseService;
    private static GiftService giftService;
    private static DmppackageService dmppackageService;
    private static ImagesService imagesService;
    private static TitlesService titlesService;
    private static EpisodesService episodesService;
    private static TitlepricingService titlepricingService;
    private static FavoritesService favoritesService;
    private static ChartsettingService chartsettingService;

    /**
     * Has package visibility, unlike most getters here. It builds the client on the first call
     * from the session MainActivity returns at that moment, and every later call returns that same
     * object, so the session used is the one present at first use.
     */
    static ChartsettingService getChartsettingInstance(){
        if(chartsettingService == null){
            chartsettingService = new ChartsettingService(MainActivity.getSingletonSession());
        }
        return chartsettingService;
    }

    private static TitlepricingService getTitlepricingInstance(){
        if(titlepricingService == null){
            titlepricingService = new TitlepricingService(MainActivity.getSingletonSession());
        }
        return titlepricingService;
    }

    private static FavoritesService getFavoritesInstance(){
        if(favoritesService == null){
            favoritesService = new FavoritesService(MainActivity.getSingletonSession());
        }
        return favoritesService;
    }

    private static UserpurchaseService getUserpurchaseInstance() {
        if(userpurchaseService == null){
            userpurchaseService = new UserpurchaseService(MainActivity.getSingletonSession());
        }
        return userpurchaseService;
    }

    private static GiftService getGiftServiceInstance() {
        if(giftService == null){
            giftService = new GiftService(MainActivity.getSingletonSession());
        }
        return giftService;
    }

    private static DmppackageService getDmpPackageInstance() {
        if(dmppackageService == null){
            dmppackageService = new DmppackageService(MainActivity.getSingletonSession());
        }
        return dmppackageService;
    }

    private static ImagesService getImagesServiceInstance() {
        if(imagesService == null){
            imagesService = new ImagesService(MainActivity.getSingletonSession());
        }
        return imagesService;
    }

    private static EpisodesService getEpisodeServiceInstance() {
        if(episodesService == null){
            episodesService = new EpisodesService(MainActivity.getSingletonSession());
        }
        return episodesService;
    }
    /**
     * Package-visible getter for the titles client, which is shared by the category, title,
     * comment and like methods. The null check means the client is constructed once and then
     * reused.
     */
    static TitlesService getTitleServiceInstance() {
        if(titlesService == null){
            titlesService = new TitlesService(MainActivity.getSingletonSession());
        }
        return titlesService;
    }
    private static UsersettingsService getUserSettingsServiceInstance() {
        if(usersettingsService == null){
            usersettingsService = new UsersettingsService(MainActivity.getSingletonSession());
        }
        return usersettingsService;
    }

    /**
     * Loads every episode of a title as GetEpisodeModel objects for chart screens. Unlike
     * getEpisodesByTitleId, it shows no progress dialog, but it builds the same cache key, so each
     * method can answer from an array the other one fetched.
     */
    public static AsyncTask<Void, Void, Void> getEpisodesDetailForChart(final int titleId,
                                                final GetJSONCallbackResult callback, final Context context) {

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            // Instance field of the anonymous task, so it is formatted when the task is
            // constructed, before execute runs. For titleId 42 the key ends in
            // "get-all-episode-by-title-id/title-id/42".
            String urlToConsume = String.format(
                            "%s%s%s%d",
                            "http://ws.portal.example/api/jsonws/datamodel-portlet.episodes/",
                            "get-all-episode-by-title-id/", "title-id/",
                            titleId);

            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<GetEpisodeModel> episodes = new ArrayList<GetEpisodeModel>();
                JSONArray jsonArray = new JSONArray();
                try {
                    // On a cache miss it fetches from the service, stores the array in memory,
                    // then passes its JSON text to addServiceIntoDB. On a hit it reuses the stored
                    // array and makes no network request.
                    if (!MainActivity.consumedWebServices
                            .containsKey(urlToConsume)) {
                        EpisodesService episodesService = GetJSON.getEpisodeServiceInstance();
                        jsonArray = episodesService.getEpisodesByTitleId(titleId, -1, -1, "asc");
                        MainActivity.consumedWebServices.put(
                                urlToConsume, jsonArray);
                        MainActivity.addServiceIntoDB(context, urlToConsume,
                                jsonArray.toString());
                    } else {
                        jsonArray = MainActivity.consumedWebServices
                                .get(urlToConsume);
                    }
                    // Reads each element by key. A missing key or a wrong type throws
                    // JSONException, which skips the rest of the loop; the callback in finally
                    // still receives the episodes added before the failing element.
                    for (int index = 0; index < jsonArray.length(); index++) {
                        int episodeId = Integer.valueOf(jsonArray.getJSONObject(index).getInt(
                                "episodeId"));
                        int titleId = Integer
                                .valueOf(jsonArray.getJSONObject(index).getInt(
                                                "titleId"));
                        int episodeNo = Integer.valueOf(jsonArray.getJSONObject(index).getInt(
                                        "episodeNo"));
                        // Boolean.valueOf(String) is true only for "true" in any letter case, so
                        // "TRUE" gives true while "1", "yes" or an empty string give false.
                        boolean isFree = Boolean.valueOf(jsonArray.getJSONObject(index).getString(
                                        "isFree"));
                        // These episodes carry no cover; the model always gets an empty content id
                        // here.
                        String coverContentId = "";
                        episodes.add(new GetEpisodeModel(episodeId, episodeNo, isFree, titleId, coverContentId));
                    }

                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    // Runs whether parsing succeeded or not, and always passes true. A caller can
                    // spot a failure only by a list that is shorter than expected or empty.
                    callback.getJSONResult(true, episodes);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Loads the titles of one category through the chart-setting service and maps each element to
     * a GetTitlesModel. The array is kept in the in-memory cache only and is not passed to
     * addServiceIntoDB.
     */
    public static AsyncTask<Void, Void, Void> getChartsByCategoryId(final long categoryId,
                                                  final GetJSONCallbackResult callback, final Context context) {

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            // The format appends the literal "title" after the id, so categoryId 7 yields a key
            // ending in "category-id/7title". getAllTitlesByCategoryId formats the identical key,
            // so whichever of the two runs first fills the entry both read.
            String urlToConsume = String.format(
                    "%s%s%s%dtitle",
                    "http://ws.portal.example/api/jsonws/datamodel-portlet.titles/",
                    "get-titles-by-category/", "category-id/",
                    categoryId);

            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<GetTitlesModel> titles = new ArrayList<GetTitlesModel>();
                JSONArray jsonArray = new JSONArray();
                try {
                    if (!MainActivity.consumedWebServices.containsKey(urlToConsume)) {
                        ChartsettingService chartsettingService = getChartsettingInstance();
                        // Passes an empty string as the second argument. The reply is stored under
                        // the key only after the call returns, so a failure here leaves the cache
                        // untouched and the next call retries.
                        jsonArray = chartsettingService.getLatestTitlesByCategoryId(categoryId, "");
                        MainActivity.consumedWebServices.put(urlToConsume, jsonArray);
                    } else {
                        jsonArray = MainActivity.consumedWebServices.get(urlToConsume);
                    }
                    for (int index = 0; index < jsonArray.length(); index++) {
                        final int catId = Integer.valueOf(jsonArray.getJSONObject(index).getInt("categoryId"));
                        final int subCatId = Integer.valueOf(jsonArray.getJSONObject(index).getInt("subCategoryId"));
                        final int titleId = Integer.valueOf(jsonArray.getJSONObject(index).getInt("titleId"));
                        final long dateModified = Long.valueOf(jsonArray.getJSONObject(index).getLong(
                                        "dateModified"));
                        final String author = String.valueOf(jsonArray.getJSONObject(index).getString(
                                "author"));
                        String photoId;
                        // Chooses the image shown for the title. A bannerContentId of "N/A" falls
                        // back to coverPhotoId; any other value, including an empty string, is
                        // used as is. For example, banner "N/A" with cover "c9" gives "c9", while
                        // banner "b3" gives "b3".
                        if("N/A".equals(jsonArray.getJSONObject(index).getString(
                                "bannerContentId"))){
                            photoId = String.valueOf(jsonArray.getJSONObject(index).getString(
                                    "coverPhotoId"));
                        }
                        else{
                            photoId = String.valueOf(jsonArray.getJSONObject(index).getString(
                                    "bannerContentId"));
                        }
                        final String coverContentId = photoId;

                        // Read separately so the model keeps the raw cover id even when
                        // coverContentId already holds the banner.
                        final String coverPhotoId = String.valueOf(jsonArray.getJSONObject(index).getString(
                                "coverPhotoId"));

                        final String title = String.valueOf(jsonArray.getJSONObject(index).getString("title"));
                        final String description = String.valueOf(jsonArray.getJSONObject(index).getString(
                                "description"));

                        // Defaults to 0 when the element has no continuityStatusId key. A present
                        // value is parsed from text, so "2" gives 2, while non-numeric text throws
                        // NumberFormatException, which is caught by the generic handler and ends
                        // the loop.
                        int temp = 0;
                        if (jsonArray.getJSONObject(index)
                                .has("continuityStatusId")
                                && null != jsonArray.getJSONObject(
                                index).getString("continuityStatusId")) {
                            temp = Integer.valueOf(jsonArray
                                    .getJSONObject(index).getString(
                                            "continuityStatusId"));
                        }
                        final int statusId = temp;
                        // The argument order is category, sub-category, title id, author, chosen
                        // image id, cover id, title, description, modification time and status;
                        // the other title loops in this class build the model in the same order.
                        titles.add(new GetTitlesModel(catId, subCatId, titleId,
                                author, coverContentId,coverPhotoId, title, description, dateModified,statusId));
                    }

                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                     callback.getJSONResult(true, titles);
                }
                return null;
            }

        }.execute();
        return task;
    }


    /**
     * Fetches categories through the titles service while a progress dialog is shown, and keeps
     * only elements whose groupId equals 10181.
     */
    public static AsyncTask<Void, Void, Void> getCategory(final int categoryId,
                                            final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            // A fixed name rather than a formatted address. The JSON text is also passed to
            // addServiceIntoDB under this same name.
            String urlToConsume = "getCategory";

            ProgressDialog dialog;

            @Override
            protected void onPreExecute() {
                // onPreExecute runs on the UI thread before doInBackground starts, so the dialog
                // is already showing when the fetch begins.
                dialog = ProgressDialog.show(context, "Please wait...",
                        "fetching categories");

            }

            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<GetCategoryModel> categories = new ArrayList<GetCategoryModel>();
                JSONArray jsonArray = new JSONArray();
                try {
                    if (!MainActivity.consumedWebServices
                            .containsKey(urlToConsume)) {
                        TitlesService titlesService = GetJSON.getTitleServiceInstance();
                        jsonArray = titlesService.getCategories(categoryId);
                        MainActivity.consumedWebServices.put(
                                urlToConsume, jsonArray);
                        MainActivity.addServiceIntoDB(context, urlToConsume,
                                jsonArray.toString());
                    } else {
                        jsonArray = MainActivity.consumedWebServices
                                .get(urlToConsume);
                    }
                    for (int index = 0; index < jsonArray.length(); index++) {
                        final int catId = Integer.valueOf(jsonArray
                                .getJSONObject(index).getInt("categoryId"));
                        final String catName = String.valueOf(jsonArray
                                .getJSONObject(index).getString("name"));

                        // The filter is applied after the whole array is cached, so the cache
                        // holds every category and the filter runs again on each call. An element
                        // with groupId 10182, for example, is cached but never reaches the
                        // callback.
                        if (jsonArray.getJSONObject(index).getLong("groupId") == 10181) {
                            categories.add(new GetCategoryModel(catId, catName));
                        }
                    }

                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The dialog field is set in onPreExecute. The null check covers the case
                    // where no dialog was created, and cancel comes before the callback, which
                    // receives the filtered list.
                    if (dialog != null) {
                        dialog.cancel();
                    }
                    callback.getJSONResult(true, categories);
                }
                return null;
            }

        }.execute();
        return task;
    }


    /**
     * Loads the sub-categories whose parent is forCategoryId while a progress dialog is shown. The
     * array is cached in memory only.
     */
    public static AsyncTask<Void, Void, Void> getSubCategoryForCategoryId(
            final int forCategoryId, final GetJSONCallbackResult callback,
            final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            // The key is "getSubCatForCategory." followed by the id, for example
            // "getSubCatForCategory.5". getSubCategoryDetailsPage builds the same key from the
            // same service call, so the two methods share one entry.
            String urlToConsume = "getSubCatForCategory." + forCategoryId;

            ProgressDialog dialog;
            @Override
            protected void onPreExecute() {
                dialog = ProgressDialog.show(context, "Please wait...", "fetching sub-categories");
            }

            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<GetSubCategoryModel> categories = new ArrayList<GetSubCategoryModel>();
                JSONArray jsonArray = new JSONArray();
                try {
                    if (!MainActivity.consumedWebServices.containsKey(urlToConsume)) {
                        TitlesService titlesService = GetJSON.getTitleServiceInstance();
                        jsonArray = titlesService.getSubCategories(forCategoryId);
                        MainActivity.consumedWebServices.put(urlToConsume, jsonArray);
                    } else {
                        jsonArray = MainActivity.consumedWebServices.get(urlToConsume);
                    }

                    for (int index = 0; index < jsonArray.length(); index++) {
                        // In this reply, categoryId is the sub-category's own id and
                        // parentCategoryId is its parent; they become the first two model
                        // arguments in that order.
                        final int subCatId = Integer.valueOf(jsonArray.getJSONObject(index).getInt(
                                "categoryId"));
                        final int forCatId = Integer.valueOf(jsonArray.getJSONObject(index).getInt(
                                "parentCategoryId"));
                        final String subCatName = String.valueOf(jsonArray.getJSONObject(index).getString(
                                "name"));

                        categories.add(new GetSubCategoryModel(subCatId, forCatId, subCatName));
                    }

                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    // Cancels the dialog before the list is delivered, even when parsing failed
                    // part way.
                    if(dialog != null){
                        dialog.cancel();
                    }
                    callback.getJSONResult(true, categories);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Same fetch, cache entry and parsing as getSubCategoryForCategoryId, but without a progress
     * dialog. This makes it usable where a blocking dialog is not wanted.
     */
    public static AsyncTask<Void, Void, Void> getSubCategoryDetailsPage(
            final int forCategoryId, final GetJSONCallbackResult callback,
            final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            String urlToConsume = "getSubCatForCategory." + forCategoryId;

            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<GetSubCategoryModel> categories = new ArrayList<GetSubCategoryModel>();
                JSONArray jsonArray = new JSONArray();
                try {
                    if (!MainActivity.consumedWebServices.containsKey(urlToConsume)) {
                        TitlesService titlesService = GetJSON.getTitleServiceInstance();
                        jsonArray = titlesService.getSubCategories(forCategoryId);
                        MainActivity.consumedWebServices.put(urlToConsume, jsonArray);
                    } else {
                        jsonArray = MainActivity.consumedWebServices.get(urlToConsume);
                    }

                    for (int index = 0; index < jsonArray.length(); index++) {
                        final int subCatId = Integer.valueOf(jsonArray.getJSONObject(index).getInt(
                                "categoryId"));
                        final int forCatId = Integer.valueOf(jsonArray.getJSONObject(index).getInt(
                                "parentCategoryId"));
                        final String subCatName = String.valueOf(jsonArray.getJSONObject(index).getString(
                                "name"));

                        categories.add(new GetSubCategoryModel(subCatId, forCatId, subCatName));
                    }

                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, categories);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Returns the sub-category reply for a title as a raw JSONArray, without any parsing. The
     * array is cached under "getSubCatByTitleId." plus the id and is also passed to
     * addServiceIntoDB.
     */
    public static AsyncTask<Void, Void, Void> getSubCatForTitleId(
            final long titleId, final GetJSONCallbackResult callback,
            final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            String urlToConsume = "getSubCatByTitleId." + titleId;
            @Override
            protected Void doInBackground(Void... voids) {
                JSONArray jsonArray = new JSONArray();
                try {
                    // Every exception is swallowed with no log. If the service call fails,
                    // jsonArray is still the empty array created above, so the callback gets an
                    // empty array rather than null.
                    if(!MainActivity.consumedWebServices.containsKey(urlToConsume)){
                        TitlesService titlesService = GetJSON.getTitleServiceInstance();
                        jsonArray = titlesService.getSubcategoryOfTitle(titleId);
                        MainActivity.consumedWebServices.put(urlToConsume, jsonArray);
                        MainActivity.addServiceIntoDB(context, urlToConsume, jsonArray.toString());
                    }
                    else{
                        jsonArray = MainActivity.consumedWebServices.get(urlToConsume);
                    }
                } catch (Exception e) {
                } finally {
                    callback.getJSONResult(true, jsonArray);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Posts a comment on a title for Constants.userId with the given display name. The callback
     * gets the reply's "status" string, or an empty string if the call or the read of "status"
     * failed.
     */
    public static AsyncTask<Void, Void, Void> addTitleComment(final String userName, final long titleId, final String commentMessage, final GetJSONCallbackResult callback,
                                             final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                String status = "";
                try {
                    TitlesService titlesService = GetJSON.getTitleServiceInstance();
                    // The fourth argument is an array parsed from the literal text [Guest].
                    // Comments are never cached, so each call sends a new request.
                    JSONObject jsonObject = titlesService.addComment(Constants.userId, userName, titleId, new JSONArray("[Guest]"), commentMessage);
                    status = jsonObject.getString("status");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, status);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Reads comments for a title on each call with no caching, and maps every element to its
     * modification time, body and author name.
     */
    public static AsyncTask<Void, Void, Void> getTitleComment(final long titleId,
                                             final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<GetCommentModel> comments = new ArrayList<>();
                JSONArray jsonArray;
                try {
                    TitlesService titlesService = GetJSON.getTitleServiceInstance();
                    // The fixed arguments 10154, "Comic", 0 and 10 are passed through unchanged;
                    // the episode version below passes 0 and 20 in the last two places.
                    jsonArray = titlesService.getComment(10154, "Comic", Constants.userId, titleId, 0, 10);
                    for (int index = 0; index < jsonArray.length(); index++) {
                        final long modifiedDate = Long.valueOf(jsonArray.getJSONObject(index).getLong(
                                "modifiedDate"));
                        final String messageBody = String.valueOf(jsonArray.getJSONObject(index).getString("body"));
                        final String userName = String.valueOf(jsonArray.getJSONObject(index).getString("userName"));
                        comments.add(new GetCommentModel(modifiedDate, messageBody, userName));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, comments);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Looks up a title's price. Only the first element's basePrice is used, and the callback
     * receives the int as a boxed Integer.
     */
    public static AsyncTask<Void, Void, Void> getTitlePricing(final int titleId,
                                      final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                int titlePrice = 0;
                JSONArray jsonArray;
                try {
                    TitlepricingService titlepricingService = GetJSON.getTitlepricingInstance();
                    jsonArray = titlepricingService.findByTitleId(titleId);

                    // An empty reply leaves the price at 0, and so does any exception. A caller
                    // cannot tell "free" from "lookup failed" by the value alone.
                    if (jsonArray.length() > 0) {
                        titlePrice = jsonArray.getJSONObject(0).getInt("basePrice");
                    }

                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, titlePrice);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Loads the titles matching both a category and a sub-category, caching the array in memory
     * and passing it to addServiceIntoDB.
     */
    public static AsyncTask<Void, Void, Void> getTitleByCatSubcat(final int catId, final int subCatId,
                                          final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            // Both ids are part of the key, so each pair gets its own entry. For catId 3 and
            // subCatId 8 the key ends in "category-id/3/subcategory-id/8".
            String urlToConsume = String.format(
                    "%s%s%s%d%s%d",
                    "http://ws.portal.example/api/jsonws/datamodel-portlet.titles/",
                    "get-titles-by-category-subcategory/", "category-id/",
                    catId, "/subcategory-id/", subCatId);

            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<GetTitlesModel> titles = new ArrayList<GetTitlesModel>();
                JSONArray jsonArray = new JSONArray();
                try {
                    if (!MainActivity.consumedWebServices
                            .containsKey(urlToConsume)) {
                        TitlesService titlesService = GetJSON.getTitleServiceInstance();
                        jsonArray = titlesService.getTitles(catId, subCatId);
                        MainActivity.consumedWebServices.put(
                                urlToConsume, jsonArray);
                        MainActivity.addServiceIntoDB(context, urlToConsume,
                                jsonArray.toString());
                    } else {
                        jsonArray = MainActivity.consumedWebServices
                                .get(urlToConsume);
                    }
                    for (int index = 0; index < jsonArray.length(); index++) {
                        final int categoryId = Integer.valueOf(jsonArray
                                .getJSONObject(index).getInt("categoryId"));
                        final int subCategoryId = Integer.valueOf(jsonArray
                                .getJSONObject(index).getInt("subCategoryId"));
                        final int titleId = Integer.valueOf(jsonArray
                                .getJSONObject(index).getInt("titleId"));
                        final long dateModified = Long.valueOf(jsonArray
                                .getJSONObject(index).getLong("dateModified"));
                        final String author = jsonArray.getJSONObject(index)
                                .getString("author");

                        String contentId;
                        // Same banner rule as the chart loader: "N/A" switches to coverPhotoId,
                        // and any other banner id is kept.
                        if("N/A".equals(jsonArray.getJSONObject(index).getString("bannerContentId"))){
                            contentId = String.valueOf(jsonArray.getJSONObject(index).getString(
                                    "coverPhotoId"));
                        }
                        else{
                            contentId = String.valueOf(jsonArray.getJSONObject(index).getString(
                                    "bannerContentId"));
                        }
                        final String coverContentId = contentId;

                        final String coverPhotoId = String.valueOf(jsonArray.getJSONObject(index).getString(
                                "coverPhotoId"));

                        final String title = String.valueOf(jsonArray
                                .getJSONObject(index).getString("title"));
                        final String description = String.valueOf(jsonArray
                                .getJSONObject(index).getString("description"));

                        int temp = 0;
                        // The status stays 0 unless the key is present. Once present, its text
                        // must parse as an int or the loop stops at this element.
                        if (jsonArray.getJSONObject(index)
                                .has("continuityStatusId")
                                && null != jsonArray.getJSONObject(
                                index).getString("continuityStatusId")) {
                            temp = Integer.valueOf(jsonArray
                                    .getJSONObject(index).getString("continuityStatusId"));
                        }
                        final int continuityStatusId = temp;

                        titles.add(new GetTitlesModel(categoryId,
                                subCategoryId, titleId, author,
                                coverContentId, coverPhotoId, title, description,
                                dateModified, continuityStatusId));
                    }

                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, titles);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Sends a like or dislike score for a title for Constants.userId and returns the updated
     * counts in a map keyed "userScore", "like" and "dislike".
     */
    public static AsyncTask<Void, Void, Void> addTitleLikeDislike(final long titleId, final double score,
                                          final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                // Every key starts at 0, so the callback always receives all three keys even when
                // the service call fails.
                HashMap<String, Integer> countMap = new HashMap<String, Integer>();
                countMap.put("userScore", 0);
                countMap.put("like", 0);
                countMap.put("dislike", 0);
                try {
                    TitlesService titlesService = GetJSON.getTitleServiceInstance();
                    JSONObject jsonObject = titlesService.addLikeDislike(Constants.userId, titleId, score);
                    // The keys are filled in order. If "like" is missing, for example, userScore
                    // has already been updated, while like and dislike stay 0, because getInt
                    // throws and ends the block.
                    if(jsonObject != null){
                        countMap.put("userScore", jsonObject.getInt("userScore"));
                        countMap.put("like", jsonObject.getInt("like"));
                        countMap.put("dislike", jsonObject.getInt("dislike"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, countMap);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Counts a title's comments with the same fixed arguments as getTitleComment. The reply's
     * countMessages reaches the callback as a boxed Long, and it stays 0 on a null reply or on any
     * failure.
     */
    public static AsyncTask<Void, Void, Void> getTitleCommentsCount(final long titleId,
                                    final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                long countMessages = 0;
                try {
                    TitlesService titlesService = GetJSON.getTitleServiceInstance();
                    JSONObject jsonObject = titlesService.countComment(10154, "Comic", Constants.userId, titleId);

                    if(jsonObject != null){
                        countMessages = jsonObject.getLong("countMessages");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, countMessages);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Reads the current like and dislike counts for a title without changing them. It uses the
     * same three-key map and the same defaults as addTitleLikeDislike, and exceptions are
     * swallowed with no log.
     */
    public static AsyncTask<Void, Void, Void> getTitleLikeDislikeCount(final long titleId,
                                               final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                HashMap<String, Integer> countMap = new HashMap<String, Integer>();
                countMap.put("userScore", 0);
                countMap.put("like", 0);
                countMap.put("dislike", 0);
                try {
                    TitlesService titlesService = GetJSON.getTitleServiceInstance();
                    JSONObject jsonObject = titlesService.countLikeDislike(Constants.userId, titleId);
                    if(jsonObject != null){
                        countMap.put("userScore", jsonObject.getInt("userScore"));
                        countMap.put("like", jsonObject.getInt("like"));
                        countMap.put("dislike", jsonObject.getInt("dislike"));
                    }

                } catch (Exception e) {
                } finally {
                    callback.getJSONResult(true, countMap);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Loads every title of a category through the titles service and maps them the same way
     * getChartsByCategoryId does, but it also passes the array to addServiceIntoDB.
     */
    public static AsyncTask<Void, Void, Void> getAllTitlesByCategoryId(final int categoryId,
                                       final GetJSONCallbackResult callback,
                                       final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            // This is identical to the key in getChartsByCategoryId, so a cached result from
            // either service call is returned to both methods.
            String urlToConsume = String.format(
                    "%s%s%s%dtitle",
                    "http://ws.portal.example/api/jsonws/datamodel-portlet.titles/",
                    "get-titles-by-category/", "category-id/",
                    categoryId);

            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<GetTitlesModel> titles = new ArrayList<GetTitlesModel>();
                JSONArray jsonArray = new JSONArray();
                try {
                    if (!MainActivity.consumedWebServices
                            .containsKey(urlToConsume)) {
                        TitlesService titlesService = GetJSON.getTitleServiceInstance();
                        jsonArray = titlesService.getCategoryTitles(categoryId, "");
                        MainActivity.consumedWebServices.put(
                                urlToConsume, jsonArray);
                        MainActivity.addServiceIntoDB(context,
                                urlToConsume, jsonArray.toString());
                    } else {
                        jsonArray = MainActivity.consumedWebServices
                                .get(urlToConsume);
                    }
                    for (int index = 0; index < jsonArray.length(); index++) {
                        final int catId = Integer.valueOf(jsonArray
                                .getJSONObject(index).getInt("categoryId"));
                        final int subCatId = Integer.valueOf(jsonArray
                                .getJSONObject(index).getInt("subCategoryId"));
                        final int titleId = Integer.valueOf(jsonArray
                                .getJSONObject(index).getInt("titleId"));
                        final long dateModified = Long.valueOf(jsonArray
                                .getJSONObject(index).getLong("dateModified"));
                        final String author = jsonArray.getJSONObject(
                                index).getString("author");

                        String contentId;
                        if("N/A".equals(jsonArray.getJSONObject(index).getString("bannerContentId"))){
                            contentId = String.valueOf(jsonArray.getJSONObject(index).getString(
                                    "coverPhotoId"));
                        }
                        else{
                            contentId = String.valueOf(jsonArray.getJSONObject(index).getString(
                                    "bannerContentId"));
                        }
                        final String coverContentId = contentId;

                        final String coverPhotoId = String.valueOf(jsonArray.getJSONObject(index).getString(
                                "coverPhotoId"));

                        final String title = String.valueOf(jsonArray
                                .getJSONObject(index).getString("title"));
                        final String description = String
                                .valueOf(jsonArray.getJSONObject(
                                        index).getString("description"));

                        int temp = 0;
                        if (jsonArray.getJSONObject(index)
                                .has("continuityStatusId")
                                && null != jsonArray.getJSONObject(
                                index).getString("continuityStatusId")) {
                            temp = Integer.valueOf(jsonArray.getJSONObject(index).getString("continuityStatusId"));
                        }
                        final int continuityStatusId = temp;

                        titles.add(new GetTitlesModel(catId,
                                subCatId, titleId, author,
                                coverContentId,coverPhotoId, title, description, dateModified, continuityStatusId));
                    }

                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    callback.getJSONResult(true, titles);
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
            }

        }.execute();
        return task;
    }

    /**
     * Loads a single title's details as one GetTitlesModel. The callback receives null if the
     * fetch or the parse fails.
     */
    public static AsyncTask<Void, Void, Void> getTitleInfoByTitleId(final int titleId,
                                            final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            String urlToConsume = String.format(
                    "%s%s%s%d",
                    "http://ws.portal.example/api/jsonws/datamodel-portlet.titles/",
                    "get-title-info/", "title-id/",
                    titleId);

            @Override
            protected void onPreExecute() {
            }

            @Override
            protected Void doInBackground(Void... voids) {
                JSONArray jsonArray = new JSONArray();
                GetTitlesModel titlesModel = null;
                try {
                    if (!MainActivity.consumedWebServices.containsKey(urlToConsume)) {
                        TitlesService titlesService = GetJSON.getTitleServiceInstance();
                        JSONObject jsonObject = titlesService.getTitleInfo(titleId);
                        // The service returns one object, which is wrapped into a one-element
                        // array as text so it fits the cache map, whose values are arrays. The
                        // same wrapping is repeated for user info and episode info.
                        jsonArray = new JSONArray("[" + jsonObject.toString() + "]");
                        MainActivity.consumedWebServices.put(urlToConsume, jsonArray);
                        MainActivity.addServiceIntoDB(context,urlToConsume, jsonArray.toString());
                    } else {
                        jsonArray = MainActivity.consumedWebServices
                                .get(urlToConsume);
                    }
                    // Runs once for the one-element array. With more elements, each one would
                    // replace titlesModel, and only the last would be kept.
                    for (int index = 0; index < jsonArray.length(); index++) {
                        final int catId = Integer.valueOf(
                                jsonArray.getJSONObject(index).getInt("categoryId"));
                        final int subCatId = Integer.valueOf(jsonArray.getJSONObject(index).getInt(
                                "subCategoryId"));
                        final int titleId = Integer.valueOf(jsonArray.getJSONObject(index).getInt(
                                "titleId"));
                        final long dateModified = Long.valueOf(jsonArray.getJSONObject(index).getLong(
                                "dateModified"));
                        final String author = String.valueOf(jsonArray.getJSONObject(index).getString("author"));

                        final String bannerContentId = String.valueOf(jsonArray.getJSONObject(index).getString(
                                "bannerContentId"));

                        final String coverPhotoId = String.valueOf(jsonArray.getJSONObject(index).getString(
                                "coverPhotoId"));

                        final String title = String.valueOf(jsonArray.getJSONObject(index).getString("title"));
                        final String description = String.valueOf(jsonArray.getJSONObject(index).getString("description"));

                        // Unlike the list loaders, this does not check for the key first. A
                        // missing continuityStatusId throws JSONException before the model is
                        // built, so the callback gets null.
                        final int continuityStatusId = Integer.valueOf(jsonArray.getJSONObject(index)
                                .getString("continuityStatusId"));

                        // The raw bannerContentId is passed in the image slot here, with no "N/A"
                        // fallback to coverPhotoId, so a caller may receive "N/A" as the image id.
                        titlesModel = new GetTitlesModel(catId,
                                subCatId, titleId, author,
                                bannerContentId,coverPhotoId,title, description, dateModified, continuityStatusId);
                    }

                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, titlesModel);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Posts a comment on an episode. It mirrors addTitleComment but uses the episodes client, and
     * the callback gets the reply's status or an empty string.
     */
    public static AsyncTask<Void, Void, Void> addEpisodeComment(final String userName, final long episodeId, final String commentMessage, final GetJSONCallbackResult callback,
                                        final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                String status = "";
                try {
                    EpisodesService episodesService = GetJSON.getEpisodeServiceInstance();
                    JSONObject jsonObject = episodesService.addComment(Constants.userId, userName, episodeId, new JSONArray("[Guest]"), commentMessage);
                    status = jsonObject.getString("status");
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, status);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Reads the comments of an episode on each call, with no caching, and maps them to
     * GetCommentModel.
     */
    public static AsyncTask<Void, Void, Void> getEpisodeComments(final long episodeId,
                                        final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<GetCommentModel> comments = new ArrayList<>();
                JSONArray jsonArray;
                try {
                    EpisodesService episodesService = GetJSON.getEpisodeServiceInstance();
                    // The same fixed arguments as for title comments, except that the last value
                    // is 20 instead of 10.
                    jsonArray = episodesService.getComment(10154, "Comic", Constants.userId,  episodeId, 0, 20);
                    for (int index = 0; index < jsonArray.length(); index++) {
                        final long modifiedDate = Long.valueOf(jsonArray.getJSONObject(index).getLong(
                                "modifiedDate"));
                        final String messageBody = String.valueOf(jsonArray.getJSONObject(index).getString("body"));
                        final String userName = String.valueOf(jsonArray.getJSONObject(index).getString("userName"));
                        comments.add(new GetCommentModel(modifiedDate, messageBody, userName));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, comments);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Counts an episode's comments. The result stays 0 when the reply is null or when any
     * exception is thrown.
     */
    public static AsyncTask<Void, Void, Void> getEpisodeCommentsCount(final long episodeId,
                                              final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                long commentsCount = 0;
                try {
                    EpisodesService episodesService = GetJSON.getEpisodeServiceInstance();
                    JSONObject jsonObject = episodesService.countComment(10154, "Comic", Constants.userId, episodeId);
                    if(jsonObject != null){
                        commentsCount = jsonObject.getLong("countMessages");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, commentsCount);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Reads an episode's like and dislike counts into a map that defaults every key to 0.
     * Exceptions are swallowed with no log.
     */
    public static AsyncTask<Void, Void, Void> getEpisodeLikeDislikeCount(final long episodeId,
                                                 final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                HashMap<String, Integer> countMap = new HashMap<String, Integer>();
                countMap.put("userScore", 0);
                countMap.put("like", 0);
                countMap.put("dislike", 0);
                try {
                    EpisodesService episodesService = GetJSON.getEpisodeServiceInstance();
                    JSONObject jsonObject = episodesService.countLikeDislike(Constants.userId, episodeId);
                    if(jsonObject != null){
                        countMap.put("userScore", jsonObject.getInt("userScore"));
                        countMap.put("like", jsonObject.getInt("like"));
                        countMap.put("dislike", jsonObject.getInt("dislike"));
                    }

                } catch (Exception e) {
                } finally {
                    callback.getJSONResult(true, countMap);
                }
                return null;
            }
        }.execute();
        return task;
    }

    /**
     * Sends an episode score and returns the updated three-key count map. Failures leave the
     * defaults in place and are not logged.
     */
    public static AsyncTask<Void, Void, Void> addEpisodeLikeDislike(final long episodeId, final double score,
                                            final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... voids) {
                HashMap<String, Integer> countMap = new HashMap<String, Integer>();
                countMap.put("userScore", 0);
                countMap.put("like", 0);
                countMap.put("dislike", 0);
                try {
                    EpisodesService episodesService = GetJSON.getEpisodeServiceInstance();
                    JSONObject jsonObject = episodesService.addLikeDislike(Constants.userId, episodeId, score);
                    if(jsonObject != null){
                        countMap.put("userScore", jsonObject.getInt("userScore"));
                        countMap.put("like", jsonObject.getInt("like"));
                        countMap.put("dislike", jsonObject.getInt("dislike"));
                    }
                } catch (Exception e) {
                } finally {
                    callback.getJSONResult(true, countMap);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Loads all episodes of a title while a progress dialog is shown. The parsing is the same as
     * in getEpisodesDetailForChart.
     */
    public static AsyncTask<Void, Void, Void> getEpisodesByTitleId(final int titleId,
                                           final GetJSONCallbackResult callback, final Context context) {

        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            // The same format and id as the chart episode loader, so the two methods share a cache
            // entry and a stored copy.
            String urlToConsume = String.format(
                    "%s%s%s%d",
                    "http://ws.portal.example/api/jsonws/datamodel-portlet.episodes/",
                    "get-all-episode-by-title-id/", "title-id/",
                    titleId);

            private ProgressDialog dialog;

            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<GetEpisodeModel> episodes = new ArrayList<GetEpisodeModel>();
                JSONArray jsonArray = new JSONArray();
                try {
                    if (!MainActivity.consumedWebServices
                            .containsKey(urlToConsume)) {
                        EpisodesService episodesService = GetJSON.getEpisodeServiceInstance();
                        jsonArray = episodesService.getEpisodesByTitleId(titleId, -1, -1, "asc");
                        MainActivity.consumedWebServices.put(
                                urlToConsume, jsonArray);
                        MainActivity.addServiceIntoDB(context, urlToConsume,
                                jsonArray.toString());
                    } else {
                        jsonArray = MainActivity.consumedWebServices
                                .get(urlToConsume);
                    }
                    for (int index = 0; index < jsonArray.length(); index++) {
                        int episodeId = Integer.valueOf(jsonArray.getJSONObject(index).getInt(
                                "episodeId"));
                        int titleId = Integer
                                .valueOf(jsonArray.getJSONObject(index).getInt(
                                                "titleId"));
                        int episodeNo = Integer.valueOf(jsonArray.getJSONObject(index).getInt(
                                        "episodeNo"));
                        boolean isFree = Boolean.valueOf(jsonArray.getJSONObject(index).getString(
                                        "isFree"));
                        String coverContentId = "";
                        episodes.add(new GetEpisodeModel(episodeId, episodeNo, isFree, titleId, coverContentId));
                    }

                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The dialog is cancelled before the list is delivered, even after a partial
                    // parse.
                    if (dialog != null) {
                        dialog.cancel();
                    }
                     callback.getJSONResult(true, episodes);
                }
                return null;
            }

            @Override
            protected void onPreExecute() {
                // Because onPreExecute is declared after doInBackground, ordering in the source
                // has no effect; the framework still calls it first, on the UI thread.
                dialog = ProgressDialog.show(context, "Please wait...",
                        "fetching episodes");
            }

        }.execute();
        return task;
    }

    /**
     * Asks the episodes service whether Constants.userId may open the episode, while a dialog is
     * shown. The callback receives a boxed Boolean that is false on any failure.
     */
    public static AsyncTask<Void, Void, Void> isEpisodeAvailable(final int episodeId,
                                               final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            private ProgressDialog dialog;

            @Override
            protected void onPreExecute() {
                dialog = ProgressDialog.show(context, "Please wait...",
                        "Checking episode availability");
            }

            @Override
            protected Void doInBackground(Void... voids) {
                boolean isAvailable = false;
                try {
                    EpisodesService episodesService = GetJSON.getEpisodeServiceInstance();
                        isAvailable = episodesService.isContentAccessible(Constants.userId, episodeId);
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The callback fires before the dialog is dismissed. The field is then cleared
                    // so the same task cannot dismiss the dialog twice.
                    callback.getJSONResult(true, isAvailable);
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    dialog = null;
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Performs the same check, with the same dialog text and order of steps, as
     * isEpisodeAvailable.
     */
    public static AsyncTask<Void, Void, Void> isContentAccessible(final int episodeId,
                                          final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            private ProgressDialog dialog;

            @Override
            protected void onPreExecute() {
                dialog = ProgressDialog.show(context, "Please wait...",
                        "Checking episode availability");
            }

            @Override
            protected Void doInBackground(Void... voids) {
                boolean isAvailable = false;
                try {
                    EpisodesService episodesService = GetJSON.getEpisodeServiceInstance();
                    isAvailable = episodesService.isContentAccessible(Constants.userId, episodeId);
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, isAvailable);
                    if(dialog != null){
                        dialog.dismiss();
                    }
                    dialog = null;
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Loads the page images of an episode for Constants.userId and maps each one to a
     * GetEpisodeImagesModel, caching the array and passing it to addServiceIntoDB.
     */
    public static AsyncTask<Void, Void, Void> getImagesForEpisodeId(
            final int episodeId, final GetJSONCallbackResult callback,
            final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            // The key holds only the episode id, not the user id. If Constants.userId changes, a
            // cached array fetched for the earlier user is still returned.
            String urlToConsume = String.format("%s%s%s%d",
                    "http://ws.portal.example/api/jsonws/datamodel-portlet.images/",
                    "get-images-by-episode-id/", "episodeid/", episodeId);

            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<GetEpisodeImagesModel> images = new ArrayList<GetEpisodeImagesModel>();
                JSONArray jsonArray = new JSONArray();
                try {
                    if (!MainActivity.consumedWebServices
                            .containsKey(urlToConsume)) {
                        ImagesService imagesService = GetJSON.getImagesServiceInstance();
                        jsonArray = imagesService.getImagesByEpisodeId(Constants.userId, episodeId);
                        MainActivity.consumedWebServices.put(
                                urlToConsume, jsonArray);
                        MainActivity.addServiceIntoDB(context, urlToConsume,
                                jsonArray.toString());
                    } else {
                        jsonArray = MainActivity.consumedWebServices
                                .get(urlToConsume);
                    }

                    for (int index = 0; index < jsonArray.length(); index++) {
                        final int episodeId = Integer.valueOf(jsonArray.getJSONObject(index).getInt(
                                        "episodeId"));
                        final int titleId = Integer
                                .valueOf(jsonArray.getJSONObject(index).getInt(
                                                "titleId"));
                        final int imageId = Integer.valueOf(jsonArray.getJSONObject(index).getInt(
                                "imageId"));
                        final String imageName = String
                                .valueOf(jsonArray.getJSONObject(index)
                                        .getString("imageName"));
                        // The reply's contentId becomes the model's thumbnail id. The model takes
                        // episode id, image id, title id, name and thumbnail in that order.
                        final String thumbnailImageId = String.valueOf(jsonArray
                                        .getJSONObject(index).getString(
                                                "contentId"));

                        images.add(new GetEpisodeImagesModel(episodeId,imageId, titleId, imageName, thumbnailImageId));
                    }

                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {

                    callback.getJSONResult(true, images);

                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Fetches the current user's name fields and delivers them as a list, which normally holds one
     * entry.
     */
    public static AsyncTask<Void, Void, Void> getUserInfoByUserId(final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            // The key is a path that embeds Constants.userId, so each user gets their own entry.
            // The array is cached in memory only.
            String urlToConsume = "/api/jsonws/datamodel-portlet.usersettings/get-user-info/user-id/" + Constants.userId;

            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<GetUserInfoModel> userInfoList = new ArrayList<GetUserInfoModel>();
                JSONArray jsonArray = new JSONArray();
                try {
                    if (!MainActivity.consumedWebServices
                            .containsKey(urlToConsume)) {
                        UsersettingsService usersettingsService = GetJSON.getUserSettingsServiceInstance();
                        JSONObject jsonObject = usersettingsService.getUserInfo(Constants.userId);
                        jsonArray = new JSONArray("["+jsonObject.toString()+"]");
                        MainActivity.consumedWebServices.put(
                                urlToConsume, jsonArray);
                    } else {
                        jsonArray = MainActivity.consumedWebServices
                                .get(urlToConsume);
                    }
                    for (int index = 0; index < jsonArray.length(); index++) {
                        final String firstName = String.valueOf(jsonArray.getJSONObject(index).getString(
                                "firstName"));
                        final String lastName = String.valueOf(jsonArray
                                .getJSONObject(index).getString("lastName"));
                        // These three fields are not read from the reply and are always empty
                        // strings in the model.
                        final String dateOfBirth = "";
                        final String gender = "";
                        final String mobileNumber = "";
                        final String screenName = String.valueOf(jsonArray
                                .getJSONObject(index).getString("screenName"));

                        userInfoList.add(new GetUserInfoModel(firstName,lastName,gender,dateOfBirth,mobileNumber,screenName));

                    }

                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, userInfoList);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Fetches default user info and builds one GetUserProfileModel from firstName and lastName.
     * The callback gets null if the fetch or the parse fails.
     */
    public static AsyncTask<Void, Void, Void> getDefaultUserInfoByUserId(final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            String urlToConsume = "/api/jsonws/datamodel-portlet.usersettings/get-default-user-info/user-id/" + Constants.userId;

            @Override
            protected Void doInBackground(Void... voids) {
                GetUserProfileModel model = null;
                JSONArray jsonArray = new JSONArray();
                try {
                    if (!MainActivity.consumedWebServices
                            .containsKey(urlToConsume)) {
                        UsersettingsService usersettingsService = GetJSON.getUserSettingsServiceInstance();
                        JSONObject jsonObject = usersettingsService.getDefaultUserInfo(10154);
                        jsonArray = new JSONArray("["+jsonObject.toString()+"]");
                        MainActivity.consumedWebServices.put(urlToConsume, jsonArray);
                    } else {
                        jsonArray = MainActivity.consumedWebServices
                                .get(urlToConsume);
                    }
                    for (int index = 0; index < jsonArray.length(); index++) {
                        final String firstName = String.valueOf(jsonArray.getJSONObject(index).getString(
                                "firstName"));
                        final String lastName = String.valueOf(jsonArray
                                .getJSONObject(index).getString("lastName"));
                        final long dateOfBirth = 0;
                        final String gender = "";

                        // dateOfBirth is always 0 and gender is always empty here. With a
                        // one-element array the loop builds the model once.
                        model = new GetUserProfileModel(dateOfBirth,firstName,lastName,gender);

                    }

                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, model);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Loads the settings rows of Constants.userId and converts them into GetUserSettingsModel
     * objects.
     */
    public static AsyncTask<Void, Void, Void> getUserSettingsByUserId(final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            String urlToConsume = "http://203.0.113.18:8080/api/jsonws/datamodel-portlet.usersettings/get-user-settings/user-id/" + Constants.userId;

            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<GetUserSettingsModel> userSettings = new ArrayList<GetUserSettingsModel>();
                JSONArray jsonArray = new JSONArray();
                try {
                    if (!MainActivity.consumedWebServices.containsKey(urlToConsume)) {
                        UsersettingsService usersettingsService = GetJSON.getUserSettingsServiceInstance();
                        jsonArray = usersettingsService.getUserSettings(Constants.userId);
                        MainActivity.consumedWebServices.put(urlToConsume, jsonArray);
                    } else {
                        jsonArray = MainActivity.consumedWebServices.get(urlToConsume);
                    }
                    for (int index=0; index <jsonArray.length(); index++) {
                        // the "0" prefix keeps an empty string value parseable
                        int carrier = Integer.valueOf("0" + jsonArray.getJSONObject(index).getString("telcoCarrier"));
                        // The same prefix rule applies to coins. For example, "" becomes "0",
                        // which parses as 0, and "15" becomes "015", which parses as 15. A value
                        // such as "-3" becomes "0-3", which throws and ends the loop.
                        int coins = Integer.valueOf("0" + jsonArray.getJSONObject(index).getString("comicsCoins"));
                        // These fields are read as JSON numbers, not as text, so they get no "0"
                        // prefix, and a missing key throws JSONException.
                        int free_coins = Integer.valueOf(jsonArray.getJSONObject(index).getInt("freeCoins"));
                        int settingId = Integer.valueOf(jsonArray.getJSONObject(index).getInt("id"));
                        int points = Integer.valueOf(jsonArray.getJSONObject(index).getInt("points"));
                        int purchased_coins = Integer.valueOf(jsonArray.getJSONObject(index).getInt("purchasedCoin"));
                        int userId = Integer.valueOf(jsonArray.getJSONObject(index).getInt("userId"));
                        // The constructor order differs from the read order: coins, free coins,
                        // setting id, points, purchased coins, carrier, user id.
                        userSettings.add(new GetUserSettingsModel(coins,free_coins, settingId, points, purchased_coins, carrier, userId));

                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, userSettings);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Purchased packages of Constants.userId, cached under that user's id.
     */
    public static AsyncTask<Void, Void, Void> getUserPackagesByUserId(final GetJSONCallbackResult callback, final Context context) {
        // The key embeds Constants.userId, so switching users reads a separate cache entry. The
        // array is kept in memory only.
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            String urlToConsume = "http://203.0.113.18:8080/api/jsonws/datamodel-portlet.usersettings/get-user-packages/user-id/" + Constants.userId;

            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<GetPackagesModel> userPackages = new ArrayList<GetPackagesModel>();
                JSONArray jsonArray = new JSONArray();
                try {
                    if (!MainActivity.consumedWebServices.containsKey(urlToConsume)) {
                        UsersettingsService usersettingsService = GetJSON.getUserSettingsServiceInstance();
                        jsonArray = usersettingsService.getUserPackages(Constants.userId);
                        MainActivity.consumedWebServices.put(urlToConsume, jsonArray);
                    } else {
                        jsonArray = MainActivity.consumedWebServices.get(urlToConsume);
                    }
                    // Each purchase row becomes a GetPackagesModel. A JSONException on any row
                    // stops parsing, and the rows built before it are still delivered.
                    for (int i=0; i <jsonArray.length(); i++) {
                        int assetId = Integer.valueOf(jsonArray.getJSONObject(i).getInt("assetId"));
                        int free_coins = Integer.valueOf(jsonArray.getJSONObject(i).getInt("freeCoins"));
                        int id = Integer.valueOf(jsonArray.getJSONObject(i).getInt("id"));
                        int parent_assetId = Integer.valueOf(jsonArray.getJSONObject(i).getInt("parentAssetId"));
                        // coins is read as int and widened to long.
                        long transactionId = Long.valueOf(jsonArray.getJSONObject(i).getLong("transactionId"));
                        long coins = Long.valueOf(jsonArray.getJSONObject(i).getInt("coins"));
                        String asset_type = String.valueOf(jsonArray.getJSONObject(i).getString("assetType"));
                        String purchase_type = String.valueOf(jsonArray.getJSONObject(i).getString("purchaseType"));
                        String status = String.valueOf(jsonArray.getJSONObject(i).getString("status"));

                        userPackages.add(new GetPackagesModel(assetId, free_coins, id, parent_assetId, transactionId, coins, asset_type, purchase_type, status));

                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, userPackages);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Fetches the full package list only to fill the shared cache under a fixed key. The callback
     * always receives an empty string, and on a cache hit no request is made.
     */
    public static AsyncTask<Void, Void, Void> getAllPackages(final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            String urlToConsume = "http://203.0.113.18:8080/api/jsonws/datamodel-portlet.dmppackage/get-all-packages";

            @Override
            protected Void doInBackground(Void... voids) {
                JSONArray jsonArray = new JSONArray();
                try {
                    if (!MainActivity.consumedWebServices.containsKey(urlToConsume)) {
                        DmppackageService dmppackageService = GetJSON.getDmpPackageInstance();
                        jsonArray = dmppackageService.getAllPackages();
                        MainActivity.consumedWebServices.put(urlToConsume, jsonArray);
                        for (int i=0; i<jsonArray.length(); i++) {
                            MainActivity.coverCache.containsKey("package" + jsonArray.getJSONObject(i).getInt("id"));
                        }
                    }

                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, "");
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Loads the gifts of the given type for Constants.userId and groups the gifted episode ids by
     * title.
     */
    public static AsyncTask<Void, Void, Void> getUserGiftsByUserId(final String giftType, final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            // Both the user id and giftType are part of the key, so each type is cached
            // separately.
            String urlToConsume = "http://203.0.113.18:8080/api/jsonws/datamodel-portlet.usersettings/get-user-gifts/user-id/" + Constants.userId + "/type/" + giftType;

            @Override
            protected Void doInBackground(Void... voids) {
                LinkedHashMap<Long,Set<Long>> episodeIdsByTitle = new LinkedHashMap<Long,Set<Long>>();
                ArrayList<GetGiftsModel> gifts = new ArrayList<GetGiftsModel>();
                JSONArray jsonArray = new JSONArray();
                try {
                    if (!MainActivity.consumedWebServices.containsKey(urlToConsume)) {
                        UsersettingsService usersettingsService = GetJSON.getUserSettingsServiceInstance();
                        jsonArray = usersettingsService.getUserGifts(Constants.userId, giftType);
                        MainActivity.consumedWebServices.put(urlToConsume, jsonArray);
                    } else {
                        jsonArray = MainActivity.consumedWebServices.get(urlToConsume);
                    }
                    for (int i=0; i<jsonArray.length(); i++) {
                        String type = String.valueOf(jsonArray.getJSONObject(i).getString("type"));
                        String senderPhoneNo = String.valueOf(jsonArray.getJSONObject(i).getString("mobileNo"));
                        long giftId = Long.valueOf(jsonArray.getJSONObject(i).getLong("id"));
                        long episodeId = Long.valueOf(jsonArray.getJSONObject(i).getLong("episodeId"));
                        long titleId = Long.valueOf(jsonArray.getJSONObject(i).getLong("titleId"));
                        long transactionId = Long.valueOf(jsonArray.getJSONObject(i).getLong("transactionId"));

                        // Groups episode ids by title. LinkedHashMap keeps titles in order of
                        // first appearance, and HashSet drops repeats. For example, rows (title 3,
                        // episode 10), (4, 11), (3, 12) and (3, 10) give {3=[10, 12], 4=[11]}.
                        if(episodeIdsByTitle.containsKey(titleId)){
                            episodeIdsByTitle.get(titleId).add(episodeId);
                        }
                        else{
                            Set<Long> set = new HashSet<Long>();
                            set.add(episodeId);
                            episodeIdsByTitle.put(titleId, set);
                        }
                        gifts.add(new GetGiftsModel(giftId, episodeId, titleId, transactionId, senderPhoneNo, type));

                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The callback gets the title-to-episodes map, not a list of GetGiftsModel.
                    callback.getJSONResult(true, episodeIdsByTitle);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * An overload taking a long id that returns only the title's coverPhotoId as a string, or an
     * empty string on failure.
     */
    public static AsyncTask<Void, Void, Void> getTitleInfoByTitleId(final long titleId, final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            // The key format differs from the one in the int overload, so the two overloads never
            // share a cache entry, even for the same title.
            String urlToConsume = "http://203.0.113.18:8080/api/jsonws/datamodel-portlet.titles/get-title-info/title-id/" + titleId;

            @Override
            protected Void doInBackground(Void... voids) {
                String coverPhotoId ="";
                JSONArray jsonArray = new JSONArray();
                try {
                    if (!MainActivity.consumedWebServices.containsKey(urlToConsume)) {
                        TitlesService titlesService = GetJSON.getTitleServiceInstance();
                        JSONObject jsonObject = titlesService.getTitleInfo(titleId);
                        jsonArray = new JSONArray("["+jsonObject.toString()+"]");
                        MainActivity.consumedWebServices.put(urlToConsume, jsonArray);
                        MainActivity.addServiceIntoDB(context, urlToConsume, jsonArray.toString());
                    } else {
                        jsonArray = MainActivity.consumedWebServices.get(urlToConsume);
                    }

                    // The loop runs over a one-element array, so coverPhotoId holds that element's
                    // value. With more elements, the last one would win.
                    for (int i=0; i<jsonArray.length(); i++) {
                        coverPhotoId = String.valueOf(jsonArray.getJSONObject(i).getString("coverPhotoId"));
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, coverPhotoId);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Builds the recently viewed list for Constants.userId. It uses at most the first 30 history
     * rows and keeps only the first row for each assetFk.
     */
    public static AsyncTask<Void, Void, Void> getUserViewedLibraryByUserId(final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            // These are fields of the task rather than locals, and they are rebuilt on each run of
            // doInBackground, so they hold the state of that run.
            ArrayList<Integer> indexToSkip;
            private ArrayList<Integer> seenAssetFks;
            String urlToConsume = "http://203.0.113.18:8080/api/jsonws/datamodel-portlet.usersettings/get-user-history/user-id/" + Constants.userId;

            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<GetViewedLibraryModel> user_history = new ArrayList<GetViewedLibraryModel>();
                JSONArray jsonArray = new JSONArray();
                try {
                    if (!MainActivity.consumedWebServices.containsKey(urlToConsume)) {
                        UsersettingsService usersettingsService = GetJSON.getUserSettingsServiceInstance();
                        jsonArray = usersettingsService.getUserHistory(Constants.userId);
                        Log.e("user history: ", "" + jsonArray);
                        MainActivity.consumedWebServices.put(urlToConsume, jsonArray);
                    } else {
                        jsonArray = MainActivity.consumedWebServices.get(urlToConsume);
                    }
                    // only the first 30 history entries are shown
                    int historyCount = Math.min(30, jsonArray.length());
                    indexToSkip = new ArrayList<Integer>();
                    seenAssetFks = new ArrayList<Integer>();
                    // First pass: it marks later rows whose assetFk has already been seen. For
                    // assetFks [5, 7, 5, 9], index 2 is marked, so rows 0, 1 and 3 survive, in
                    // their original order.
                    for (int index = 0; index < historyCount; index++) {
                        final int assetFk = Integer.valueOf(jsonArray.getJSONObject(index).getInt("assetFk"));
                        if(seenAssetFks.contains(assetFk)){
                            indexToSkip.add(index);
                        }
                        else{
                            seenAssetFks.add(assetFk);
                        }
                    }

                    // Second pass: it builds models for the unmarked rows. Both lists are
                    // ArrayLists searched linearly, which the cap of 30 keeps small.
                    for (int i=0; i<historyCount; i++) {
                        if(!indexToSkip.contains(i)){
                            // The ids are read with getInt and widened to long, so values above
                            // the int range would not be read intact.
                            long history_id = Long.valueOf(jsonArray.getJSONObject(i).getInt("historyId"));
                            long userId = Long.valueOf(jsonArray.getJSONObject(i).getInt("userId"));
                            long referenceId = Long.valueOf(jsonArray.getJSONObject(i).getInt("referenceId"));
                            long assetFk = Long.valueOf(jsonArray.getJSONObject(i).getInt("assetFk"));
                            String additionInfo = String.valueOf(jsonArray.getJSONObject(i).getString("additionalInfo"));

                            user_history.add(new GetViewedLibraryModel(history_id, userId, referenceId, assetFk, additionInfo));
                        }
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, user_history);
                }
                return null;
            }

        }.execute();
        return task;
    }


    /**
     * Requests favorites of type Bookmark for Constants.userId through FavoritesService and stores
     * the array in the shared cache on a miss. The callback receives the bookmarks list.
     */
    public static AsyncTask<Void, Void, Void> getUserBookmarkLibrary(final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            String urlToConsume = "http://203.0.113.18:8080/api/jsonws/datamodel-portlet.usersettings/get-user-favourites-by-user/user-id/10434/type/Bookmark";

            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<GetBookmarkLibraryModel> bookmarks = new ArrayList<GetBookmarkLibraryModel>();
                JSONArray jsonArray = new JSONArray();
                try {
                    if (!MainActivity.consumedWebServices.containsKey(urlToConsume)) {
                        FavoritesService favoritesService = GetJSON.getFavoritesInstance();
                        jsonArray = favoritesService.getFavoritesByUser(Constants.userId, "Bookmark");
                        MainActivity.consumedWebServices.put(urlToConsume, jsonArray);
                    } else {
                        jsonArray = MainActivity.consumedWebServices.get(urlToConsume);
                    }

                    for (int i=0; i<jsonArray.length(); i++) {

                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, bookmarks);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Requests purchases of asset type EPISODE for Constants.userId. The rows are parsed into
     * GetPackagesModel exactly as in getUserPackagesByUserId.
     */
    public static AsyncTask<Void, Void, Void> getUserPurchasesByAsset(final String asset, final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            String urlToConsume = "http://203.0.113.18:8080/api/jsonws/datamodel-portlet.usersettings/get-user-purchases-by-asset/user-id/" + Constants.userId + "/asset-type/EPISODE";

            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<GetPackagesModel> purchases = new ArrayList<GetPackagesModel>();
                JSONArray jsonArray = new JSONArray();
                try {
                    if (!MainActivity.consumedWebServices.containsKey(urlToConsume)) {
                        UsersettingsService usersettingsService = GetJSON.getUserSettingsServiceInstance();
                        jsonArray = usersettingsService.getUserPurchasesByAsset(Constants.userId, "EPISODE");
                        Log.e("user history: ", "" + jsonArray);
                        MainActivity.consumedWebServices.put(urlToConsume, jsonArray);
                    } else {
                        jsonArray = MainActivity.consumedWebServices.get(urlToConsume);
                    }
                    for (int i=0; i <jsonArray.length(); i++) {
                        int assetId = Integer.valueOf(jsonArray.getJSONObject(i).getInt("assetId"));
                        int free_coins = Integer.valueOf(jsonArray.getJSONObject(i).getInt("freeCoins"));
                        int id = Integer.valueOf(jsonArray.getJSONObject(i).getInt("id"));
                        int parent_assetId = Integer.valueOf(jsonArray.getJSONObject(i).getInt("parentAssetId"));
                        long transactionId = Long.valueOf(jsonArray.getJSONObject(i).getLong("transactionId"));
                        long coins = Long.valueOf(jsonArray.getJSONObject(i).getInt("coins"));
                        String asset_type = String.valueOf(jsonArray.getJSONObject(i).getString("assetType"));
                        String purchase_type = String.valueOf(jsonArray.getJSONObject(i).getString("purchaseType"));
                        String status = String.valueOf(jsonArray.getJSONObject(i).getString("status"));

                        purchases.add(new GetPackagesModel(assetId, free_coins, id, parent_assetId, transactionId, coins, asset_type, purchase_type, status));

                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, purchases);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Loads the user's favorites of type Collection and delivers one GetCollectionLibraryModel per
     * distinct title.
     */
    public static AsyncTask<Void, Void, Void> getUserCollection(final String type, final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            String urlToConsume = "http://203.0.113.18:8080/api/jsonws/datamodel-portlet.usersettings/get-user-favourites-by-user/user-id/" + Constants.userId + "/type/Collection";

            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<GetCollectionLibraryModel> collection = new ArrayList<GetCollectionLibraryModel>();
                JSONArray jsonArray = new JSONArray();
                try {
                    if (!MainActivity.consumedWebServices.containsKey(urlToConsume)) {
                        FavoritesService favoritesService = GetJSON.getFavoritesInstance();
                        jsonArray = favoritesService.getFavoritesByUser(Constants.userId, "Collection");
                        MainActivity.consumedWebServices.put(urlToConsume, jsonArray);
                    } else {
                        jsonArray = MainActivity.consumedWebServices.get(urlToConsume);
                    }
                    // Deduplicates by parentClassPk and keeps the first favorite id for each
                    // title. For example, rows (id 1, title 9), (2, 4) and (3, 9) give models for
                    // (9, 1) and (4, 2).
                    ArrayList<Integer> addedTitleIds = new ArrayList<Integer>();
                    for (int i=0; i<jsonArray.length(); i++) {
                        int id = Integer.valueOf(jsonArray.getJSONObject(i).getInt("id"));
                        int titleId = Integer.valueOf(jsonArray.getJSONObject(i).getInt("parentClassPk"));
                        if(!addedTitleIds.contains(titleId)){
                                addedTitleIds.add(titleId);
                                collection.add(new GetCollectionLibraryModel(titleId, id));

                        }
                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, collection);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Loads one episode by id and delivers it as a one-element list of GetEpisodeModel with an
     * empty thumbnail. The list is empty if the fetch fails.
     */
    public static AsyncTask<Void, Void, Void> getEpisodeInfo(final int episodeId, final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            String urlToConsume = "http://203.0.113.18:8080/api/jsonws/datamodel-portlet.episodes/get-episodes/episode-id/" + episodeId;

            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<GetEpisodeModel> episodes = new ArrayList<GetEpisodeModel>();
                JSONArray jsonArray = new JSONArray();
                try {
                    if (!MainActivity.consumedWebServices.containsKey(urlToConsume)) {
                        EpisodesService episodesService = GetJSON.getEpisodeServiceInstance();
                        JSONObject object = episodesService.getEpisodes(episodeId);
                        // The single object is wrapped into a one-element array so it can be
                        // cached and passed to addServiceIntoDB like the other replies.
                        jsonArray = new JSONArray("["+object.toString()+"]");
                        MainActivity.consumedWebServices.put(urlToConsume, jsonArray);
                        MainActivity.addServiceIntoDB(context, urlToConsume, jsonArray.toString());
                    } else {
                        jsonArray = MainActivity.consumedWebServices.get(urlToConsume);
                    }
                    for (int index=0; index <jsonArray.length(); index++) {
                        int episode_id = Integer.valueOf(jsonArray.getJSONObject(index).getInt("episodeId"));
                        int titleId = Integer.valueOf(jsonArray.getJSONObject(index).getInt("titleId"));
                        int episodeNo = Integer.valueOf(jsonArray.getJSONObject(index).getInt("episodeNo"));
                        boolean isFree = Boolean.valueOf(jsonArray.getJSONObject(index).getString("isFree"));
                        String thumbnailImage = "";
                        episodes.add(new GetEpisodeModel(episode_id, episodeNo, isFree, titleId, thumbnailImage));

                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, episodes);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Sends an episode of a title as a gift to a phone number for Constants.userId. The callback
     * gets the reply's status, or an empty string on failure.
     */
    public static AsyncTask<Void, Void, Void> sendGiftToFriend(final int titleId, final int episodeId, final String phoneNo, final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                String response = "";
                try {
                    GiftService giftService = GetJSON.getGiftServiceInstance();
                    JSONObject jsonObject = giftService.sendGift(Constants.userId, titleId, episodeId, phoneNo);
                    response = jsonObject.getString("status");
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, response);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Sends a title to a phone number through the user-purchase service, passing an empty string
     * as the last argument.
     */
    public static AsyncTask<Void, Void, Void> sendMmsToFriend(final long titleId, final String phoneNo, final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                String response = "";
                try {
                    UserpurchaseService userpurchaseService = GetJSON.getUserpurchaseInstance();
                    JSONObject jsonObject = userpurchaseService.MMsForFriend(Constants.userId, titleId, phoneNo, "");
                    response = jsonObject.getString("status");
                } catch (Exception e) {
                    e.printStackTrace();
                    // Unlike the other write methods, a failure here delivers a fixed message
                    // instead of an empty string, so callers see text in both cases.
                    response = "some problem occured!";
                } finally {
                    callback.getJSONResult(true, response);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Loads the points history of Constants.userId and maps each row to its amount, coin, id,
     * creation time and result code.
     */
    public static AsyncTask<Void, Void, Void> getPointsHistory(final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            String urlToConsume = "http://203.0.113.18:8080/api/jsonws/datamodel-portlet.usersettings/get-user-points-history/user-id/" + Constants.userId;

            @Override
            protected Void doInBackground(Void... voids) {
                ArrayList<GetPointsHistoryModel> history = new ArrayList<GetPointsHistoryModel>();
                JSONArray jsonArray = new JSONArray();
                try {
                    if (!MainActivity.consumedWebServices.containsKey(urlToConsume)) {
                        UsersettingsService usersettingsService = GetJSON.getUserSettingsServiceInstance();
                        jsonArray = usersettingsService.getUserPointsHistory(Constants.userId);
                        MainActivity.consumedWebServices.put(urlToConsume, jsonArray);
                    } else {
                        jsonArray = MainActivity.consumedWebServices.get(urlToConsume);
                    }

                    for (int i=0; i<jsonArray.length(); i++) {
                        int amount = Integer.valueOf(jsonArray.getJSONObject(i).getInt("amount"));
                        int coin = Integer.valueOf(jsonArray.getJSONObject(i).getInt("coin"));
                        int id = Integer.valueOf(jsonArray.getJSONObject(i).getInt("id"));
                        long dateCreated = Long.valueOf(jsonArray.getJSONObject(i).getLong("dateCreated"));
                        String resultCode = String.valueOf(jsonArray.getJSONObject(i).getString("resultCode"));

                        history.add(new GetPointsHistoryModel(amount, coin, id, dateCreated, resultCode));

                    }
                } catch (SQLiteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, history);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Reads the CarrierType custom field of the current user through ExpandoValueService. The
     * callback gets the field's "data" string, or an empty string.
     */
    public static AsyncTask<Void, Void, Void> getUserTelcoType(final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            String urlToConsume = "getusertelcotype";
            @Override
            protected Void doInBackground(Void... voids) {
                String carrierType = "";
                try {
                    if (!MainActivity.consumedWebServices.containsKey(urlToConsume)) {
                        // A new client is built on every run instead of a cached field, so it
                        // always uses the session current at that moment.
                        ExpandoValueService expandoValueService = new ExpandoValueService(MainActivity.getSingletonSession());
                        JSONObject jsonObject = expandoValueService.getJsonData(10154L, "com.liferay.portal.model.User", "CUSTOM_FIELDS", "CarrierType", Constants.userId);
                        carrierType = jsonObject.getString("data");
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, carrierType);
                }
                return null;
            }

        }.execute();
        return task;
    }
    /**
     * Reads the user's "Mobile No" custom field in the same way as getUserTelcoType. The callback
     * gets the value or an empty string.
     */
    public static AsyncTask<Void, Void, Void> getUserPhone(final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {
            String urlToConsume = "getuserphonenumber";
            @Override
            protected Void doInBackground(Void... voids) {
                String user_phone = "";
                try {
                    if(!MainActivity.consumedWebServices.containsKey(urlToConsume)){
                        ExpandoValueService expandoValueService = new ExpandoValueService(MainActivity.getSingletonSession());
                        JSONObject jsonObject = expandoValueService.getJsonData(10154L, "com.liferay.portal.model.User", "CUSTOM_FIELDS", "Mobile No", Constants.userId);
                        user_phone = jsonObject.getString("data");
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    callback.getJSONResult(true, user_phone);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Loads the contact for Constants.contactId into a GetUserProfileModel. It is the only method
     * here that reports false to the callback when an exception occurs.
     */
    public static AsyncTask<Void, Void, Void> getUserProfile(final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
            boolean isSuccess = true;
            GetUserProfileModel userProfile = new GetUserProfileModel();
            try{
                ContactService contactService = new ContactService(MainActivity.getSingletonSession());
                JSONObject contactObject = contactService.getContact(Constants.contactId);

                long birthday = contactObject.getLong("birthday");
                String firstName = contactObject.getString("firstName");
                String lastName = contactObject.getString("lastName");
                // Derives gender from the boolean "male": true gives "male", and false gives
                // "female".
                String gender = contactObject.getBoolean("male") ? "male" : "female";

                // All four reads finish before any field is assigned, so a failure partway through
                // leaves the model exactly as its no-argument constructor created it.
                userProfile.birthday = birthday;
                userProfile.firstName = firstName;
                userProfile.lastName = lastName;
                userProfile.gender = gender;

            }
            catch(SQLiteException e){
                e.printStackTrace();
                isSuccess = false;
            }
            catch(JSONException e){
                e.printStackTrace();
                isSuccess = false;
            }
            catch(Exception e){
                e.printStackTrace();
                isSuccess = false;
            }
            finally{
                // On failure the caller still receives a non-null model, so the boolean is the
                // only reliable signal of success.
                callback.getJSONResult(isSuccess, userProfile);
            }
            return null;
            }

        }.execute();
        return task;
    }

    /**
     * Sends name, birthday and sex changes for Constants.userId and delivers the reply's status.
     * The callback gets an empty string on any failure.
     */
    public static AsyncTask<Void, Void, Void> updateUserProfile(final String firstName, final String lastName, final long birthday, final Boolean sex, final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
            String response = "";
            try{
                UsersettingsService usersettingsService = GetJSON.getUserSettingsServiceInstance();
                JSONObject jsonObject = usersettingsService.updateProfile(Constants.userId, firstName, lastName, birthday, sex);
                response = jsonObject.getString("status");
            }
            catch(SQLiteException e){
                e.printStackTrace();
            }
            catch(JSONException e){
                e.printStackTrace();
            }
            catch(Exception e){
                e.printStackTrace();
            // Generic failures are also logged with their message under the tag "EXCEPTION: ", in
            // addition to the stack trace.
            Log.e("EXCEPTION: ", "" + e.getMessage());
            }
            finally{
                callback.getJSONResult(true, response);
            }
            return null;
            }

        }.execute();
        return task;
    }

    /**
     * Changes the password of Constants.userId and delivers the reply's status, or an empty string
     * on failure.
     */
    public static AsyncTask<Void, Void, Void> updateUserPassword(final String password, final String newPassword, final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                String response = "";
                try{
                    UsersettingsService usersettingsService = GetJSON.getUserSettingsServiceInstance();
                    // newPassword fills both the third and the fourth argument, so callers supply
                    // the new password only once.
                    JSONObject jsonObject = usersettingsService.updatePassword(Constants.userId, password, newPassword, newPassword);
                    response = jsonObject.getString("status");
                }
                catch(SQLiteException e){
                    e.printStackTrace();
                }
                catch(JSONException e){
                    e.printStackTrace();
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                finally{
                    callback.getJSONResult(true, response);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Registers a user with a name, phone number, detected carrier and manually chosen carrier.
     * The callback gets the reply's status, or an empty string.
     */
    public static AsyncTask<Void, Void, Void> createUser(final String userName, final String phoneNo, final String telcoCarrier, final String manuallySelectedCarrier, final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... voids) {
                String response = "";
                try{
                    UsersettingsService usersettingsService = GetJSON.getUserSettingsServiceInstance();
                    JSONObject jsonObject = usersettingsService.addUser(userName, phoneNo, telcoCarrier, manuallySelectedCarrier);
                    response = jsonObject.getString("status");
                }
                catch(Exception e){
                    // Failures here only print the message to standard output, with no stack
                    // trace, and the callback still gets true with an empty string.
                    System.out.println(e.getMessage());
                }
                finally{
                    callback.getJSONResult(true, response);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Activates an account with the code, the password pair and the security question and answer,
     * and delivers the reply's status.
     */
    public static AsyncTask<Void, Void, Void> activateUser(final String userName, final String activationCode, final String password, final String confirmPassword, final String securityQuestion, final String securityAnswer, final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                String response = "";
                try{
                    UsersettingsService usersettingsService = GetJSON.getUserSettingsServiceInstance();
                    JSONObject jsonObject = usersettingsService.activateUser(userName, activationCode, password, confirmPassword, securityQuestion, securityAnswer);
                    response = jsonObject.getString("status");
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                finally{
                    callback.getJSONResult(true, response);
                }
                return null;
            }

        }.execute();
        return task;
    }

    /**
     * Looks up a screen name by phone number and security answer.
     */
    public static AsyncTask<Void, Void, Void> forgotUsername(final String phoneNumber, final String securityQuestion, final String securityAnswer, final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                String response = "";
                try{
                    UsersettingsService usersettingsService = GetJSON.getUserSettingsServiceInstance();
                    JSONObject jsonObject = usersettingsService.forgotScreenName(phoneNumber, securityQuestion, securityAnswer);
                    // The whole reply object is delivered as JSON text rather than only its
                    // status, so the caller must parse it.
                    response = jsonObject.toString();
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                finally{
                    callback.getJSONResult(true, response);
                } return null;
            }

        }.execute();
        return task;
    }

    /**
     * Despite the method name, it calls resendActivationCode for the given user name and delivers
     * the whole reply as JSON text, or an empty string on failure.
     */
    public static AsyncTask<Void, Void, Void> resetPassword(final String userName, final GetJSONCallbackResult callback, final Context context) {
        AsyncTask<Void, Void, Void> task = new AsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... voids) {
                String response = "";
                try{
                    UsersettingsService usersettingsService = GetJSON.getUserSettingsServiceInstance();
                    JSONObject jsonObject = usersettingsService.resendActivationCode(userName);
                    response = jsonObject.toString();
                }
                catch(Exception e){
                    e.printStackTrace();
                }
                finally{
                    callback.getJSONResult(true, response);
                } return null;
            }

        }.execute();
        return task;
    }

}
