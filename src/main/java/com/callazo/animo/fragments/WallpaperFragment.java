/*
 * Shows a single image, fetched as bytes through Constants.getDocumentAsByteArray using the
 * "coverId" argument and decoded into the ImageView when the callback returns. onCreateView starts
 * that download, onActivityCreated replaces the action bar content with the header_wallpaper view
 * and restores the container's opacity, and setUserVisibleHint locks portrait whenever the page
 * becomes visible.
 */
package com.callazo.animo.fragments;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.alfresco.Constants;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

public class WallpaperFragment extends Fragment {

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

    /**
     * Needs arguments holding a "coverId" string before the view is created, since getArguments()
     * is read without a check.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View v = inflater.inflate(R.layout.fragment_wallpaper, container, false);

        final ImageView imageView = (ImageView) v.findViewById(R.id.imageView);

        GetJSONCallbackResult getJSONCallbackResult = new GetJSONCallbackResult() {
            @Override
            public void getJSONResult(boolean result, Object object) {

                // The payload must be a byte array; null leaves the image empty, and the result
                // flag is not consulted.
                byte[] data = (byte[]) object;

                if (data != null) {
                    // decodeByteArray returns null for bytes it cannot decode, which leaves the
                    // view without an image.
                    Bitmap bm = BitmapFactory.decodeByteArray(data, 0, data.length);
                    imageView.setImageBitmap(bm);
                }

            }
        };

        Constants.getDocumentAsByteArray(getArguments().getString("coverId"), getJSONCallbackResult);

        return v;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The cast assumes the host is a MainActivity.
        ActionBar mActionBar = ((MainActivity) getActivity()).getSupportActionBar();
        View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.header_wallpaper, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_HOME_AS_UP
                | ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME);
        mActionBar.setCustomView(mCustomView, layoutParams);
        mActionBar.setIcon(new ColorDrawable(Color.parseColor("#000000")));
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFD72A60")));
        mActionBar.show();

        // Sets the activity's container view back to full opacity.
        getActivity().findViewById(R.id.container).setAlpha(1);

    }
}
