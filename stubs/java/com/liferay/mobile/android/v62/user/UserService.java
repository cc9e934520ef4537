/*
 * Stand-in for the Liferay Mobile SDK's UserService (portal API v6.2): the methods the app calls, each
 * invoking /user/<method> on the session's portal.
 */
package com.liferay.mobile.android.v62.user;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONObject;

public class UserService extends BaseService {

    public UserService(Session session) {
        super(session);
    }

    public JSONObject getUserByScreenName(long companyId, String screenName) throws Exception {
        return (JSONObject) invoke("/user/get-user-by-screen-name", "companyId", companyId, "screenName", screenName);
    }
}
