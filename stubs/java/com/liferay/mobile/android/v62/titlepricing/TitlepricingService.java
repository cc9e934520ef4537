/*
 * Stand-in for the Liferay Mobile SDK's TitlepricingService (portal API v6.2): the methods the app calls, each
 * invoking /datamodel-portlet.titlepricing/<method> on the session's portal.
 */
package com.liferay.mobile.android.v62.titlepricing;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;

public class TitlepricingService extends BaseService {

    public TitlepricingService(Session session) {
        super(session);
    }

    public JSONArray findByTitleId(int titleId) throws Exception {
        return (JSONArray) invoke("/datamodel-portlet.titlepricing/find-by-title-id", "titleId", titleId);
    }
}
