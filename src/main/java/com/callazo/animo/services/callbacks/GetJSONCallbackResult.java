package com.callazo.animo.services.callbacks;

/**
 * Receives the outcome of a GetJSON call; object's type depends on the call.
 */
public interface GetJSONCallbackResult {

	/**
	 * Callers here move to the UI thread before touching views.
	 */
	public void getJSONResult(boolean isSuccess, Object object);
}
