/*
 * Loads the titles of one category and sub-category in the background. The JSON array comes from
 * MainActivity's consumedWebServices cache or, on a miss, from the titles service, and a fetched
 * array is then cached in memory and in the database. Each array entry becomes a GetTitlesModel,
 * the list is sorted latest modification first, and the callback receives true with it. A progress
 * dialog shown in onPreExecute is closed by the finally block after the callback.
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

class TitlesByCategoryAndSubCategoriesTask extends AsyncTask<Void, Void, Void> {
	
	private final int categoryId, subCategoryId;
	private final Context context;
	private final GetJSONCallbackResult callback;
	private ProgressDialog dialog;
	
	/**
	 * Used only as the cache key; for example, category 3 and sub-category 5 make it end with
	 * "category-id/3/sub-category-id/5".
	 */
	String urlToConsume;

	TitlesByCategoryAndSubCategoriesTask(int categoryId, int subCategoryId, Context context, GetJSONCallbackResult callback)
	{
		this.categoryId = categoryId;
		this.subCategoryId = subCategoryId;
		this.context = context;
		this.callback = callback;
		this.urlToConsume = String.format("%s%s%s%d/%s%d",
				"http://ws.backend.example/api/jsonws/datamodel-portlet.titles/",
				"get-titles-by-category-and-sub-categories/",
				"category-id/", categoryId,
				"sub-category-id/", subCategoryId);
	}

	@Override
	protected void onPreExecute() {
		dialog = ProgressDialog.show(context, "Please wait...", "fetching title!");
	}

	@Override
	protected Void doInBackground(Void... arg0) {
		
		// These defaults only matter before the first entry is read, since every loop pass
		// overwrites all of them.
		int categoryIdTemp = -1, subCategoryIdTemp = -1;
		int titleId = 0;
		long dateModified = 0;
		String autor = "", bannerid = "", coverphotoId = "", title = "", description = "";
		int status = 0;
		
		
		ArrayList<GetTitlesModel> titleList = new ArrayList<GetTitlesModel>();
		JSONArray returnedJsonArray = new JSONArray();

		try {
			if(!MainActivity.consumedWebServices.containsKey(urlToConsume)){
				TitlesService titleService = GetJSON.getTitleServiceInstance();
				// On a cache miss the data is fetched and stored under urlToConsume before
				// parsing, so a later task with the same ids skips the service.
				returnedJsonArray = titleService.getTitlesByCategoryAndSubCategories(categoryId, subCategoryId, -1, -1);
				
				MainActivity.consumedWebServices.put(urlToConsume, returnedJsonArray);
				MainActivity.addServiceIntoDB(context, urlToConsume, returnedJsonArray.toString());
			}
			else{
				returnedJsonArray = MainActivity.consumedWebServices.get(urlToConsume);
			}

			for (int i = 0; i < returnedJsonArray.length(); i++) {

				categoryIdTemp = Integer.valueOf(returnedJsonArray
						.getJSONObject(i).getInt("categoryId"));
				subCategoryIdTemp = Integer.valueOf(returnedJsonArray
						.getJSONObject(i).getInt("subCategoryId"));
				titleId = Integer.valueOf(returnedJsonArray.getJSONObject(i)
						.getInt("titleId"));
				dateModified = Long.valueOf(returnedJsonArray
						.getJSONObject(i).getLong("dateModified"));
				autor = String.valueOf(returnedJsonArray.getJSONObject(i)
						.getString("author"));
				bannerid = String.valueOf(returnedJsonArray.getJSONObject(i)
						.getString("bannerContentId"));
				coverphotoId = String.valueOf(returnedJsonArray.getJSONObject(i)
						.getString("coverPhotoId"));
				title = String.valueOf(returnedJsonArray.getJSONObject(i)
						.getString("title"));
				description = String.valueOf(returnedJsonArray.getJSONObject(i)
						.getString("description"));

				// continuityStatusId is read as text and parsed to an int; a non-numeric value
				// throws and ends the loop.
				status = Integer.valueOf(returnedJsonArray.getJSONObject(i)
						.getString("continuityStatusId"));

				titleList.add(new GetTitlesModel(categoryIdTemp,
						subCategoryIdTemp, titleId, autor, bannerid,
						coverphotoId, title, description, dateModified, status));
			}
		} catch (SQLiteException sqle) {
			sqle.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			// Whatever the error, titles built before it are kept and still delivered by the
			// finally block.
			e.printStackTrace();
		} finally {
			if(titleList.size() > 1)
				Collections.sort(titleList, new TitlesByCategoryAndSubCategoriesComparator());
		 
			// Runs even after an error, so the callback gets an empty or partial list, never null.
			callback.getJSONResult(true, titleList);
			
			if(dialog != null)
				dialog.dismiss();
	    	dialog = null;
		}
		return null;
	}
}
