/*
 * Lists two fixed package names through PackageAdapter and gives the host's action bar the package
 * header. The list is rebuilt in onCreateView; onActivityCreated, which follows it, casts the host
 * to MainActivity to set up the bar, so the fragment relies on that host.
 */
package com.callazo.animo.fragments;

import android.app.Activity;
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
import android.widget.ListView;

import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.adapters.PackageAdapter;

import java.util.ArrayList;

public class PackageFragment extends Fragment {

    private ListView listView;
    /**
     * Backing data for the adapter; package-private like adapter, and replaced each time the view
     * is created.
     */
    ArrayList<String> array;
    PackageAdapter adapter;

    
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_package, container, false);

        // Recreated for each view, so returning to this screen does not add the two entries a
        // second time.
        array=new ArrayList<String>();
        array.add("package1");
        array.add("package2");

        adapter=new PackageAdapter(getActivity(),array);

        listView=(ListView)view.findViewById(R.id.listPackage);
        listView.setAdapter(adapter);
        // The adapter was built with the full list already, so this only asks the attached list to
        // redraw.
        adapter.notifyDataSetChanged();

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ActionBar mActionBar = ((MainActivity) getActivity()).getSupportActionBar();
        View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.header_package, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        // One-argument setDisplayOptions replaces all flags, leaving custom view, home and up
        // enabled.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_HOME_AS_UP);

        mActionBar.setCustomView(mCustomView, layoutParams);

        mActionBar.setIcon(new ColorDrawable(Color.parseColor("#000000")));
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFD72A60")));
        // After showing the bar, the container's alpha is reset to fully opaque.
        mActionBar.show();

        ((MainActivity) getActivity()).findViewById(R.id.container).setAlpha(1.0f);
    }
}
