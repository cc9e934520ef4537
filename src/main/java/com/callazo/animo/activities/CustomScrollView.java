/*
 * Loads cover images lazily into the ImageViews of two column LinearLayouts as they scroll into
 * view, and turns pull-to-refresh on only while the top bar is on screen. The host supplies the
 * columns through setLayouts and the refresh layout through setSwipeLayout. It also sets from:
 * "chart", ignoring case, means each child is a container holding its ImageView under id 100; any
 * other value means the child is the ImageView itself. Each ImageView carries a document key as
 * its plain tag and a "true"/"false" loaded flag under the R.drawable.app_icon key. Bytes come
 * from MainActivity.coverCache when present, otherwise from Constants.getDocumentAsByteArray, and
 * are then cached, passed to addByteArrayIntoDB and decoded at half size.
 */
package com.callazo.animo.activities;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.callazo.animo.R;
import com.callazo.animo.alfresco.Constants;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

public class CustomScrollView extends ScrollView {

	//is scrollview for what is changes : chart||title
	public  String from="title";
	ScrollView scrollView;
	LinearLayout left, right;
	/**
	 * Cast to Activity in the loaders to reach runOnUiThread, so this view must be inflated with
	 * an Activity context.
	 */
	Context context;
	
	public CustomScrollView(Context context) {
		super(context);
		this.context = context;
	}

	public CustomScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public CustomScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public void assignScrollViewInstance(ScrollView scrollView) {
		this.scrollView = scrollView;	
	}

	
	private SwipeRefreshLayout swipeRefreshLayout;

	public void setSwipeLayout(SwipeRefreshLayout swipeRefreshLayout) {
		this.swipeRefreshLayout = swipeRefreshLayout;
	}

	/**
	 * Called on every scroll step; setSwipeLayout must have run first, since the refresh layout is
	 * used without a null check. Images load only when the vertical offset moved by exactly one
	 * pixel: t 101 with oldt 100 loads, while t 130 with oldt 100 does not.
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {

		// pull-to-refresh only while the top bar is visible
		View v = findViewById(R.id.topBar);
		// getLocalVisibleRect returns true while any part of the top bar is visible, so refresh
		// stays enabled until the bar has fully scrolled off.
		if (v.getLocalVisibleRect(new Rect())) {
			swipeRefreshLayout.setEnabled(true);
		} else {
			swipeRefreshLayout.setEnabled(false);
		}
		
		super.onScrollChanged(l, t, oldl, oldt);
		if (t - oldt == 1 || oldt - t == 1) {

			
			// Both loaders are posted to the message queue rather than run inline, so they run
			// after the current scroll callback and layout pass have finished.
			post(new Runnable() {

				@Override
				public void run() {

					loadImagesInLeftLayout();
					
				}
			});

			post(new Runnable() {

				@Override
				public void run() {

					loadImagesInRightLayout();
					
				}
			});

		}
	}
	
	

	public void loadFirstImages() {
	}

	/**
	 * Schedules one pass over both columns without waiting for a scroll, for example after chart
	 * views have been added.
	 */
	public void loadChartImages() {


		post(new Runnable() {

			@Override
			public void run() {

				loadImagesInLeftLayout();
			}
		});

		post(new Runnable() {

			@Override
			public void run() {

					loadImagesInRightLayout();
			}
		});

	}

	public void setLayouts(LinearLayout left, LinearLayout right) {
		this.left = left;
		this.right = right;
	}

