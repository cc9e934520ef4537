/*
 * Shows a category's home screen: a bar of subcategory labels, an auto-advancing banner pager of
 * up to five titles, and two columns of title covers, plus a three-entry recent-episodes list for
 * the sliding menu. Choosing a category calls setCurrentCategoryId, which fetches subcategories;
 * addSubCategoriesToLayout builds the labels and clicks one, and titleClicked fetches that label's
 * titles, which addTitlesInGrid splits between the banner adapter and the columns. Each network
 * callback starts a thread that posts its work to the UI thread, and the stored context must be a
 * MainActivity. A Timer drives the banner; touching the pager stops it, lifting restarts it, and
 * onDestroyView cancels it.
 */
package com.callazo.animo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.TypedArray;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.callazo.animo.R;
import com.callazo.animo.activities.CustomImageView;
import com.callazo.animo.activities.CustomScrollView;
import com.callazo.animo.activities.CustomSpinner;
import com.callazo.animo.activities.CustomViewPager;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.adapters.SpinnerSubCategoryAdapter;
import com.callazo.animo.alfresco.Constants;
import com.callazo.animo.databases.DatabaseHelper;
import com.callazo.animo.model.GetSubCategoryModel;
import com.callazo.animo.model.GetTitlesModel;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.viewpagerindicator.CirclePageIndicator;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * getInstance hands out one shared instance, so fields such as the current ids survive between
 * uses of the fragment.
 */
public class FragmentMain extends Fragment{
	Context context;
	GridView grid;
	private LinearLayout subCategoryLayout, leftLinearLayout, rightLinearLayout, itemLayout;
	private ArrayList<String> subCategories;
	private CustomSpinner spinner;
	private ArrayList<GetSubCategoryModel> subCats;
	private SpinnerSubCategoryAdapter spinnerArrayAdapter;
	/**
	 * -1 means no category chosen; onActivityCreated only refetches subcategories when this is
	 * above zero.
	 */
	public int currentCategoryId = -1;
	/**
	 * -1 means none; addSubCategoriesToLayout reselects a label only when this is above zero and
	 * equals that label's subcategory id. After the All label is clicked it holds the category id.
	 */
	public int currentSubCategoryId = -1;
	private CustomScrollView parentScrollView;
	private SwipeRefreshLayout swipeLayout; 
	private CirclePageIndicator mIndicator;
    
    /**
     * Static so getPagerInstance can return it; each onCreateView replaces it with the newly
     * inflated pager.
     */
    private static CustomViewPager mPager;    
    private MyTempAdapter tempAdapter;
    
    private static FragmentMain fragmentMain;
    
    /**
     * Recently opened episodes, oldest first, at most three; each entry is an episode number and a
     * cover id separated by one space. Static, so every instance shares it.
     */
    public static LinkedList<String> linkedList;
    
