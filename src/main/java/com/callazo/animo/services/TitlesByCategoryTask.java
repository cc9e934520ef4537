/*
 * Loads every title of one category in the background. The JSON array comes from the shared
 * consumedWebServices cache when the key is present, otherwise from the titles service, and a
 * fetched array is cached in memory and saved to the database. Entries become GetTitlesModel
 * objects sorted latest modification first, and the callback is handed true with the list. A
 * progress dialog opened in onPreExecute is closed in the finally block after the callback.
 */
package com.callazo.animo.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.database.sqlite.SQLiteException;
import android.os.AsyncTask;

import com.liferay.mobile.android.v62.titles.TitlesService;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.model.GetTitlesModel;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;

class TitlesByCategoryTask extends AsyncTask<Void, Void, Void> {

	private final int categoryId;
	private final Context context;
	private final GetJSONCallbackResult callback;
	private ProgressDialog dialog;
	
	/**
	 * Used only as the cache key; for example, category 3 makes it end in
	 * "get-titles-by-category/category-id/3".
	 */
	String urlToConsume;
	
	TitlesByCategoryTask(int categoryId, Context context, GetJSONCallbackResult callback)
	{
		this.categoryId = categoryId;
		this.context = context;
		this.callback = callback;
		this.urlToConsume = String.format("%s%s%s%d",
				"http://ws.backend.example/api/jsonws/datamodel-portlet.titles/",
				"get-titles-by-category/",
				"category-id/", categoryId);
	}

	@Override
	protected void onPreExecute() {
		dialog = ProgressDialog.show(context, "Please wait...",
				"fetching all titles!");
	}

	@Override
	protected Void doInBackground(Void... arg0) {

		// Placeholders for each entry's fields; every loop pass assigns all of them before
		// building a model.
		int categoryIdTemp = -1, subcategoryIdTemp = -1, titleId = 0;
		long dateModified = 0;
		String autor = "", bannerid = "", title = "", description = "", coverphotoId = "";
		int status = 0;

		ArrayList<GetTitlesModel> titleList = new ArrayList<GetTitlesModel>();
		JSONArray returnedJsonArray = new JSONArray();

		try {
			
			// The key is checked first, so a category whose key is already in the map reuses the
			// stored array instead of calling the service.
			if(!MainActivity.consumedWebServices.containsKey(urlToConsume)){
				TitlesService titleService = GetJSON.getTitleServiceInstance();

				returnedJsonArray = titleService.getTitlesByCategory(categoryId, -1, -1);
				
				MainActivity.consumedWebServices.put(urlToConsume, returnedJsonArray);
				MainActivity.addServiceIntoDB(context, urlToConsume, returnedJsonArray.toString());
			}
			else{
				returnedJsonArray = MainActivity.consumedWebServices.get(urlToConsume);
			}

			for (int i = 0; i < returnedJsonArray.length(); i++) {

				categoryIdTemp = Integer.valueOf(returnedJsonArray
						.getJSONObject(i).getInt("categoryId"));

				subcategoryIdTemp = Integer.valueOf(returnedJsonArray
						.getJSONObject(i).getInt("subCategoryId"));

				titleId = Integer.valueOf(returnedJsonArray.getJSONObject(i)
						.getInt("titleId"));

				dateModified = Long.valueOf(returnedJsonArray
						.getJSONObject(i).getLong("dateModified"));

				autor = String.valueOf(returnedJsonArray.getJSONObject(i)
						.getString("author"));

				bannerid = String.valueOf(returnedJsonArray.getJSONObject(i)
						.getString("bannerContentId"));

				coverphotoId = String.valueOf(returnedJsonArray.getJSONObject(
						i).getString("coverPhotoId"));

				title = String.valueOf(returnedJsonArray.getJSONObject(i)
						.getString("title"));

				description = String.valueOf(returnedJsonArray
						.getJSONObject(i).getString("description"));

				// The status comes from continuityStatusId as a string; Integer.valueOf throws on
				// non-numeric text, which stops parsing at that entry.
				status = Integer.valueOf(returnedJsonArray.getJSONObject(i)
						.getString("continuityStatusId"));

				titleList.add(new GetTitlesModel(categoryIdTemp,
						subcategoryIdTemp, titleId, autor, bannerid,
						coverphotoId, title, description, dateModified, status));
			}
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// A list of zero or one items is not sorted; larger lists use
			// TitlesByCategoryComparator.
			if(titleList.size() > 1)
				Collections.sort(titleList, new TitlesByCategoryComparator());
			
			// Always reached, so callers get an empty list rather than null when nothing could be
			// loaded.
			callback.getJSONResult(true, titleList);
			
			if(dialog != null)
				dialog.dismiss();
	    	dialog = null;
		}

		return null;
	}
}
