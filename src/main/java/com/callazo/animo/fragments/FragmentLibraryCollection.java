/*
 * Shows the titles the user has added to a collection as a three-column grid of covers.
 * onCreateView shows a progress dialog and, one second later, starts a worker thread that runs
 * addObjectToGrid. That method reads the newest collection rows, loads covers through the shared
 * MainActivity.coverCache, and fills two lists that share one index: viewedLibrary for images and
 * titlesModel for title data. Tapping a cover opens FragmentBook for that title. In delete mode,
 * switched by the toggle, a cross on each cover removes that title from the table and from both
 * lists.
 */
package com.callazo.animo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.alfresco.Constants;
import com.callazo.animo.databases.DatabaseHelper;
import com.callazo.animo.model.GetCollectionLibraryModel;
import com.callazo.animo.model.GetTitlesModel;

import java.util.ArrayList;

public class FragmentLibraryCollection extends Fragment {

    Context context;
    ButtonAdapter adapter;
    /**
     * Holds title data parallel to viewedLibrary: index i in each list is the same row, and
     * entries are always removed from both lists together.
     */
    private ArrayList<GetTitlesModel> titlesModel;
    private ToggleButton toggleButton;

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

    GridView grid;
    private ArrayList<GetCollectionLibraryModel> viewedLibrary;
    private ProgressDialog dialog;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = getActivity();
        View rootView = inflater.inflate(R.layout.library_collections, container, false);
        grid = (GridView) rootView.findViewById(R.id.gridView);
        toggleButton = rootView.findViewById(R.id.idSwitch);

