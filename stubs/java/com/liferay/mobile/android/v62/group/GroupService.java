/*
 * Stand-in for the Liferay Mobile SDK's GroupService (portal API v6.2): the methods the app calls, each
 * invoking /group/<method> on the session's portal.
 */
package com.liferay.mobile.android.v62.group;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;

public class GroupService extends BaseService {

    public GroupService(Session session) {
        super(session);
    }

    public JSONArray getUserSites() throws Exception {
        return (JSONArray) invoke("/group/get-user-sites");
    }
}