	/**
	 * Walks every child of the left column. Each ImageView that has a key tag, is at least partly
	 * on screen and is still flagged "false" gets its image from the cache or from a fetch.
	 * Children without a key tag are skipped, and a tagged view must also hold the app_icon flag
	 * tag or toString throws.
	 */
	private void loadImagesInLeftLayout() {
		
		if(left !=null ){
			
			for (int i = 0; i < left.getChildCount(); i++) {
				Log.e("From value: ", from);
				final ImageView view;
				if (from.equalsIgnoreCase("chart"))
				{
					Log.e("Left: ", "chart");
					view=(ImageView)left.getChildAt(i).findViewById(100);
				}else{
		 view = (ImageView) left.getChildAt(i);}
			
			Rect scrollBounds = new Rect();
			if (view.getTag() != null) {
				if (view.getLocalVisibleRect(scrollBounds)) {
					if (view.getTag(R.drawable.app_icon).toString().equalsIgnoreCase("false")) {
						Log.e("Image: ", "Loaded left image");
						// A cache miss fetches the bytes by key; the callback hops back to the UI
						// thread because the view is changed there.
						if (!MainActivity.coverCache.containsKey(view.getTag().toString())) {

							Constants.getDocumentAsByteArray(view.getTag()
									.toString(), new GetJSONCallbackResult() {

								@Override
								public void getJSONResult(boolean success,
										final Object object) {

									((Activity) context)
											.runOnUiThread(new Runnable() {

												@Override
												public void run() {

													byte[] data = (byte[]) object;
													// Missing or empty bytes leave the flag at "false",
													// so the view is tried again on a later pass.
													if (data != null
															&& data.length > 0) {

														MainActivity.coverCache
																.put(view
																		.getTag()
																		.toString(),
																		data);
														MainActivity
																.addByteArrayIntoDB(
																		getContext(),
																		view.getTag()
																				.toString(),
																		data);
														BitmapFactory.Options options = new BitmapFactory.Options();
														options.inPurgeable = true;
														// A sample size of 2 halves both dimensions, so an
														// 800x600 cover decodes to 400x300, a quarter of the
														// pixel memory.
														options.inSampleSize = 2;
														Bitmap bitmap = BitmapFactory
																.decodeByteArray(
																		data,
																		0,
																		data.length,
																		options);
														view.setImageBitmap(bitmap);
														// Marking the view "true" makes later passes skip
														// it.
														view.setTag(
																R.drawable.app_icon,
																"true");

													}

												}
											});

								}
							});
						}
						else
						{
							((Activity)context).runOnUiThread(new Runnable() 
							{
								
								@Override
								public void run()
								{
									// The key was found by containsKey just above, so the cached
									// array is expected here.
									byte[] data = MainActivity.coverCache.get(view.getTag().toString());
									BitmapFactory.Options options=new BitmapFactory.Options();
									options.inPurgeable=true;
									options.inSampleSize=2;
									Bitmap bitmap=BitmapFactory.decodeByteArray(data, 0, data.length,options);
									view.setImageBitmap(bitmap);
									view.setTag(R.drawable.app_icon,"true");
								}
							});
						}
					}
				}
			}
		}
		}
	}

	/**
	 * Same steps as the left column, applied to the children of the right column.
	 */
	private void loadImagesInRightLayout() {
		
		if(right !=null){

			for (int i = 0; i < right.getChildCount(); i++) {

				Log.e("From value: ", from);
				final ImageView view;
				if (from.equalsIgnoreCase("chart"))
				{
					Log.e("Right: ", "chart");
					view=(ImageView)right.getChildAt(i).findViewById(100);
				}else{
		 view = (ImageView) right.getChildAt(i);}
			Rect scrollBounds = new Rect();
			
			if (view.getTag() != null) {

				if (view.getLocalVisibleRect(scrollBounds)) {

					if (view.getTag(R.drawable.app_icon).toString().equalsIgnoreCase("false")) {

						
						Log.e("Image: ", "Loaded right image");
						if (!MainActivity.coverCache.containsKey(view.getTag().toString())) {

							Constants.getDocumentAsByteArray(view.getTag()
									.toString(), new GetJSONCallbackResult() {

								@Override
								public void getJSONResult(boolean success,
										final Object object) {

									((Activity) context)
											.runOnUiThread(new Runnable() {

												@Override
												public void run() {

													byte[] data = (byte[]) object;
													if (data != null
															&& data.length > 0) {

														MainActivity.coverCache
																.put(view
																		.getTag()
																		.toString(),
																		data);
														MainActivity
																.addByteArrayIntoDB(
																		getContext(),
																		view.getTag()
																				.toString(),
																		data);
														BitmapFactory.Options options = new BitmapFactory.Options();
														options.inPurgeable = true;
														options.inSampleSize = 2;
														Bitmap bitmap = BitmapFactory
																.decodeByteArray(
																		data,
																		0,
																		data.length,
																		options);
														view.setImageBitmap(bitmap);
														view.setTag(
																R.drawable.app_icon,
																"true");

													}

												}
											});

								}
							});
						}
						else{
							
							((Activity)context).runOnUiThread(new Runnable() 
							{
								
								@Override
								public void run()
								{
									byte[] data = MainActivity.coverCache.get(view.getTag().toString());
									BitmapFactory.Options options=new BitmapFactory.Options();
									options.inPurgeable=true;
									options.inSampleSize=2;
									Bitmap bitmap=BitmapFactory.decodeByteArray(data, 0, data.length,options);
									view.setImageBitmap(bitmap);
									view.setTag(R.drawable.app_icon,"true");
								}
							});
							
						}
					}
				}
			}
		
		}
		}
	}
}
