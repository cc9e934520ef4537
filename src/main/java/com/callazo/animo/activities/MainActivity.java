/*
 * Runs the app's main screen. It restores or wipes the saved login, reloads cached cover images
 * and web-service answers from the local SQLite database on two background threads, builds a
 * half-screen custom action bar and a left sliding menu, and shows FragmentMain. Menu taps only
 * record a numbered pendingAction and close the menu; the close listener then swaps the matching
 * fragment into R.id.container, so content changes only once the menu closes. Static helpers write
 * covers, service answers, titles, collections and bookmarks, each opening and closing its own
 * database helper. Categories fetched at startup fill the menu's list and set FragmentMain's
 * current category.
 */
package com.callazo.animo.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.liferay.mobile.android.service.Session;
import com.callazo.animo.R;
import com.callazo.animo.adapters.GetCategoryAdapter;
import com.callazo.animo.constants.Constants;
import com.callazo.animo.databases.DatabaseHelper;
import com.callazo.animo.fragments.ActivityFragment;
import com.callazo.animo.fragments.DrawerFragment;
import com.callazo.animo.fragments.FragmentBook;
import com.callazo.animo.fragments.FragmentMain;
import com.callazo.animo.fragments.LibraryFragment;
import com.callazo.animo.fragments.MMSFragment;
import com.callazo.animo.fragments.NavigationDrawerFragment;
import com.callazo.animo.fragments.PackageFragment;
import com.callazo.animo.fragments.PageViewFragment;
import com.callazo.animo.fragments.ProfileFragment;
import com.callazo.animo.fragments.SearchFragment;
import com.callazo.animo.fragments.SettingFragment;
import com.callazo.animo.fragments.WallpaperFragment;
import com.callazo.animo.model.GetCategoryModel;
import com.callazo.animo.model.GetEpisodeBookmarkModel;
import com.callazo.animo.model.GetTitlesModel;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

