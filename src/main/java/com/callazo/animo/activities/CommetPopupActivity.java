/*
 * Shows an episode's comments and lets the user add one. Creation loads the list through
 * getEpisodeComments. Sending first fetches the user's profile to build the author name, then
 * posts the text with addEpisodeComment. On the reply "successfully-comment-added" the box is
 * cleared and the list reloaded. Each GetJSON callback is moved to the UI thread before it touches
 * views.
 */
package com.callazo.animo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.callazo.animo.R;
import com.callazo.animo.adapters.Adapter;
import com.callazo.animo.constants.Constants;
import com.callazo.animo.model.GetCommentModel;
import com.callazo.animo.model.GetUserProfileModel;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import java.util.ArrayList;

/**
 * Comments of one episode (the "episodeId" extra): the list and a box to add one.
 */
public class CommetPopupActivity extends Activity {

	private ArrayList<GetCommentModel> comments;
	private Adapter adapter;
	private EditText editBox;
	private ProgressDialog dialog;
	private long episodeId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constants.setCurrentLocale(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.comments);
		// Read as an int extra with a default of 0 when absent, then widened to long.
		episodeId = getIntent().getIntExtra("episodeId", 0);

		ListView listView = (ListView) findViewById(R.id.listView);
		// The adapter holds this same list object, so every load must clear and refill it rather
		// than replace it.
		comments = new ArrayList<GetCommentModel>();
		adapter = new Adapter(this, comments);
		listView.setAdapter(adapter);

		editBox = (EditText) findViewById(R.id.edit);
		findViewById(R.id.sendButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// For this user id the login dialog opens and nothing is sent. Blank or all-space
				// text only raises an alert.
				if (Constants.userId == 10158) {
					Constants.showLoginDialog(CommetPopupActivity.this);
				} else if (editBox.getText().toString().trim().length() == 0) {
					AlertDialog.Builder builder = new AlertDialog.Builder(CommetPopupActivity.this);
					builder.setTitle("Comment");
					builder.setMessage("Please put something to comment!");
					builder.setNeutralButton("OK", null);
					builder.show();
				} else {
					// The profile is fetched first because the comment is posted under the user's
					// first and last name. A failed fetch shows the retry toast.
					GetJSON.getUserProfile(new GetJSONCallbackResult() {
						@Override
						public void getJSONResult(final boolean isSuccess, final Object object) {
							runOnUiThread(new Runnable() {
								public void run() {
									if (isSuccess)
										addComment((GetUserProfileModel) object);
									else
										Toast.makeText(CommetPopupActivity.this, "Couldn't add comment! Please try again.", Toast.LENGTH_LONG).show();
								}
							});
						}
					}, CommetPopupActivity.this);
				}
			}
		});
		getEpisodeComments();
	}

	private void addComment(GetUserProfileModel model) {
		// First and last name joined by one space. Empty names give a single space.
		String userName = model.getFirstName() + " " + model.getLastName();
		dialog = ProgressDialog.show(this, "Please wait..", "adding comment!");
		// The text is sent as typed, although the emptiness check used its trimmed form.
		GetJSON.addEpisodeComment(userName, episodeId, editBox.getText().toString(), new GetJSONCallbackResult() {
			@Override
			public void getJSONResult(boolean isSuccess, final Object object) {
				runOnUiThread(new Runnable() {
					public void run() {
						if (dialog != null)
							dialog.dismiss();
						// Only this exact reply, ignoring case, counts as success. A null reply or
						// any other text shows the retry toast and leaves the typed text in the
						// box.
						if (object != null && object.toString().equalsIgnoreCase("successfully-comment-added")) {
							editBox.setText("");
							getEpisodeComments();
						} else {
							Toast.makeText(CommetPopupActivity.this, "Couldn't add comment! Please try again.", Toast.LENGTH_LONG).show();
						}
					}
				});
			}
		}, this);
	}

	/**
	 * Replaces the whole list with the server's reply, so the same method serves both the first
	 * load and the reload after adding.
	 */
	private void getEpisodeComments() {
		GetJSON.getEpisodeComments(episodeId, new GetJSONCallbackResult() {
			@Override
			public void getJSONResult(boolean isSuccess, final Object object) {
				runOnUiThread(new Runnable() {
					@SuppressWarnings("unchecked")
					public void run() {
						// Clearing and then calling addAll keeps the list object the adapter
						// reads. notifyDataSetChanged then redraws the rows.
						comments.clear();
						comments.addAll((ArrayList<GetCommentModel>) object);
						adapter.notifyDataSetChanged();
					}
				});
			}
		}, this);
	}
}
