/*
 * Lets a logged-in user change their password. onActivityCreated replaces the action bar with a
 * custom header. onCreateView binds the three password fields, requests the user's phone number
 * for display, and wires the update button. The button checks the input locally, then calls
 * GetJSON.updateUserPassword. A reply containing "password-updated" stores the new password in the
 * Constants session and in SharedPreferences. Every outcome is reported through one
 * AlertDialog.Builder.
 */
package com.callazo.animo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.constants.Constants;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

public class EditPasswordFragment extends Fragment {

	private EditText editTextNewPassword, editTextCurrentPassword, editTextConfirmPassword;
	private TextView phoneNumberTextView;
	private Context context;

	/**
	 * Forces portrait when the fragment becomes visible, provided it is attached.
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
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The host must be MainActivity to reach its support action bar; the header view fills the
		// bar and keeps the home and up buttons.
		ActionBar mActionBar = ((MainActivity)getActivity()).getSupportActionBar();
		View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.header_edit_password, null);
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME
				| ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
		mActionBar.setCustomView(mCustomView, layoutParams);
		// The icon is replaced with a plain black drawable.
		mActionBar.setIcon(new ColorDrawable(Color.parseColor("#000000")));
		mActionBar.setBackgroundDrawable(new ColorDrawable(Color
				.parseColor("#FFD82B62")));
		mActionBar.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Kept for the dialogs and callbacks; the callbacks cast it to MainActivity.
		context = getActivity();
		
		View view = inflater.inflate(R.layout.fragment_edit_password, container, false);
		editTextCurrentPassword = (EditText)view.findViewById(R.id.currentPassword);
		editTextNewPassword = (EditText)view.findViewById(R.id.newPassword);
		editTextConfirmPassword =(EditText)view.findViewById(R.id.confirmPassword);
		phoneNumberTextView = (TextView)view.findViewById(R.id.phoneNumber);
		getUserPhoneNumber();
		view.findViewById(R.id.buttonUpdatePassword).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Values are trimmed, so whitespace-only input counts as empty and surrounding
				// spaces never reach the new password.
				String _current = editTextCurrentPassword.getText().toString().trim();
				String _new = editTextNewPassword.getText().toString().trim();
				String _confirm = editTextConfirmPassword.getText().toString().trim();
				// One builder per click; the asynchronous callback later sets its message and
				// shows it.
				final AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("User Password");
				// True only when all three trimmed fields are non-empty.
				boolean isValid =  !_current.isEmpty() & !_new.isEmpty() & !_confirm.isEmpty();
				if (isValid) {
					if(!_new.equals(_confirm)){
						
						builder.setMessage("New password does not match!");
						builder.setNegativeButton("close", new DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								
							}
						});
						builder.show();
					}else if(_new.equals(_confirm)){
						// The current password is sent as typed; this fragment never compares it
						// itself.
						final ProgressDialog progressDialog = ProgressDialog.show(context, "Please wait...", "updating user password");
									GetJSON.updateUserPassword(_current, _new, new GetJSONCallbackResult() {
									
									@Override
									public void getJSONResult(boolean result, Object object) {
										// The thread only posts a runnable to the UI thread, where
										// the dialogs are touched.
										Thread t = new Thread() {
											public void run() {
												((MainActivity)context).runOnUiThread(new Runnable() {
													

													@Override
													public void run() {
														// Success is judged only by the reply text
														// containing "password-updated". The new password is
														// then stored in the Constants session and under the
														// "password" key in the package-named preferences;
														// commit() writes synchronously.
														if (object != null && object.toString().contains("password-updated")) {
															builder.setMessage("password updated successfully!");
															Constants.setLoggedInSession(Constants.user, _new);
															context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE)
																	.edit().putString("password", _new).commit();

														} else if (object != null) {
															
															builder.setMessage("There is problem updating password! Please try agian.");
														}
														builder.setNegativeButton("close", new DialogInterface.OnClickListener() {
															
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																
															}
														});
														// The progress dialog closes before the result
														// dialog appears.
														if (progressDialog != null) {
															progressDialog.dismiss();
														}
														builder.show();
														
													}
												});
											}
										};
										t.start();
									}
								}, context);
					}
			
				}else {
					builder.setMessage("All fields are mandatory!");
					builder.setNegativeButton("close", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							
						}
					});
					builder.show();
				}
			}
		});
		return view;
	}
	
	/**
	 * A non-empty reply is parsed as a long and zero-padded to ten digits, so "51234567" shows as
	 * "0051234567"; text that is not numeric makes Long.parseLong throw NumberFormatException.
	 */
	private void getUserPhoneNumber() {
		
		GetJSON.getUserPhone(new GetJSONCallbackResult() {
			public void getJSONResult(boolean result, final Object object) {
				((MainActivity)context).runOnUiThread(new Runnable() {

					@Override
					public void run() {
						
						if(!object.toString().isEmpty()){
							phoneNumberTextView.setText(getResources().getString(R.string.phonenumber) + ": " + String.format("%010d", Long.parseLong(object.toString())));
						}
								
											
					}
				});
			}
		}, context);
	
	}
}
