/*
 * Stand-in for the Liferay Mobile SDK's ExpandoValueService (portal API v6.2): the methods the app calls, each
 * invoking /expandovalue/<method> on the session's portal.
 */
package com.liferay.mobile.android.v62.expandovalue;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONObject;

public class ExpandoValueService extends BaseService {

    public ExpandoValueService(Session session) {
        super(session);
    }

    public JSONObject getJsonData(long companyId, String className, String tableName, String columnName, long classPK) throws Exception {
        return (JSONObject) invoke("/expandovalue/get-json-data", "companyId", companyId, "className", className, "tableName", tableName, "columnName", columnName, "classPK", classPK);
    }
}
