/*
 * Loads the user's profile through GetJSON, shows it in an editable form, and sends edits back
 * with GetJSON.updateUserProfile, while a separate request fills in the phone number label.
 * onCreate restyles the host's action bar, onCreateView binds the views, starts the phone request
 * and wires the save button, and onActivityCreated starts the profile request whose result
 * populateDataOnUI copies into the form. Each network callback hands its result to the UI thread
 * through the host, which must be a MainActivity. The fields context and birthDate are shared
 * across these steps: save refuses to run until populateDataOnUI has set birthDate, and the date
 * picker overwrites it.
 */
package com.callazo.animo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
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
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.model.GetUserProfileModel;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import java.text.Format;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class UpdateProfileFragment extends Fragment {

    /**
     * The host activity, assigned in onCreateView and again in onActivityCreated; dialogs are
     * built on it and callbacks cast it to MainActivity to reach runOnUiThread.
     */
    private Context context;
    private EditText editFirstName,editLastName,editDOB,editGender;
    private Button saveUserInfo;
    private TextView phoneNumberTextView;
    /**
     * Null until populateDataOnUI runs, then the loaded birthday, replaced by any date chosen in
     * the picker; save sends it as epoch milliseconds.
     */
    private Date birthDate;
    /**
     * After a load both names point at the same model object, so the gender buttons writing
     * dummyUser.gender also change userProfile.
     */
    private GetUserProfileModel dummyUser,userProfile;

    /**
     * Locks the screen to portrait whenever this page becomes the visible one; the null check
     * covers a hint that arrives while the fragment has no activity.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The cast assumes the host is a MainActivity; the bar's content is replaced by the
        // header_update_profile view stretched to fill it.
        ActionBar mActionBar = ((MainActivity) getActivity()).getSupportActionBar();
        View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.header_update_profile, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
        mActionBar.setCustomView(mCustomView, layoutParams);
        mActionBar.setIcon(new ColorDrawable(Color.parseColor("#000000")));
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFD82B62")));
        mActionBar.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_update_profile, container, false);
        editFirstName = (EditText) v.findViewById(R.id.firstName);
        editLastName = (EditText) v.findViewById(R.id.lastName);
        editDOB = (EditText) v.findViewById(R.id.dob);
        editGender = (EditText) v.findViewById(R.id.gender);
        saveUserInfo = (Button) v.findViewById(R.id.saveUserInfo);

        editDOB.setVisibility(View.VISIBLE);
        saveUserInfo.setVisibility(View.VISIBLE);

        phoneNumberTextView = (TextView) v.findViewById(R.id.number);
        // Assigned before getUserPhoneNumber, whose callback casts context to reach the UI thread.
        context = getActivity();
        // Starts the phone lookup now; the label is filled in only when its callback arrives.
        getUserPhoneNumber();



        saveUserInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true means male
                boolean gender = false;
                // Only the word "male" in any letter case counts as male, so "female", empty text
                // or anything else is sent as false.
                if (editGender.getText().toString().equalsIgnoreCase("male")) {
                    gender = true;
                }
                // birthDate is only set once the profile has loaded, so until then there is
                // nothing to save.
                if (birthDate == null) {
                    showUpdateFailed();
                    return;
                }
                // The progress dialog stays up until the callback below dismisses it.
                final ProgressDialog dialog = ProgressDialog.show(context, "Please wait...", "updating user profile");
                // Names are sent as typed, the birthday as birthDate.getTime() epoch milliseconds,
                // and gender as the boolean above.
                GetJSON.updateUserProfile(editFirstName.getText().toString(), editLastName.getText().toString(), birthDate.getTime(), gender, new GetJSONCallbackResult() {
                    @Override
                    public void getJSONResult(final boolean result, final Object object) {
                        // The result is posted to the UI thread because the dialogs can only be
                        // touched there; the new thread only does the posting.
                        new Thread() {
                            @Override
                            public void run() {
                                ((MainActivity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dialog != null) {
                                            dialog.dismiss();
                                        }
                                        // A failed update delivers an empty status.
                                        if (!result || object.toString().isEmpty()) {
                                            // On success nothing is shown beyond closing the
                                            // progress dialog, and the form keeps what the user
                                            // typed.
                                            showUpdateFailed();
                                        }
                                    }
                                });
                            }
                        }.start();
                    }
                }, context);
            }
        });

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Every callback in this class relies on context being a MainActivity.
        context = getActivity();

        // Requests the profile once the activity exists; the result is posted to the UI thread
        // and, on success, copied into the form.
        GetJSON.getUserProfile(new GetJSONCallbackResult() {
            @Override
            public void getJSONResult(final boolean result, final Object object) {
                new Thread()
                {
                    @Override
                    public void run() {
                        ((MainActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed load leaves the form untouched.
                                if (result) {
                                    // populateDataOnUI casts this payload to GetUserProfileModel.
                                    populateDataOnUI(object);
                                }
                            }
                        });
                    }
                }.start();
            }
        },context);


    }

    /** Tells the user the profile could not be saved. */
    private void showUpdateFailed() {
        // The close button has no listener, so pressing it just dismisses the dialog.
        new AlertDialog.Builder(context).setTitle("Profile").setMessage("There is problem updating profile! Please try again.").setNegativeButton("close", null).show();
    }

    /**
     * Copies a loaded GetUserProfileModel into the form, sets birthDate, and only then attaches
     * the click listeners that open the date and gender choosers; a null payload leaves the form,
     * birthDate and those listeners unset.
     */
    private void populateDataOnUI(Object object) {
        if(object != null) {
            userProfile = (GetUserProfileModel) object;
            editFirstName.setText(userProfile.getFirstName());
            editLastName.setText(userProfile.getLastName());
            // birthDate is set even when birthday is zero or negative, so save is allowed for such
            // a profile and the picker opens near 1 January 1970.
            birthDate = new Date(userProfile.birthday);

            // A positive birthday is shown as day-month-year in the device's time zone, for
            // example 5 March 1990 becomes "05-03-1990"; otherwise the field stays empty with a
            // hint.
            if(userProfile.birthday > 0) {
                Format formatter = new SimpleDateFormat("dd-MM-yyyy");
                String date = formatter.format(birthDate);
                editDOB.setText(date);
            }
            else
            {
                editDOB.setHint("Date of birth");
            }

            // An empty gender leaves the field blank with a hint, and the save handler then sends
            // false.
            if(userProfile.getGender().length() > 0) {
                editGender.setText(userProfile.getGender());
            }
            else
            {
                editGender.setHint("Gender");
            }

            dummyUser = userProfile;

            // Opens a date picker seeded from birthDate and writes the chosen date back to both
            // birthDate and the field.
            editDOB.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Calendar cal = Calendar.getInstance();
                    // Calendar and DatePickerDialog both count months from zero, so the values
                    // pass between them unchanged, e.g. March is 2 on both sides.
                    cal.setTime(birthDate);
                    DatePickerDialog date = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year,
                                              int monthOfYear, int dayOfMonth) {
                            Calendar myCalendar = Calendar.getInstance();
                            // set(year, month, day) keeps the time of day taken from getInstance,
                            // so birthDate carries the current clock time rather than midnight.
                            myCalendar.set(year, monthOfYear, dayOfMonth);
                            birthDate = myCalendar.getTime();

                            String myFormat = "dd-MM-yyyy";
                            SimpleDateFormat sdf = new SimpleDateFormat(myFormat);
                            editDOB.setText(sdf.format(birthDate));
                        }
                    }, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
                    date.show();
                }
            });

            // "male" and "female" write both the field and the model's gender, while "not now"
            // leaves both unchanged; the save handler reads only the field.
            editGender.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new AlertDialog.Builder(context)
                            .setTitle("Profile")
                            .setMessage("select your gender")
                            .setPositiveButton("male", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    editGender.setText("male");
                                    dummyUser.gender = "male";
                                    dialog.dismiss();
                                }
                            })
                            .setNegativeButton("female", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    editGender.setText("female");
                                    dummyUser.gender = "female";
                                    dialog.dismiss();
                                }
                            })
                            .setNeutralButton("not now", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                }
            });
        }
    }

    /**
     * Requests the phone number and shows it after the phonenumber string resource; the result
     * flag is not checked, and only an empty payload leaves the label untouched.
     */
    private void getUserPhoneNumber() {

        GetJSON.getUserPhone(new GetJSONCallbackResult() {
            @Override
            public void getJSONResult(boolean result, final Object object) {
                ((MainActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!object.toString().isEmpty()){
                            // Pads the number to ten digits, e.g. 712345678 becomes "0712345678";
                            // parseLong fails on non-digit text.
                            String num = String.format("%010d",Long.parseLong(object.toString()));
                            phoneNumberTextView.setText(getResources().getString(R.string.phonenumber) +": "+ num);
                        }
                    }
                });
            }
        }, context);
    }
}