public class MainActivity extends ActionBarActivity implements
		NavigationDrawerFragment.NavigationDrawerCallbacks {

	/**
	 * Fragment managing the behaviors, interactions and presentation of the
	 * navigation drawer.
	 */

	private DrawerFragment mDrawerFragment;
	/**
	 * Built in onCreate; getSlidingMenu returns this instance once it is stored.
	 */
	private SlidingMenu menu;
	/**
	 * Taken from Constants in onCreate, so it is the same shared session every screen uses.
	 */
	private static Session session;
	private ListView listCategories;

	/**
	 * Keyed by web-service name; replaced with an empty map in every onCreate and then filled from
	 * the services table by loadServices on a background thread.
	 */
	public static HashMap<String, JSONArray> consumedWebServices;
	/**
	 * Cover image bytes keyed by imageId, reset in onCreate and filled from the cover_photo table
	 * by loadCoverPhotoIntoMap.
	 */
	public static HashMap<String, byte[]> coverCache;
	public static ArrayList<GetTitlesModel> titles;
	public static String selectedCategory;
	/**
	 * Screen to open once the menu closes: 0 none, 1 search, 2 profile, 3 settings, 6 activity, 8
	 * library, 11 to 13 the three recent-cover slots. onClose acts on it and sets it back to 0.
	 */
	int pendingAction = 0;

	public static Session getSingletonSession() {
		return Constants.getSingletonSession();
	}

	/**
	 * Gives true only when the "autologin" preference exists and is true; a missing key gives
	 * false.
	 */
	private boolean isUserPersisted() {
		SharedPreferences preferences = getSharedPreferences(getPackageName(),
				Context.MODE_PRIVATE);
		if (preferences.contains("autologin")) {
			return preferences.getBoolean("autologin", false);
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		Constants.setCurrentLocale(this);

		// Without autologin the user id falls back to a fixed default and every saved preference
		// is wiped. Otherwise the saved ids and credentials rebuild the logged-in session, and
		// missing ids read as -1 and missing credentials as empty strings.
		if(!isUserPersisted()){
			Constants.userId = 10158;
			SharedPreferences preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
			preferences.edit().clear().commit();
		}else{
			SharedPreferences preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
			Constants.userId = preferences.getLong("userId", -1);
			Constants.contactId = preferences.getLong("contactId", -1);
			Constants.setLoggedInSession(preferences.getString("username", ""), preferences.getString("password", ""));
		}

		// The containers must be fresh before the threads below start, because both threads write
		// into them.
		selectedCategory = "";
		MainActivity.coverCache = new HashMap<String, byte[]>();
		MainActivity.consumedWebServices = new HashMap<String, JSONArray>();
		MainActivity.titles = new ArrayList<GetTitlesModel>();

		Log.e("MainActivity", "Loading Cache");

		// Neither thread is joined, so onCreate goes on at once and the caches keep filling while
		// the layout is built.
		new Thread(new Runnable() {
			@Override
			public void run() {
				loadCoverPhotoIntoMap();
			}
		}).start();

		new Thread(new Runnable() {
			@Override
			public void run() {
				loadServices();
			}
		}).start();

		Log.e("MainActivity", "Cache Loaded");

		session = getSingletonSession();
		System.out.println("session: " + session.hashCode());

		setContentView(R.layout.activity_main);

		// The drawer fragment exists only after setContentView inflates activity_main, so this
		// lookup must come after it.
		mDrawerFragment = (DrawerFragment) getSupportFragmentManager()
				.findFragmentById(R.id.navigation_drawer);

		// Set up the drawer.
		mDrawerFragment.setUp(R.id.navigation_drawer,
				(DrawerLayout) findViewById(R.id.drawer_layout));

		ActionBar mActionBar = getSupportActionBar();
		View mCustomView = LayoutInflater.from(MainActivity.this).inflate(
				R.layout.header_categories, null);
		ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.MATCH_PARENT,
				ActionBar.LayoutParams.MATCH_PARENT);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
		mActionBar.setCustomView(mCustomView, lp1);
		mActionBar.setIcon(new ColorDrawable(Color.parseColor("#000000")));
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#64FFFFFF")));
		mActionBar.show();

		// The custom header is half the screen height; a 1920 px tall screen gives 960 px. The
		// value goes into both the view's params and lp1.
		int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.5);
		mCustomView.getLayoutParams().height = height;
		lp1.height = height;
		mCustomView.requestLayout();

		// Sliding Menu
		int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.2);

		// menu is still null here, so this creates a new SlidingMenu, which the assignment then
		// keeps.
		menu = getSlidingMenu();
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		menu.setFadeDegree(0.35f);
		// Attaching wraps the activity window; it comes after setContentView so the inflated
		// layout is what slides.
		menu.attachToActivity(this, SlidingMenu.SLIDING_WINDOW);
		menu.setMenu(R.layout.fragment_navigation_drawer);
		// Width was set to a fifth of the screen; on a 1080 px wide screen 216 px of content stay
		// visible while the menu is open.
		menu.setBehindOffset(width);

		// Must follow setMenu, because the answer is put into listCategories inside the menu
		// layout.
		getCatergoriesForCustomPortlet(0);

		menu.setOnOpenListener(new SlidingMenu.OnOpenListener() {
			@Override
			public void onOpen() {
				// Dims the content behind the open menu; onClose restores it.
				findViewById(R.id.container).setAlpha(0.6f);
			}
		});

		menu.setOnCloseListener(new SlidingMenu.OnCloseListener() {

			@Override
			public void onClose() {
				// Acts on the item tapped before the menu started closing, so the fragment change
				// runs after the close begins, not during the tap.
				switch (pendingAction) {

				case 0:
					findViewById(R.id.container).setAlpha(1.0f);
					break;

				case 1:
					// animatable true puts each of these screens on the back stack, so Back
					// returns to the previous screen.
					pushFragmentToContainer(new SearchFragment(), true);
					pendingAction = 0;
					break;

				case 2:
					pushFragmentToContainer(new ProfileFragment(), true);
					pendingAction = 0;
					break;

				case 3:
					pushFragmentToContainer(new SettingFragment(), true);
					pendingAction = 0;
					break;

				case 4:
					pushFragmentToContainer(new MMSFragment(), true);
					pendingAction = 0;
					break;

				case 5:
					pushFragmentToContainer(new WallpaperFragment(), true);
					pendingAction = 0;
					break;

				case 6:
					pushFragmentToContainer(new ActivityFragment(), true);
					pendingAction = 0;
					break;

				case 7:
					pushFragmentToContainer(new PackageFragment(), true);
					pendingAction = 0;
					break;

				case 8:
					pushFragmentToContainer(new LibraryFragment(), true);
					pendingAction = 0;
					break;

				case 9:
					pushFragmentToContainer(new FragmentMain(), true);
					pendingAction = 0;
					break;
					
				case 10:
					pushFragmentToContainer(new FragmentMain(), true);
					pendingAction = 0;
					break;

				case 11: {
					// Recent Cover #1
					LinearLayout layout1 = (LinearLayout) menu.findViewById(R.id.layout1);
					// A recent slot's tag holds four space-separated parts: episodeNo, coverId,
					// episodeId, titleId. For "3 abc 57 12", episodeNo is 3, coverId "abc",
					// episodeId 57 and titleId 12. A null tag or any other part count opens
					// nothing; a part that is not a whole number makes Integer.valueOf throw
					// NumberFormatException.
					if (layout1.getTag() != null && (layout1.getTag().toString().split(" ").length == 4)) {
						PageViewFragment pages = new PageViewFragment();
						Bundle bundle = new Bundle();
						bundle.putInt("titleId", Integer.valueOf(layout1.getTag().toString().split(" ")[3]));
						bundle.putInt("episodeId", Integer.valueOf(layout1.getTag().toString().split(" ")[2]));
						bundle.putInt("episodeNo", Integer.valueOf(layout1.getTag().toString().split(" ")[0]));
						bundle.putString("coverId", layout1.getTag().toString().split(" ")[1]);
						pages.setArguments(bundle);
						pushFragmentToContainer(pages, true);
					}
					// Reset even when nothing opened, so the next plain close does not retry this
					// slot.
					pendingAction = 0;
					break;
				}

				case 12: {
					// Recent Cover #2
					LinearLayout layout2 = (LinearLayout) menu.findViewById(R.id.layout2);
					if (layout2.getTag() != null && (layout2.getTag().toString().split(" ").length == 4)) {
						PageViewFragment pages = new PageViewFragment();
						Bundle bundle = new Bundle();
						bundle.putInt("titleId", Integer.valueOf(layout2.getTag().toString().split(" ")[3]));
						bundle.putInt("episodeId", Integer.valueOf(layout2.getTag().toString().split(" ")[2]));
						bundle.putInt("episodeNo", Integer.valueOf(layout2.getTag().toString().split(" ")[0]));
						bundle.putString("coverId", layout2.getTag().toString().split(" ")[1]);
						pages.setArguments(bundle);
						pushFragmentToContainer(pages, true);
					}
					pendingAction = 0;
					break;
				}

				case 13: {
					// Recent Cover #3
					LinearLayout layout3 = (LinearLayout) menu.findViewById(R.id.layout3);
					if (layout3.getTag() != null && (layout3.getTag().toString().split(" ").length == 4)) {
						PageViewFragment pages = new PageViewFragment();
						Bundle bundle = new Bundle();
						bundle.putInt("titleId", Integer.valueOf(layout3.getTag().toString().split(" ")[3]));
						bundle.putInt("episodeId", Integer.valueOf(layout3.getTag().toString().split(" ")[2]));
						bundle.putInt("episodeNo", Integer.valueOf(layout3.getTag().toString().split(" ")[0]));
						bundle.putString("coverId", layout3.getTag().toString().split(" ")[1]);
						pages.setArguments(bundle);
						pushFragmentToContainer(pages, true);
					}
					pendingAction = 0;
					break;
				}

				default:
					break;
				}
				// Runs after every case, including default, so the content is always undimmed
				// after closing.
				findViewById(R.id.container).setAlpha(1.0f);
			}
		});

		menu.setOnClosedListener(new SlidingMenu.OnClosedListener() {
			@Override
			public void onClosed() {
			}
		});

		/**
		 * Search Fragment from SlidingMenu *
		 */
		ImageView searchView = (ImageView) menu
				.findViewById(R.id.searchView);

		// Each menu item only records its action and closes the menu; the close listener does the
		// switch.
		searchView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pendingAction = 1;
				menu.toggle();
			}
		});

		/**
		 * My DMP Fragment from SlidingMenu *
		 */
		menu.findViewById(R.id.idMyDMP)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pendingAction = 2;
						menu.toggle();
					}
				});

		/**
		 * Settings Fragment from SlidingMenu *
		 */
		menu.findViewById(R.id.idSetting)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pendingAction = 3;
						menu.toggle();
					}
				});

		/**
		 * Activity Fragment from SlidingMenu *
		 */
		menu.findViewById(R.id.idActivity)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pendingAction = 6;
						menu.toggle();
					}
				});

		/**
		 * Library Fragment from SlidingMenu *
		 */
		menu.findViewById(R.id.idLibrary)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pendingAction = 8;
						menu.toggle();
					}
				});

		/**
		 * Recent #1 from SlidingMenu *
		 */
		menu.findViewById(R.id.layout1)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pendingAction = 11;
						menu.toggle();
					}
				});

		/**
		 * Recent #2 from SlidingMenu *
		 */
		menu.findViewById(R.id.layout2)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pendingAction = 12;
						menu.toggle();
					}
				});

		/**
		 * Recent #3 from SlidingMenu *
		 */
		menu.findViewById(R.id.layout3)
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						pendingAction = 13;
						menu.toggle();
					}
				});
		// animatable false and FragmentMain is not one of the types that force a back-stack entry,
		// so Back from this first screen leaves the activity.
		pushFragmentToContainer(FragmentMain.getInstance(), false);
		// Only obtains the helper, so the database is created or opened at startup.
		enableDatabases();
	}

	private void enableDatabases() {
		DatabaseHelper.getDatabaseHelper(this);
	}

	/**
	 * Writes the whole coverCache with REPLACE, so the cached bytes overwrite any stored row with
	 * the same key. One ContentValues is reused because each put overwrites both keys.
	 */
	public void addByteArrayIntoDB() {
		DatabaseHelper mDBHelper = DatabaseHelper.getDatabaseHelper(this);
		SQLiteDatabase sqLiteDatabase = mDBHelper.getReadableDatabase();
		ContentValues contentValue = new ContentValues();
		for (Map.Entry<String, byte[]> entry : coverCache.entrySet()) {
			contentValue.put("imageId", entry.getKey());
			contentValue.put("imageByteArray", entry.getValue());
			sqLiteDatabase.insertWithOnConflict(
					"cover_photo", null, contentValue,
					SQLiteDatabase.CONFLICT_REPLACE);
		}
		sqLiteDatabase.close();
		mDBHelper.close();
	}

	/**
	 * CONFLICT_IGNORE keeps the row already stored when a conflicting one is inserted, so existing
	 * bytes are not overwritten.
	 */
	public static void addByteArrayIntoDB(Context context, String imageId,
			byte[] imageByteArray) {
		DatabaseHelper mDBHelper = DatabaseHelper.getDatabaseHelper(context);
		SQLiteDatabase sqLiteDatabase = mDBHelper.getReadableDatabase();
		ContentValues contentValue = new ContentValues();
		contentValue.put("imageId", imageId);
		contentValue.put("imageByteArray", imageByteArray);
		sqLiteDatabase.insertWithOnConflict("cover_photo",
				null, contentValue, SQLiteDatabase.CONFLICT_IGNORE);
		Log.e("Image: ", "Loaded into DB! ");
		sqLiteDatabase.close();
		mDBHelper.close();
	}

	/**
	 * Uses REPLACE, so a newer answer of a web service takes the place of the stored one.
	 */
	public static void addServiceIntoDB(Context context, String webServiceName,
			String webServiceResult) {
		DatabaseHelper mDBHelper = DatabaseHelper.getDatabaseHelper(context);
		SQLiteDatabase sqLiteDatabase = mDBHelper.getWritableDatabase();
		ContentValues contentValue = new ContentValues();
		contentValue.put("webServiceName", webServiceName);
		contentValue.put("webServiceResult", webServiceResult);
		sqLiteDatabase.insertWithOnConflict("services", null, contentValue,
				SQLiteDatabase.CONFLICT_REPLACE);
		sqLiteDatabase.close();
		mDBHelper.close();
	}

	/**
	 * Plain insert with no conflict strategy; on a constraint failure the platform's insert
	 * returns -1 rather than throwing.
	 */
	public static void addTitlesIntoDB(Context context, GetTitlesModel titles) {
		DatabaseHelper mDBHelper = DatabaseHelper.getDatabaseHelper(context);
		SQLiteDatabase sqLiteDatabase = mDBHelper.getWritableDatabase();
		sqLiteDatabase.insert("get_titles_by_category_and_sub_categories", null, titleValues(titles));
		sqLiteDatabase.close();
		mDBHelper.close();
	}

	/**
	 * Runs on a background thread from onCreate. Every cover_photo row goes into coverCache, and
	 * only then are recent items loaded, so recent items always follow the covers.
	 */
	public void loadCoverPhotoIntoMap() {
		DatabaseHelper mDBHelper = DatabaseHelper.getDatabaseHelper(this);
		SQLiteDatabase sqLiteDatabase = mDBHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("cover_photo",
				null, null, null, null, null, null);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				String imageId = cursor.getString((cursor
						.getColumnIndex("imageId")));
				byte[] imageByte = cursor.getBlob((cursor
						.getColumnIndex("imageByteArray")));
				coverCache.put(imageId, imageByte);
			}
		}
		cursor.close();
		sqLiteDatabase.close();
		mDBHelper.close();
		loadSavedRecentItems();
	}

	/**
	 * Runs on a background thread from onCreate and puts every stored web-service answer back
	 * into consumedWebServices.
	 */
	public void loadServices() {
		DatabaseHelper mDBHelper = DatabaseHelper.getDatabaseHelper(this);
		SQLiteDatabase sqLiteDatabase = mDBHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("services", null, null, null, null, null, null);
		// A row whose text is not a JSON array is printed and skipped, and the remaining rows
		// still load.
		while (cursor.moveToNext()) {
			try {
				consumedWebServices.put(cursor.getString(cursor.getColumnIndex("webServiceName")),
						new JSONArray(cursor.getString(cursor.getColumnIndex("webServiceResult"))));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		cursor.close();
		sqLiteDatabase.close();
		mDBHelper.close();
	}

	/**
	 * Each stored episodeDetail is passed, in cursor order, to the FragmentMain singleton. Here it
	 * runs on the background thread started for the cover load.
	 */
	public void loadSavedRecentItems(){
		DatabaseHelper databaseHelper = DatabaseHelper.getDatabaseHelper(this);
		SQLiteDatabase sqLiteDatabase = databaseHelper.getReadableDatabase();
		Cursor cursor = sqLiteDatabase.query("recent_items", null, null, null, null, null, null);
		ArrayList<String> recentItems = new ArrayList<String>();
		if(cursor != null){
			while(cursor.moveToNext()){
				String episodeDetail = cursor.getString(cursor.getColumnIndex("episodeDetail"));
				recentItems.add(episodeDetail);
				FragmentMain.getInstance().addRecentItemToArray(episodeDetail);
			}
		}
		cursor.close();
		sqLiteDatabase.close();
		databaseHelper.close();
	}
	
	/**
	 * Until menu is stored this gives a new, unkept instance on every call; onCreate stores the
	 * first one.
	 */
	public SlidingMenu getSlidingMenu() {
		if (this.menu == null)
			return new SlidingMenu(this);
		else
			return this.menu;
	}

	/**
	 * Replaces whatever is in R.id.container. A back-stack entry is added when animatable is true,
	 * and always for search, book and page-view fragments, so Back can reverse those even when
	 * animatable is false.
	 */
	public void pushFragmentToContainer(Fragment fragment, boolean animatable) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
		transaction.replace(R.id.container, fragment);
		if (fragment instanceof SearchFragment
				|| fragment instanceof FragmentBook
				|| fragment instanceof PageViewFragment
				|| animatable)
			transaction.addToBackStack(null);
		transaction.commit();
	}

	@Override
	public void onBackPressed() {
		// After any Back press the menu opens only from the screen margin, not from anywhere on
		// the content. Back closes an open menu instead of leaving the screen.
		menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		if (menu.isMenuShowing())
			menu.toggle();
		else
			super.onBackPressed();
	}

	@Override
	public void onNavigationDrawerItemSelected(int position) {
	}

	/**
	 * The object must be an ArrayList of GetCategoryModel. The list height is the first row's
	 * measured height times the row count, so every row shows without inner scrolling: 48 px rows
	 * times 5 categories give 240 px. The first category then becomes FragmentMain's current one.
	 */
	private void addCategoriesToSlidingMenuLayout(Object object) {
		@SuppressWarnings("unchecked")
		ArrayList<GetCategoryModel> model = (ArrayList<GetCategoryModel>) object;
		SlidingMenu menu = getSlidingMenu();
		listCategories = (ListView) menu.getMenu().findViewById(
				R.id.listCategories);
		GetCategoryAdapter adapter = new GetCategoryAdapter(this, model);
		listCategories.setAdapter(adapter);
		adapter.notifyDataSetChanged();

		View listItem = adapter.getView(0, null, listCategories);
		listItem.measure(0, 0);
		int listHeight = listItem.getMeasuredHeight() * adapter.getCount();

		ViewGroup.LayoutParams params = listCategories.getLayoutParams();
		params.height = listHeight;
		listCategories.requestLayout();
		listCategories.setChoiceMode(ListView.CHOICE_MODE_SINGLE);

		if(model.size() > 0){
			FragmentMain.getInstance().setCurrentCategoryId(model.get(0).getCategoryId());
		}
	}
	
	/**
	 * The callback starts a thread only to post to the UI thread, so the list update always runs
	 * on the main thread. A failed fetch just prints a message and leaves the list empty.
	 */
	private void getCatergoriesForCustomPortlet(int parentCategoryId) {
		GetJSON.getCategory(parentCategoryId, new GetJSONCallbackResult() {
			@SuppressWarnings("deprecation")
			@Override
			public void getJSONResult(final boolean isSuccess, final Object object) {
				new Thread() {
					public void run() {
						MainActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isSuccess) {
									addCategoriesToSlidingMenuLayout(object);
								} else {
									// TODO: Provide message of failure
									System.out.println("Fetching all categories falied!");
								}

								
							}
						});
					};
				}.start();
			}
		}, this);
	}
	
	/**
	 * Uses the same columns as titleValues; CONFLICT_IGNORE leaves a title already in the
	 * collection unchanged.
	 */
	public static void addTitleAsCollection(Context context, GetTitlesModel title){
		DatabaseHelper mDBHelper = DatabaseHelper.getDatabaseHelper(context);
		SQLiteDatabase sqLiteDatabase = mDBHelper.getWritableDatabase();
		ContentValues contentValues = titleValues(title);
		
		sqLiteDatabase.insertWithOnConflict("get_titles_collection", null, contentValues,
				SQLiteDatabase.CONFLICT_IGNORE);
		
		sqLiteDatabase.close();
		mDBHelper.close();
	}
	
	/**
	 * The title's fields as the title tables keep them.
	 */
	private static ContentValues titleValues(GetTitlesModel title) {
		ContentValues contentValues = new ContentValues();

		contentValues.put("categoryId", title.getCategoryId());
		contentValues.put("subCategoryId", title.getSubCategoryId());
		contentValues.put("author", title.getAutor());
		contentValues.put("bannerContentId", title.getBannerContentId());
		contentValues.put("description", title.getDescription());
		contentValues.put("coverPhotoId", title.getCoverPhotoId());
		contentValues.put("title", title.getTitle());
		contentValues.put("titleId", title.getTitleId());
		contentValues.put("status", title.getStatus());
		contentValues.put("dateModified", title.getDateModified());
		return contentValues;
	}
	
	/**
	 * The episode's content id is stored in the titleCoverId column. CONFLICT_IGNORE keeps an
	 * existing bookmark row on conflict.
	 */
	public static void addEpisodeAsBookmark(Context context, GetEpisodeBookmarkModel episode){
		DatabaseHelper mDBHelper = DatabaseHelper.getDatabaseHelper(context);
		SQLiteDatabase sqLiteDatabase = mDBHelper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		
		contentValues.put("episodeId", episode.getEpisodeId());
		contentValues.put("titleId", episode.getTitleId());
		contentValues.put("episodeNo", episode.getEpisodeNo());
		contentValues.put("pageNo", episode.getPageNo());
		contentValues.put("titleCoverId", episode.getContentId());
		contentValues.put("primaryKey", episode.getPrimaryKey());
		
		
		sqLiteDatabase.insertWithOnConflict("get_all_episode_bookmark", null, contentValues,
				SQLiteDatabase.CONFLICT_IGNORE);
		
		sqLiteDatabase.close();
		mDBHelper.close();
	}
	
	@Override
	protected void onDestroy() {
		// Preferences are wiped only when "autologin" exists and is false; a missing key leaves
		// them as they are.
		SharedPreferences preferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
		if(preferences.contains("autologin")) {
			if(!preferences.getBoolean("autologin", false)){
				preferences.edit().clear().commit();
			}
		}
		super.onDestroy();
	}

}
