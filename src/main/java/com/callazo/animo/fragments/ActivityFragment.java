/*
 * Shows a fixed three-item list through an ActivityAdapter and restyles the host's support action
 * bar with a custom header once the activity exists. Whenever the fragment becomes visible to the
 * user, it locks the screen to portrait. onCreateView builds and binds the list. onActivityCreated
 * then casts the host to MainActivity to reach its action bar and a view with id container, so the
 * fragment only works when hosted by MainActivity.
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
import com.callazo.animo.adapters.ActivityAdapter;

import java.util.ArrayList;

public class ActivityFragment extends Fragment {
    private ListView listView;
    ArrayList<String> array;
    ActivityAdapter adapter;


    /**
     * getActivity() is null while the fragment is not attached, so in that case the orientation
     * lock is skipped rather than throwing.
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
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_activity, container, false);

        // The list content is rebuilt on every view creation, so it always starts as the same
        // three entries.
        array = new ArrayList<>();
        array.add("activity1");
        array.add("activity2");
        array.add("activity3");
        adapter = new ActivityAdapter(getActivity(), array);

        listView = (ListView) view.findViewById(R.id.listActivity);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        return view;
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host is MainActivity; any other host throws ClassCastException
        // here.
        ActionBar mActionBar = ((MainActivity)getActivity()).getSupportActionBar();

        // Inflating with a null root drops the header root's own layout params, which is why lp1
        // supplies match-parent sizing when the view is attached.
        View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.header_activity, null);

        ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        // setDisplayOptions replaces every option at once, so the title is not shown; only the
        // custom view, home and home-as-up are enabled.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_HOME);

        mActionBar.setCustomView(mCustomView, lp1);
        mActionBar.setIcon(new ColorDrawable(Color.parseColor("#000000")));
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFD72A60")));
        // After the bar is shown, the container view's alpha is set to 1.0f so it is fully opaque
        // while this fragment is on screen.
        mActionBar.show();
        ((MainActivity)getActivity()).findViewById(R.id.container).setAlpha(1.0f);
    }
}
