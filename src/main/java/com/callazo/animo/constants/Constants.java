/*
 * Keeps the web service address, path segments, user ids and login credentials as shared static
 * state, and hands out one lazily created Liferay session built from them. setLoggedInSession
 * writes new credentials into that same session object, so callers already holding it see the
 * login. Also applies the stored locale code to a context's resources and opens the login screen.
 */
package com.callazo.animo.constants;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.liferay.mobile.android.service.Session;
import com.liferay.mobile.android.service.SessionImpl;
import com.callazo.animo.activities.LoginActivity;

import java.util.Locale;

/**
 * Silences the deprecation warnings from setting Configuration.locale and calling
 * updateConfiguration.
 */
@SuppressWarnings("deprecation")
public class Constants {

	public static final String categoryId = "category-id/";
	public static final String subCategoryId = "sub-category-id/";
	public static final String episodeId = "episodeid/";
	public static final String titleId = "title-id/";
	public static String localeCode = "en";
	public static long userId,contactId;
	/**
	 * Start empty and are read when getSingletonSession first creates the session.
	 */
	public static String user = "",pass = "";
	private static Session session;
	public static final String portletUrl = "http://ws.portal.example";

	public static final String getCategories = "get-categories/";
	public static final String getSubCategory = "get-sub-categories/";
	public static final String getAllTitlesByCategory = "get-titles-by-category/";
	public static final String getTitleByCatSubcat = "get-titles-by-category-and-sub-categories/";
	public static final String getEpisodesByTitleId = "get-all-episode-by-title-id/";
	public static final String getImagesByEpisodeId = "get-images-by-episode-id/";
	public static final String titlePortlet = "http://ws.portal.example/api/jsonws/datamodel-portlet.titles/";
	public static final String episodePortlet = "http://ws.portal.example/api/jsonws/datamodel-portlet.episodes/";
	public static final String imagesPortlet = "http://ws.portal.example/api/jsonws/datamodel-portlet.images/";


	/**
	 * If called before login, the session is created with the empty credentials;
	 * setLoggedInSession later updates it in place.
	 */
	public static Session getSingletonSession()
	{
		if(session==null)
		{
			session = new SessionImpl(portletUrl, user, pass);
		}
		return session;

	}
	
	public static void setLoggedInSession(String username,String password)
	{
		user = username;
		pass = password;
		if(session==null)
		{
			session = new SessionImpl(portletUrl, username, password);
		}
		// Always resets server and credentials, so a session created earlier with older values now
		// uses the given ones.
		session.setServer(portletUrl);
		session.setUsername(username);
		session.setPassword(password);
	}
	
	public static void setCurrentLocale(Context ctx)
	{
		Resources res = ctx.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// A code such as en becomes a Locale for that language with no country, then is pushed
		// into the resources' configuration.
		conf.locale = new Locale(localeCode);
		res.updateConfiguration(conf, dm);
	}
	
	public static void showLoginDialog(final Context ctx)
	{
		// Starts LoginActivity from the given context rather than showing a dialog.
		ctx.startActivity(new Intent(ctx,LoginActivity.class));
	}
}
