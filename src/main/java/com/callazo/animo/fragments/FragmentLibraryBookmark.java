/*
 * Shows the user's saved page bookmarks as a two-column grid with one cell per title. onCreateView
 * shows a progress dialog and, one second later, starts a worker thread that runs addObjectToGrid.
 * That method reads the newest bookmark rows, loads covers through the shared
 * MainActivity.coverCache, groups the rows by title id into the map field, and hands the map to a
 * ButtonAdapter on the UI thread. Each cell holds a cover and a spinner of that title's bookmarks,
 * and tapping the cover opens the selected bookmark. The toggle switches a delete mode in which
 * dropdown rows show a cross that removes a bookmark.
 */
package com.callazo.animo.fragments;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.callazo.animo.R;
import com.callazo.animo.activities.LibrarySpinner;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.alfresco.Constants;
import com.callazo.animo.databases.DatabaseHelper;
import com.callazo.animo.model.GetBookmarkLibraryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Stack;

public class FragmentLibraryBookmark extends Fragment {

    Context context;
    GridView grid;
    /**
     * Maps a title id to that title's bookmarks, newest first. The grid adapter and every spinner
     * adapter share this one instance, so a removal made in a dropdown is seen by the grid.
     */
    HashMap<Integer, Stack<GetBookmarkLibraryModel>> map;
    /**
     * Set only once addObjectToGrid has posted its results to the UI thread.
     */
    ButtonAdapter adapter;
    /**
     * Shown in onCreateView and cancelled by addObjectToGrid once the rows have been read.
     */
    private ProgressDialog dialog;
    private ToggleButton toggleButton;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = getActivity();
        View rootView = inflater.inflate(R.layout.library_collections, container, false);
        grid = (GridView) rootView.findViewById(R.id.gridView);
        toggleButton = rootView.findViewById(R.id.idSwitch);

