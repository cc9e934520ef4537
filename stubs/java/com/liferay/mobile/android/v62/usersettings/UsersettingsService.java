/*
 * Stand-in for the Liferay Mobile SDK's UsersettingsService (portal API v6.2): the methods the app calls, each
 * invoking /datamodel-portlet.usersettings/<method> on the session's portal.
 */
package com.liferay.mobile.android.v62.usersettings;

import com.liferay.mobile.android.service.BaseService;
import com.liferay.mobile.android.service.Session;

import org.json.JSONArray;
import org.json.JSONObject;

public class UsersettingsService extends BaseService {

    public UsersettingsService(Session session) {
        super(session);
    }

    public JSONObject getUserInfo(long userId) throws Exception {
        return (JSONObject) invoke("/datamodel-portlet.usersettings/get-user-info", "userId", userId);
    }

    public JSONObject getDefaultUserInfo(long companyId) throws Exception {
        return (JSONObject) invoke("/datamodel-portlet.usersettings/get-default-user-info", "companyId", companyId);
    }

    public JSONArray getUserSettings(long userId) throws Exception {
        return (JSONArray) invoke("/datamodel-portlet.usersettings/get-user-settings", "userId", userId);
    }

    public JSONArray getUserPackages(long userId) throws Exception {
        return (JSONArray) invoke("/datamodel-portlet.usersettings/get-user-packages", "userId", userId);
    }

    public JSONArray getUserGifts(long userId, String type) throws Exception {
        return (JSONArray) invoke("/datamodel-portlet.usersettings/get-user-gifts", "userId", userId, "type", type);
    }

    public JSONArray getUserHistory(long userId) throws Exception {
        return (JSONArray) invoke("/datamodel-portlet.usersettings/get-user-history", "userId", userId);
    }

    public JSONArray getUserPurchasesByAsset(long userId, String assetType) throws Exception {
        return (JSONArray) invoke("/datamodel-portlet.usersettings/get-user-purchases-by-asset", "userId", userId, "assetType", assetType);
    }

    public JSONArray getUserPointsHistory(long userId) throws Exception {
        return (JSONArray) invoke("/datamodel-portlet.usersettings/get-user-points-history", "userId", userId);
    }

    public JSONObject updateProfile(long userId, String firstName, String lastName, long birthday, Boolean male) throws Exception {
        return (JSONObject) invoke("/datamodel-portlet.usersettings/update-profile", "userId", userId, "firstName", firstName, "lastName", lastName, "birthday", birthday, "male", male);
    }

    public JSONObject updatePassword(long userId, String password, String password1, String password2) throws Exception {
        return (JSONObject) invoke("/datamodel-portlet.usersettings/update-password", "userId", userId, "password", password, "password1", password1, "password2", password2);
    }

    public JSONObject addUser(String screenName, String mobileNo, String telcoCarrier, String manual) throws Exception {
        return (JSONObject) invoke("/datamodel-portlet.usersettings/add-user", "screenName", screenName, "mobileNo", mobileNo, "telcoCarrier", telcoCarrier, "manual", manual);
    }

    public JSONObject activateUser(String screenName, String activationCode, String password1, String password2, String securityQuestion, String securityAnswer) throws Exception {
        return (JSONObject) invoke("/datamodel-portlet.usersettings/activate-user", "screenName", screenName, "activationCode", activationCode, "password1", password1, "password2", password2, "securityQuestion", securityQuestion, "securityAnswer", securityAnswer);
    }

    public JSONObject forgotScreenName(String mobileNo, String securityQuestion, String securityAnswer) throws Exception {
        return (JSONObject) invoke("/datamodel-portlet.usersettings/forgot-screen-name", "mobileNo", mobileNo, "securityQuestion", securityQuestion, "securityAnswer", securityAnswer);
    }

    public JSONObject resendActivationCode(String screenName) throws Exception {
        return (JSONObject) invoke("/datamodel-portlet.usersettings/resend-activation-code", "screenName", screenName);
    }
}
