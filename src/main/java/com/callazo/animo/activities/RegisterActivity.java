/*
 * Registration screen that collects a name, a phone number and a carrier, then sends them to the
 * server through GetJSON.createUser. The carrier field opens a picker dialog and keeps the chosen
 * constant in its tag. registerUser reads that tag when the form is submitted. The server reply
 * comes back through a callback, is posted to the UI thread, and processResponse turns it into
 * either the activation screen or an error dialog. A "select-manually-carrier" reply makes the
 * carrier field visible, which switches the manual flag on the next submit.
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

import com.callazo.animo.R;
import com.callazo.animo.constants.Constants;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

public class RegisterActivity extends Activity {
	private EditText editTextName;
	private EditText editTextPhone;
	private EditText editTextCarrier;

	/**
	 * Each constant is a display word and a code separated by one space. The first token is shown
	 * and the second is sent, so CELCOM shows "celcom" and sends "6019", and AUTO sends "-1".
	 */
	private static final String AUTO = "automatic -1";
	private static final String CELCOM = "celcom 6019";
	private static final String DIGI = "digi 6016";
	private static final String MAXIS = "maxis 6012";
	private ProgressDialog processDialog;

	/**
	 * The order here must match the case indices in the picker's switch, because the picker sets
	 * the text from this array and the tag from the switch.
	 */
	CharSequence[] carriers = { AUTO.split(" ")[0], CELCOM.split(" ")[0],
			DIGI.split(" ")[0], MAXIS.split(" ")[0] };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Constants.setCurrentLocale(this);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.register_page);

		editTextName = (EditText) findViewById(R.id.idScreenName);
		editTextPhone = (EditText) findViewById(R.id.idPhoneNumber);
		editTextCarrier = (EditText) findViewById(R.id.idCarrierType);
		// Text and tag both start at AUTO. This means registerUser's split(" ")[1] finds a code
		// even if the user never opens the picker.
		editTextCarrier.setText(AUTO.split(" ")[0]);
		editTextCarrier.setTag(AUTO);

		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Pick a color");
		builder.setItems(carriers, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				editTextCarrier.setText(carriers[which]);
				// which is the row index in carriers, so 2 gives the text "digi" and the tag DIGI.
				switch (which) {
				case 0:
					editTextCarrier.setTag(AUTO);
					break;
				case 1:
					editTextCarrier.setTag(CELCOM);
					break;
				case 2:
					editTextCarrier.setTag(DIGI);
					break;
				case 3:
					editTextCarrier.setTag(MAXIS);
					break;
				}

			}
		});

		editTextCarrier.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				builder.show();

			}
		});

	}

	public void registerUser(View v) {
		// The name must contain a non-blank character after trimming, while the phone only has to
		// be non-empty. The carrier is not checked because its tag is always set.
		if (editTextName.getText().toString().trim().length() > 0
				&& editTextPhone.getText().toString().length() > 0) {

			processDialog = ProgressDialog.show(this, "Please wait...",
					"registering user");

			// The name is sent untrimmed. The manual flag is "true" whenever the carrier field is
			// visible, and processResponse makes it visible after a select-manually-carrier reply.
			createUser(editTextName.getText().toString(), editTextPhone
					.getText().toString(),
					editTextCarrier.getTag().toString().split(" ")[1],
					editTextCarrier.getVisibility() == View.VISIBLE ? "true"
							: "false");

		} else {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("Registration");
			builder.setMessage("All fields are mandatory!");
			builder.setNeutralButton("close", null);
			builder.show();

		}

	}

	/**
	 * Opens the activation screen directly, without the "name" extra that a successful
	 * registration adds.
	 */
	public void activateUser(View v) {
		startActivity(new Intent(RegisterActivity.this,
				ActivationActivity.class));
	}

	private void createUser(String userName, String mobileNo,
			String carrierType, String manual) {
		GetJSON.createUser(userName, mobileNo, carrierType, manual,
				new GetJSONCallbackResult() {

					@Override
					public void getJSONResult(boolean status, final Object object) {
						// The reply is posted to the UI thread because processResponse dismisses a
						// dialog, shows alerts and changes view visibility.
						RegisterActivity.this.runOnUiThread(new Runnable() {
							public void run() {
								processResponse(object.toString());
							}
						});
					}
				}, this);

	}

	private void processResponse(String response) {
		// Guarded because processResponse only runs after registerUser has assigned the dialog,
		// but it is checked anyway.
		if (processDialog != null)
			processDialog.dismiss();
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("Registration");
		// Replies are matched case-insensitively. Success opens activation with the entered name
		// and shows no dialog. Any reply not listed below falls through to the generic message.
		if (response.equalsIgnoreCase("user-successfully-registered")) {
			startActivity(new Intent(RegisterActivity.this,
					ActivationActivity.class).putExtra("name", editTextName
					.getText().toString()));
		} else if (response.equalsIgnoreCase("invalid-mobile-No")) {
			dialog.setMessage("Mobile number is invalid! Please try again.");
			dialog.setNeutralButton("close", null);
			dialog.show();

		} else if (response.equalsIgnoreCase("userId-already-registered")) {
			dialog.setMessage("User is already registered! Please try different user.");
			dialog.setNeutralButton("close", null);
			dialog.show();

		} else if (response.equalsIgnoreCase("mobile-number-already-registered")) {
			dialog.setMessage("Mobile number is already registered in system! Please try different number.");
			dialog.setNeutralButton("close", null);
			dialog.show();
		} else if (response.equalsIgnoreCase("select-manually-carrier")) {
			dialog.setMessage("Unable to retrieve mobile carrier! Please choose your carrier type from dropdown menu.");
			dialog.setNeutralButton("OK", null);
			dialog.show();

			// Once visible, the next registerUser call sends "true" as the manual flag along with
			// whatever carrier the user picks.
			editTextCarrier.setVisibility(View.VISIBLE);
		} else {
			dialog.setMessage("Mobile number not valid or not available for your carrier. Please try again.");
			dialog.setNeutralButton("OK", null);
			dialog.show();
		}

	}

	public void backButtonClicked(View v) {
		onBackPressed();
	}
}
