/*
 * Downloads one image's bytes by id over HTTP on a worker thread and passes them to the callback
 * on the UI thread when done. Only the first id given to execute is used, and a non-OK status or
 * any error leaves the result null.
 */
package com.callazo.animo.services;

import android.os.AsyncTask;

import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class RequestTask extends AsyncTask<String, String, byte[]> {
	
	private GetJSONCallbackResult callback;
	
	public RequestTask(GetJSONCallbackResult callback) {
		this.callback = callback;
	}
    
    @Override
    protected byte[] doInBackground(String... imageIds) 
    {
        HttpClient httpclient = new DefaultHttpClient();
        HttpResponse response;
        byte[] imageBytes = null;
        String requestURL = "http://ws.backend.example/datamodel-portlet/rest/UserInfoService";
        // The id is appended as a path segment; for example, id 42 makes the address end with
        // "/imageid/42".
        requestURL += "/imageid/" + imageIds[0];
        
        try {
            response = httpclient.execute(new HttpGet(requestURL));
            StatusLine statusLine = response.getStatusLine();
            
            if(statusLine.getStatusCode() == HttpStatus.SC_OK)
            {
            	ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                imageBytes = out.toByteArray();
            } 
            else
            {
                //Closes the connection.
                response.getEntity().getContent().close();
                // Throwing sends a non-OK reply into the shared catch, so the method returns null.
                throw new IOException(statusLine.getReasonPhrase());
            }
        } 
        catch (Exception e) 
        {
        	e.printStackTrace();
        }
        finally
        {
            // Runs on success and failure alike and releases the client's connections.
            httpclient.getConnectionManager().shutdown();
        }
        return imageBytes;
    }
    
    @Override
    protected void onPostExecute(byte[] imageBytes) {
        super.onPostExecute(imageBytes);
        
        // The flag passed is true in every case, so callers detect failure only by a null array.
        callback.getJSONResult(true, imageBytes);
    }
}
