/*
 * Loads the charts of one category in the background. The JSON array comes from the shared
 * consumedWebServices cache or, on a miss, from the chart settings service, and a fetched array is
 * then cached in memory and in the database. Only entries whose chartType equals "wbs", ignoring
 * case, become models. A progress dialog is shown before the work and closed in the finally block,
 * and the callback always receives true with the list, sorted by ChartIdComparator.
 */
package com.callazo.animo.services;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.liferay.mobile.android.v62.chartsetting.ChartsettingService;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.model.GetChartModel;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChartsByCategoryTask extends AsyncTask<Void, Void, Void>{
	
	private final long categoryId;
	private final Context context;
	private final GetJSONCallbackResult callback;
	private ProgressDialog dialog;
	
	/**
	 * Cache key: for example, categoryId 7 gives "getChart.7". The same key is used for the
	 * in-memory map and the stored copy.
	 */
	String urlToConsume;
	
	public ChartsByCategoryTask(long categoryId, Context context, GetJSONCallbackResult callback)
	{
		this.categoryId = categoryId;
		this.context = context;
		this.callback = callback;
		this.urlToConsume = "getChart." + categoryId;
	}
	
	@Override
	protected void onPreExecute() {
		dialog = ProgressDialog.show(context, "Please wait...",
				"fetching charts!");
	}
	
	@Override
	protected Void doInBackground(Void... arg0) {
		
		ChartsettingService chartsettingService = GetJSON.getChartsettingInstance();
		ArrayList<GetChartModel> chartList = new ArrayList<GetChartModel>();
		
		try{
			JSONArray chartArray = new JSONArray();
			if(!MainActivity.consumedWebServices.containsKey(urlToConsume)){
				chartArray = chartsettingService.getChartByCategory(categoryId, 0, 10);
				MainActivity.consumedWebServices.put(urlToConsume, chartArray);
				MainActivity.addServiceIntoDB(context, urlToConsume, chartArray.toString());
			}
			else{
				chartArray = MainActivity.consumedWebServices.get(urlToConsume);
			}
			
			JSONObject chartjsonObj;
			
			for(int i = 0; i < chartArray.length(); i++){
				
				chartjsonObj = chartArray.getJSONObject(i);
				
				long chartCategoryId = chartjsonObj.getLong("categoryId");
				// The model's chart id is filled from the record's createdDate value, which is the
				// value ChartIdComparator later sorts on.
				long chartId = chartjsonObj.getLong("createdDate");
				long subcategoryId = chartjsonObj.getLong("subCategoryId");
				long titleId = chartjsonObj.getLong("titleId");
				boolean status = chartjsonObj.getBoolean("status");
				String chartType = chartjsonObj.getString("chartType");
				
				if(chartType.equalsIgnoreCase("wbs")){
					chartList.add(new GetChartModel(chartCategoryId, chartId, subcategoryId, titleId, status, chartType));
				}
			}
		}
		catch(Exception e)
		{
			// Any fetch or parse error stops the loop, but charts parsed before it are still
			// delivered.
			e.printStackTrace();
		}
		finally
		{
			if(chartList.size() > 1)
				Collections.sort(chartList, new ChartIdComparator());
			
			if(dialog != null)
				dialog.cancel();
		
			callback.getJSONResult(true, chartList);
		}
		return null;
	}
	
}
