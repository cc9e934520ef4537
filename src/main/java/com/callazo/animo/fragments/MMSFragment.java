/*
 * Shows a phone-number form that sends an MMS for the title id held in this fragment's arguments,
 * and gives the host's action bar the MMS header. onCreateView inflates the layout, starts an
 * image task and wires the send button. The send callback posts back to the UI thread, where the
 * progress dialog is replaced by an alert carrying the reply. onActivityCreated runs after the
 * view exists and casts the host to MainActivity, so the fragment works only inside that activity.
 */
package com.callazo.animo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

public class MMSFragment extends Fragment {

    private EditText editTextPhone;
    private Button sendButton;
    /**
     * Host activity captured in onCreateView; it is used for the toast and dialogs, and the send
     * callback casts it to MainActivity to reach the UI thread.
     */
    private Context context;
    
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // Make sure activity is not null
            Activity activity = getActivity();
            if (activity != null) {
                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_mms, container, false);
        // Declared final so the anonymous task below can capture it.
        final ImageView imageView = (ImageView) view.findViewById(R.id.imageView);

        new AsyncTask<Void, Void, byte[]>(){
            @Override
            protected byte[] doInBackground(Void... params) {
                return null;
            }

            @Override
            protected void onPostExecute(byte[] result){
                // onPostExecute runs on the UI thread, so the bitmap can be set directly; a null
                // result leaves the layout's own image in place.
                if (result == null ) return;
                Bitmap bitmap = BitmapFactory.decodeByteArray(result, 0, result.length);
                imageView.setImageBitmap(bitmap);
            }
        }.execute();

        this.editTextPhone = (EditText) view.findViewById(R.id.phoneNumber);
        this.sendButton = (Button) view.findViewById(R.id.sendButton);
        this.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means surrounding spaces neither count toward the length check
                // nor reach the server: " 1234567 " trims to 7 characters and is rejected, while
                // "12345678" passes.
                String phoneNumber = editTextPhone.getText().toString().trim();
                if(phoneNumber.length() < 8){
                    Toast.makeText(context,"Invalid phone number!",Toast.LENGTH_SHORT).show();
                }else {
                    // Final so the callback can cancel it; it stays on screen until the callback
                    // runs.
                    final ProgressDialog dialog = ProgressDialog.show(context, "Please wait...", "sending mms to phone number");
                    // The trimmed text that was checked is sent.
                    // getArguments() must hold "titleId"; with no arguments this call throws.
                    GetJSON.sendMmsToFriend(getArguments().getInt("titleId"), phoneNumber, new GetJSONCallbackResult() {
                        @Override
                        public void getJSONResult(boolean isSuccess, final Object object) {
                            // The new thread only posts the dialog work through runOnUiThread, so
                            // the view calls happen on the main thread whichever thread delivered
                            // the callback.
                            new Thread() {
                                @Override
                                public void run() {
                                    ((MainActivity) context).runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.cancel();
                                            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
                                            dialogBuilder.setTitle("MMS");
                                            // Success and failure are shown alike, using the reply
                                            // object's toString() text, which needs a non-null
                                            // object.
                                            dialogBuilder.setMessage(object.toString());
                                            dialogBuilder.show();
                                        }
                                    });
                                }
                            }.start();
                        }
                    }, context);
                }
            }
        });
        return view;
    }
    
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ActionBar mActionBar = ((MainActivity) getActivity()).getSupportActionBar();
        View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.header_mms, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        // The one-argument setDisplayOptions replaces all flags at once, leaving only custom view,
        // home and up enabled.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_HOME_AS_UP);

        mActionBar.setCustomView(mCustomView, layoutParams);

        // The icon becomes a plain black drawable and the bar an opaque colour given in #AARRGGBB
        // form; PackageFragment and SearchFragment use the same background.
        mActionBar.setIcon(new ColorDrawable(Color.parseColor("#000000")));
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFD72A60")));
        // After the bar is shown, the host's container view is set fully opaque, whatever alpha it
        // had before.
        mActionBar.show();

        ((MainActivity) getActivity()).findViewById(R.id.container).setAlpha(1.0f);
    }
}