        // Each dropdown row reads the toggle's state when it is built, so a change only needs the
        // adapters to redraw.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    showCrossButtons();
                } else {
                    hideCrossButtons();
                }
            }
        });

        grid.setVerticalScrollBarEnabled(true);
        grid.setNumColumns(2);

        // The dialog goes up before loading starts, because the database read and the cover
        // fetches run off the UI thread.
        dialog = ProgressDialog.show(context, "Please wait...", "gathering data");
        final Handler handler = new Handler();
        // The Handler is created on the UI thread, so this runnable runs there after 1000 ms and
        // only starts a worker thread to run addObjectToGrid.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                Thread bootThread;
                bootThread = new Thread(new Runnable() {
                    @Override
                    public void run() {

                        addObjectToGrid(null);

                    }
                });
                bootThread.start();
            }
        }, 1000);

        return rootView;
    }

    /**
     * Rebuilds the map from scratch on each call and runs on the worker thread. Only the grid
     * update is posted back to the UI thread at the end. The object argument is not used.
     */
    void addObjectToGrid(Object object) {
        map = new HashMap<>();
        DatabaseHelper mDatabaseHelper = DatabaseHelper.getDatabaseHelper(context);
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        // Only the 30 most recent bookmarks are read. Ordering by _id descending puts the newest
        // first, and each row is appended to its title's stack in that order, so index 0 of every
        // stack is that title's newest bookmark.
        String limit = "30";
        String orderBy = "_id DESC";
        Cursor cursor = db.query("get_all_episode_bookmark", null, null, null, null, null, orderBy, limit);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Numeric columns are read as text and parsed, so each must hold a decimal
                // integer.
                int episodeId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("episodeId")));
                int episodeNo = Integer.parseInt(cursor.getString(cursor.getColumnIndex("episodeNo")));
                int pageNo = Integer.parseInt(cursor.getString(cursor.getColumnIndex("pageNo")));
                int titleId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("titleId")));
                String coverPhotoId = cursor.getString(cursor.getColumnIndex("titleCoverId"));
                String primaryKey = cursor.getString(cursor.getColumnIndex("primaryKey"));
                // Starts as null, so a fetch that throws leaves the cell the placeholder.
                byte[] image = null;
                try {

                    // Covers are cached by cover id in the static MainActivity.coverCache. A fetch
                    // that returns null is not cached, so that cover is fetched again on the next
                    // load.
                    if (!MainActivity.coverCache.containsKey(coverPhotoId)) {
                        image = Constants.getImage(coverPhotoId);
                        if (image != null) {
                            MainActivity.coverCache.put(coverPhotoId, image);
                        }
                    } else {
                        image = MainActivity.coverCache.get(coverPhotoId);
                    }
                } catch (Exception e) {
                    // Log.e fails on a null message, so the message is logged as text.
                    Log.e("Exception: ", String.valueOf(e.getMessage()));
                }

                GetBookmarkLibraryModel model = new GetBookmarkLibraryModel(episodeId, episodeNo, pageNo, titleId, coverPhotoId, primaryKey);
                model.setImageData(image);
                // Bookmarks are grouped per title
                if (map.containsKey(titleId)) {
                    map.get(titleId).add(model);
                } else {
                    Stack<GetBookmarkLibraryModel> stack = new Stack<>();
                    stack.add(model);
                    map.put(titleId, stack);
                }
            }
        }
        cursor.close();
        db.close();
        mDatabaseHelper.close();
        if (dialog != null) {
            dialog.cancel();
        }
        ((MainActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // A fresh adapter is built over the new map on the UI thread. The cast requires
                // this fragment to be hosted by MainActivity.
                adapter = new ButtonAdapter(context, map);
                grid.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }

        });

    }

    /**
     * Redrawing the grid rebuilds every cell's spinner adapter, so dropdown rows pick up the
     * toggle's new state.
     */
    private void showCrossButtons() {
        toggleButton.setChecked(true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Same as showCrossButtons, used when leaving delete mode.
     */
    private void hideCrossButtons() {
        toggleButton.setChecked(false);
        adapter.notifyDataSetChanged();
    }


    /**
     * Shows one grid cell per title id in the map. A position is turned into a title id by
     * indexing map.keySet().toArray(), so cell order follows the HashMap's key order rather than
     * the query order. That order holds only while the map is unchanged.
     */
    public class ButtonAdapter extends BaseAdapter {
        private Context mContext;
        HashMap<Integer, Stack<GetBookmarkLibraryModel>> map;
        private LibrarySpinner customSpinner;

        public ButtonAdapter(Context c, HashMap<Integer, Stack<GetBookmarkLibraryModel>> map) {
            mContext = c;
            this.map = map;
        }

        public int getCount() {
            return map.size();
        }

        public Object getItem(int position) {
            // Returns the title id, as an Integer, at the given cell position.
            return map.keySet().toArray()[position];
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * A new cell is inflated on every call, so its spinner adapter is always rebuilt from the
         * title's current stack.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {

            View view = LayoutInflater.from(mContext).inflate(R.layout.bookmark_library_item, null);
            // The title id is kept as text and parsed back to an Integer for map lookups, here and
            // in the spinner adapter's delete handler.
            final String titleKey = "" + map.keySet().toArray()[position];
            ((ImageView) view.findViewById(R.id.libraryImage)).getLayoutParams().width = (getResources().getDisplayMetrics().widthPixels) / 3;
            ((ImageView) view.findViewById(R.id.libraryImage)).requestLayout();
            customSpinner = view.findViewById(R.id.customSpinner);
            // Each cell overwrites the customSpinner field, so the click handler captures this
            // cell's own spinner in a final local.
            final LibrarySpinner itemSpinner = customSpinner;
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            final Stack<GetBookmarkLibraryModel> stackModel = map.get(new Integer(titleKey));
            // The list copies the stack in its iteration order, which for a Stack is insertion
            // order. Spinner position i and stack index i therefore name the same bookmark, and
            // the click and delete handlers rely on that match.
            ArrayList<GetBookmarkLibraryModel> list = new ArrayList<>();
            for (GetBookmarkLibraryModel getBookmarkLibraryModel : stackModel) {
                list.add(getBookmarkLibraryModel);
            }
            SpinnerSubCategoryAdapter spinnerSubCategoryAdapter = new SpinnerSubCategoryAdapter(mContext, list, customSpinner, titleKey);
            customSpinner.setAdapter(spinnerSubCategoryAdapter);
            Bitmap bmp;
            // The cover comes from the title's newest bookmark. When that bookmark has no image
            // bytes, the bundled title_bg drawable is shown instead.
            if (stackModel == null || stackModel.get(0).getImageData() == null) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.title_bg);
            } else {
                bmp = BitmapFactory.decodeByteArray(stackModel.get(0).getImageData(), 0, stackModel.get(0).getImageData().length, options);
            }
            ((ImageView) view.findViewById(R.id.libraryImage)).setImageBitmap(bmp);

            ((ImageView) view.findViewById(R.id.libraryImage)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View views) {

                    // Opens the bookmark selected in this cell's spinner. For example, with three
                    // bookmarks and the second row selected, stackModel.get(1) is the
                    // second-newest bookmark.
                    GetBookmarkLibraryModel modelToOpen = stackModel.get(itemSpinner.getSelectedItemPosition());
                    Fragment fragmentReceive = new PageViewFragment();
                    // The page fragment receives the bookmark's episode id, its getId value under
                    // episodeNo, its cover id and its title id.
                    Bundle bundle = new Bundle();
                    bundle.putInt("episodeId", modelToOpen.getEpisodeId());
                    bundle.putInt("episodeNo", modelToOpen.getId());
                    bundle.putString("coverId", modelToOpen.getCoverId());
                    bundle.putInt("titleId", modelToOpen.getTitleId());

                    fragmentReceive.setArguments(bundle);
                    ((MainActivity) context).pushFragmentToContainer(fragmentReceive, true);

                }
            });

            return view;
        }


    }

    /**
     * Backs one cell's spinner. The collapsed view and the dropdown rows both show "episode N page
     * M" for the bookmark at a position, and dropdown rows add the delete cross. Its list must
     * stay in the same order as the title's stack in the map.
     */
    public class SpinnerSubCategoryAdapter extends ArrayAdapter<GetBookmarkLibraryModel> {
        ArrayList<GetBookmarkLibraryModel> list;
        Context context;
        LibrarySpinner spinner;
        int scrollPosition;
        String titleKey;

        public SpinnerSubCategoryAdapter(Context ctx, ArrayList<GetBookmarkLibraryModel> list, LibrarySpinner spinner, String titleKey) {
            super(ctx, R.id.textView, list);
            this.context = ctx;
            this.list = list;
            this.spinner = spinner;
            this.titleKey = titleKey;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getDropdownView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            return getCustomView(position, convertView, parent);
        }

        /**
         * The collapsed spinner view reuses convertView and is always drawn with the same light
         * background and black text.
         */
        public View getCustomView(int position, View convertView, ViewGroup parent) {
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.library_spinner_item, null);
            }

            ((TextView) convertView.findViewById(R.id.text)).setText("episode " + list.get(position).getId() + " page " + list.get(position).getPageNo());
            convertView.findViewById(R.id.text).setBackgroundColor(Color.parseColor("#E7D6E3"));
            convertView.setBackgroundColor(Color.parseColor("#E7D6E3"));
            ((TextView) convertView.findViewById(R.id.text)).setTextColor(Color.BLACK);

            return convertView;
        }

        /**
         * Dropdown rows are inflated fresh each time and read the toggle when built, so the cross
         * shows only if delete mode was on when the dropdown opened.
         */
        public View getDropdownView(int position, View convertView, ViewGroup parent) {

            View view;
            view = LayoutInflater.from(context).inflate(R.layout.library_spinner_item, null);
            ((TextView) view.findViewById(R.id.text)).setText("episode " + list.get(position).getId() + " page " + list.get(position).getPageNo());
            if (toggleButton.isChecked()) {
                ((ImageView) view.findViewById(R.id.crossImage)).setVisibility(View.VISIBLE);
            } else {
                ((ImageView) view.findViewById(R.id.crossImage)).setVisibility(View.GONE);
            }
            ((ImageView) view.findViewById(R.id.crossImage)).setOnClickListener(new View.OnClickListener() {
                // Deletes the database row by its primaryKey. Zero affected rows means nothing
                // matched, so an alert is shown and the lists are left as they are.
                public void onClick(View view) {
                    DatabaseHelper mDatabaseHelper = DatabaseHelper.getDatabaseHelper(context);
                    SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                    GetBookmarkLibraryModel model = list.get(position);
                    String whereClause = "primaryKey=?";
                    String[] whereArgs = new String[]{model.getPrimaryKey()};
                    int affectedRows = db.delete("get_all_episode_bookmark", whereClause,
                            whereArgs);
                    if (affectedRows == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("Couldn't remove bookmark!");
                        builder.setTitle("Library");
                        builder.setNeutralButton("OK", null);
                        builder.show();
                    } else {
                        // When this was the title's last bookmark, the whole title leaves the
                        // shared map and the grid adapter redraws, which drops the cell. For
                        // example, a title holding only bookmark a loses its cell, while deleting
                        // a from [a, b] keeps a cell showing b.
                        if (list.size() <= 1) {
                            map.remove(new Integer(titleKey));
                            adapter.notifyDataSetChanged();
                        } else {
                            // Otherwise the same index is removed from the stack and from this
                            // list, which keeps them aligned, and only the spinner redraws.
                            map.get(new Integer(titleKey)).remove(position);
                            list.remove(position);
                            notifyDataSetChanged();
                        }
                    }


                }
            });
            return view;
        }


    }

}
