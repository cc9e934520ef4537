/*
 * Signs a user in, then fetches and stores the ids later screens need. loginClick, or
 * tryForFreeClick with a fixed screen name and empty password, builds a SessionImpl and calls
 * executeLoginRequest, whose AsyncTask yields a company id. getContactUserId then runs a second
 * AsyncTask that looks the user up by screen name through UserService and returns "userId
 * contactId". setSharedPreference splits that string, writes the ids to Constants statics and to
 * private SharedPreferences along with the session credentials, then opens MainActivity and
 * finishes. The progressDialog field is shared by both tasks; each shows its own dialog and
 * dismisses it when done.
 */
package com.callazo.animo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;

import com.liferay.mobile.android.service.Session;
import com.liferay.mobile.android.service.SessionImpl;
import com.liferay.mobile.android.v62.group.GroupService;
import com.liferay.mobile.android.v62.user.UserService;
import com.callazo.animo.R;
import com.callazo.animo.constants.Constants;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * This is user login screen
 */
public class LoginActivity extends Activity {

	private EditText editTextUsername;
	private EditText editTextPassword;
	private CheckBox checkBox;
	private ProgressDialog progressDialog;
	/**
	 * Created on each login attempt and read later by getContactUserId and setSharedPreference, so
	 * it must be set before executeLoginRequest runs.
	 */
	private SessionImpl session;
	private long companyId;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/*set locale*/
		Constants.setCurrentLocale(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.login_page);
		// first retrieve edit texts
		editTextUsername = (EditText) findViewById(R.id.idUsername);
		editTextPassword = (EditText) findViewById(R.id.idPassword);
		// set initially empty text
		editTextUsername.setText("");
		editTextPassword.setText("");
		// find check box for remember me
		checkBox = (CheckBox) findViewById(R.id.checkBox);
	}

	/**
	 * handle click event of forgot password button
	 */
	public void forgotPasswordClick(View view) {
		Intent intent = new Intent(this, ForgotCredentials.class);
		startActivity(intent);
	}

	/**
	 * handle click event of reset password button
	 */
	public void resetPasswordClick(View view) {
		Intent intent = new Intent(this, ResetPassword.class);

		startActivity(intent);
	}

	/**
	 * handle click event of register button
	 */
	public void registerButtonClick(View view) {
		Intent intent = new Intent(this, RegisterActivity.class);
		startActivity(intent);

	}

	/**
	 * handle click event on login button
	 */
	public void loginClick(View view) {
		// Only untrimmed emptiness is checked, so a username made of spaces passes and goes to the
		// server.
		if (!isAllFieldsEntered()) {
			AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
			dialogBuilder.setTitle("Log In");
			dialogBuilder.setMessage("All fields are mandatory!");
			dialogBuilder.setNeutralButton("close",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					});
			dialogBuilder.show();
		} else {
			session = new SessionImpl("http://ws.service.example",
					editTextUsername.getText().toString(), editTextPassword
							.getText().toString());
			executeLoginRequest(editTextUsername.getText().toString());
		}
	}

	/**
	 * handle click event of free trial button, logs in with the shared trial account
	 */
	public void tryForFreeClick(View view) {
		session = new SessionImpl("http://ws.service.example",
				"10158", "");
		executeLoginRequest("10158");
	}

	/**
	 * execute login web service call
	 */
	private void executeLoginRequest(final String screenName) {
		// Runs the company-id step off the UI thread; a result of -1 is the failure signal checked
		// in onPostExecute.
		new AsyncTask<Void, Void, Long>() {

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
				progressDialog = ProgressDialog.show(LoginActivity.this, "Please wait...","Logging in user");

			}

			@Override
			protected Long doInBackground(Void... params) {
				try {
					// The id is a fixed value here rather than one from getCompanyId, and the
					// field is also what onPostExecute passes on.
					companyId=10154;
				} catch (Exception e) {
					companyId = -1;
				}
				return companyId;
			}

			@Override
			protected void onPostExecute(Long result) {

				if (progressDialog != null) {
					progressDialog.dismiss();
				}
				if (result == -1) {
					AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(LoginActivity.this);
					dialogBuilder.setTitle("Log In");
					dialogBuilder.setMessage("Something went wrong. Please cross-check credentials or internet connectivity");
					dialogBuilder.setNeutralButton("close",null);
					dialogBuilder.show();
				} else {
					// Passes the field value, which equals result, together with the screen name
					// captured from the caller.
					getContactUserId(companyId, screenName);
				}
			}

		}.execute();
	}

	/**
	 * this method checks whether fields are filled completely or not
	 */
	private boolean isAllFieldsEntered() {

		return !editTextUsername.getText().toString().isEmpty()
				&& !editTextPassword.getText().toString().isEmpty();
	}

	/**
	 * this method is used to fetch user id and contact id This is needed for
	 * further processing
	 */
	private void getContactUserId(final long companyId, final String screenName) {

		// Clears any dialog left from the first step before the second one is shown. A company id
		// of zero or below ends the flow with no message.
		if (progressDialog != null) {
			progressDialog.dismiss();
		}

		if (companyId > 0) {
			new AsyncTask<Void, Void, String>() {
				@Override
				protected void onPreExecute() {
					progressDialog = ProgressDialog.show(LoginActivity.this,"Please wait...","retrieving user information");
				}

				@Override
				protected String doInBackground(Void... params) {

					String userId = "";
					try {
						UserService userService = new UserService(session);

						JSONObject jsonObject = userService.getUserByScreenName(companyId, screenName);

						// Packs both ids into one space-separated string; for example userId 42
						// and contactId 43 give "42 43". Any exception, including a missing key,
						// leaves the empty string, which onPostExecute treats as failure.
						userId = jsonObject.getLong("userId") + " "+ jsonObject.getLong("contactId");
					} catch (Exception e) {
					}

					return userId;
				}

				@Override
				protected void onPostExecute(String result) {
					if (progressDialog != null) {
						progressDialog.dismiss();
					}

					if (!result.isEmpty()) {

						setSharedPreference(result);

					} else {

						AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(
								LoginActivity.this);
						dialogBuilder.setTitle("User Info");
						dialogBuilder
								.setMessage("There's problem fetching user information. Please try again!");
						dialogBuilder.setNeutralButton("close",new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,int which) {
									}
								});
						dialogBuilder.show();
					}
				}
			}.execute();
		}
	}

	/**
	 * this method sets value in shared preference
	 */
	private void setSharedPreference(String result) {

		// Expects exactly the "userId contactId" shape built in getContactUserId; ids[0] and
		// ids[1] are parsed as longs, so any other input throws.
		String[] ids = result.split(" ");
		Long userId = Long.parseLong(ids[0]);
		Long contactId = Long.parseLong(ids[1]);
		Constants.userId = userId;
		Constants.contactId = contactId;
		/* store userid and contactid to shared preferences */
		SharedPreferences sharedPreferences = getSharedPreferences( getPackageName(), Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		editor.putLong("userId", userId);
		editor.putLong("contactId", contactId);

		editor.putString("username", session.getUsername());
		editor.putString("password", session.getPassword());

		if (checkBox.isChecked()) {
			editor.putBoolean("autologin", true);
		} else {
			editor.putBoolean("autologin", false);
		}
		editor.putBoolean("autologin",true);
		// commit writes synchronously, so the values are stored before MainActivity is started.
		editor.commit();
		
		// store in statics of constants file
		Constants.setLoggedInSession(session.getUsername(),session.getPassword());
		// start activity
		Intent intent = new Intent(this, MainActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// finish removes this screen after MainActivity starts, so Back from the main screen does
		// not return to login.
		startActivity(intent);
		finish();

	}

	/**
	 * this method is used to get company id for further processing
	 */
	protected long getCompanyId(Session session) throws Exception {
		// Asks GroupService for the user's sites and returns the companyId of the last one in the
		// array, so sites with 5 then 7 give 7. An empty array leaves -1, which raises an
		// exception instead of being returned.
		long companyId = -1;
		GroupService groupService = new GroupService(session);

		JSONArray jsonArray;
		jsonArray = groupService.getUserSites();

		for (int i = 0; i < jsonArray.length(); i++) {

			companyId = jsonArray.getJSONObject(i).getInt("companyId");
		}

		if (companyId == -1) {
			throw new Exception("Couldn't find Guest group.");
		}
		return companyId;
	}

	/**
	 * handle click event of back button
	 */
	public void backButtonClicked(View view) {
		onBackPressed();
	}
}
