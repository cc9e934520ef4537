/*
 * Collects what account activation needs, checks that none of the fields is blank and sends them
 * to GetJSON.activateUser while a progress dialog is shown. The reply arrives through a callback
 * that is posted back to the UI thread, where showResult closes the progress dialog and reports
 * the outcome. When the reply text contains "success", a non-cancelable OK leads to LoginActivity
 * and finishes this screen.
 */
package com.callazo.animo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.Spinner;

import com.callazo.animo.R;
import com.callazo.animo.adapters.SpinnerQueAdapter;
import com.callazo.animo.constants.Constants;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import java.util.ArrayList;

/**
 * Account activation: user name (from the "name" extra when given), activation code, password
 * twice and a security question with its answer.
 */
public class ActivationActivity extends Activity {

	private EditText editUsername;
	private EditText editCode;
	private EditText editPassword;
	private EditText editConfirmPassword;
	private Spinner editQuestion;
	private EditText editAnswer;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constants.setCurrentLocale(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activation_page);

		editUsername = (EditText) findViewById(R.id.idUsername);
		editCode = (EditText) findViewById(R.id.idActivationCode);
		editPassword = (EditText) findViewById(R.id.idPassword);
		editConfirmPassword = (EditText) findViewById(R.id.idConfirmPassword);
		editQuestion = (Spinner) findViewById(R.id.securityQ);
		editAnswer = (EditText) findViewById(R.id.securityA);

		// The user name field is prefilled only when the starting intent carries a "name" extra.
		String name = getIntent().getStringExtra("name");
		if (name != null)
			editUsername.setText(name);

		// The spinner offers these fixed questions, and the selected question's text is sent as is
		// with the answer.
		ArrayList<String> list = new ArrayList<String>();
		list.add("What is your father's middle name?");
		list.add("What is your library card number?");
		list.add("What is your primary frequent flyer number?");
		list.add("What was your first phone number?");
		list.add("What was your first teacher's name?");
		editQuestion.setAdapter(new SpinnerQueAdapter(this, list));
	}

	/**
	 * handle onclick event of the activate button
	 */
	public void callActivateUser(View view) {
		// User name, code and answer are trimmed both for this check and when sent, but the two
		// password fields are not. A password of spaces therefore passes, and both password fields
		// go to activateUser exactly as typed.
		if (editUsername.getText().toString().trim().length() > 0
				&& editCode.getText().toString().trim().length() > 0
				&& editPassword.getText().toString().length() > 0
				&& editConfirmPassword.getText().toString().length() > 0
				&& editAnswer.getText().toString().trim().length() > 0) {
			// Kept in a field so showResult can cancel it once the reply arrives.
			progressDialog = ProgressDialog.show(this, "Please wait...",
					"activating user");
			GetJSON.activateUser(editUsername.getText().toString().trim(),
					editCode.getText().toString().trim(),
					editPassword.getText().toString(),
					editConfirmPassword.getText().toString(),
					editQuestion.getSelectedItem().toString(),
					editAnswer.getText().toString().trim(),
					new GetJSONCallbackResult() {

						@Override
						public void getJSONResult(boolean success, final Object object) {
							// The callback may run off the UI thread, so the dialogs are built
							// inside runOnUiThread. Only the reply object's text is passed on.
							ActivationActivity.this.runOnUiThread(new Runnable() {
								public void run() {
									showResult(object.toString());
								}
							});
						}
					}, this);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Activation");
			builder.setMessage("All fields are mandatory!");
			builder.setNeutralButton("OK", null);
			builder.show();
		}
	}

	/**
	 * Success is read only from the reply text. Any text containing "success" counts, and anything
	 * else shows the failure message.
	 */
	private void showResult(String result) {
		if (progressDialog != null)
			progressDialog.cancel();
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Activation");
		if (result.contains("success")) {
			builder.setMessage("Success. Your account is active, please log in.");
			builder.setNeutralButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					// If a LoginActivity is already in the task, CLEAR_TOP removes the activities
					// above it instead of adding a second one. finish() then closes this screen.
					startActivity(new Intent(ActivationActivity.this,
							LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
					finish();
				}
			});
			// With cancel disabled, the only way out is OK and the move to the login screen.
			builder.setCancelable(false);
		} else {
			builder.setMessage("Something went wrong!");
			builder.setNeutralButton("OK", null);
		}
		builder.show();
	}

	/**
	 * handle onclick event of back button
	 */
	public void backButtonClicked(View view) {
		// The on-screen back button behaves exactly like the system back key.
		onBackPressed();
	}
}
