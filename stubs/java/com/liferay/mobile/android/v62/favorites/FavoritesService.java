/*
 * Stand-in for the Liferay Mobile SDK's FavoritesService (portal API v6.2): the methods the app calls, each
 * invoking /datamodel-portlet.favorites/<method> on the session's portal.
 */
package com.liferay.mobile.android.v62.favorites;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;

public class FavoritesService extends BaseService {

    public FavoritesService(Session session) {
        super(session);
    }

    public JSONArray getFavoritesByUser(long userId, String type) throws Exception {
        return (JSONArray) invoke("/datamodel-portlet.favorites/get-favorites-by-user", "userId", userId, "type", type);
    }
}
