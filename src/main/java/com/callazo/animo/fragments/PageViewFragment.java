/*
 * Shows one episode as a vertical column of page images inside a zoomable scroll view, with a
 * bottom bar for likes, the comment count, previous/next episode buttons and a menu spinner.
 * onActivityCreated requests the title's ordered episode ids and the current episode's images,
 * like count and comment count through GetJSON; each callback hands its result to the UI thread,
 * which fills the views. Moving to another episode finds currentEpisode in nextEpisodes, asks the
 * server whether the neighbour is available, clears the scroll view and repeats those loads.
 * loadEpisodeInfo then adds the episode to the recent list and to the viewed-episodes table. The
 * bottom bar and action bar hide on their own after a delay, and toggleBottombarVisibility flips
 * them unless the pages are zoomed or the view is gone.
 */
package com.callazo.animo.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.callazo.animo.R;
import com.callazo.animo.activities.CommetPopupActivity;
import com.callazo.animo.activities.CustomSpinner;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.activities.PageViewScrollView;
import com.callazo.animo.activities.ZoomView;
import com.callazo.animo.adapters.SpinnerMenuAdapter;
import com.callazo.animo.constants.Constants;
import com.callazo.animo.databases.DatabaseHelper;
import com.callazo.animo.model.GetEpisodeBookmarkModel;
import com.callazo.animo.model.GetEpisodeImagesModel;
import com.callazo.animo.model.GetEpisodeModel;
import com.callazo.animo.model.GetTitlesModel;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * page view fragment
 *
 */
public class PageViewFragment extends Fragment {
	/**
	 * isZoomed is written only by doubleTapListener and blocks toggleBottombarVisibility while
	 * true; isDestroyed is set in onDestroyView so delayed runnables stop touching the bar
	 * afterwards.
	 */
	boolean isZoomed, isDestroyed;
	/**
	 * height is the on-screen page height (display minus bottom bar minus action bar), width the
	 * display width, density the display density truncated to an int.
	 */
	private int height, width, density;
	private ActionBar mActionBar;
	private PageViewScrollView mScrollView;
	private LinearLayout pagesLayout;
	private View mCustomView, bottomBar;
	/**
	 * Page models of the episode now on screen, replaced wholesale by addImagesInLayout on each
	 * load.
	 */
	private ArrayList<GetEpisodeImagesModel> images;
	int sizeOfPages = 0;
	/**
	 * True until openNextEpisode has been called once; that first call only clears it and opens
	 * nothing.
	 */
	boolean firstTimeLoader = true;
	/**
	 * Zero-based page index used for bookmarks; recomputed from the scroll offset when a bookmark
	 * is made.
	 */
	private int currentPageCount = 0;
	private View view;
	private TextView likeText, countText;
	private ImageView iconLike, iconComment;
	/**
	 * Holds only the most recently decoded page bitmap, because every page callback overwrites it.
	 */
	private Bitmap bitmap;
	/**
	 * Episode ids of the title in server order; an id's index plus one is the episode number shown
	 * in the header and page counter.
	 */
	private ArrayList<Integer> nextEpisodes;
	private Button ltButton, gtButton;
	/**
	 * currentEpisode is the server id of the shown episode, currentEpisodeNo its one-based
	 * position in nextEpisodes.
	 */
	private int currentEpisode = 0, currentEpisodeNo = 0;
	/**
	 * Cover photo id stored with bookmarks; taken from the arguments if present and later replaced
	 * by the title info loaded in loadEpisodeInfo.
	 */
	private String currentCoverId = "";
	Context context;
	private CustomSpinner spinner;
	static int cover;
	private SpinnerMenuAdapter spinnerArrayAdapter;
	/**
	 * Sets up the action bar header with the episode number from the arguments; onActivityCreated
	 * repeats the same setup before it starts the network loads.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = getActivity();
		mActionBar = ((MainActivity) getActivity()).getSupportActionBar();
		mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.header_page,null);
		ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.FILL_PARENT,
				ActionBar.LayoutParams.FILL_PARENT);
		((TextView) mCustomView.findViewById(R.id.episodeId)).setText("Episode "+getArguments().getInt("episodeNo"));
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
		mActionBar.setCustomView(mCustomView, lp1);
		mActionBar.setIcon(new ColorDrawable(Color
				.parseColor("#000000")));
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#64FFFFFF")));
		mActionBar.show();
		nextEpisodes = new ArrayList<Integer>();

		// Without a coverId argument the field stays empty until loadEpisodeInfo fills it.
		if (getArguments().containsKey("coverId"))
			currentCoverId = getArguments().getString("coverId");


	}

	/**
	 * Sends a like or an unlike for the current episode and shows the new like count from the
	 * server's reply.
	 */
	View.OnClickListener likeClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// When Constants.userId equals this fixed value, only the login dialog is shown and
			// nothing is sent.
			if (Constants.userId == 10158) {
				Constants.showLoginDialog(context);
				return;
			}


