/*
 * Stand-in for the Liferay Mobile SDK's service base: builds a command from a JSON web service
 * path and name/value pairs and invokes it through the session.
 */
package com.liferay.mobile.android.service;

import org.json.JSONObject;

public abstract class BaseService {

    protected final Session session;

    protected BaseService(Session session) {
        this.session = session;
    }

    protected Object invoke(String path, Object... namesAndValues) throws Exception {
        JSONObject params = new JSONObject();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            Object value = namesAndValues[i + 1];
            params.put((String) namesAndValues[i], value == null ? JSONObject.NULL : value);
        }
        return session.invoke(new JSONObject().put(path, params));
    }
}
