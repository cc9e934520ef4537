/*
 * Stand-in for the Liferay Mobile SDK's ImagesService (portal API v6.2): the methods the app calls, each
 * invoking /datamodel-portlet.images/<method> on the session's portal.
 */
package com.liferay.mobile.android.v62.images;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;

public class ImagesService extends BaseService {

    public ImagesService(Session session) {
        super(session);
    }

    public JSONArray getImagesByEpisodeId(long userId, int episodeId) throws Exception {
        return (JSONArray) invoke("/datamodel-portlet.images/get-images-by-episode-id", "userId", userId, "episodeId", episodeId);
    }
}