        // Delete mode lives in the toggle itself, and getView reads it on each bind, so the grid
        // only needs a redraw.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    showCrossButtons();
                } else {
                    hideCrossButtons();
                }
            }
        });

        grid.setVerticalScrollBarEnabled(true);
        grid.setNumColumns(3);

        dialog = ProgressDialog.show(context, "Please wait...", "gathering data");
        // The Handler is made on the UI thread, so its delayed runnable runs there and only starts
        // the worker thread that reads the table and fetches covers.
        Handler handler = new Handler();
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
     * Replaces both lists on each call and runs on the worker thread. Only attaching the adapter
     * is posted to the UI thread. The object argument is not used.
     */
    void addObjectToGrid(Object object) {
        viewedLibrary = new ArrayList<>();
        titlesModel = new ArrayList<>();

        DatabaseHelper mDatabaseHelper = DatabaseHelper.getDatabaseHelper(context);
        SQLiteDatabase db = mDatabaseHelper.getReadableDatabase();
        String limit = "30";
        String orderBy = "_id DESC";
        // Reads the newest 30 rows by _id, so the grid starts with the most recently stored
        // titles.
        Cursor cursor = db.query("get_titles_collection", null, null, null, null, null, orderBy, limit);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                // Ids and dates are read as text and parsed. titleId is parsed as a long and
                // narrowed to an int for the models.
                long titleId = Long.parseLong(cursor.getString(cursor.getColumnIndex("titleId")));
                long dateModified = Long.parseLong(cursor.getString(cursor.getColumnIndex("dateModified")));
                int subCategoryId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("subCategoryId")));
                int status = Integer.parseInt(cursor.getString(cursor.getColumnIndex("status")));
                int categoryId = Integer.parseInt(cursor.getString(cursor.getColumnIndex("categoryId")));
                String autor = cursor.getString(cursor.getColumnIndex("author"));
                String bannerContentId = cursor.getString(cursor.getColumnIndex("bannerContentId"));
                String coverPhotoId = cursor.getString(cursor.getColumnIndex("coverPhotoId"));
                String title = cursor.getString(cursor.getColumnIndex("title"));
                String description = cursor.getString(cursor.getColumnIndex("description"));
                // The null default shows the launcher icon when the fetch fails.
                byte[] image = null;
                try {

                    // A null fetch result is left out of the shared cache, so that cover is
                    // fetched again on a later load.
                    if (!MainActivity.coverCache.containsKey(coverPhotoId)) {
                        image = Constants.getImage(coverPhotoId);
                        if (image != null) {
                            MainActivity.coverCache.put(coverPhotoId, image);
                        }
                    } else {
                        image = MainActivity.coverCache.get(coverPhotoId);
                    }
                } catch (Exception e) {
                    Log.e("Exception: ", String.valueOf(e.getMessage()));
                }

                GetCollectionLibraryModel model = new GetCollectionLibraryModel((int) titleId, (int) titleId);
                model.setTitleImage(image);
                viewedLibrary.add(model);
                titlesModel.add(new GetTitlesModel(categoryId, subCategoryId, (int) titleId, autor, bannerContentId, coverPhotoId, title,
                        description, dateModified, status));
            }
        }
        // With no rows the dialog is cancelled right away. In every case it is cancelled again
        // after the adapter attach has been posted.
        if (viewedLibrary.size() == 0 && dialog != null)
            dialog.cancel();


        cursor.close();
        db.close();
        mDatabaseHelper.close();
        // The adapter is built on the worker thread but holds this fragment's viewedLibrary list
        // itself, so removals made through it change that list.
        adapter = new ButtonAdapter(context, viewedLibrary);
        ((MainActivity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {

                grid.setAdapter(adapter);
                adapter.notifyDataSetChanged();

            }

        });

        if (dialog != null)
            dialog.cancel();
    }

    /**
     * Redraws the grid so every bound cover re-reads the toggle and shows or hides its cross.
     */
    private void showCrossButtons() {
        toggleButton.setChecked(true);
        adapter.notifyDataSetChanged();
    }

    private void hideCrossButtons() {
        toggleButton.setChecked(false);
        adapter.notifyDataSetChanged();
    }

    /**
     * Shows one cell per entry of viewedList. Position i also indexes titlesModel, which supplies
     * the title data used by the click and delete handlers.
     */
    public class ButtonAdapter extends BaseAdapter {
        private Context mContext;
        ArrayList<GetCollectionLibraryModel> viewedList;

        public ButtonAdapter(Context c, ArrayList<GetCollectionLibraryModel> viewedList) {
            mContext = c;
            this.viewedList = viewedList;
        }

        public int getCount() {
            return viewedList.size();
        }

        public Object getItem(int position) {
            return viewedList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            // Cells are reused. The listeners below are set again on every bind so they capture
            // this position, not the one the reused view held before.
            if (null == convertView) {
                convertView = LayoutInflater.from(mContext).inflate(R.layout.viewed_library_item, null);
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inPurgeable = true;
            System.out.println("position: " + viewedList.get(position).getTitleImage());
            Bitmap bmp;
            // Covers with no bytes fall back to the launcher icon.
            if (viewedList.get(position).getTitleImage() == null) {
                bmp = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher);
            } else {
                bmp = BitmapFactory.decodeByteArray(viewedList.get(position).getTitleImage(), 0, viewedList.get(position).getTitleImage().length, options);
            }
            ((ImageView) convertView.findViewById(R.id.libraryImage)).setImageBitmap(bmp);

            ((ImageView) convertView.findViewById(R.id.libraryImage)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {

                    // FragmentBook comes from getInstance. If it already has an arguments bundle,
                    // that bundle is updated in place, so this title's values overwrite those of
                    // an earlier title.
                    FragmentBook fragmentReceive = FragmentBook.getInstance();
                    Bundle bundle;
                    if (fragmentReceive.getArguments() == null) {
                        bundle = new Bundle();
                        fragmentReceive.setArguments(bundle);
                    } else {
                        bundle = fragmentReceive.getArguments();
                    }
                    bundle.putInt("titleId", titlesModel.get(position).getTitleId());
                    bundle.putString("title", titlesModel.get(position).getTitle());
                    // The coverId key carries the banner content id, not the cover photo id.
                    bundle.putString("coverId", titlesModel.get(position).getBannerContentId());
                    bundle.putLong("lastUpdate", titlesModel.get(position).getDateModified());
                    bundle.putString("author", titlesModel.get(position).getAutor());
                    bundle.putString("description", titlesModel.get(position).getDescription());
                    bundle.putInt("status", titlesModel.get(position).getStatus());
                    ((MainActivity) context).pushFragmentToContainer(fragmentReceive, true);

                }
            });
            ((ImageView) convertView.findViewById(R.id.crossImage)).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    DatabaseHelper mDatabaseHelper = DatabaseHelper.getDatabaseHelper(context);
                    SQLiteDatabase db = mDatabaseHelper.getWritableDatabase();
                    // The delete matches every stored column, not a key. The text columns are
                    // matched with IS, so a stored null author or description matches too.
                    String whereClause = "categoryId=? AND subCategoryId=? AND author IS ? AND bannerContentId IS ? AND description IS ? AND coverPhotoId IS ? AND title IS ? AND titleId=? AND status=? AND dateModified=?";
                    // The ten arguments follow the placeholder order above, from categoryId first
                    // to dateModified last. Numbers are converted with String.valueOf.
                    String[] whereArgs = new String[]{String.valueOf(titlesModel.get(position).getCategoryId()),
                            String.valueOf(titlesModel.get(position).getSubCategoryId()), titlesModel.get(position).getAutor(),
                            titlesModel.get(position).getBannerContentId(), titlesModel.get(position).getDescription(),
                            titlesModel.get(position).getCoverPhotoId(), titlesModel.get(position).getTitle(),
                            String.valueOf(titlesModel.get(position).getTitleId()),
                            String.valueOf(titlesModel.get(position).getStatus()),
                            String.valueOf(titlesModel.get(position).getDateModified())
                    };
                    int affectedRows = db.delete("get_titles_collection", whereClause,
                            whereArgs);
                    // If no row matched, both lists stay unchanged and an alert is shown.
                    if (affectedRows == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setMessage("Couldn't remove collection!");
                        builder.setTitle("Library");
                        builder.setNeutralButton("OK", null);
                        builder.show();
                    } else {
                        // On success the same index is removed from both lists, which keeps them
                        // aligned. After the redraw, each later cover moves back one position.
                        viewedList.remove(position);
                        titlesModel.remove(position);
                        adapter.notifyDataSetChanged();
                    }


                }
            });
            // Cross visibility is set on every bind from the toggle, because a reused cell may
            // still show its previous state.
            if (toggleButton.isChecked()) {
                ((ImageView) convertView.findViewById(R.id.crossImage)).setVisibility(View.VISIBLE);
            } else {
                ((ImageView) convertView.findViewById(R.id.crossImage)).setVisibility(View.GONE);
            }

            return convertView;
        }
    }
}
