/*
 * Runs one HTTP GET for the given address on an AsyncTask worker and hands the body text and a
 * success flag to the callback. Each call builds its own client and shuts its connection manager
 * down once the request ends.
 */
package com.callazo.animo.services;

import android.os.AsyncTask;
import android.util.Log;

import com.callazo.animo.services.callbacks.BaseCallback;

import org.apache.http.client.ResponseHandler;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.BasicResponseHandler;
import org.apache.http.impl.client.DefaultHttpClient;

public class JSONService {

	public static void getJSONResponse(final String urlToConsume, final BaseCallback callback) 
    {
		new AsyncTask<Void, Void, Void>(){
			
			            private ResponseHandler<String> handler;
			            private DefaultHttpClient httpclient;
			            private HttpGet httpGet;
			            private String result;
			            private boolean isSuccess;

						@Override
						protected Void doInBackground(Void... p) {
							
							Log.e("bool init: ", String.valueOf(isSuccess));
							
							httpGet = new HttpGet(urlToConsume);
            				handler = new BasicResponseHandler();
            				httpclient = new DefaultHttpClient();

            				try {
            				    // BasicResponseHandler returns the body as a string and throws for
            				    // error status codes, which sends control to the catch.
            				    result = httpclient.execute(httpGet, handler);
            				    isSuccess = true;
            				} catch (Exception e) {
            					e.printStackTrace();
            					isSuccess = false;
            					// The finally block still runs after this return, so the callback
            					// gets a null result and false.
            					return null;
            				}
            				finally{
            		            httpclient.getConnectionManager().shutdown();
            		            // This runs on the worker thread, so callers must switch to the UI
            		            // thread before touching views.
            		            callback.getJSONResponse(result, isSuccess);
            				}
            				return null;
		            }	
		    }.execute();
           
    }

}
