/*
 * Stand-in for the Liferay Mobile SDK's EpisodesService (portal API v6.2): the methods the app calls, each
 * invoking /datamodel-portlet.episodes/<method> on the session's portal.
 */
package com.liferay.mobile.android.v62.episodes;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONObject;

public class EpisodesService extends BaseService {

    public EpisodesService(Session session) {
        super(session);
    }

    public JSONArray getEpisodesByTitleId(int titleId, int start, int end, String orderByType) throws Exception {
        return (JSONArray) invoke("/datamodel-portlet.episodes/get-all-episode-by-title-id", "titleId", titleId, "start", start, "end", end, "orderByType", orderByType);
    }

    public JSONObject addComment(long userId, String userName, long classPK, JSONArray permissions, String body) throws Exception {
        return (JSONObject) invoke("/datamodel-portlet.episodes/add-comment", "userId", userId, "userName", userName, "classPK", classPK, "permissions", permissions, "body", body);
    }

    public JSONArray getComment(int companyId, String className, long userId, long classPK, int start, int end) throws Exception {
        return (JSONArray) invoke("/datamodel-portlet.episodes/get-comment", "companyId", companyId, "className", className, "userId", userId, "classPK", classPK, "start", start, "end", end);
    }

    public JSONObject countComment(int companyId, String className, long userId, long classPK) throws Exception {
        return (JSONObject) invoke("/datamodel-portlet.episodes/count-comment", "companyId", companyId, "className", className, "userId", userId, "classPK", classPK);
    }

    public JSONObject countLikeDislike(long userId, long classPK) throws Exception {
        return (JSONObject) invoke("/datamodel-portlet.episodes/count-like-dislike", "userId", userId, "classPK", classPK);
    }

    public JSONObject addLikeDislike(long userId, long classPK, double score) throws Exception {
        return (JSONObject) invoke("/datamodel-portlet.episodes/add-like-dislike", "userId", userId, "classPK", classPK, "score", score);
    }

    public boolean isContentAccessible(long userId, int episodeId) throws Exception {
        return (Boolean) invoke("/datamodel-portlet.episodes/is-content-accessible", "userId", userId, "episodeId", episodeId);
    }

    public JSONObject getEpisodes(int episodeId) throws Exception {
        return (JSONObject) invoke("/datamodel-portlet.episodes/get-episodes", "episodeId", episodeId);
    }
}
