/*
 * Shows a title's details, read from the fragment's argument Bundle, and lets the user like or
 * dislike it. onCreateView fills the static text and then starts two server requests keyed by
 * titleId. One request gets the like and dislike counts. The other gets the title's subcategory
 * ids, then fetches subcategory models and appends the names that match. Each vote button keeps
 * the user's current vote in its view tag (1, -1 or 0). A click sends a score through GetJSON, and
 * the reply resets both tags and both counts.
 */
package com.callazo.animo.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.constants.Constants;
import com.callazo.animo.model.GetSubCategoryModel;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONArray;

/**
 * 
 * DetailsFragment for showing title details (like/dislike, title, category etc)
 *
 */
public class DetailsFragment extends Fragment {

	/**
	 * These views are looked up once in onCreateView and kept, so the asynchronous callbacks can
	 * update them later.
	 */
	private TextView title, author, description, lastUpdate, status,
			subCatTextView;
	private TextView likeCount, dislikeCount;
	private ImageView likeButton, dislikeButton;
	/**
	 * Set in onCreateView and used by every GetJSON call and dialog; callbacks cast it to
	 * MainActivity to reach the UI thread.
	 */
	private Context context;
	private View view;

	/**
	 * Forces portrait whenever the fragment becomes visible; the null check covers calls made
	 * while the fragment is not attached.
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		if (isVisibleToUser) {
			Activity activity = getActivity();

			if (activity != null)

				activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * getArguments() is dereferenced without a check, so the fragment must be created with an
	 * arguments Bundle.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		view = inflater.inflate(R.layout.description, container, false);
		context = getActivity();
		title = (TextView) view.findViewById(R.id.title);
		author = (TextView) view.findViewById(R.id.author);
		description = (TextView) view.findViewById(R.id.description);
		lastUpdate = (TextView) view.findViewById(R.id.update);
		status = (TextView) view.findViewById(R.id.status);

		title.setText("Title: " + getArguments().getString("title"));
		author.setText("Author: " + getArguments().getString("author"));

		description.setText("Description: "
				+ getArguments().getString("description"));

		likeButton = (ImageView) view.findViewById(R.id.like);
		dislikeButton = (ImageView) view.findViewById(R.id.dislike);
		likeButton.setOnClickListener(addLikeToTitle);
		// Tag 0 means no vote; the click handlers parse the tag as an int, so each button needs a
		// numeric tag before its first click.
		likeButton.setTag(0);
		dislikeButton.setOnClickListener(addDislikeToTitle);
		dislikeButton.setTag(0);
		subCatTextView = (TextView) view.findViewById(R.id.subCat);
		subCatTextView.setText(getResources().getString(R.string.subcategories)
				+ ":");

		// A value of 0, which is also what getLong returns for a missing key, leaves the field as
		// laid out; otherwise the long is read as epoch milliseconds.
		if (getArguments().getLong("lastUpdate") > 0) {
			String dateString = new SimpleDateFormat("dd-MM-yyyy")
					.format(new Date(getArguments().getLong("lastUpdate")));
			lastUpdate.setText("Last update: " + dateString);
		}

		// Only 0 shows "Series" and any other value shows "Finish"; a missing key reads as 0 and
		// so shows "Series".
		int statusInt = getArguments().getInt("status");

		if (statusInt == 0) {
			status.setText("Status: Series");
		} else {
			status.setText("Status: Finish");
		}

		// Read as int and widened to long by the two fetch methods below.
		int titleId = getArguments().getInt("titleId");

		likeCount = (TextView) view.findViewById(R.id.likeCount);
		dislikeCount = (TextView) view.findViewById(R.id.dislikeCount);
		// Both requests start at once; their replies may arrive in either order, and each one
		// writes only its own views.
		getLikeDislikes(titleId);
		getSubCatForTitleId(titleId);

		return view;
	}

	/**
	 * Toggle for a like: it sends 1, or 0 when the like tag is already 1. For example, tag 1 sends
	 * 0 and withdraws the like, while tag 0 or -1 sends 1.
	 */
	View.OnClickListener addLikeToTitle = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// When userId equals 10158, no request is sent and the login dialog appears instead.
			if (Constants.userId == 10158) {

				Constants.showLoginDialog(context);
			} else {

				int score = 1;
				// check if the user already liked
				if (Integer.parseInt(v.getTag().toString()) == 1) {
					score = 0;
				}

				// Stays on screen until the reply runnable dismisses it.
				final ProgressDialog progress = ProgressDialog.show(context,
						"Please wait...", "user action is in process");

				GetJSON.addTitleLikeDislike(getArguments().getInt("titleId"),
						score, new GetJSONCallbackResult() {
							public void getJSONResult(boolean result,
									final Object object) {
								// The helper thread only posts a runnable to MainActivity's UI
								// thread, where all view changes happen.
								Thread t = new Thread() {
									public void run() {
										((MainActivity) context)
												.runOnUiThread(new Runnable() {
													@SuppressWarnings("unchecked")
													@Override
													public void run() {
														// The reply must be a map with Integer entries
														// "userScore", "like" and "dislike"; unboxing a
														// missing "userScore" into int would throw.
														progress.dismiss();
														// cast object to
														// hashmap
														HashMap<String, Integer> map = (HashMap<String, Integer>) object;
														// get userScore
														int userScore = map
																.get("userScore");
														// A like clears the dislike tag and a dislike the like
														// tag, so a switch leaves no stale vote behind.
														if (userScore == 1) {
															// user like set tag
															// to 1
															likeButton
																	.setTag(userScore);
															dislikeButton.setTag(0);
														} else if (userScore == -1) {
															// user dislike set
															// tag -1
															dislikeButton
																	.setTag(userScore);
															likeButton.setTag(0);
														} else {
															// no score, user
															// neither liked nor
															// disliked
															likeButton
																	.setTag(userScore);
															// Any other score is written to both tags; with 0,
															// the next click on either button casts a fresh
															// vote.
															dislikeButton
																	.setTag(userScore);
														}
														// String.valueOf turns a missing "like" entry into
														// the text "null".
														likeCount
																.setText(""
																		+ String.valueOf(map
																				.get("like")));
														dislikeCount
																.setText(""
																		+ String.valueOf(map
																				.get("dislike")));
													}
												});
									}
								};
								t.start();

							}
						}, context);
			}
		}
	};
	/**
	 * Mirror of the like handler: it sends -1, or 0 when the dislike tag is already -1. Tag -1
	 * sends 0, while tag 0 or 1 sends -1. The reply is handled the same way.
	 */
	View.OnClickListener addDislikeToTitle = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if (Constants.userId == 10158) {

				Constants.showLoginDialog(context);
			} else {
				int score = -1;

				// Reads the vote the last reply stored on this button.
				if (Integer.parseInt(v.getTag().toString()) == -1) {
					score = 0;
				}

				final ProgressDialog progress = ProgressDialog.show(context,
						"Please wait...", "user action is in process");
				GetJSON.addTitleLikeDislike(getArguments().getInt("titleId"),
						score, new GetJSONCallbackResult() {
							public void getJSONResult(boolean result,
									final Object object) {
								Thread t = new Thread() {
									public void run() {
										((MainActivity) context)
												.runOnUiThread(new Runnable() {
													@SuppressWarnings("unchecked")
													@Override
													public void run() {
														progress.dismiss();
														// cast object to
														// hashmap
														HashMap<String, Integer> map = (HashMap<String, Integer>) object;
														// get userScore
														int userScore = map
																.get("userScore");

														// Same tag rules as the like handler, so both
														// buttons agree whichever one was clicked.
														if (userScore == 1) {
															// user like set tag
															// to 1
															likeButton
																	.setTag(userScore);
															dislikeButton.setTag(0);
														} else if (userScore == -1) {
															// user dislike set
															// tag -1
															dislikeButton
																	.setTag(userScore);
															likeButton.setTag(0);
														} else {
															// no score, user
															// neither liked nor
															// disliked
															likeButton
																	.setTag(userScore);
															dislikeButton
																	.setTag(userScore);
														}
														likeCount
																.setText(""
																		+ String.valueOf(map
																				.get("like")));
														dislikeCount
																.setText(""
																		+ String.valueOf(map
																				.get("dislike")));
													}
												});
									}
								};
								t.start();

							}
						}, context);
			}
		}
	};

	/**
	 * Updates only the counts; the tags keep their initial 0 until a vote reply sets them.
	 */
	private void getLikeDislikes(long titleId) {

		GetJSON.getTitleLikeDislikeCount(titleId,
				new GetJSONCallbackResult() {
					public void getJSONResult(boolean result, final Object object) {
						Thread t = new Thread() {
							public void run() {
								((MainActivity) context)
										.runOnUiThread(new Runnable() {
											@SuppressWarnings("unchecked")
											@Override
											public void run() {
												HashMap<String, Integer> map = (HashMap<String, Integer>) object;

												likeCount.setText(""
														+ String.valueOf(map
																.get("like")));
												dislikeCount
														.setText(""
																+ String.valueOf(map
																		.get("dislike")));
											}
										});
							}
						};
						t.start();
					}
				}, context);

	}

	/**
	 * The reply is cast to a JSONArray of subcategory ids; this callback touches no views, so it
	 * does not switch threads.
	 */
	private void getSubCatForTitleId(long titleId) {
		GetJSON.getSubCatForTitleId(titleId, new GetJSONCallbackResult() {
			@Override
			public void getJSONResult(boolean result, Object object) {
				JSONArray jsonArray = (JSONArray) object;
				getSubCatNames(jsonArray);
			}
		}, context);
	}

	/**
	 * Fetches subcategory models with the fixed argument 11601. On the UI thread, each model is
	 * checked against every id, and each match appends two spaces and the name to the label. For
	 * ids [3,7] and models ordered 7 then 3, the label reads "…:  name7  name3", following model
	 * order. An id listed twice is appended twice.
	 */
	private void getSubCatNames(final JSONArray jsonArray) {
		GetJSON.getSubCategoryDetailsPage(11601,
				new GetJSONCallbackResult() {
					@Override
					public void getJSONResult(boolean result,
							final Object object) {
						((MainActivity) context)
								.runOnUiThread(new Runnable() {
									@SuppressWarnings("unchecked")
									@Override
									public void run() {

										ArrayList<GetSubCategoryModel> subCats = (ArrayList<GetSubCategoryModel>) object;
										for (GetSubCategoryModel model : subCats) {
											for (int i = 0; i < jsonArray
													.length(); i++) {
												// getInt throws JSONException for a non-numeric
												// entry; the catch logs it and moves on to the next
												// id.
												try {
													int id = jsonArray.getInt(i);
													if (model.getSubCategoryId() == id) {
														subCatTextView
																.setText(subCatTextView
																		.getText()
																		+ "  "
																		+ model.getSubCategoryName());
													}
												} catch (Exception e) {
													e.printStackTrace();
												}
											}
										}

									}
								});

					}

				}, context);
	}

}