    View mCustomView, view;
    private ActionBar mActionBar; 
    /**
     * Drives banner auto-advance; a cancelled Timer cannot take new tasks, so
     * startScrollingViewPager always replaces it.
     */
    Timer mTimer;
   
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    	super.setUserVisibleHint(isVisibleToUser);
    	if (isVisibleToUser) {
    		Activity activity = getActivity();
    		if (activity != null) {
                 activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    		}
    	}
    }
    
    /**
     * Lazily creates one shared instance on the first call and returns that same instance
     * afterwards.
     */
    public static FragmentMain getInstance(){
    	if(fragmentMain == null){
    		fragmentMain = new FragmentMain();
    	}
    	return fragmentMain;
    }
    
    /**
     * The task's background step does nothing; all work runs in onPostExecute on the UI thread, so
     * the list and the sliding-menu views are touched only there. episodeNo must hold at least two
     * space-separated parts: the episode number, then the cover id.
     */
    public void addRecentItemToArray(final String episodeNo) {
    	new AsyncTask<Void, Void, Void>(){

			@Override
			protected Void doInBackground(Void... params) {
				return null;
			}

			@Override
			protected void onPostExecute(Void result) {
				if(linkedList == null) {
					linkedList = new LinkedList<>();
				}
				
				// A repeated entry changes nothing: it is not moved to the end and the database is
				// not rewritten. With three entries held the oldest is dropped first, e.g. [A, B,
				// C] plus D gives [B, C, D].
				if(!linkedList.contains(episodeNo)) {
					if(linkedList.size() == 3) {
						linkedList.pollFirst();
					}
					linkedList.add(episodeNo);
					//Database operation here.....
					addLinkedListIntoDB(linkedList, context);
					
					// Redraws every held entry into the menu slots in list order, oldest in slot
					// one; slots beyond the list size keep what they showed before.
					for(int i = 0; i < linkedList.size(); i++) {
						String episodeNumber = linkedList.get(i).split(" ")[0];
						String coverId = linkedList.get(i).split(" ")[1];
						
						byte[] data = MainActivity.coverCache.get(coverId);
						
						// Without cached cover bytes the app icon is encoded to JPEG, so the
						// single decode below serves both cases.
						if(data == null) {
							 Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
							 ByteArrayOutputStream bos = new ByteArrayOutputStream();
					         bmp.compress(Bitmap.CompressFormat.JPEG, 100, bos);
					         data = bos.toByteArray();
						}
						
						Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
						
						// Entry i fills slot i+1; each slot's layout is tagged with the full entry
						// string.
						switch(i+1) {
							case 1:
								((ImageView)((MainActivity)context).getSlidingMenu().findViewById(R.id.cover1)).setImageBitmap(bitmap);
								((TextView)((MainActivity)context).getSlidingMenu().findViewById(R.id.episode1)).setText("episode " + episodeNumber);
								((LinearLayout)((MainActivity)context).getSlidingMenu().findViewById(R.id.layout1)).setTag(linkedList.get(i));
								((LinearLayout)((MainActivity)context).getSlidingMenu().findViewById(R.id.layout1)).requestLayout();
								break;
							case 2:
								((ImageView)((MainActivity)context).getSlidingMenu().findViewById(R.id.cover2)).setImageBitmap(bitmap);
								((TextView)((MainActivity)context).getSlidingMenu().findViewById(R.id.episode2)).setText("episode " + episodeNumber);
								((LinearLayout)((MainActivity)context).getSlidingMenu().findViewById(R.id.layout2)).setTag(linkedList.get(i));
								((LinearLayout)((MainActivity)context).getSlidingMenu().findViewById(R.id.layout2)).requestLayout();
								break;
							case 3:
								((ImageView)((MainActivity)context).getSlidingMenu().findViewById(R.id.cover3)).setImageBitmap(bitmap);
								((TextView)((MainActivity)context).getSlidingMenu().findViewById(R.id.episode3)).setText("episode " + episodeNumber);
								((LinearLayout)((MainActivity)context).getSlidingMenu().findViewById(R.id.layout3)).setTag(linkedList.get(i));
								((LinearLayout)((MainActivity)context).getSlidingMenu().findViewById(R.id.layout3)).requestLayout();
								break;
						}
					}
				}
			}
    		
    	}.execute();
    }
    
    /**
     * Rewrites the recent_items table to mirror the list: every row is deleted, then each entry is
     * inserted in list order. One ContentValues is reused because put replaces the episodeDetail
     * value on each pass. The database and the helper are both closed at the end.
     */
    public static void addLinkedListIntoDB(LinkedList<String> linkedList, Context context) {
    	DatabaseHelper dbHelper = DatabaseHelper.getDatabaseHelper(context);
    	SQLiteDatabase db = dbHelper.getWritableDatabase();
    	db.delete("recent_items", null, null);
    	ContentValues values = new ContentValues();
    	for(String detail : linkedList) {
    		values.put("episodeDetail", detail);
			db.insert("recent_items", null, values);
		}
    	db.close();
    	dbHelper.close();
    }
    
    /**
     * Clearing the subcategory choice makes the label rebuild select the first label, which is All
     * whenever the category has subcategories.
     */
    public void setCurrentCategoryId(int currentCategoryId) {
		this.currentCategoryId = currentCategoryId;
		this.currentSubCategoryId = -1;
		getSubCategoryForCategory(this.currentCategoryId, context);
	}
    
    /**
     * cat is not read; the request uses the stored currentCategoryId together with subCat.
     */
    public void setTitleByCatSubcat(final int cat, int subCat) {
    	this.currentSubCategoryId = subCat;
    	getTitlesByCatSubcat(currentCategoryId, currentSubCategoryId, context);
    }
    
    /**
     * Loads every title of cat into the banner and columns without changing the current ids.
     */
    public void setAllTitlesByCat(int cat, Context context) {
    	getAllTitlesByCategoryId(cat, context);
    }
    
    @Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		// Builds views and wiring only; data arrives later through onActivityCreated or
		// setCurrentCategoryId. context is captured here and used by every later callback.
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate(R.layout.fragment_main, container, false);
		context = getActivity();
		mTimer = new Timer();
		
		itemLayout = (LinearLayout)view.findViewById(R.id.linearLayout);
		leftLinearLayout= (LinearLayout)view.findViewById(R.id.leftLinearLayout);
		rightLinearLayout= (LinearLayout)view.findViewById(R.id.rightLinearLayout);
		parentScrollView = (CustomScrollView)view.findViewById(R.id.parentScrollView);
		
		//Action bar customization
		mActionBar = ((MainActivity)getActivity()).getSupportActionBar();
		mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.header_categories, null);
	    ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
	    mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
	    mActionBar.setCustomView(mCustomView, lp1);
	    mActionBar.setIcon(new ColorDrawable(Color.parseColor("#000000")));
	    mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#64EBEBEB")));
	    mActionBar.show();
	    
		//ViewPager Settings
		mPager = (CustomViewPager)view.findViewById(R.id.pager);
		// startScrollingViewPager sets the same factor 7 again after each stop.
		mPager.setScrollDurationFactor(7);
		tempAdapter = new MyTempAdapter();
		mPager.setAdapter(tempAdapter);
		
		mIndicator = (CirclePageIndicator) view.findViewById(R.id.indicator);
	    mIndicator.setViewPager(mPager);
	    mIndicator.setSnap(true);
	    // All three callbacks are empty, so page changes trigger nothing here.
	    mIndicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
	      @Override
	      public void onPageSelected(int i) {
	      }
	      
	      @Override
	      public void onPageScrolled(int i, float v, int i2) {
	      }
	      
	      @Override
	      public void onPageScrollStateChanged(int i) {
	      }
	    });
	    
	    // A press halts auto-advance and a release restarts it with a fresh timer, so the banner
	    // waits two seconds after the finger lifts. Returning false leaves the event to the pager
	    // so swiping still works.
	    mPager.setOnTouchListener(new View.OnTouchListener() {
	      
	      @Override
	      public boolean onTouch(View v, MotionEvent event) {
	        switch(event.getAction()) {
	        case MotionEvent.ACTION_DOWN:
	          stopScrollingViewPager();
	          break;
	        case MotionEvent.ACTION_UP:
	          startScrollingViewPager();
	          break;
	        }
	        return false;
	      }
	    });

		//Sub category setting
		subCategoryLayout = (LinearLayout)view.findViewById(R.id.subCategoriesLayout);
		spinner = (CustomSpinner)view.findViewById(R.id.searchButton);
		HorizontalScrollView horizontalScroll = (HorizontalScrollView)view.findViewById(R.id.subCategoryScroll);
		horizontalScroll.requestDisallowInterceptTouchEvent(false);
		swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);
		swipeLayout.setOnRefreshListener(refreshListener);
		swipeLayout.setColorSchemeColors(Color.GRAY, Color.parseColor("#FFD72A60"), Color.GRAY, Color.parseColor("#FFD72A60"));
		parentScrollView.setSwipeLayout(swipeLayout);
		
			return view;
		}
		
		/**
		 * Compares tags as text, ignoring case, so the clicked label and any label with the same
		 * "category subcategory" tag turn pink while all others turn black. The All label,
		 * recognised by its text, loads every title of the category and stores the category id as
		 * the subcategory id; any other label loads its subcategory. Example: tag "5 12" gives
		 * catId 5 and subCatId 12.
		 */
		private View.OnClickListener titleClicked =  new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				for(int i = 0; i < subCategoryLayout.getChildCount(); i++) {
					if(subCategoryLayout.getChildAt(i).getTag().toString().equalsIgnoreCase(v.getTag().toString())) {
						((TextView)subCategoryLayout.getChildAt(i)).setTextColor(Color.parseColor("#FFD82B62"));
						String catId = subCategoryLayout.getChildAt(i).getTag().toString().split(" ")[0].toString();
						String subCatId = subCategoryLayout.getChildAt(i).getTag().toString().split(" ")[1].toString();
						
						if(((TextView)v).getText().toString().equalsIgnoreCase(context.getResources().getString(R.string.all))) {
							currentSubCategoryId = currentCategoryId;
							getAllTitlesByCategoryId(Integer.valueOf(catId), context);
						}
						else {
							setTitleByCatSubcat(Integer.valueOf(catId), Integer.valueOf(subCatId));
						}
					}
					else {
						((TextView)subCategoryLayout.getChildAt(i)).setTextColor(Color.BLACK);
					}
				}
			}
		};
		
		/**
		 * Clears MainActivity's consumedWebServices before refetching, then rebuilds the labels
		 * for the current category, which in turn reloads the selected label's titles.
		 */
		SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				if(MainActivity.consumedWebServices != null) {
					MainActivity.consumedWebServices.clear();
				}
				getSubCategoryForCategory(currentCategoryId, context);
			}
		};


		//Set sub categories
		public void getSubCategoryForCategory(int categoryId, Context context){
			// Replaces the stored context, which must be a MainActivity because the callback posts
			// through its runOnUiThread. The callback's thread only posts to the UI thread, where
			// success builds the labels and failure just prints a message.
			this.context = context;
			GetJSON.getSubCategoryForCategoryId(categoryId,new GetJSONCallbackResult() {
				/**
				 * The return value of the response is object
				 * isSuccess value is return the success of the response
				 */
				@Override
				public void getJSONResult(final boolean isSuccess, final Object object) {
					Thread thread = new Thread(){
						@Override
						public void run(){
							((MainActivity)context).runOnUiThread(new Runnable(){
								@Override
								public void run() {
									if(isSuccess){
										addSubCategoriesToLayout(object);
									}else{
										System.out.println("Fetching all categories falied!");
									}

								}
							});
						}
					};
					thread.start();
				}
			}, context);
		}

		//Add subCategories as horizontal bar in screen
		private void addSubCategoriesToLayout(Object object){
			
			// Stops the pull-to-refresh indicator; this method runs only after a successful fetch.
			swipeLayout.setRefreshing(false);
			
			subCats = null;
			subCats = ((ArrayList<GetSubCategoryModel>)object);
			subCategories = new ArrayList<String>();
			subCategoryLayout.removeAllViews();
			
			boolean textDetected = false;
			
			ArrayList<GetSubCategoryModel> allSubCats = new ArrayList<>();
			// An All entry is prepended only when the category has subcategories; both of its ids
			// are the category id, so its tag is "c c". Example: category 5 with subcategories 12
			// and 13 gives tags "5 5", "5 12" and "5 13".
			if(subCats.size() > 0){
				GetSubCategoryModel allSubCatModel = new GetSubCategoryModel(currentCategoryId, currentCategoryId, context.getResources().getString(R.string.all));
				allSubCats.add(allSubCatModel);
			}
			for(GetSubCategoryModel sub : subCats) {
				allSubCats.add(sub);
			}
			
			for(int i = 0; i < allSubCats.size(); i++) {
				GetSubCategoryModel sub = allSubCats.get(i);
				subCategories.add(sub.getSubCategoryName());
				TextView textView = new TextView(context);
				textView.setTag(sub.getParentCategoryId() + " " + sub.getSubCategoryId());
				textView.setText(sub.getSubCategoryName());
				textView.setPadding(20, 0, 20, 0);
				// Every label shares the bar's own layout params object.
				textView.setLayoutParams(subCategoryLayout.getLayoutParams());
				textView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);
				textView.setTextColor(Color.BLACK);
				textView.setTextSize(18);
				textView.setOnClickListener(titleClicked);
				subCategoryLayout.addView(textView);
				// Reselects the earlier choice after a refresh; performClick runs titleClicked,
				// which loads that label's titles. After All was chosen, currentSubCategoryId
				// equals the category id, which is also All's subcategory id, so All is
				// reselected.
				if (currentSubCategoryId > 0 && currentSubCategoryId == sub.getSubCategoryId()){
					textDetected = true;
					textView.performClick();
					textView.setTextColor(Color.parseColor("#FFD82B62"));
				}
			}
			
			// With no match the first label is chosen. With an empty result the bar has no child
			// and the resulting exception is caught, so nothing is selected and the columns keep
			// their earlier titles.
			if (!textDetected){
				try {
					((TextView)subCategoryLayout.getChildAt(0)).setTextColor(Color.parseColor("#FFD82B62"));
					((TextView)subCategoryLayout.getChildAt(0)).performClick();
				}
				catch (Exception e){
					
				}
			}

			// The spinner lists the same entries as the bar, All included.
			spinnerArrayAdapter = new SpinnerSubCategoryAdapter(context, allSubCats, spinner);
			spinner.setAdapter(spinnerArrayAdapter);
		}

		//Get Title by Subcategory
		public void getTitlesByCatSubcat(int categoryId,  int subCategoryId, Context context){

			// Same thread-then-UI-thread hop as getSubCategoryForCategory; success passes the
			// title list to addTitlesInGrid.
			this.context = context;
			GetJSON.getTitleByCatSubcat(categoryId, subCategoryId,new GetJSONCallbackResult() {
				/**
				 * The return value of the response is object
				 * isSuccess value is return the success of the response
				 */
				@Override
				public void getJSONResult(final boolean isSuccess, final Object object) {
					Thread thread = new Thread(){
						@Override
						public void run(){
							((MainActivity)context).runOnUiThread(new Runnable(){
								@Override
								public void run() {
									if(isSuccess){
										addTitlesInGrid(object);

									}else{
										System.out.println("Fetching all categories falied!");
									}

								}
							});
						}
					};
					thread.start();
				}
			}, context);
		}

		//Get all title of this category
		public void getAllTitlesByCategoryId(int categoryId, Context context){

			// Fetches every title of the category and renders them the same way as a subcategory
			// fetch.
			this.context = context;
			GetJSON.getAllTitlesByCategoryId(categoryId, new GetJSONCallbackResult() {

				@Override
				public void getJSONResult(final boolean isSuccess, final Object object) {
					Thread thread = new Thread(){
						@Override
						public void run(){
							((MainActivity)context).runOnUiThread(new Runnable(){
								@Override
								public void run() {
									if(isSuccess){
										addTitlesInGrid(object);

									}else{
										System.out.println("Fetching all categories falied!");
									}

								}
							});
						}
					};
					thread.start();
				}
			}, context);
		}

		/**
		 * Because MyTempAdapter.getItemPosition returns POSITION_NONE, notifyDataSetChanged
		 * rebuilds every banner page from the new list.
		 */
		private void setAutoViewPager(final List<GetTitlesModel> list){
	    
	    if(tempAdapter != null) {
	    	tempAdapter.setLatestListCollection(list);
	    	tempAdapter.notifyDataSetChanged();
	    }
		}

		private void addTitlesInGrid(Object object) {
		
			// Both columns are emptied first so each fetch replaces, rather than adds to, the
			// shown titles.
			rightLinearLayout.removeAllViews();
			leftLinearLayout.removeAllViews();
		
			rightLinearLayout.requestLayout();
			leftLinearLayout.requestLayout();
		
			ArrayList<GetTitlesModel> titles = (ArrayList<GetTitlesModel>) object;

			// An empty result only shows a toast; the method carries on, leaving the banner with
			// no pages and both columns blank.
			if(titles.size() == 0) {
					Toast.makeText(context, "No titles found under this category!", Toast.LENGTH_SHORT).show();
				}
			
			// More than three titles let the list fill its parent; otherwise its height is scaled
			// from an 1100-of-1920 design, e.g. 1100 px on a 1920 px high screen and 733 px on
			// 1280 px.
			if(titles.size() > 3) {
				itemLayout.getLayoutParams().height = LayoutParams.MATCH_PARENT;
			}
			else {
				int phoneHeight = getResources().getDisplayMetrics().heightPixels;
				itemLayout.getLayoutParams().height = (1100 * phoneHeight) / 1920;
			}
				
			// The banner shows at most the first five titles; subList gives a view over titles,
			// not a copy.
			if(titles.size() > 5) {
				setAutoViewPager(titles.subList(0, 5));
			}
			else {
				setAutoViewPager(titles);
			}

			//List collection setting: titles are laid out in chunks of four
			int currentPointer = 0;
			List<GetTitlesModel> arrayList = titles;
			// The scroll view receives both columns before they are filled.
			parentScrollView.setLayouts(leftLinearLayout, rightLinearLayout);
			
		
			// Lays titles out in chunks of at most four; currentPointer never changes, so every
			// chunk goes to setFirstPattern. Example: 10 titles give chunks of 4, 4 and 2, and an
			// empty list skips the loop.
			while(arrayList.size() > 0) {
				switch(currentPointer) {
				case 0:
					int max = 0;
					if(arrayList.size() > 4) {
						max = 4;
					}
					else {
						max = arrayList.size();
					}
					setFirstPattern(arrayList.subList(0, max));
					arrayList = arrayList.subList(max, arrayList.size());
					break;
				}
			}
			
		}
			
			
			/**
			 * Adds one cover view per title, alternating columns: odd positions go left, even go
			 * right. Chunks from addTitlesInGrid hold four titles except the last, so the
			 * alternation carries on evenly across chunks, e.g. titles 1, 3, 5, 7 on the left. No
			 * image is loaded here; each view is tagged with its cover photo id and with "false"
			 * under the R.drawable.app_icon key.
			 */
			void setFirstPattern(final List<GetTitlesModel> firstList) {
				
				for(int i = 1; i <= firstList.size(); i++) {
					final int pos = i;
					ImageView imageView = new CustomImageView(context);
					imageView.setScaleType(ScaleType.FIT_XY);
					imageView.setPadding(1, 1, 1, 1);
					imageView.setBackgroundResource(R.drawable.title_bg);
					imageView.setTag(firstList.get(pos-1).getCoverPhotoId());
					imageView.setTag(R.drawable.app_icon, "false");
					int width = getResources().getDisplayMetrics().widthPixels;
					// Height is half the screen width, e.g. 540 px on a 1080 px wide screen.
					int height = width / 2;
					
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
					imageView.setLayoutParams(layoutParams);
					// Margins are set after setLayoutParams but on the same params object, so they
					// still apply.
					if((i % 2) == 1) {
						layoutParams.setMargins(0, 3, 0, 3);
						leftLinearLayout.addView(imageView);
					}
					else if ((i % 2) == 0) {
						layoutParams.setMargins(0, 3, 0, 3);
						rightLinearLayout.addView(imageView);
					}
					imageView.setOnClickListener(new View.OnClickListener() {
						
						// FragmentBook is a shared instance whose existing argument bundle is
						// reused, with these keys overwritten for this title; coverId comes from
						// the banner content id. The title is also appended to MainActivity.titles
						// and stored through addTitlesIntoDB.
						@Override
						public void onClick(View v) {
							FragmentBook book = FragmentBook.getInstance();
							
							Bundle bundle;
							
							if(book.getArguments() == null) {
								bundle = new Bundle();
								book.setArguments(bundle);
							}
							else {
								bundle = book.getArguments();
							}
							
							bundle.putInt("titleId", firstList.get(pos-1).getTitleId());
							bundle.putString("title", firstList.get(pos-1).getTitle());
							bundle.putString("coverId", firstList.get(pos-1).getBannerContentId());
							bundle.putLong("lastUpdate", firstList.get(pos-1).getDateModified());
							bundle.putString("author", firstList.get(pos-1).getAutor());
							bundle.putString("description", firstList.get(pos-1).getDescription());
							bundle.putInt("status", firstList.get(pos-1).getStatus());
							
							((MainActivity)context).pushFragmentToContainer(book, true);
							MainActivity.titles.add(firstList.get(pos-1));
	        		   
							MainActivity.addTitlesIntoDB(context, firstList.get(pos-1));
						}
					});
					
					// loadChartImages is posted once per chunk, after its last view is added;
					// chunks from addTitlesInGrid hold fewer than five titles, so they take this
					// branch. The zero delay still defers the call until the current UI message
					// has finished.
					if(firstList.size() < 5) {
						if(firstList.size() == pos) {
							parentScrollView.postDelayed(new Runnable() {
								
								@Override
								public void run() {
									parentScrollView.loadChartImages();	
								}
							}, 0);
						}
					}
					else if(pos == 4) {
						parentScrollView.postDelayed(new Runnable() {
							
							@Override
							public void run() {
								parentScrollView.loadChartImages();	
							}
						}, 0);
					}
				}

			}
			
			/**
			 * Layout variant that fetches each cover itself in a background task and shows it with
			 * rounded corners; a failed fetch is printed and leaves the engraved background
			 * showing. Heights by position: 1, 2, 4 and 5 get a quarter of the screen width, 3 and
			 * 6 two thirds, later ones half; on a 1080 px wide screen that is 270, 720 and 540 px.
			 */
			void setSecondPattern(final List<GetTitlesModel> secondList) {
				for(int i = 1; i <= secondList.size(); i++) {
					final int pos = i;
					final ImageView imageView = new ImageView(context);
					imageView.setScaleType(ScaleType.FIT_XY);
					imageView.setPadding(3, 3, 3, 3);
					imageView.setBackgroundResource(R.drawable.engraved_bg);
					
					new AsyncTask<Void, Void, byte[]>(){
						
						@Override
						protected byte[] doInBackground(Void... params) {
							byte[] data = null;
							try {
									data = Constants.getImage(secondList.get(pos-1).getCoverPhotoId());
							} catch (Exception e) {
								e.printStackTrace();
							}
							return data;
						}
						
						@Override
						protected void onPostExecute(byte[] result) {
						    if(null != result){
						    	BitmapFactory.Options options = new BitmapFactory.Options();
			          			options.inPurgeable = true;
						    	Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length, options);
						    	imageView.setImageBitmap(getRoundedCornerBitmap(bitmap));
								
						    }
						}
					}.execute();
					
					int width = getResources().getDisplayMetrics().widthPixels;
					int height = width / 2;
					
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
					if(i <3 || i == 4 || i == 5){
						height = width/4;
					}else if(i == 3 || i == 6){
						height = (int) (width / 1.5);
					}
					layoutParams.height = height;
					imageView.setLayoutParams(layoutParams);
					
					if((i % 2) == 1) {
						layoutParams.setMargins(0, 3, 0, 3);
						leftLinearLayout.addView(imageView);
					}
					else if ((i % 2) == 0) {
						layoutParams.setMargins(0, 3, 0, 3);
						rightLinearLayout.addView(imageView);
					}
					
					imageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							FragmentBook book = FragmentBook.getInstance();
							
							Bundle bundle;
							
							if(book.getArguments() == null) {
								bundle = new Bundle();
								book.setArguments(bundle);
							}
							else {
								bundle = book.getArguments();
							}
							
							
							bundle.putInt("titleId", secondList.get(pos-1).getTitleId());
							bundle.putString("title", secondList.get(pos-1).getTitle());
							bundle.putString("coverId", secondList.get(pos-1).getCoverPhotoId());
							bundle.putLong("lastUpdate", secondList.get(pos-1).getDateModified());
							bundle.putString("author", secondList.get(pos-1).getAutor());
							bundle.putString("description", secondList.get(pos-1).getDescription());
							bundle.putInt("status", secondList.get(pos-1).getStatus());
							
							((MainActivity)context).pushFragmentToContainer(book, true);
							MainActivity.titles.add(secondList.get(pos-1));
	        		   
							MainActivity.addTitlesIntoDB(context, secondList.get(pos-1));
						}
					});
				}
			}
			
			/**
			 * Same as setSecondPattern except that positions 1 and 6 are two thirds of the screen
			 * width high and all others a quarter, e.g. 720 and 270 px on a 1080 px wide screen;
			 * covers still alternate left and right by position parity.
			 */
			void setThirdPattern(final List<GetTitlesModel> thirdList) {
				for(int i = 1; i <= thirdList.size(); i++) {
					final int pos = i;
					final ImageView imageView = new ImageView(context);
					imageView.setScaleType(ScaleType.FIT_XY);
					imageView.setPadding(3, 3, 3, 3);
					imageView.setBackgroundResource(R.drawable.engraved_bg);
					
					new AsyncTask<Void, Void, byte[]>(){
						
						@Override
						protected byte[] doInBackground(Void... params) {
							byte[] data = null;
							try {
									data = Constants.getImage(thirdList.get(pos-1).getCoverPhotoId());
							} catch (Exception e) {
								e.printStackTrace();
							}
							return data;
						}
						
						@Override
						protected void onPostExecute(byte[] result) {
						    if(null != result){
						    	BitmapFactory.Options options = new BitmapFactory.Options();
			          			options.inPurgeable = true;
						    	Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length, options);
						    	imageView.setImageBitmap(getRoundedCornerBitmap(bitmap));
								
						    }
						}
					}.execute();
					
					int width = getResources().getDisplayMetrics().widthPixels;
					int height = width / 2;
					
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height);
					if(i == 1 || i == 6){
						height = (int) (width / 1.5);
					}else{
						height = width / 4;
					}
					layoutParams.height = height;
					imageView.setLayoutParams(layoutParams);
					
					if((i % 2) == 1) {
						layoutParams.setMargins(0, 3, 0, 3);
						leftLinearLayout.addView(imageView);
					}
					else if ((i % 2) == 0) {
						layoutParams.setMargins(0, 3, 0, 3);
						rightLinearLayout.addView(imageView);
					}
					
					imageView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							FragmentBook book = FragmentBook.getInstance();
							
							Bundle bundle;
							
							if(book.getArguments() == null) {
								bundle = new Bundle();
								book.setArguments(bundle);
							}
							else {
								bundle = book.getArguments();
							}
							
							bundle.putInt("titleId", thirdList.get(pos-1).getTitleId());
							bundle.putString("title", thirdList.get(pos-1).getTitle());
							bundle.putString("coverId", thirdList.get(pos-1).getCoverPhotoId());
							bundle.putLong("lastUpdate", thirdList.get(pos-1).getDateModified());
							bundle.putString("author", thirdList.get(pos-1).getAutor());
							bundle.putString("description", thirdList.get(pos-1).getDescription());
							bundle.putInt("status", thirdList.get(pos-1).getStatus());
							
							((MainActivity)context).pushFragmentToContainer(book, true);
							MainActivity.titles.add(thirdList.get(pos-1));
	        		   
							MainActivity.addTitlesIntoDB(context, thirdList.get(pos-1));
						}
					});
				}
			}
			
			/**
			 * Draws an opaque rounded rectangle with 2 px corner radius at the bitmap's size, then
			 * draws the bitmap with SRC_IN so only pixels inside that shape remain, clipping the
			 * corners. The result is a new ARGB_8888 bitmap of the same size.
			 */
			private Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
		      Bitmap output = Bitmap.createBitmap(bitmap.getWidth(),
		          bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		      Canvas canvas = new Canvas(output);
		      
		      final Paint paint = new Paint();
		      final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		      final RectF rectF = new RectF(rect);
		      
		      paint.setAntiAlias(true);
		      canvas.drawARGB(0, 0, 0, 0);
		      paint.setColor(0xff424242);
		      canvas.drawRoundRect(rectF, 2, 2, paint);
		      
		      paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		      canvas.drawBitmap(bitmap, rect, rect, paint);
		      
		      return output;
		    }
		  
		  /**
		   * Any old timer is cancelled and purged and a new one scheduled: first advance after 2
		   * s, then every 3 s. Each tick posts to the UI thread; on the last page it animates back
		   * to page 0, otherwise to the next page, so five banners cycle 0, 1, 2, 3, 4, 0.
		   */
		  private void startScrollingViewPager() {
		    if(mTimer != null) {
		      mTimer.cancel();
		      mTimer.purge();
		    }
		    mPager.setScrollDurationFactor(7);
		    mTimer = new Timer();
		    mTimer.scheduleAtFixedRate(new TimerTask() {
		      
		      @Override
		      public void run() {
		        getActivity().runOnUiThread(new Runnable() {
		          
		          @Override
		          public void run() {
		            if(mPager.getCurrentItem() == tempAdapter.getCount() - 1) {
		              mPager.setCurrentItem(0, true);
		            }
		            else {
		              mPager.setCurrentItem((mPager.getCurrentItem() + 1), true);
		            }
		          }
		        });
		        
		      }
		    }, 2000, 3000);
		  }
		  
		  /**
		   * Stops any running page animation and the timer; mTimer keeps the cancelled Timer,
		   * which the next start cancels again with no effect.
		   */
		  private void stopScrollingViewPager() {
		    mPager.stopScrollAnimation();
		    if(mTimer != null) {
		      mTimer.cancel();
		      mTimer.purge();
		    }
		  }
		
		  /**
		   * Grid adapter with one cover per title, each cell sized from grid's width. Cover bytes
		   * come from MainActivity.coverCache or are fetched and cached in a background task.
		   */
		  public class ButtonAdapter extends BaseAdapter{
			  private Context mContext;
				ArrayList<GetTitlesModel> titleArray;
				
				public ButtonAdapter(Context context,
						ArrayList<GetTitlesModel> titleArray){
					mContext = context;
					this.titleArray = titleArray;
				}
				
				@Override
				public int getCount() {
					return titleArray.size();
				}

				@Override
				public Object getItem(int position) {
					return titleArray.get(position);
				}

				@Override
				public long getItemId(int position) {
					return position;
				}
				
		
				
				@Override
				public View getView(final int position, View convertView, ViewGroup parent) {
					
					final View view = LayoutInflater.from(mContext).inflate(R.layout.grid_image_item, null);
					view.setBackgroundColor(Color.parseColor("#50ffffff"));
					
					// Cells are half the grid wide minus 10 px and half the grid wide high, e.g.
					// 530 by 540 px for a 1080 px grid.
					AbsListView.LayoutParams params = new AbsListView.LayoutParams(grid.getWidth()/2 - 10, 
							grid.getWidth()/2);
					view.setLayoutParams(params);

					final ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.imageProgress);
					
					final ImageView btn = (ImageView) view.findViewById(R.id.titleImage);
					btn.setScaleType(ScaleType.CENTER_CROP);
					
					new AsyncTask<Void, Void, byte[]>(){
						
						@Override
						protected byte[] doInBackground(Void... params) {
							byte[] data = null;
							try {
								// A missing cover is cached only when bytes came back, so a failed
								// fetch is tried again the next time the cell is built.
								if(!MainActivity.coverCache.containsKey(titleArray.get(position).getCoverPhotoId())){
									data = Constants.getImage(titleArray.get(position).getCoverPhotoId());
									if(null != data){
										MainActivity.coverCache.put(titleArray.get(position).getCoverPhotoId(), data);
									}
								}
								else {
									data = MainActivity.coverCache.get(titleArray.get(position).getCoverPhotoId());
								}
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							return data;
						}
						
						@Override
						protected void onPostExecute(byte[] result) {
						    if(null != result){
						    	BitmapFactory.Options options = new BitmapFactory.Options();
			          			options.inPurgeable = true;
			          			// inSampleSize 2 decodes at half width and half height, a quarter
			          			// of the pixels.
			          			options.inSampleSize = 2;
						    	Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length, options);
								btn.setImageBitmap(bitmap);
								
						    }
						    
						    // The progress bar is hidden whether or not an image arrived.
						    if(null != progressBar && progressBar.isShown()){
								progressBar.setVisibility(View.INVISIBLE);
							}
						}
					}.execute();
		
					btn.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							FragmentBook book = FragmentBook.getInstance();
							
							Bundle bundle;
							
							// Same reused argument bundle as the column clicks, but only five keys
							// are written here; lastUpdate and status keep whatever an earlier
							// click left.
							if(book.getArguments() == null) {
								bundle = new Bundle();
								book.setArguments(bundle);
							}
							else {
								bundle = book.getArguments();
							}
							
							bundle.putInt("titleId", titleArray.get(position).getTitleId());
							bundle.putString("title", titleArray.get(position).getTitle());
							bundle.putString("coverId", titleArray.get(position).getBannerContentId());
							bundle.putString("author", titleArray.get(position).getAutor());
							bundle.putString("description", titleArray.get(position).getDescription());
							
							((MainActivity)mContext).pushFragmentToContainer(book, true);
							
						}
					});
					
							
					return view;
			}

			
		}
	  
	  @Override
	  public void onActivityCreated(@Nullable Bundle savedInstanceState){
		  // Runs on each view creation, so it reapplies the action bar setup, blocks the sliding
		  // menu's swipe over the content, restarts banner auto-advance and, when a category is
		  // set, reloads its labels and titles.
		  super.onActivityCreated(savedInstanceState);
	      //Action bar customization
		  ActionBar mActionBar = ((MainActivity)getActivity()).getSupportActionBar();
		  View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.header_categories, null);
	      ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
	      mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
	      mActionBar.setCustomView(mCustomView, lp1);
	      mActionBar.setIcon(new ColorDrawable(Color.parseColor("#000000")));
	      mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#64EBEBEB")));
	      mActionBar.show();
	      ((MainActivity)getActivity()).getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
	      
	      if(mTimer != null) {
	    	  mTimer.cancel();
	    	  mTimer.purge();
	      }
	      
	      startScrollingViewPager();
	      
	      if(currentCategoryId > 0){
				getSubCategoryForCategory(currentCategoryId,context);
			}
	      
	    //layout height auto adjust
	      TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(new int[] { android.R.attr.actionBarSize });
	      int actionbarHeight = (int) styledAttributes.getDimension(0, 0);
	      styledAttributes.recycle();
	      // Banner height scales from a 730-of-1920 design, e.g. 730 px on a 1920 px high screen;
	      // panelHeight is only printed. The item list is reset to the 1100-of-1920 height here,
	      // and addTitlesInGrid may later switch it to MATCH_PARENT.
	      int bannerHeight = (730 * getResources().getDisplayMetrics().heightPixels) / 1920;
	      int panelHeight = (getResources().getDisplayMetrics().heightPixels - bannerHeight - actionbarHeight - (actionbarHeight/2));
	      System.out.println(panelHeight);
	      view.findViewById(R.id.banner).getLayoutParams().height = bannerHeight;
	      view.findViewById(R.id.banner).requestLayout();
	      itemLayout.getLayoutParams().height = (1100 * getResources().getDisplayMetrics().heightPixels) / 1920;
	      itemLayout.requestLayout();
	      
	      // Starts another app through its package's launch intent; if that fails with
	      // ActivityNotFoundException or NullPointerException, a download link is opened with
	      // ACTION_VIEW instead, and any other exception shows an error dialog.
	      mCustomView.findViewById(R.id.iconMarket).setOnClickListener(new View.OnClickListener() {
	    	  
	        @Override
	        public void onClick(View v) {
	          try {
	          context.startActivity(context.getPackageManager().getLaunchIntentForPackage(
	              "com.callazo.marketplace"));
	          }
	          catch(ActivityNotFoundException | NullPointerException e) {
	            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://203.0.113.12/freeapp/bakul.apk")));
	          }
	          catch(Exception e) {
	            AlertDialog.Builder builder = new AlertDialog.Builder(context);
	            builder.setTitle("Error");
	            builder.setMessage("Something went wrong! Please try again.");
	            builder.show();
	          }
	        }
	      });
		  
	      // Each click pushes a new ChartFragment instance.
	      mCustomView.findViewById(R.id.iconChart).setOnClickListener(new View.OnClickListener() {
	        
	        @Override
	        public void onClick(View v) {	          
	          ((MainActivity)context).pushFragmentToContainer(new ChartFragment(), true);
	        }
	      });
	      
	  }
	  
	  /**
	   * Returns the pager from the most recent onCreateView, or null before the first one.
	   */
	  public static ViewPager getPagerInstance() {
	    return mPager;
	  }
	  
	  @Override
	  public void onDestroyView() {
	    // Restores the full-screen sliding-menu swipe that onActivityCreated turned off, and
	    // cancels auto-advance so no tick posts to a destroyed view.
	    super.onDestroyView();
	    ((MainActivity)getActivity()).getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	    if(mTimer != null) {
	      mTimer.cancel();
	      mTimer.purge();
	    }
	  }

	  /**
	   * Banner adapter over the list given to setLatestListCollection; with no list set it reports
	   * zero pages.
	   */
	  public class MyTempAdapter extends PagerAdapter{
	    
	    List<GetTitlesModel> lists;
	    
	    public void setLatestListCollection(List<GetTitlesModel> lists) {
	      this.lists = lists;
	    }

	    @Override
	    public int getCount() {
	      return lists == null ? 0 : lists.size();
	    }
	    
	    @Override
	    public int getItemPosition(Object object) {
	      // Marks every page stale, so notifyDataSetChanged destroys and recreates all pages.
	      return POSITION_NONE;
	    }
	    
	    @Override
	    public boolean isViewFromObject(View view, Object object) {
	      return view == object;
	    }
	    
	    @Override
	    public Object instantiateItem(ViewGroup container, final int position) {
	      final ImageView view = new ImageView(getActivity());
          view.setScaleType(ScaleType.FIT_XY);
          view.setBackgroundResource(R.drawable.banner_bg);
          
          // Cached bytes are decoded at once; otherwise they are fetched, stored in coverCache and
          // through addByteArrayIntoDB, then shown. A null result leaves the banner background
          // showing. Both paths decode at half width and height.
          if(!MainActivity.coverCache.containsKey(lists.get(position).getBannerContentId())){
        	  Constants.getDocumentAsByteArray(lists.get(position).getBannerContentId(), new GetJSONCallbackResult() {
				
				@Override
				public void getJSONResult(boolean isSuccess, Object object) {
					
					byte[] data = (byte[])object;
		          
					if(null != data){
						MainActivity.coverCache.put(lists.get(position).getBannerContentId(), data);
						MainActivity.addByteArrayIntoDB(context, lists.get(position).getBannerContentId(), data);
						
						BitmapFactory.Options options = new BitmapFactory.Options();
		      			options.inPurgeable = true;
		      			options.inSampleSize = 2;
				    	Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
				    	view.setImageBitmap(getRoundedCornerBitmap(bitmap));
					}
				}
        	  });
          }
          else {
        	  byte[] data = MainActivity.coverCache.get(lists.get(position).getBannerContentId());
        	  BitmapFactory.Options options = new BitmapFactory.Options();
        	  options.inPurgeable = true;
        	  options.inSampleSize = 2;
        	  Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
		      view.setImageBitmap(getRoundedCornerBitmap(bitmap));
          }
	      
	      container.addView(view, 0);
	      
	      view.setOnClickListener(new View.OnClickListener() {
				
				// Unlike the column clicks, this does not call addTitlesIntoDB; coverId is the
				// banner content id.
				@Override
				public void onClick(View v) {
					FragmentBook book = FragmentBook.getInstance();
					
					Bundle bundle;
					
					if(book.getArguments() == null) {
						bundle = new Bundle();
						book.setArguments(bundle);
					}
					else {
						bundle = book.getArguments();
					}
					
					bundle.putInt("titleId", lists.get(position).getTitleId());
					bundle.putString("title", lists.get(position).getTitle());
					bundle.putString("coverId", lists.get(position).getBannerContentId());
					bundle.putLong("lastUpdate", lists.get(position).getDateModified());
					bundle.putString("author", lists.get(position).getAutor());
					bundle.putString("description", lists.get(position).getDescription());
					bundle.putInt("status", lists.get(position).getStatus());
					
					((MainActivity)context).pushFragmentToContainer(book, true);
					MainActivity.titles.add(lists.get(position));
					
				}
			});
	      return view;
	    }
	    
	    @Override
	    public void destroyItem(ViewGroup viewGroup, int position, Object object) {
	      // Removes the page view that instantiateItem returned as its key.
	      viewGroup.removeView((ImageView)object);
	    }
	  }
}
