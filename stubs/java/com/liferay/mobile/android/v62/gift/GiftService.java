/*
 * Stand-in for the Liferay Mobile SDK's GiftService (portal API v6.2): the methods the app calls, each
 * invoking /datamodel-portlet.gift/<method> on the session's portal.
 */
package com.liferay.mobile.android.v62.gift;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONObject;

public class GiftService extends BaseService {

    public GiftService(Session session) {
        super(session);
    }

    public JSONObject sendGift(long userId, int titleId, int episodeId, String mobileNo) throws Exception {
        return (JSONObject) invoke("/datamodel-portlet.gift/send-gift", "userId", userId, "titleId", titleId, "episodeId", episodeId, "mobileNo", mobileNo);
    }
}
