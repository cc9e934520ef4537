/*
 * Searches a locally held list of titles by substring as the user types and opens the chosen one
 * in FragmentBook. onCreate starts a fetch of all titles for category 11601 before any view
 * exists; saveAllTitles stores the result on the UI thread, and until then typing finds nothing.
 * onCreateView wires the SearchView and the list around searchList, which onQueryTextChange
 * refills on each text change. A tap fills FragmentBook's arguments, pushes it, and records the
 * title in MainActivity's list and database.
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
import android.support.v7.widget.SearchView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.ListView;

import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.adapters.AdapterSearch;
import com.callazo.animo.model.GetTitlesModel;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SearchFragment extends Fragment {
    /**
     * Captured in onCreate; the fetch callback and item clicks cast it to MainActivity.
     */
    private Context context;
    private AdapterSearch adapter;
    /**
     * Never reassigned after onCreateView, so the list handed to the adapter is the one the filter
     * edits.
     */
    private ArrayList<GetTitlesModel> searchList;
    /**
     * Full title list; null until the fetch started in onCreate delivers.
     */
    private ArrayList<GetTitlesModel> titles;
    private ListView listView;
    private SearchView searchView;
    private View view;
    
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Fetched in onCreate rather than onCreateView, so recreating the view does not fetch
        // again.
        GetJSON.getAllTitlesByCategoryId(11601, new GetJSONCallbackResult() {
            @Override
            public void getJSONResult(boolean isSuccess, final Object object) {
                // The thread only posts saveAllTitles back to the UI thread, so titles is written
                // on the same thread that reads it during filtering.
                new Thread() {
                    @Override
                    public void run() {
                        ((MainActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                saveAllTitles(object);
                            }
                        });
                    }
                }.start();
            }
        }, context);
    }

    private void saveAllTitles(Object object) {
        // The callback object must be an ArrayList whose elements are GetTitlesModel, or filtering
        // fails when a title is read.
        this.titles = (ArrayList<GetTitlesModel>) object;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.search_view, container, false);
        listView = (ListView) view.findViewById(R.id.listView);
        searchList = new ArrayList<>();
        adapter = new AdapterSearch(context, searchList);
        adapter.notifyDataSetChanged();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(selectedTitle);
        
        searchView = (SearchView) view.findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(textChangeListener);
        // Looks up the SearchView's inner text field by its id to set the typed text black.
        final AutoCompleteTextView searchTextView = (AutoCompleteTextView) searchView.findViewById(R.id.search_src_text);
        searchTextView.setTextColor(Color.BLACK);
        searchView.setQueryHint("Search");
        ImageView search_mag_icon = (ImageView) searchView.findViewById(R.id.search_mag_icon);
        search_mag_icon.setImageResource(R.drawable.icon);

        return view;
    }

    SearchView.OnQueryTextListener textChangeListener = new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String query) {
            // Returning false lets SearchView run its default submit action; filtering happens
            // only on text change.
            return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
            // Cleared first, so an empty query or a missing title list leaves the results empty.
            searchList.clear();
            // Titles may still be loading
            if (!newText.isEmpty() && titles != null) {
                for (GetTitlesModel title : titles) {
                    // Case-insensitive substring match: "ana" matches "Banana Split".
                    if (title.getTitle().toLowerCase().contains(newText.toLowerCase())) {
                        searchList.add(title);
                    }
                }
                if(searchList.size() > 1) {
                    // Sorts by comparing the decimal strings of dateModified with the operands
                    // swapped, so larger strings come first: 1500 and 1200 put "1500" ahead of
                    // "1200". Skipped for zero or one match.
                    Collections.sort(searchList, new Comparator<GetTitlesModel>() {
                        @Override
                        public int compare(GetTitlesModel lhs, GetTitlesModel rhs) {
                            return String.valueOf(rhs.getDateModified()).compareTo(String.valueOf(lhs.getDateModified()));
                        }
                    });
                }
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
            }
            return false;
        }
    };
    
    AdapterView.OnItemClickListener selectedTitle = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Read from the adapter, so the position refers to the filtered, sorted list.
            GetTitlesModel title = (GetTitlesModel) adapter.getItem(position);
            FragmentBook book = FragmentBook.getInstance();
            Bundle bundle;
            // If the instance from getInstance already has arguments, that bundle is reused and
            // its keys overwritten; otherwise a new bundle is attached first.
            if(book.getArguments() == null) {
                bundle = new Bundle();
                book.setArguments(bundle);
            } else {
                bundle = book.getArguments();
            }
            bundle.putInt("titleId", title.getTitleId());
            bundle.putString("title", title.getTitle());
            bundle.putString("coverId", title.getBannerContentId());
            bundle.putLong("lastUpdate", title.getDateModified());
            bundle.putString("author", title.getAutor());
            bundle.putString("description", title.getDescription());
            bundle.putInt("status", title.getStatus());

            ((MainActivity) context).pushFragmentToContainer(book, true);
            // After the push, the title is appended to MainActivity.titles and passed to
            // addTitlesIntoDB.
            MainActivity.titles.add(title);
            MainActivity.addTitlesIntoDB(context, title);
        }
    };

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ActionBar mActionBar = ((MainActivity) getActivity()).getSupportActionBar();
        // Enables home and up directly instead of calling setDisplayOptions, then sets the search
        // header as the custom view.
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);
        LayoutInflater mInflater = LayoutInflater.from(getActivity());
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        View mCustomView = mInflater.inflate(R.layout.header_search, null);

        mActionBar.setCustomView(mCustomView, layoutParams);
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFD72A60")));
        mActionBar.show();
        // The container's alpha is reset to fully opaque; no cast is needed since findViewById is
        // on Activity.
        getActivity().findViewById(R.id.container).setAlpha(1.0f);
    }
}
