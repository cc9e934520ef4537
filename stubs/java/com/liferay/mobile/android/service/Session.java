/*
 * Stand-in for the Liferay Mobile SDK's Session: the portal's address and the user's credentials,
 * through which the service classes invoke the portal's JSON web services.
 */
package com.liferay.mobile.android.service;

import org.json.JSONObject;

public interface Session {

    void setServer(String server);

    String getUsername();

    void setUsername(String username);

    String getPassword();

    void setPassword(String password);

    /** Runs one command {"/service/method": {params}} and returns the parsed answer. */
    Object invoke(JSONObject command) throws Exception;
}
