/*
 * Screen for viewing and changing the user's phone number. onCreate installs a custom action bar
 * header on the hosting MainActivity. onCreateView binds the fields and starts two requests: one
 * for the user's info, whose first entry supplies the username label, and one for the stored phone
 * number. The current-number field stays disabled unless the phone request returns an empty value,
 * and then the user can type one in. Both results are applied through MainActivity.runOnUiThread
 * and rely on the view fields assigned in onCreateView.
 */
package com.callazo.animo.fragments;

import android.app.Activity;
import android.content.Context;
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
import android.widget.EditText;
import android.widget.TextView;

import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.model.GetUserInfoModel;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import java.util.ArrayList;

public class UpdatePhoneFragment extends Fragment {

    /**
     * Captured in onCreate, which runs before onCreateView, so it is set when the requests there
     * receive it.
     */
    private Context context;
    private TextView usernameTextView;
    private EditText phoneNumber;
    private EditText newPhoneNumber;
    private Button buttonUpdateNumber;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {

            Activity activity = getActivity();

            if (activity != null) {

                // The hint may come before attachment, when getActivity is null, so portrait is
                // forced only with an activity present.
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // The host must be a MainActivity whose support action bar is non-null.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();
        final View customView = LayoutInflater.from(getActivity()).inflate(R.layout.header_update_phone, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        // setDisplayOptions replaces every display flag with exactly these three, so any option
        // not listed is turned off.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP);
        actionBar.setCustomView(customView, layoutParams);
        // Replaces the home icon with a plain colour drawable.
        actionBar.setIcon(new ColorDrawable(Color.parseColor("#000000")));
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFD82B62")));
        actionBar.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_update_phone, container, false);
        // getting references of username, phone number fields and update button
        usernameTextView = (TextView) view.findViewById(R.id.username);
        phoneNumber = (EditText) view.findViewById(R.id.phoneNumber);
        newPhoneNumber = (EditText) view.findViewById(R.id.newPhoneNumber);
        buttonUpdateNumber = (Button) view.findViewById(R.id.buttonUpdateNumber);
        // Disable number edittext
        phoneNumber.setEnabled(false);
        buttonUpdateNumber.setOnClickListener(updateNumber);
        // Setting user initial fields
        GetJSON.getUserInfoByUserId(new GetJSONCallbackResult() {
            @Override
            public void getJSONResult(final boolean isSuccess, final Object object) {
                ((MainActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // runOnUiThread runs inline on the main thread and posts otherwise, so
                        // this may run before or after onCreateView returns; usernameTextView is
                        // assigned above the request in either case.
                        ArrayList<GetUserInfoModel> arr = (ArrayList<GetUserInfoModel>) object;
                        // A failed request delivers an empty list and leaves the username out.
                        if (isSuccess && !arr.isEmpty()) {
                            usernameTextView.setText("Username: " + arr.get(0).getScreenName());
                        }
                    }
                });
            }
        }, context);
        // The two requests update separate views, so their results can be applied in any order.
        getUserPhoneNumber();
        return view;
    }

    /**
     * Declared as a field initialiser, so the listener already exists when onCreateView attaches
     * it to the button.
     */
    View.OnClickListener updateNumber = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

        }
    };

    private void getUserPhoneNumber() {
        // The returned object is used only through toString: an empty string enables manual entry,
        // and anything else is parsed as a number.
        GetJSON.getUserPhone(new GetJSONCallbackResult() {
            @Override
            public void getJSONResult(boolean isSuccess, final Object object) {
                ((MainActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // If number is returned from web service
                        if (!object.toString().isEmpty()) {
                            // Pads to ten digits, e.g. 12345 becomes "0000012345". The value must
                            // be digits only, or parseLong throws NumberFormatException.
                            phoneNumber.setText(String.format("%010d", Long.parseLong(object.toString())));
                        } else {
                            // Enable edit text if number is not returned via web service.
                            phoneNumber.setEnabled(true);
                        }
                    }
                });
            }
        }, context);
    }
}
