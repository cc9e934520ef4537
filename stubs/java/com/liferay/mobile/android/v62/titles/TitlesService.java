/*
 * Stand-in for the Liferay Mobile SDK's TitlesService (portal API v6.2): the methods the app calls, each
 * invoking /datamodel-portlet.titles/<method> on the session's portal.
 */
package com.liferay.mobile.android.v62.titles;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONObject;

public class TitlesService extends BaseService {

    public TitlesService(Session session) {
        super(session);
    }

    public JSONArray getCategories(int categoryId) throws Exception {
        return (JSONArray) invoke("/datamodel-portlet.titles/get-categories", "categoryId", categoryId);
    }

    public JSONArray getSubCategories(int categoryId) throws Exception {
        return (JSONArray) invoke("/datamodel-portlet.titles/get-sub-categories", "categoryId", categoryId);
    }

    public JSONArray getSubcategoryOfTitle(long titleId) throws Exception {
        return (JSONArray) invoke("/datamodel-portlet.titles/get-subcategory-of-title", "titleId", titleId);
    }

    public JSONObject addComment(long userId, String userName, long classPK, JSONArray permissions, String body) throws Exception {
        return (JSONObject) invoke("/datamodel-portlet.titles/add-comment", "userId", userId, "userName", userName, "classPK", classPK, "permissions", permissions, "body", body);
    }

    public JSONArray getComment(int companyId, String className, long userId, long classPK, int start, int end) throws Exception {
        return (JSONArray) invoke("/datamodel-portlet.titles/get-comment", "companyId", companyId, "className", className, "userId", userId, "classPK", classPK, "start", start, "end", end);
    }

    public JSONObject addLikeDislike(long userId, long classPK, double score) throws Exception {
        return (JSONObject) invoke("/datamodel-portlet.titles/add-like-dislike", "userId", userId, "classPK", classPK, "score", score);
    }

    public JSONObject countComment(int companyId, String className, long userId, long classPK) throws Exception {
        return (JSONObject) invoke("/datamodel-portlet.titles/count-comment", "companyId", companyId, "className", className, "userId", userId, "classPK", classPK);
    }

    public JSONObject countLikeDislike(long userId, long classPK) throws Exception {
        return (JSONObject) invoke("/datamodel-portlet.titles/count-like-dislike", "userId", userId, "classPK", classPK);
    }

    public JSONArray getCategoryTitles(int categoryId, String keyword) throws Exception {
        return (JSONArray) invoke("/datamodel-portlet.titles/get-category-titles", "categoryId", categoryId, "keyword", keyword);
    }

    public JSONArray getTitles(int categoryId, int subCategoryId) throws Exception {
        return (JSONArray) invoke("/datamodel-portlet.titles/get-titles", "categoryId", categoryId, "subCategoryId", subCategoryId);
    }

    public JSONObject getTitleInfo(long titleId) throws Exception {
        return (JSONObject) invoke("/datamodel-portlet.titles/get-title-info", "titleId", titleId);
    }

    public JSONArray getTitlesByCategory(int categoryId, int start, int end) throws Exception {
        return (JSONArray) invoke("/datamodel-portlet.titles/get-titles-by-category", "categoryId", categoryId, "start", start, "end", end);
    }

    public JSONArray getTitlesByCategoryAndSubCategories(int categoryId, int subCategoryId, int start, int end) throws Exception {
        return (JSONArray) invoke("/datamodel-portlet.titles/get-titles-by-category-and-sub-categories", "categoryId", categoryId, "subCategoryId", subCategoryId, "start", start, "end", end);
    }
}
