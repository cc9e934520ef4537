/*
 * Password-reset screen. It checks that a username was entered, shows a progress dialog and calls
 * GetJSON.resetPassword. The callback is posted to the UI thread, cancels the progress dialog, and
 * then either opens the activation screen or shows a failure alert.
 */
package com.callazo.animo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.callazo.animo.R;
import com.callazo.animo.constants.Constants;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

public class ResetPassword extends Activity {
	private EditText editUsername;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constants.setCurrentLocale(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.forgot_password_page);
		editUsername = (EditText) findViewById(R.id.idUsername);
	}

	public void callResetPassword(View v) {
		// The blank check uses the trimmed text, but the untrimmed text is what gets sent.
		if (editUsername.getText().toString().trim().length() > 0) {
			progressDialog = ProgressDialog.show(this, "Please wait...",
					"sending request");

			GetJSON.resetPassword(editUsername.getText().toString(),
					new GetJSONCallbackResult() {

						@Override
						public void getJSONResult(boolean status,
								final Object object) {
							// The result is run on the UI thread because it cancels a dialog and
							// starts an activity.
							ResetPassword.this.runOnUiThread(new Runnable() {
								public void run() {
									if (progressDialog != null)
										progressDialog.cancel();
									// This is a substring test, so any reply text containing
									// "success" counts as success, and anything else shows the
									// generic alert.
									if (object.toString().contains("success")) {
										startActivity(new Intent(
												ResetPassword.this,
												ActivationActivity.class));

									} else {
										AlertDialog.Builder builder = new AlertDialog.Builder(
												ResetPassword.this);
										builder.setTitle("Reset Password");
										builder.setMessage("Something went wrong!");
										builder.setNeutralButton("OK", null);
										builder.show();

									}

								}
							});
						}
					}, ResetPassword.this);
		} else {
			new AlertDialog.Builder(this).setTitle("Forgot Username")
					.setMessage("All fields are mandatory!")
					.setNeutralButton("OK", null).show();
		}

	}

	public void backButtonClicked(View v) {
		onBackPressed();
	}
}
