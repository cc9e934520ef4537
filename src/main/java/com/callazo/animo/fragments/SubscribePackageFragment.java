/*
 * Shows the current user's subscription packages in a list. onCreateView starts a request for all
 * packages. When that request reports back, whatever the outcome, getUserPackages requests the
 * user's own packages, and on success populateDataOnUI binds them through a new
 * SubscribePackageAdapter. Each callback starts a new thread that posts its work to MainActivity's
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
import com.callazo.animo.adapters.SubscribePackageAdapter;
import com.callazo.animo.model.GetPackagesModel;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import java.util.ArrayList;

public class SubscribePackageFragment extends Fragment {

    /**
     * Replaced on each successful load; the list view shows the adapter set last.
     */
    SubscribePackageAdapter adapter;
    ArrayList<String> array;
    private Context context;
    private ListView listView;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {

            Activity activity = getActivity();

            // The hint can arrive before attachment, when getActivity is null, so the portrait
            // lock waits for an activity.
            if (activity != null) {

                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_subscribe_package, container, false);
        GetJSON.getAllPackages(new GetJSONCallbackResult() {
            @Override
            public void getJSONResult(boolean isSuccess, final Object object) {
                // runOnUiThread is called from a freshly started thread, so the Runnable is always
                // queued on the main thread rather than run inline. It therefore runs after this
                // onCreateView has returned and listView has been assigned.
                new Thread() {
                    @Override
                    public void run() {
                        ((MainActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Runs whether or not the all-packages request succeeded, so the
                                // user's packages are fetched even after a failure.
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
                                // On failure only a console message is printed, and the list is
                                // left as it was.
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
        // On success the result must be an ArrayList; any other object throws ClassCastException
        // here.
        ArrayList<GetPackagesModel> array = (ArrayList<GetPackagesModel>) object;
        adapter = new SubscribePackageAdapter(context, array);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }
}