			// The icon's tag holds the user's current score, set from the server's "userScore"
			// value; it must parse as an int or this line throws.
			int score = Integer.parseInt(iconLike.getTag().toString());

			// Any score other than 1 or -1 sends 1, otherwise 0 is sent: a tag of 1 sends 0, a tag
			// of 0 sends 1.
			if (score != 1 && score != -1) {
				score = 1;
			}else{
				score = 0;
			}

			final ProgressDialog progress = ProgressDialog.show(context,
					"Please wait...", "user action is in process");
			GetJSON.addEpisodeLikeDislike(currentEpisode, score,
					new GetJSONCallbackResult() {
						@Override
						public void getJSONResult(boolean isSuccess,
								Object object) {
							// The view updates are posted with runOnUiThread, because the views
							// may only be touched on the main thread.
							new Thread() {
								public void run() {

									((MainActivity) context)
											.runOnUiThread(new Runnable() {
												public void run() {
													progress.dismiss();
													// The result is read as a map with "like" for the
													// displayed count and "userScore" for the new tag,
													// so the next tap toggles from the server's value.
													HashMap<String, Integer> map = (HashMap<String, Integer>) object;
													likeText.setText(""
															+ String.valueOf(map
																	.get("like")));
													iconLike.setTag(map.get("userScore"));
												}
											});
								}
							}.start();
						}
					}, context);
		}
	};

	View.OnClickListener commentClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Twice the action bar height is passed to the comment popup as "height"; request code
			// 0 brings the result back to onActivityResult.
			int height = mActionBar.getHeight() * 2;
			startActivityForResult(new Intent(context,
					CommetPopupActivity.class).putExtra("episodeId",
					currentEpisode).putExtra("height", height), 0);
		}
	};

	/**
	 * Binds the bottom-bar views and listeners, sizes the pages, builds the menu spinner and
	 * schedules the first auto-hide of the bars.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		view = inflater.inflate(R.layout.page_view, container, false);

		likeText = (TextView) view.findViewById(R.id.likes);
		countText = (TextView) view.findViewById(R.id.comments);
		iconLike = (ImageView) view.findViewById(R.id.iconLike);
		iconComment = (ImageView) view.findViewById(R.id.iconComment);

		ltButton = (Button) view.findViewById(R.id.ltButton);
		gtButton = (Button) view.findViewById(R.id.gtButton); 
		ltButton.setOnClickListener(gotoPrevPage);
		gtButton.setOnClickListener(gotoNextPage);

		iconLike.setOnClickListener(likeClick);
		iconComment.setOnClickListener(commentClick);

		// pagesLayout is created here but attached to the scroll view only in addImagesInLayout,
		// once the images have arrived.
		pagesLayout = (LinearLayout) ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.zoomable_layout, null, false);
		pagesLayout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
		ZoomView zoomView = new ZoomView(getActivity());
		mScrollView = (PageViewScrollView) view.findViewById(R.id.scrollView);
		mScrollView.setZoomControlListener(doubleTapListener, this);

		// Example: a 1920 px tall display, a 150 px bottom bar and a 168 px action bar give pages
		// 1602 px high; the action bar height is whatever it measures at this point in the
		// lifecycle.
		height = getResources().getDisplayMetrics().heightPixels
				- view.findViewById(R.id.bottomBar).getLayoutParams().height
				- mActionBar.getHeight();
		width = getResources().getDisplayMetrics().widthPixels;
		// The cast truncates, so a density of 2.75 becomes 2.
		density = (int) getResources().getDisplayMetrics().density;

		new GestureDetector(getActivity(),
				new GestureDetector.SimpleOnGestureListener() {
					int selectedPage = 0;

					@Override
					public boolean onFling(MotionEvent e1, MotionEvent e2,
							float velocityX, float velocityY) {
						// A vertical fling velocity below height / 2.5 moves one page forward,
						// capped at the last child; a higher one moves back, floored at 0; a
						// velocity exactly equal leaves the page unchanged.
						if (velocityY < (height / 2.5)) {
							selectedPage = Math.min(pagesLayout.getChildCount() - 1,
									selectedPage + 1);
						} else if (velocityY > (height / 2.5)) {
							selectedPage = Math.max(0, selectedPage - 1);
						}
						if (selectedPage >= 0 && selectedPage < pagesLayout
								.getChildCount()) {
							((TextView) view.findViewById(R.id.pagecount))
									.setText((selectedPage + 1) + "/"
											+ pagesLayout.getChildCount());
						}
						// Example: height 1602, density 2 and selectedPage 1 scroll to y = 3204.
						mScrollView.smoothScrollTo(0, height * density
								* selectedPage);

						return false;
					}
				});



		spinner = (CustomSpinner) view.findViewById(R.id.menu);
		// The three entries give positions 0, 1 and 2, handled below as next episode, share and
		// bookmark.
		ArrayList<String> spinnerItems=new ArrayList<>(); 
		spinnerItems.add("");
		spinnerItems.add("");
		spinnerItems.add("");
		spinnerArrayAdapter= new SpinnerMenuAdapter(context, spinnerItems,spinner);
		spinner.setAdapter(spinnerArrayAdapter);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
			public void onItemSelected(AdapterView<?> parent, View v,
					final int position, long id) {
				spinner.onDetachedFromWindow();
				// Positions 0 and 2 run for every user; any other position needs Constants.userId
				// to differ from the fixed value, otherwise the login dialog is shown.
				if((position==0||position==2)||Constants.userId!=10158){
					if(position==0){
						// Goes through openNextEpisode, so the very first selection it receives
						// only clears firstTimeLoader.
						openNextEpisode(currentEpisode);
					}else if(position==5){
						View view = ((MainActivity)context).getLayoutInflater().inflate(R.layout.send_as_gift, null);
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setView(view);
						final AlertDialog dialog  = builder.create();
						final EditText editTextNumber =(EditText) view.findViewById(R.id.editTextNumber);
						Button sendButton = (Button) view.findViewById(R.id.buttonSend);
						sendButton.setOnClickListener(new View.OnClickListener(){

							@Override
							public void onClick(View v) {
								// A number shorter than 8 characters after trimming is rejected
								// with a toast and nothing is sent.
								if(editTextNumber.getText().toString().trim().length()<8){
									Toast.makeText(context, "Please enter valid number!", Toast.LENGTH_SHORT).show();

								}else{
									if(dialog!=null){
										dialog.dismiss();
									}
									int titleId = getArguments().getInt("titleId");
									int episodeId = getArguments().getInt("episodeId");
									String number = editTextNumber.getText().toString();
									final ProgressDialog progressDialog = ProgressDialog.show(context, "Please wait...", "sending gift to mentioned number");
									GetJSON.sendGiftToFriend(titleId, episodeId, number, new GetJSONCallbackResult(){
										@Override
										public void getJSONResult(
												boolean isSuccess,
												Object object) {
											new Thread() {
												public void run() {

													((MainActivity) context)
													.runOnUiThread(new Runnable() {
														public void run() {
															if(progressDialog!=null){
																if(progressDialog.isShowing()){
																	progressDialog.cancel();
																}
															}
															View view = ((MainActivity)context).getLayoutInflater().inflate(R.layout.send_as_gift_response_dialogue, null);
															AlertDialog.Builder builder = new AlertDialog.Builder(context);
															builder.setView(view);
															final AlertDialog dialog  = builder.create();
															Button closeButton =(Button) view.findViewById(R.id.buttonClose);
															TextView responseText  =(TextView) view.findViewById(R.id.responseText);
															// The reply text is checked for "TOPUP" before
															// "SUCCESS"; a reply containing neither shows the
															// generic error message.
															if(object.toString().contains("TOPUP")){
																responseText.setText("Please Top up your account to send gifts to friends!");
															}else if(object.toString().contains("SUCCESS")){
																responseText.setText("Congratulation, you've successfully sent episode "+ getArguments().getInt("episodeNo")+" to "+editTextNumber.getText().toString());

															}
															else{
																responseText.setText("Error sending episode! Please try again.");
															}
															closeButton.setOnClickListener(new View.OnClickListener(){

																@Override
																public void onClick(View v) {
																	if(dialog!=null){
																		dialog.dismiss();
																	}

																}

															});
															dialog.show();
														}
													});}
											}.start();

										}

									},
									context);
								}
							}

						});
						dialog.show();
					}else if(position==1){

						// Writes the app icon as a PNG to the external storage root and offers it,
						// with a text and a subject, through the system share chooser.
						try{
							    Bitmap mBitmap = BitmapFactory.decodeResource(
							    		getResources(),
							    		R.drawable.app_icon);

								String path = Environment.
										getExternalStorageDirectory().
										toString();
								OutputStream fOut = null;
								// An existing app_icon.png is deleted and recreated, so each share
								// writes a fresh copy.
								File file = new File(path, "app_icon.png");
								if(file.exists()){
									file.delete();
									file = new File(path, "app_icon.png");
								}
								// A write failure is printed and rethrown so the outer catch shows
								// the error dialog; finally closes the stream in both cases.
								try {
									fOut = new FileOutputStream(file);
								    mBitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
								    fOut.flush();
								}catch(Exception e){e.printStackTrace(); throw e;}
								finally{if(fOut != null) fOut.close();}
                            String yourText = "Hey guys! Check out this new cool Android app. This episode is lovely. Please access it from: http://www.comics.example/home/-/comics/eps/"+getArguments().getInt("episodeId");
						    startActivity(Intent.createChooser(
						                new Intent(Intent.ACTION_SEND).
						                setType("image/*").
						                putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file)).
						                putExtra(Intent.EXTRA_TEXT, yourText).
						        		putExtra(Intent.EXTRA_SUBJECT,"Komik: Android Version")
						                , "choose a way to recommend"));

						}catch(android.content.ActivityNotFoundException ex){
							// Reached when no activity can handle the chooser intent.
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle("Share Clients");
							builder.setMessage("Please install any sharing client to continue recommending!");
							builder.show();
						}catch(Exception ex){
							AlertDialog.Builder builder = new AlertDialog.Builder(context);
							builder.setTitle("Error");
							builder.setMessage("Something went wrong! Please try again.");
							builder.show();
						}




					}else if(position==2){
						// The page shown is the one under the middle of the scroll view.
						if(pagesLayout.getChildCount() > 0)
							currentPageCount = (mScrollView.getScrollY() + mScrollView.getHeight() / 2) / pagesLayout.getChildAt(0).getLayoutParams().height;
						// Example: scrollY 1500, scroll view height 800 and page height 1000 give
						// page index (1500 + 400) / 1000 = 1, stored as page 2; episode 12, number
						// 3 and page 2 produce the key "1232".
						String primaryKey = String.format("%d%d%d", currentEpisode,currentEpisodeNo,(currentPageCount+1));
						GetEpisodeBookmarkModel episode = new GetEpisodeBookmarkModel(currentEpisode,currentEpisodeNo,(currentPageCount+1),getArguments().getInt(
								"titleId"),currentCoverId, primaryKey);
						// The bookmark uses the title id from the arguments and the cover id known
						// at this moment.
						MainActivity.addEpisodeAsBookmark(context, episode);
						Toast.makeText(context, "Added to Bookmark!", Toast.LENGTH_SHORT).show();
					}
				}else{
					Constants.showLoginDialog(context);
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
		bottomBar = view.findViewById(R.id.bottomBar);

		// After 3.5 seconds the bars flip once: hidden if visible, shown if not, unless the view
		// was destroyed in the meantime.
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if (!isDestroyed) {
					if (bottomBar.getVisibility() == View.VISIBLE) {
						slideToBottom();
						mActionBar.hide();
					} else {
						slideToTop();
						mActionBar.show();
					}

				}
			}
		}, 3500);

		return view;
	}

	/**
	 * Any return from the comment popup, whatever the request or result code, reloads the comment
	 * count.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		getEpisodeComments(currentEpisode);

	}

	/**
	 * Rebuilds the action bar header, then starts the title's episode list load and the current
	 * episode's loads.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		mActionBar = ((MainActivity) getActivity()).getSupportActionBar();
		mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.header_page, null);

		ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.FILL_PARENT,
				ActionBar.LayoutParams.FILL_PARENT);
		((TextView) mCustomView.findViewById(R.id.episodeId)).setText("Episode "+getArguments().getInt("episodeNo"));
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM
				| ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);
		mActionBar.setCustomView(mCustomView, lp1);
		mActionBar.setIcon(new ColorDrawable(Color
				.parseColor("#000000")));
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#64FFFFFF")));
		mActionBar.show();

		// The episode list feeds nextEpisodes, which the previous/next buttons and the page
		// counter depend on.
		getEpisodesByTitleId(getArguments().getInt("titleId"));

		getAllInformationOfEpisode(getArguments().getInt("episodeId"));



	}

	/**
	 * api call to get the information regarding current episode
	 */
	private void getAllInformationOfEpisode(int id) {
		// currentEpisode is set before the requests go out, so every later callback and button
		// refers to this id.
		currentEpisode = id;
		getImagesForEpisodeId(id, context);
		getLikeDislikeCount(id);
		getEpisodeComments(id);
	}

	/**
	 * only returns the count of the comments
	 * @param id
	 */
	private void getEpisodeComments(long id) {
		GetJSON.getEpisodeCommentsCount(id,
				new GetJSONCallbackResult() {

					@Override
					public void getJSONResult(boolean isSuccess, Object object) {
						new Thread() {
							public void run() {
								((MainActivity) context)
								.runOnUiThread(new Runnable() {
									public void run() {
										// The reply must be a number in text form; anything else
										// makes parseLong throw on the UI thread.
										long countMessages = Long.parseLong(object
												.toString());
										countText
										.setText(""
												+ countMessages);
									}
								});
							}
						}.start();
					}
				}, context);
	}

	/**
	 * like dislike count of the current episode
	 * @param id
	 */
	private void getLikeDislikeCount(long id) {
		GetJSON.getEpisodeLikeDislikeCount(id,
				new GetJSONCallbackResult() {

					@Override
					public void getJSONResult(boolean isSuccess, Object object) {
						new Thread() {
							public void run() {
								((MainActivity) context)
								.runOnUiThread(new Runnable() {
									public void run() {
										HashMap<String, Integer> map = (HashMap<String, Integer>) object;
										likeText.setText(""
												+ String.valueOf(map
														.get("like")));

										// Same map layout as in likeClick: the tag keeps the
										// user's score for the next like tap.
										iconLike.setTag(map.get("userScore"));
									}
								});
							}
						}.start();
					}
				}, context);
	}

	/**
	 * all images of the current episode
	 * @param episodeId
	 * @param context
	 */
	void getImagesForEpisodeId(int episodeId, final Context context) {
		GetJSON.getImagesForEpisodeId(episodeId,
				new GetJSONCallbackResult() {
					@Override
					public void getJSONResult(final boolean isSuccess,
							final Object object) {
						new Thread() {
							public void run() {
								((MainActivity) context)
								.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										// On failure only a console line is printed; the previous
										// pages stay cleared or unloaded.
										if (isSuccess) {
											addImagesInLayout(object);
										} else {
											System.out
											.println("Fetching all categories falied!");
										}
									}
								});
							}
						}.start();
					}
				}, context);
	}

	/**
	 * adds one image view per page of the episode to the zoomable layout
	 * @param object
	 */
	void addImagesInLayout(Object object) {
		// Clears the old list and page views first, so switching episodes never shows pages of the
		// previous one.
		if (images != null) {
			images.clear();
		}
		if (pagesLayout != null) {
			pagesLayout.removeAllViews();
		}
		images = (ArrayList<GetEpisodeImagesModel>) object;
		sizeOfPages = images.size();
		// Gives the scroll view the page size, stops parents from intercepting its touches and
		// turns off the sliding menu's swipe so vertical paging is not taken over.
		mScrollView.setHeightWidth(height, width);
		mScrollView.requestDisallowInterceptTouchEvent(true);
		((MainActivity) getActivity()).getSlidingMenu().setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		for (int i = 0; i < images.size(); i++) {
			final ImageView iv = new ImageView(context);

			iv.setBackgroundColor(Color.WHITE);
			iv.setEnabled(true);
			iv.setClickable(true);
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			String contentId = images.get(i).getContentId();

			com.callazo.animo.alfresco.Constants
			.getDocumentAsByteArray(
					contentId,
					new GetJSONCallbackResult() {
						@Override
						public void getJSONResult(boolean isSuccess,
								Object object) {

							// A null byte array leaves that page as a blank white view.
							byte[] byteArray = (byte[]) object;
							if (byteArray != null) {

								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inPurgeable = true;
								// inSampleSize 2 decodes at half width and half height, a quarter
								// of the pixels; FIT_XY then stretches it to the page size.
								options.inSampleSize = 2;
								bitmap = BitmapFactory.decodeByteArray(
										byteArray, 0,
										byteArray.length, options);
								iv.setImageBitmap(bitmap);
							}
						}
					});
			// Every page gets exactly width x height, which the bookmark calculation relies on
			// when it divides by the first child's height.
			LinearLayout.LayoutParams layoutParameters = new LinearLayout.LayoutParams(
					width, height);
			iv.setLayoutParams(layoutParameters);
			pagesLayout.addView(iv);
		}
		// A view can have only one parent, so callers that reload must remove pagesLayout from the
		// scroll view first, as the episode buttons do.
		mScrollView.addView(pagesLayout);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
		// Only the last decoded bitmap is recycled here.
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}

	/**
	 * Loads the title's episodes and passes them to assignNextEpisodes on the UI thread; on
	 * failure nextEpisodes stays as it was.
	 */
	private void getEpisodesByTitleId(int titleId) {
		GetJSON.getEpisodesByTitleId(titleId,
				new GetJSONCallbackResult() {
					@Override
					public void getJSONResult(final boolean isSuccess,
							final Object object) {
						new Thread() {
							public void run() {
								((MainActivity) context)
								.runOnUiThread(new Runnable() {

									@Override
									public void run() {
										if (isSuccess) {
											assignNextEpisodes(object);
										} else {
											System.out
											.println("Fetching all categories falied!");
										}
									}
								});
							}
						}.start();
					}
				}, context);
	}
	/**
	 * Moves to the next id in nextEpisodes. Example: nextEpisodes [40, 41, 42] with current 41
	 * gives index 1, asks about 42, shows "Episode 3" and "3/3" and hides the next button because
	 * index 1 equals size - 2.
	 */
	View.OnClickListener gotoNextPage = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			// If the current id is not in the list, indexOf returns -1 and the first episode is
			// the one requested.
			final int currentIndex = nextEpisodes.indexOf(currentEpisode);
			if (currentIndex + 1 < nextEpisodes.size()) {
				GetJSON.isEpisodeAvailable(
						nextEpisodes.get(currentIndex + 1),
						new GetJSONCallbackResult() {

							@Override
							public void getJSONResult(boolean isSuccess,
									Object object) {

								new Thread() {
									public void run() {
										((MainActivity) context)
										.runOnUiThread(new Runnable() {
											public void run() {
												if (object.toString()
														.equalsIgnoreCase(
																"true")) {
													// Checked again because nextEpisodes can be rebuilt
													// by assignNextEpisodes while the availability
													// request is pending.
													if (currentIndex + 1 < nextEpisodes
															.size()) {
														// Detaches pagesLayout so addImagesInLayout can add
														// it back without an error for a view that already
														// has a parent.
														mScrollView
														.removeAllViews();
														getAllInformationOfEpisode(nextEpisodes
																.get(currentIndex + 1));
														((TextView) mCustomView
																.findViewById(R.id.episodeId))
																.setText("Episode "
																		+ (currentIndex + 2));
														((TextView) view
																.findViewById(R.id.pagecount))
																.setText((currentIndex + 2) + "/"
																		+ nextEpisodes
																		.size());
														currentEpisodeNo = currentIndex + 2;

														loadEpisodeInfo(currentEpisode, currentIndex + 2);
													}
													// The next button is hidden when the new episode is
													// the last one; the previous button is shown because
													// there is now one before it.
													if (currentIndex == nextEpisodes
															.size() - 2) {
														gtButton.setVisibility(Button.INVISIBLE);
													} else {
														gtButton.setVisibility(Button.VISIBLE);
													}
													ltButton.setVisibility(Button.VISIBLE);
												} else {
													// The server's answer was anything other than "true"
													// ignoring case; the current episode stays on
													// screen.
													AlertDialog.Builder builder = new AlertDialog.Builder(
															context);
													builder.setTitle("Episode");
													builder.setMessage("Episode "
															+ (currentIndex + 2)
															+ " is not available right now. Please check if you've purchased it!");
													builder.setNeutralButton(
															"close",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																}
															});
													builder.show();
												}
											}
										});
									}

								}.start();

							}
						}, context);
			}

		}
	};
	/**
	 * Mirror of gotoNextPage. Example: current index 2 asks about index 1 and shows "Episode 2";
	 * the previous button hides when the new index is 0.
	 */
	View.OnClickListener gotoPrevPage = new View.OnClickListener() {
		@Override
		public void onClick(View v) {

			final int currentIndex = nextEpisodes.indexOf(currentEpisode);
			if (currentIndex - 1 >= 0) {
				GetJSON.isEpisodeAvailable(nextEpisodes
						.get(currentIndex - 1),
						new GetJSONCallbackResult() {

							@Override
							public void getJSONResult(boolean isSuccess,
									Object object) {

								new Thread() {
									public void run() {
										((MainActivity) context)
										.runOnUiThread(new Runnable() {
											public void run() {
												if (object.toString()
														.equalsIgnoreCase(
																"true")) {
													if (currentIndex - 1 >= 0) {
														mScrollView
														.removeAllViews();
														getAllInformationOfEpisode(nextEpisodes
																.get(currentIndex - 1));
														((TextView) mCustomView
																.findViewById(R.id.episodeId))
																.setText("Episode "
																		+ (currentIndex));
														((TextView) view
																.findViewById(R.id.pagecount))
																.setText((currentIndex) + "/"
																		+ nextEpisodes
																		.size());
														currentEpisodeNo = currentIndex;

														loadEpisodeInfo(currentEpisode, currentIndex);
													}
													if (currentIndex - 1 == 0) {
														ltButton.setVisibility(Button.INVISIBLE);
													} else {
														ltButton.setVisibility(Button.VISIBLE);
													}
													gtButton.setVisibility(Button.VISIBLE);
												} else {
													AlertDialog.Builder builder = new AlertDialog.Builder(
															context);
													builder.setTitle("Episode");
													builder.setMessage("Episode "
															+ (currentIndex)
															+ " is not available right now. Please check if you've purchased it!");
													builder.setNeutralButton(
															"close",
															new DialogInterface.OnClickListener() {
																@Override
																public void onClick(
																		DialogInterface dialog,
																		int which) {
																}
															});
													builder.show();
												}
											}
										});
									}

								}.start();

							}
						}, context);
			}

		}
	};

	/**
	 * Rebuilds nextEpisodes from the server's episode models, then sets the counter and
	 * currentEpisodeNo from the current id's position.
	 */
	private void assignNextEpisodes(Object object) {
		nextEpisodes.clear();
		for (GetEpisodeModel model : (ArrayList<GetEpisodeModel>) object) {
			nextEpisodes.add(model.getEpisodeId());
		}
		int totalEpisodes = nextEpisodes.size();
		// If the current id is missing, indexOf gives -1, so the counter reads "0/N" and the
		// episode is recorded with number 0.
		int currentIndex = nextEpisodes.indexOf(currentEpisode);
		((TextView) view.findViewById(R.id.pagecount)).setText((currentIndex + 1) + "/"
				+ totalEpisodes);

		loadEpisodeInfo(currentEpisode, currentIndex + 1);
		currentEpisodeNo = currentIndex + 1;
	}

	/**
	 * Fetches the title info, then, off the UI thread, adds a recent item, updates currentCoverId
	 * and stores the episode in the viewed-episodes table.
	 */
	private void loadEpisodeInfo(final int episodeId, final int episodeNo) {
		GetJSON.getTitleInfoByTitleId(getArguments().getInt("titleId"),
				new GetJSONCallbackResult() {
			@Override
			public void getJSONResult(boolean isSuccess,
					Object object) {
				// The database insert runs in doInBackground, away from the UI thread; a null
				// title model skips all three steps.
				new AsyncTask<Void, Void, Void>() {
					GetTitlesModel titlesModel;

					@Override
					protected Void doInBackground(Void... params) {

						titlesModel = (GetTitlesModel) object;
						if (titlesModel != null) {
							// The recent entry is one space-separated string: episode number,
							// cover photo id, episode id, title id.
							FragmentMain
							.getInstance()
							.addRecentItemToArray(
									episodeNo
									+ " "
									+ titlesModel
									.getCoverPhotoId()
									+ " "
									+ episodeId
									+ " "
									+ titlesModel
									.getTitleId());
							currentCoverId = titlesModel
									.getCoverPhotoId();
							// also add this episode into viewed
							// episodes
							addEpisodeIntoDB(titlesModel,
									episodeId, episodeNo);
						}

						return null;
					}
				}.execute();
			}
		}, context);
	}

	/**
	 * Copies the title fields into one row of get_viewed_episode_title for this episode, then
	 * closes the database and the helper.
	 */
	private void addEpisodeIntoDB(GetTitlesModel title, int episodeId,
			int episodeNo) {
		Log.e("Viewed Episode:", "Added episode into database!!");
		DatabaseHelper helper = DatabaseHelper
				.getDatabaseHelper(context);
		SQLiteDatabase database = helper.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		contentValues.put("categoryId",
				title.getCategoryId());
		contentValues.put("subCategoryId",
				title.getSubCategoryId());
		contentValues
		.put("author", title.getAutor());
		contentValues.put("bannerContentId",
				title.getBannerContentId());
		contentValues.put("description",
				title.getDescription());
		contentValues.put("coverPhotoId",
				title.getCoverPhotoId());
		contentValues
		.put("title", title.getTitle());
		contentValues.put("titleId",
				title.getTitleId());
		contentValues
		.put("status", title.getStatus());
		contentValues.put("dateModified",
				title.getDateModified());
		// The episodeId column stores "id number" as text, e.g. "42 3", while episodeNo holds the
		// number alone.
		contentValues.put("episodeId", episodeId
				+ " " + episodeNo);
		contentValues.put("episodeNo", episodeNo);

		// CONFLICT_REPLACE replaces an existing row that collides on a unique or primary key
		// instead of failing the insert.
		database.insertWithOnConflict("get_viewed_episode_title", null, contentValues,
				SQLiteDatabase.CONFLICT_REPLACE);
		database.close();
		helper.close();

	}

	/**
	 * The first call only clears firstTimeLoader, so the selection a Spinner reports after its
	 * adapter is set does not jump to the next episode.
	 */
	private void openNextEpisode(int episodeId) {
		if (!firstTimeLoader) {
			int position = nextEpisodes.indexOf(episodeId);
			// With the current id at the last index a dialog is shown; otherwise the next-episode
			// click handler is run directly.
			if (position==nextEpisodes.size()-1) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("Episode");
				builder.setMessage("This is the last episode!");
				builder.setNeutralButton("close", null);
				builder.show();
			} else {
				gotoNextPage.onClick(null);
			}
		} else {

			firstTimeLoader = false;
		}
	}
	/**
	 * Sets isDestroyed so the pending auto-hide runnable and toggleBottombarVisibility stop
	 * touching the bar.
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		isDestroyed = true;
	}
	/**
	 * keeps track of the zoom state reported by the scroll view
	 */
	PageViewScrollView.DoubleTapListener doubleTapListener = new PageViewScrollView.DoubleTapListener() {
		@Override
		public void didZoomOutScrollView() {
			isZoomed = false;
		}
		@Override
		public void didZoomInScrollView() {
			isZoomed = true;
		}

	};

	/**
	 * Slides the bottom bar down by the fragment view's height in 500 ms; fillAfter keeps it drawn
	 * at the end position, and its controls stop taking clicks while it is hidden.
	 */
	public void slideToBottom() {

		TranslateAnimation animate = new TranslateAnimation(0, 0, 0,
				view.getHeight());
		animate.setDuration(500);
		animate.setFillAfter(true);
		bottomBar.startAnimation(animate);
		bottomBar.setVisibility(View.INVISIBLE);
		iconLike.setClickable(false);
		iconComment.setClickable(false);
		gtButton.setClickable(false);
		ltButton.setClickable(false);
		likeText.setClickable(false);
		countText.setClickable(false);
		spinner.setClickable(false);
	}

	/**
	 * animate bottom bar to top
	 */
	public void slideToTop() {
		// Slides the bar up from a full screen height below its place in 200 ms and makes its
		// controls clickable again.
		TranslateAnimation animate = new TranslateAnimation(0, 0,
				getResources()
				.getDisplayMetrics().heightPixels,
				0);
		animate.setDuration(200);
		animate.setFillAfter(true);
		bottomBar.startAnimation(animate);
		bottomBar.setVisibility(View.VISIBLE);
		iconLike.setClickable(true);
		iconComment.setClickable(true);
		gtButton.setClickable(true);
		ltButton.setClickable(true);
		likeText.setClickable(true);
		countText.setClickable(true);
		spinner.setClickable(true);

	}

	/**
	 * Does nothing while zoomed or after the view is destroyed; hiding waits 200 ms and showing
	 * 100 ms before the animation starts.
	 */
	public void toggleBottombarVisibility() {
		if (!isDestroyed && !isZoomed) {
			if (bottomBar.getVisibility() == View.VISIBLE) {

				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						slideToBottom();
						mActionBar.hide();

					}
				}, 200);

			} else {
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						slideToTop();
						mActionBar.show();

					}
				}, 100);

			}
		}
	}

	/**
	 * Stores the selected pager index in currentPageCount; the bookmark menu overwrites it from
	 * the scroll position whenever pages exist.
	 */
	ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

		@Override
		public void onPageScrollStateChanged(int state) {

		}
		@Override
		public void onPageScrolled(int position, float positionOffset,
				int positionOffsetPixels) {

		}

		@Override
		public void onPageSelected(int position) {

			currentPageCount = position;

		}
	};
	/**
	 * Pager adapter that shows one episode image per page, fetched and decoded the same way as in
	 * addImagesInLayout.
	 */
	class CustomPagerAdapter extends PagerAdapter {

		Context mContext;
		LayoutInflater mLayoutInflater;
		ArrayList<GetEpisodeImagesModel> episodeImages;

		public CustomPagerAdapter(Context context,
				ArrayList<GetEpisodeImagesModel> images) {
			mContext = context;
			episodeImages = images;
		}

		@Override
		public int getItemPosition(Object object) {
			// POSITION_NONE makes the pager recreate every page when notifyDataSetChanged is
			// called.
			return POSITION_NONE;
		}

		@Override
		public int getCount() {

			// A null or empty list gives 0 pages.
			return episodeImages != null && episodeImages.size() > 0 ? episodeImages
					.size() : 0;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ImageView itself as the page key, so identity comparison
			// is enough.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// The view is added and returned at once; its bitmap is set later when the bytes
			// arrive, and a null result leaves it empty.
			final ImageView imageView = new ImageView(mContext);

			imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
			com.callazo.animo.alfresco.Constants.getDocumentAsByteArray(episodeImages.get(position)
					.getContentId(), new GetJSONCallbackResult() {

						@Override
						public void getJSONResult(boolean isSuccess, Object object) {

							byte[] byteArray = (byte[]) object;
							if (byteArray != null) {
								BitmapFactory.Options options = new BitmapFactory.Options();
								options.inPurgeable = true;
								options.inSampleSize = 2;
								bitmap = BitmapFactory.decodeByteArray(byteArray,
										0, byteArray.length, options);
								imageView.setImageBitmap(bitmap);
							}

						}
					});

			container.addView(imageView);
			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the ImageView that instantiateItem returned as the key for this position.
			container.removeView((ImageView) object);
		}
	}
}
