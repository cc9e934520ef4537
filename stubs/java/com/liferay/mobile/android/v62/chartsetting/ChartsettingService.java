/*
 * Stand-in for the Liferay Mobile SDK's ChartsettingService (portal API v6.2): the methods the app calls, each
 * invoking /datamodel-portlet.chartsetting/<method> on the session's portal.
 */
package com.liferay.mobile.android.v62.chartsetting;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;

public class ChartsettingService extends BaseService {

    public ChartsettingService(Session session) {
        super(session);
    }

    public JSONArray getLatestTitlesByCategoryId(long categoryId, String keyword) throws Exception {
        return (JSONArray) invoke("/datamodel-portlet.chartsetting/get-latest-titles-by-category-id", "categoryId", categoryId, "keyword", keyword);
    }

    public JSONArray getChartByCategory(long categoryId, int start, int end) throws Exception {
        return (JSONArray) invoke("/datamodel-portlet.chartsetting/get-chart-by-category", "categoryId", categoryId, "start", start, "end", end);
    }
}
