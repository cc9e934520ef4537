/*
 * Stand-in for the Liferay Mobile SDK's DmppackageService (portal API v6.2): the methods the app calls, each
 * invoking /datamodel-portlet.dmppackage/<method> on the session's portal.
 */
package com.liferay.mobile.android.v62.dmppackage;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;

public class DmppackageService extends BaseService {

    public DmppackageService(Session session) {
        super(session);
    }

    public JSONArray getAllPackages() throws Exception {
        return (JSONArray) invoke("/datamodel-portlet.dmppackage/get-all-packages");
    }
}
