/*
 * Settings screen that saves an auto-login flag, logs the user out, clears cached data, and opens
 * the help, terms and contact screens or a share sheet. onActivityCreated installs a custom action
 * bar header on the hosting MainActivity. onCreateView reads the shared preferences file named
 * after the package and wires one click listener per row. Logout and the clear-history row both
 * call removeDatabaseEntries, which empties four cached tables and three static in-memory
 * collections. Every listener relies on the context field that onCreateView sets, so none of them
 * can work before the view exists.
 */
package com.callazo.animo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.constants.Constants;
import com.callazo.animo.databases.DatabaseHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class SettingFragment extends Fragment {
    /**
     * Shows and writes the boolean stored under "autologin" in the package-named preferences file.
     */
    private ToggleButton autoLoginToggle;
    private SharedPreferences preferences;
    /**
     * Hosting activity, captured in onCreateView; the row listeners cast it to MainActivity, so
     * the fragment must be hosted by one.
     */
    private Context context;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {

            Activity activity = getActivity();

            // The visibility hint can arrive before the fragment is attached, when getActivity
            // returns null, so the portrait lock is applied only once an activity exists.
            if (activity != null) {

                activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            }
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The cast requires the host to be MainActivity, and the next line needs its support
        // action bar to be non-null.
        ActionBar actionBar = ((MainActivity) getActivity()).getSupportActionBar();

        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setHomeButtonEnabled(true);
        // Inflated without a parent, so the header gets its size only from the MATCH_PARENT params
        // passed to setCustomView.
        final View customView = LayoutInflater.from(getActivity()).inflate(R.layout.header_setting, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(customView, layoutParams);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFD72A60")));
        actionBar.show();
        ((MainActivity) getActivity()).findViewById(R.id.container).setAlpha(1.0f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        context = getActivity();
        // The listeners below capture preferences and context, which are assigned here before any
        // click can happen.
        View view = inflater.inflate(R.layout.setting_page, container, false);
        // Getting UI references.
        autoLoginToggle = (ToggleButton) view.findViewById(R.id.autoLoginToggle);
        // Getting shared preferences.
        preferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
        // Getting autologin checked state
        Boolean isAutoLogin = preferences.getBoolean("autologin", false);
        // Setting the autologin check button acc to checked state.
        autoLoginToggle.setChecked(isAutoLogin);
        // Attaching onclick listener to the button.
        autoLoginToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The view passed in is the toggle itself, whose checked state has already flipped
                // when onClick runs; commit writes the value synchronously.
                if (((ToggleButton) view).isChecked()) {
                    preferences.edit().putBoolean("autologin", true).commit();
                } else {
                    preferences.edit().putBoolean("autologin", false).commit();
                }
            }
        });
        // Setting onclick listener to LOGOUT TextView
        view.findViewById(R.id.textLogout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Check if already logged out
                if (Constants.userId == 10158) {
                    // A userId equal to the value the else branch assigns counts as already logged
                    // out, so a second tap only shows this toast and changes nothing.
                    Toast.makeText(context, "Please login first!", Toast.LENGTH_LONG).show();
                } else {
                    // Update UserID
                    Constants.userId = 10158;
                    // Update corresponding value in SharedPreferences
                    SharedPreferences sharedPreferences = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
                    // Resets the stored identity: userId gets the logged-out value, contactId 0,
                    // and both credentials empty strings; commit makes them durable before the
                    // cache is cleared.
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putLong("userId", Constants.userId);
                    editor.putLong("contactId", 0);
                    editor.putString("username", "");
                    editor.putString("password", "");
                    editor.commit();
                    // Toast to inform user about successful LOGOUT
                    Toast.makeText(context, "You've been logged out!", Toast.LENGTH_LONG).show();
                    // Clearing cached database entries
                    removeDatabaseEntries();
                }
            }
        });
        // Setting onclick listener to HELP TextView
        view.findViewById(R.id.help).setOnClickListener(new View.OnClickListener() {
            // Each tap on these rows builds a new fragment instance and hands it to
            // MainActivity.pushFragmentToContainer.
            @Override
            public void onClick(View v) {
                ((MainActivity) context).pushFragmentToContainer(new FragmentHelp(), true);
            }
        });
        // Setting onclick listener to TERMS AND CONDITIONS textview
        view.findViewById(R.id.termsConditions).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).pushFragmentToContainer(new FragmentTandC(), true);
            }
        });
        // Setting onclick listener to CONTACT US textView
        view.findViewById(R.id.contactUs).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) context).pushFragmentToContainer(new FragmentAboutUs(), true);
            }
        });
        // Setting onclick listener to the RECOMMEND TextView
        view.findViewById(R.id.recommend).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Turns the app icon resource into a PNG file at the root of external storage,
                    // because the share intent below refers to the image by file Uri.
                    Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.app_icon);
                    String pathFile = Environment.getExternalStorageDirectory().toString();
                    File temp = new File(pathFile, "app_icon.png");
                    // A copy left by an earlier share is deleted before the new one is written.
                    if (temp.exists()) {
                        temp.delete();
                        temp = new File(pathFile, "app_icon.png");
                    }
                    // A failed write is logged and ends in the error dialog below, without a share.
                    OutputStream stream = null;
                    try {
                        stream = new FileOutputStream(temp);
                        // PNG is lossless, so the quality argument of 100 has no effect on the
                        // output.
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                        stream.flush();
                    } catch (Exception ex) {
                        ex.printStackTrace();
                        throw ex;
                    } finally {
                        if (stream != null) {
                            // close can also throw an IOException, which the outer catch
                            // (Exception) turns into the error dialog.
                            stream.close();
                        }
                    }
                    String text = "Hey guys! Check out this new cool Android app. Best app for comic maniacs. You can download it from playstore or just \"click here\" to see the app features!";
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    startActivity(Intent.createChooser(intent.setType("image/*").putExtra(Intent.EXTRA_STREAM, Uri.fromFile(temp))
                                    .putExtra(Intent.EXTRA_TEXT, text).putExtra(Intent.EXTRA_SUBJECT, "Komik: Android Version"),
                            "choose a way to recommend"));
                } catch (ActivityNotFoundException e) {
                    // ActivityNotFoundException is a subclass of Exception, so Java only accepts
                    // this catch when it comes before the general one below.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Share Clients");
                    builder.setMessage("Please install any sharing client to continue recommending!");
                    builder.show();
                } catch (Exception e) {
                    // Any other failure ends here, including the rethrown write error and a failed
                    // resource decode.
                    final AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    builder.setTitle("Error");
                    builder.setMessage("Something went wrong! Please try again.");
                    builder.show();
                }
            }
        });
        // Clearing user history
        view.findViewById(R.id.clearHistory).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing runs first and synchronously, so the confirmation dialog appears only
                // after the tables and collections are empty.
                removeDatabaseEntries();
                // Dialog box to show CACHE is cleared
                (new AlertDialog.Builder(context))
                        .setTitle("Application Cache")
                        .setMessage("All cache has been cleared!")
                        .setNeutralButton("OK", null)
                        .show();
            }
        });
        return view;
    }

    /**
     * Removes entries from the cached tables in database and clears the in-memory caches
     */
    private void removeDatabaseEntries(){
        // Creating PROGRESS DIALOG BOX
        final ProgressDialog progressDialog = ProgressDialog.show(context, "Please wait...", "clearing cache!");
        // Deleting all entries of the cached tables in database
        DatabaseHelper helper = DatabaseHelper.getDatabaseHelper(context);
        // The database and the helper are both closed at the end of this method.
        SQLiteDatabase database = helper.getWritableDatabase();
        // A null where clause deletes every row; the tables themselves remain.
        database.delete("recent_items", null, null);
        database.delete("cover_photo", null, null);
        database.delete("get_titles_by_category_and_sub_categories", null, null);
        database.delete("services", null, null);
        // Clearing in-memory collections
        if (FragmentMain.linkedList != null) FragmentMain.linkedList.clear();
        if (MainActivity.consumedWebServices!= null) MainActivity.consumedWebServices.clear();
        if (MainActivity.coverCache != null) MainActivity.coverCache.clear();
        database.close();
        helper.close();
        // Everything above runs on the calling thread, so the dialog is dismissed within the same
        // call that showed it.
        progressDialog.dismiss();
    }
}
