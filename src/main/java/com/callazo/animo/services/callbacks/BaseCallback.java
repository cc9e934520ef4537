package com.callazo.animo.services.callbacks;

/**
 * Receives the body fetched by JSONService, null when the fetch failed.
 */
public interface BaseCallback {

	/**
	 * When isSuccess is false, expect response to be null and check it.
	 */
	public void getJSONResponse(String response, boolean isSuccess);
}
