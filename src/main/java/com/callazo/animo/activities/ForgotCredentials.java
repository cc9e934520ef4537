/*
 * Lets a user ask for a forgotten username by giving a phone number, choosing one of five fixed
 * security questions and typing the answer. onCreate fills the spinner. callForgotUsername, wired
 * as a click handler, checks the fields, calls GetJSON.forgotUsername with a progress dialog up,
 * and shows the outcome in an alert once the callback returns.
 */
package com.callazo.animo.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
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
 * This is forget credentials screen
 */
public class ForgotCredentials extends Activity {

	private EditText editAnswer;
	private EditText editPhoneNumber;
	private Spinner editQuestion;
	private ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		/* set locale */
		Constants.setCurrentLocale(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.forgot_page);
		
		editPhoneNumber = (EditText) findViewById(R.id.idPhoneNumber);
		editQuestion = (Spinner) findViewById(R.id.securityQ);
		editAnswer = (EditText) findViewById(R.id.securityA);

		// The question texts are fixed here, and the selected item's text is what gets sent, so
		// rewording a question changes what the service receives.
		ArrayList<String> list = new ArrayList<String>();
	    list.add("What is your father's middle name?");
	    list.add("What is your library card number?");
	    list.add("What is your primary frequent flyer number?");
	    list.add("What was your first phone number?");
	    list.add("What was your first teacher's name?");
	    
	    editQuestion.setAdapter(new SpinnerQueAdapter(this,list));
	}

	/**
	 * handle onclick event of the forgot username request
	 */
	public void callForgotUsername(View view) {

		// Each field must be non-empty after trimming. Only the answer is also trimmed when sent;
		// the phone number and the question go as entered.
		if (editPhoneNumber.getText().toString().trim().length() > 0
				&& editQuestion.getSelectedItem().toString().trim().length() > 0
				&& editAnswer.getText().toString().trim().length() > 0) {
			progressDialog = ProgressDialog.show(this, "Please wait...",
					"sending request");
			GetJSON.forgotUsername(editPhoneNumber.getText().toString(),
					editQuestion.getSelectedItem().toString(), editAnswer
							.getText().toString().trim(),
					new GetJSONCallbackResult() {

						@Override
						public void getJSONResult(boolean success,
								final Object object) {
							// The callback may arrive off the UI thread, so the dialog work is
							// posted with runOnUiThread.
							ForgotCredentials.this.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (progressDialog != null) {
										progressDialog.cancel();
									}
									String result = object.toString();
									AlertDialog.Builder builder = new AlertDialog.Builder(
											ForgotCredentials.this);
									builder.setTitle("Forgot Username");
									// Any response whose text contains "success" counts as
									// success; everything else gets the generic error message.
									if (result.contains("success")) {
										builder.setMessage("Success. you'll receive username on registered number");
									} else {
										builder.setMessage("Something went wrong!");
									}
									builder.setNeutralButton("OK", null);
									builder.show();
								}
							});
						}
					}, this);
		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Forgot Username");
			builder.setMessage("All fields are mandatory!");
			builder.show();
		}
	}

	/**
	 * handle onclick event of back button
	 */
	public void backButtonClicked(View view) {
		onBackPressed();
	}
}
