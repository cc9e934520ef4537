/*
 * Shows one title's detail screen: a cover banner, the title's price in coins, the user's like or
 * dislike, a comment count, and three tabs (Episodes, Details, Comments) whose content fragments
 * are swapped in as the user switches tabs. onCreateView builds the views, loads the cover, sets
 * up the tabs and starts the pricing and comment requests. onActivityCreated then installs the
 * custom action bar header and asks the server for the user's current vote. Network replies are
 * applied on the UI thread through MainActivity.runOnUiThread. The like and dislike images keep
 * the vote (1, -1 or 0) in their view tags, and the click listeners read those tags to decide
 * whether a tap sets or clears the vote.
 */
package com.callazo.animo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.ActionBar;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.constants.Constants;
import com.callazo.animo.model.GetCommentModel;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

public class FragmentBook extends Fragment implements TabHost.OnTabChangeListener {
	/**
	 * Shared instance handed out by getInstance; it is created on the first call and the same
	 * object is returned after that.
	 */
	private static FragmentBook fragmentBook;
	private TabHost mTabHost;
	private View mRoot;
	/**
	 * Replaced each time the Episodes tab is selected; the read button asks it for the first
	 * episode id and does nothing while it is null.
	 */
	private EpisodeFragment episode;
	private Context context;
	/**
	 * Decoded cover kept in a field so that onDestroy can recycle it.
	 */
	protected Bitmap bitmap;
	private ImageView banner,likeImage,dislikeImage;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    if(isVisibleToUser){
	    	Activity activity = getActivity();
	    	if (activity != null) { // Called before onAttach
	    	    activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    	}
	    }
	}
	
	/**
	 * Creates the shared instance lazily and returns the same object on every later call.
	 */
	public static FragmentBook getInstance(){
		if(fragmentBook==null) 
			fragmentBook = new FragmentBook();
		return fragmentBook;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so layout params from the container are not applied to the
		// root.
		mRoot = inflater.inflate(R.layout.fragment_book, null);
		context = getActivity();
		likeImage = (ImageView) mRoot.findViewById(R.id.like);
		dislikeImage = (ImageView) mRoot.findViewById(R.id.dislike);
		likeImage.setOnClickListener(addLikeToTitle);
		// Tag 0 means no vote. The tags are later set to 1 or -1 from server replies, and the
		// click listeners parse them with Integer.parseInt.
		likeImage.setTag(0);
		dislikeImage.setOnClickListener(addDislikeToTitle);
		dislikeImage.setTag(0);
		mTabHost = (TabHost) mRoot.findViewById(android.R.id.tabhost);
		banner = (ImageView) mRoot.findViewById(R.id.bannerImage);
		
		final String coverId = getArguments().getString("coverId");
		// Cover bytes are looked up by coverId in the in-memory cache. On a miss they are fetched
		// and then stored both in the cache and in the database, so a later open of the same title
		// takes the else branch.
		if(!MainActivity.coverCache.containsKey(coverId)){
			com.callazo.animo.alfresco.Constants.getDocumentAsByteArray(coverId,new GetJSONCallbackResult() {
				
				@Override
				public void getJSONResult(boolean isSuccess, Object object) {
					byte[] img = (byte[]) object;
					// A null result from the fetch leaves the banner empty and caches nothing.
					if(img != null){
						MainActivity.coverCache.put(coverId, img);
						MainActivity.addByteArrayIntoDB(context, coverId, img);
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPurgeable = true;
						// inSampleSize 2 decodes the image at half width and half height, a
						// quarter of the pixels; for example, a 1000x600 cover becomes 500x300.
						options.inSampleSize = 2;
						bitmap = BitmapFactory.decodeByteArray(img, 0, img.length,options);
						banner.setImageBitmap(bitmap);
					}
				}
			});
		} else {
			byte []img = MainActivity.coverCache.get(coverId);
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable = true;
			options.inSampleSize = 2;
			bitmap = BitmapFactory.decodeByteArray(img, 0, img.length,options);
			banner.setImageBitmap(bitmap);
		}
		
		((MainActivity)getActivity()).getSupportActionBar().show();
		setupTabs();
		
		mRoot.findViewById(R.id.readBook).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(episode!=null){
					// -1 means the EpisodeFragment has not yet loaded episodes for this title, so
					// a dialog is shown instead of opening a reader.
					if(episode.getFirstEpisodeId()==-1){
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setTitle("Episode");
						builder.setMessage("Episodes ain't loaded yet!");
						builder.setNeutralButton("OK", null);
						builder.show();
					} else {
						Fragment fragment;
						// The reader depends on the globally selected category: wallpaper and mms
						// have their own fragments, and any other category opens the page viewer.
						if(MainActivity.selectedCategory.equalsIgnoreCase("wallpaper")) {
		    				fragment = new WallpaperFragment();
		    			} else if(MainActivity.selectedCategory.equalsIgnoreCase("mms")) {
		    				fragment = new MMSFragment();
		    			} else {
		    				fragment = new PageViewFragment();
		    			}
						Bundle bundle = new Bundle();
						bundle.putInt("episodeId", episode.getFirstEpisodeId());
						// Reading always starts at the first episode, passed as number 1 along
						// with its id, the cover and the title id.
						bundle.putInt("episodeNo", 1);
						bundle.putString("coverId", coverId);
						bundle.putInt("titleId", getArguments().getInt("titleId"));
						fragment.setArguments(bundle);
						((MainActivity) context).pushFragmentToContainer(fragment, true);
					}
				}
			}
		});
		
		// Sets the banner text height to 730/1920 of the screen height using integer arithmetic;
		// for example, a 1280-pixel-tall screen gives 1280*730/1920 = 486 pixels.
		mRoot.findViewById(R.id.bannerText).getLayoutParams().height = (getResources().getDisplayMetrics().heightPixels*730)/1920;
		mRoot.findViewById(R.id.bannerText).requestLayout();
		
		mTabHost.setOnTabChangedListener(this);
		// Called directly because setting the listener does not fire for the tab that is already
		// selected; this loads the Episodes content at start.
		onTabChanged("Episodes");
		
		// The reply's string form is parsed with Integer.valueOf and shown as the title's coin
		// price.
		GetJSON.getTitlePricing(getArguments().getInt("titleId"), new GetJSONCallbackResult() {
			public void getJSONResult(boolean isSuccess, final Object object) {
				// The new thread only posts back to the UI thread, where the TextView may be
				// touched.
				new Thread(){
					public void run(){
						((MainActivity)context).runOnUiThread(new Runnable(){
							public void run(){
								int val = Integer.valueOf(object.toString());
								if(val == 0) {
									((TextView)mRoot.findViewById(R.id.coins)).setText("Coins: 0");
								} else{
									((TextView)mRoot.findViewById(R.id.coins)).setText("Coins: "+val);
								}
							}
						});
					}
				}.start();
			}
		},context);
		
		getTitleComments();
		
		return mRoot;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Keeps this fragment instance across configuration changes.
		setRetainInstance(true);
		
		ActionBar mActionBar = ((MainActivity)getActivity()).getSupportActionBar();
		View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.header_details, null);
		ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
		// Shows the home icon, the up arrow and a custom header view together.
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_CUSTOM);
		mActionBar.setCustomView(mCustomView, lp1);
		mActionBar.setIcon(new ColorDrawable(Color.parseColor("#000000")));
		// #64FFFFFF is white with alpha 0x64 (100 of 255), which gives a translucent bar.
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#64FFFFFF")));
		mActionBar.show();
		
		((TextView)mCustomView.findViewById(R.id.title)).setText(getArguments().getString("title"));
		((TextView)mRoot.findViewById(R.id.bannerTitle)).setText(getArguments().getString("title"));
		((TextView)mRoot.findViewById(R.id.bannerAuthor)).setText(getArguments().getString("author"));
		
		mCustomView.findViewById(R.id.iconMarket).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// When the package is not installed, the launch intent is null. A
					// NullPointerException or an ActivityNotFoundException is handled as that case
					// by opening the download link in a viewer. Any other failure shows a generic
					// error dialog.
					context.startActivity(context.getPackageManager().getLaunchIntentForPackage("com.callazo.marketplace"));
				}catch(ActivityNotFoundException e){
					context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://203.0.113.12/freeapp/market.apk")));
				} catch(NullPointerException e){
					context.startActivity(new Intent("android.intent.action.VIEW", Uri.parse("http://203.0.113.12/freeapp/market.apk")));
				}catch(Exception e){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("Error");
					builder.setMessage("Something went wrong! Please try again.");
					builder.show();
				}
			}
		});
		
		mCustomView.findViewById(R.id.iconShare).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				try{
					// The app icon is written as a PNG to external storage so it can be attached
					// through a file Uri. Any earlier copy is deleted first.
					Bitmap mBitmap= BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);        
					String path_file = Environment.getExternalStorageDirectory().toString();
					File temp_file = new File(path_file, "app_icon"+".png");
					if(temp_file.exists()){
						temp_file.delete();
						temp_file = new File(path_file, "app_icon"+".png");
					}
					OutputStream outStream = null;
					try{
						outStream = new FileOutputStream(temp_file);
						mBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
						outStream.flush();
					}catch(Exception e){
						e.printStackTrace();
						// Rethrows after logging so the outer handlers show the error dialog. The
						// finally block closes the stream in either case.
						throw e;
					}finally{
						if(outStream != null) outStream.close();
					}
					String text="Hey guys! Check out this new cool Android app. Best app for comic maniacs. You can download it from playstore or just \"click here\" to see the app features!";
					// The chooser lets the user pick a sharing app. The send intent carries the
					// image file, the recommendation text and a subject.
					startActivity(Intent.createChooser(new Intent(Intent.ACTION_SEND).setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(temp_file)).putExtra(Intent.EXTRA_TEXT, text).putExtra(Intent.EXTRA_SUBJECT, "Komik: Android Version"), "choose a way to recommend"));
				} catch(ActivityNotFoundException e){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("Share Clients");
					builder.setMessage("Please install any sharing client to continue recommending!");
					builder.show();
				} catch(Exception e){
					AlertDialog.Builder builder = new AlertDialog.Builder(context);
					builder.setTitle("Error");
					builder.setMessage("Something went wrong! Please try again.");
					builder.show();
				}
			}
		});
		
		mCustomView.findViewById(R.id.iconCollection).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Adds the last entry of MainActivity.titles to the collection. When the list is
				// empty, nothing is added and no toast appears.
				if(MainActivity.titles.size()>0){
					MainActivity.addTitleAsCollection(context,MainActivity.titles.get(MainActivity.titles.size()-1));
					Toast.makeText(context, "Added to Collection!", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		// Runs after the views exist, because the reply writes into the tags of likeImage and
		// dislikeImage.
		getUserLikeOrDislike(getArguments().getInt("titleId"));
	}
	
	/**
	 * Toggles the like. If the tag is already 1 it sends 0 to clear the vote, otherwise it sends
	 * 1; when Constants.userId is 10158, the login dialog is shown instead. The server's userScore
	 * then sets both tags. For example, with like at 0 and dislike at -1, a tap sends 1, and a
	 * reply of 1 sets like to 1 and dislike to 0.
	 */
	View.OnClickListener addLikeToTitle = new View.OnClickListener() {
		public void onClick(View v) {
			if(Constants.userId==10158){
				Constants.showLoginDialog(context);
			} else {
				int score;
				if(Integer.parseInt(v.getTag().toString())==1) score = 0;
				else score = 1;
				// The dialog blocks further taps until the reply arrives; it is dismissed only
				// inside the callback.
				final ProgressDialog progress = ProgressDialog.show(context, "Please wait...", "user action is in process");
				GetJSON.addTitleLikeDislike(getArguments().getInt("titleId"), score, new GetJSONCallbackResult() {
					
					@Override
					public void getJSONResult(boolean isSuccess, final Object object) {
						new Thread(){
							public void run(){
								((MainActivity)context).runOnUiThread(new Runnable() {
									public void run() {
										progress.dismiss();
										// The reply must be a HashMap holding an Integer under
										// userScore; that value, not the score that was sent,
										// decides the tags.
										int score = (Integer)((HashMap)object).get("userScore");
										if(score==1){
											likeImage.setTag(score);
											dislikeImage.setTag(0);
										} else if(score==-1){
											dislikeImage.setTag(score);
											likeImage.setTag(0);
										} else{
											likeImage.setTag(score);
											dislikeImage.setTag(score);
										}
									}
								});
							}
						}.start();
					}
				},context);
			}
		}
	};
	
	/**
	 * Works like the like listener but with -1: tapping an existing dislike (-1) sends 0, and any
	 * other tag sends -1. The reply sets the tags in the same way.
	 */
	View.OnClickListener addDislikeToTitle = new View.OnClickListener() {
		public void onClick(View v) {
			if(Constants.userId==10158){
				Constants.showLoginDialog(context);
			} else {
				int score;
				if(Integer.parseInt(v.getTag().toString())==-1) score = 0;
				else score = -1;
				final ProgressDialog progress = ProgressDialog.show(context, "Please wait...", "user action is in process");
				GetJSON.addTitleLikeDislike(getArguments().getInt("titleId"), score, new GetJSONCallbackResult() {
					
					@Override
					public void getJSONResult(boolean isSuccess, final Object object) {
						new Thread(){
							public void run(){
								((MainActivity)context).runOnUiThread(new Runnable() {
									public void run() {
										progress.dismiss();
										int score = (Integer)((HashMap)object).get("userScore");
										if(score==1){
											likeImage.setTag(score);
											dislikeImage.setTag(0);
										} else if(score==-1){
											dislikeImage.setTag(score);
											likeImage.setTag(0);
										}else{
											likeImage.setTag(score);
											dislikeImage.setTag(score);
										}
									}
								});
							}
						}.start();
					}
				},context);
			}
		}
	};
	
	/**
	 * Fetches the user's stored vote for the title and writes it into the tags. Unlike the click
	 * listeners, a reply of 1 or -1 sets only its own image and leaves the other at its initial 0.
	 */
	private void getUserLikeOrDislike(int titleId){
		GetJSON.getTitleLikeDislikeCount(titleId, new GetJSONCallbackResult() {
			
			@Override
			public void getJSONResult(boolean isSuccess, final Object object) {
				new Thread(){
					public void run(){
						((MainActivity)context).runOnUiThread(new Runnable() {
							public void run() {
								int score = (Integer)((HashMap)object).get("userScore");
								if(score==1){
									likeImage.setTag(score);
								} else if(score==-1){
									dislikeImage.setTag(score);
								} else{
									likeImage.setTag(score);
									dislikeImage.setTag(score);
								}
							}
						});
					}
				}.start();
			}
		}, context);
	}
	
	/**
	 * Each tab uses its name as both tag and label. The third tab's indicator is replaced with the
	 * comment_tab layout, which is why onTabChanged and updateCommentCount look up R.id.title and
	 * R.id.comment_count in child 2.
	 */
	private void setupTabs() {
        mTabHost.setup(); // you must call this before adding your tabs!
        mTabHost.addTab(newTab("Episodes",R.id.tab_1,R.id.tab_1));
        mTabHost.addTab(newTab("Details",R.id.tab_2,R.id.tab_2));
        mTabHost.addTab(newTab("Comments",R.id.tab_3,R.id.tab_3));
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.comment_tab, mTabHost.getTabWidget(), false);
        ((LinearLayout)mTabHost.getTabWidget().getChildAt(2)).removeAllViews();
        ((LinearLayout)mTabHost.getTabWidget().getChildAt(2)).addView(view);
        ((LinearLayout)mTabHost.getTabWidget().getChildAt(2)).setBackgroundResource(R.drawable.tab_indicator);
    }

    /**
     * labelId is not used; the tag also serves as the indicator text.
     */
    private TabHost.TabSpec newTab(String tag, int labelId, int tabContentId) {
        TabHost.TabSpec tabSpec = mTabHost.newTabSpec(tag);
        tabSpec.setIndicator(tag);
        tabSpec.setContent(tabContentId);
        return tabSpec;
    }
    
    @Override
    public void onTabChanged(String tabId) {
    	// Colours the selected tab's label pink by matching each label's text to tabId, and the
    	// other labels black. Child 2 uses the title view from the custom layout.
    	for(int i =0;i<3;i++){
        	View v = mTabHost.getTabWidget().getChildAt(i);
        	TextView tv;
        	if(i!=2)
        		tv = (TextView) v.findViewById(android.R.id.title);
        	else
        		tv = (TextView) v.findViewById(R.id.title);
        	tv.setGravity(Gravity.CENTER);
        	tv.setTextSize(12);
        	if(tv.getText().toString().equalsIgnoreCase(tabId))
        		tv.setTextColor(Color.parseColor("#E2539F"));
        	else
        		tv.setTextColor(Color.BLACK);
        	v.setBackgroundResource(R.drawable.tab_indicator);
        }
    	FragmentManager fm =   getFragmentManager();
    	if (tabId == "Episodes") {
            // A new EpisodeFragment is created on each switch to Episodes and stored in the field,
            // so the read button always sees the newest one.
            episode = new EpisodeFragment();
            fm.beginTransaction().replace(R.id.tab_1, episode, tabId).commit();
            // Called right after commit, which is asynchronous, so the episode fragment is handed
            // its title id and cover id before it may be attached.
            episode.setEpisodeByTitleId(getArguments().getInt("titleId"), context);
            episode.coverId= getArguments().getString("coverId");
        }
        if (tabId == "Details") {       	
            DetailsFragment details = new DetailsFragment();
            // The Details fragment gets a fresh bundle copied field by field from this fragment's
            // arguments.
            Bundle bundle = new Bundle();
            bundle.putString("description", getArguments().getString("description"));
            bundle.putString("title", getArguments().getString("title"));
            bundle.putLong("lastUpdate", getArguments().getLong("lastUpdate"));
            bundle.putString("author", getArguments().getString("author"));
            bundle.putInt("titleId", getArguments().getInt("titleId"));
            bundle.putInt("status", getArguments().getInt("status"));
            details.setArguments(bundle);
        	fm.beginTransaction().replace(R.id.tab_2, details, tabId).commit();
        }
        if (tabId == "Comments") {
            CommentsFragment comments = new CommentsFragment();
            // The comments fragment receives this instance as its parent.
            comments.setParentInstance(this);
            Bundle bundle = new Bundle();
            bundle.putInt("titleId",getArguments().getInt("titleId"));
            comments.setArguments(bundle);
            fm.beginTransaction().replace(R.id.tab_3, comments, tabId).commit();
        }
    }
    
    @Override
    public void onDestroy() {
    	
    	super.onDestroy();
    	// Recycles the decoded cover to free its pixel memory; nothing may draw this bitmap
    	// afterwards.
    	if(bitmap != null){
    		bitmap.recycle();
    		bitmap = null;
    	}
    }
    
    /**
     * Writes the count into the custom indicator of the third tab, Comments.
     */
    public void updateCommentCount(int count){
    	View v = mTabHost.getTabWidget().getChildAt(2);
    	((TextView)v.findViewById(R.id.comment_count)).setText(""+count);
    }
    
    private void getTitleComments(){
    	GetJSON.getTitleComment(getArguments().getInt("titleId"), new GetJSONCallbackResult() {
			
			@Override
			public void getJSONResult(boolean isSuccess, final Object object) {
				((MainActivity)context).runOnUiThread(new Runnable() {
					
					@SuppressWarnings("unchecked")
					@Override
					public void run() {
						ArrayList<GetCommentModel> comments = ((ArrayList<GetCommentModel>)object);
						// A null list leaves the shown count unchanged. This callback posts
						// straight to the UI thread without an extra thread.
						if(comments!=null) updateCommentCount(comments.size());
					}
				});
			}
		}, context);
    }
    
}
