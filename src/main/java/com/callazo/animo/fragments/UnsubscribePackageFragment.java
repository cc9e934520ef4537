/*
 * Lists the current user's packages so they can be unsubscribed. onCreateView requests all
 * packages. That callback, whether it succeeds or not, triggers getUserPackages, which requests
 * the user's packages and, on success, binds them with a new UnsubscribePackageAdapter in
 * populateDataOnUI. Both callbacks start a new thread that posts the real work to MainActivity's
 * UI thread.
 */
package com.callazo.animo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.adapters.UnsubscribePackageAdapter;
import com.callazo.animo.model.GetPackagesModel;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import java.util.ArrayList;

public class UnsubscribePackageFragment extends Fragment {

    /**
     * Recreated on each successful load, and set on listView each time.
     */
    UnsubscribePackageAdapter adapter;
    ArrayList<String> array;
    private Context context;
    private ListView listView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {

            Activity activity = getActivity();

            // getActivity is null if the hint arrives before attachment, so orientation is locked
            // only when an activity exists.
            if (activity != null) {

                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_unsubscribe_package, container, false);
        GetJSON.getAllPackages(new GetJSONCallbackResult() {
            @Override
            public void getJSONResult(boolean isSuccess, final Object object) {
                // Calling runOnUiThread from this new thread means the Runnable is always posted
                // to the main thread queue, never run inline. So it executes after onCreateView
                // finishes and listView is set.
                new Thread() {
                    @Override
                    public void run() {
                        ((MainActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Starts the second request regardless of isSuccess, so a failed
                                // all-packages call still leads to loading the user's packages.
                                getUserPackages();
                            }
                        });
                    }
                }.start();
            }
        }, context);

        listView = (ListView) view.findViewById(R.id.listPackage);

        return view;
    }

    private void getUserPackages() {
        GetJSON.getUserPackagesByUserId(new GetJSONCallbackResult() {
            @Override
            public void getJSONResult(final boolean isSuccess, final Object object) {
                new Thread() {
                    @Override
                    public void run() {
                        ((MainActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A failed request only logs to standard output, and the list
                                // keeps its current contents.
                                if (isSuccess) {
                                    populateDataOnUI(object);
                                } else {
                                    System.out.println("Fetching all categories falied!");
                                }
                            }
                        });
                    }
                }.start();
            }
        }, context);
    }

    private void populateDataOnUI(Object object) {
        // The successful result has to be an ArrayList, or this cast throws ClassCastException.
        ArrayList<GetPackagesModel> array = (ArrayList<GetPackagesModel>) object;
        adapter = new UnsubscribePackageAdapter(context, array);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
