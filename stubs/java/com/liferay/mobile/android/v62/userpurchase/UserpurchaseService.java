/*
 * Stand-in for the Liferay Mobile SDK's UserpurchaseService (portal API v6.2): the methods the app calls, each
 * invoking /datamodel-portlet.userpurchase/<method> on the session's portal.
 */
package com.liferay.mobile.android.v62.userpurchase;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONObject;

public class UserpurchaseService extends BaseService {

    public UserpurchaseService(Session session) {
        super(session);
    }

    public JSONObject MMsForFriend(long userId, long titleId, String mobileNo, String message) throws Exception {
        return (JSONObject) invoke("/datamodel-portlet.userpurchase/mms-for-friend", "userId", userId, "titleId", titleId, "mobileNo", mobileNo, "message", message);
    }
}
