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
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.model.GetPointsHistoryModel;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * The user's points history, one row per entry: amount, coins, date and result code.
 */
public class FragmentPoints extends Fragment {

    private ListView listView;
    private Context context;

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
        context = (MainActivity) getActivity();
        View view = inflater.inflate(R.layout.fragment_points, container, false);
        listView = (ListView) view.findViewById(R.id.listPoints);
        GetJSON.getPointsHistory(new GetJSONCallbackResult() {
            @Override
            public void getJSONResult(boolean isSuccess, final Object object) {
                ((MainActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        populateDataOnUI(object);
                    }
                });
            }
        }, context);
        return view;
    }

    @SuppressWarnings("unchecked")
    private void populateDataOnUI(Object object) {
        ArrayList<String> rows = new ArrayList<String>();
        for (GetPointsHistoryModel point : (ArrayList<GetPointsHistoryModel>) object) {
            rows.add("Amount: " + point.getAmount() + "  Coins: " + point.getCoin()
                    + "\nDate: " + new SimpleDateFormat("dd-MM-yyyy").format(point.getDateCreated())
                    + "  Result: " + point.getResultCode());
        }
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.list_text_item, R.id.rowText, rows));
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar mActionBar = ((MainActivity) getActivity()).getSupportActionBar();
        View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.header_screen, null);
        ((TextView) mCustomView.findViewById(R.id.headerTitle)).setText("Points");
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_HOME_AS_UP);
        mActionBar.setCustomView(mCustomView, layoutParams);
        mActionBar.setIcon(new ColorDrawable(Color.parseColor("#000000")));
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#64FFFFFF")));
        mActionBar.show();
        ((MainActivity) getActivity()).findViewById(R.id.container).setAlpha(1.0f);
    }
}
