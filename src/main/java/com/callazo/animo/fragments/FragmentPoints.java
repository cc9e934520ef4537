/*
 * Shows the user's points history as text rows. onCreateView inflates the list and starts
 * GetJSON.getPointsHistory. The callback is posted to the host MainActivity's UI thread, where
 * populateDataOnUI formats every entry into a two-line row and installs a new adapter.
 */
package com.callazo.animo.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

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
public class FragmentPoints extends NamedScreenFragment {

    private ListView listView;
    private Context context;

    public FragmentPoints() {
        super("Points", true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Kept as a field because the callback uses it after onCreateView returns, both to reach
        // the UI thread and to build the adapter.
        context = getActivity();
        View view = inflater.inflate(R.layout.fragment_points, container, false);
        listView = (ListView) view.findViewById(R.id.listPoints);
        // The view is returned at once, and the list stays empty until the reply arrives.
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
            // For example, amount 50, coin 5 and result code R give "Amount: 50  Coins: 5", then a
            // new line with "Date: " and the date as day-month-year, then "  Result: R".
            rows.add("Amount: " + point.getAmount() + "  Coins: " + point.getCoin()
                    + "\nDate: " + new SimpleDateFormat("dd-MM-yyyy").format(point.getDateCreated())
                    + "  Result: " + point.getResultCode());
        }
        // A fresh adapter is built on each load, and ArrayAdapter puts each row into rowText of
        // list_text_item.
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.list_text_item, R.id.rowText, rows));
    }
}
