/*
 * Shows the profile menu: each row opens another screen through
 * MainActivity.pushFragmentToContainer, and the header text and picture follow Constants.userId.
 * onCreateView finds the views and wires the rows; onResume, which runs after it, decides whether
 * picture and text open the login dialog and otherwise fetches user info to show the screen name.
 * The value 10158 selects the login path throughout: the profile, password and phone rows then
 * show the login dialog instead of their screens, while coins, points, package and gift always
 * open. onActivityCreated gives the action bar a translucent profile header.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.constants.Constants;
import com.callazo.animo.model.GetUserInfoModel;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import java.util.ArrayList;

public class ProfileFragment extends Fragment {

    /**
     * Set in onCreateView and used again in onResume, which relies on onCreateView having run
     * first.
     */
    private ImageView profileImage;
    private TextView textLogin;
    /**
     * Host activity; the user-info callback casts it to MainActivity to post work onto the UI
     * thread.
     */
    Context context;
    private View v;
    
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
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        ActionBar mActionBar = ((MainActivity) getActivity()).getSupportActionBar();
        View mCustomView = LayoutInflater.from(getActivity()).inflate(R.layout.header_profile, null);
        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);

        // One-argument setDisplayOptions replaces all flags, leaving custom view, home and up
        // enabled.
        mActionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM | ActionBar.DISPLAY_SHOW_HOME
                | ActionBar.DISPLAY_HOME_AS_UP);

        mActionBar.setCustomView(mCustomView, layoutParams);

        mActionBar.setIcon(new ColorDrawable(Color.parseColor("#000000")));
        // Unlike the other screens, this background's first hex pair makes the bar partly
        // transparent.
        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#64FFFFFF")));

        // After showing the bar, the container's alpha is reset to fully opaque.
        mActionBar.show();
        ((MainActivity) getActivity()).findViewById(R.id.container).setAlpha(1.0f);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        context = getActivity();
        v = inflater.inflate(R.layout.fragment_profile, container, false);

        profileImage = (ImageView) v.findViewById(R.id.profileImage);
        textLogin = (TextView) v.findViewById(R.id.loginText);

        TextView coins = (TextView) v.findViewById(R.id.coins);
        // Coins, points, package and gift open their screens without looking at Constants.userId.
        coins.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).pushFragmentToContainer(new FragmentCoins(), true);
            }
        });

        TextView profile = (TextView) v.findViewById(R.id.profile);
        profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Profile, password and phone share one gate: with userId 10158 they show the
                // login dialog, otherwise they push their edit screens.
                if(Constants.userId == 10158){
                    Constants.showLoginDialog(context);
                }else {
                    ((MainActivity)getActivity()).pushFragmentToContainer(new UpdateProfileFragment(), true);
                }
            }
        });

        TextView password = (TextView) v.findViewById(R.id.password);
        password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Constants.userId == 10158){
                    Constants.showLoginDialog(context);
                }else {
                    ((MainActivity)getActivity()).pushFragmentToContainer(new EditPasswordFragment(), true);
                }
            }
        });

        TextView phone = (TextView) v.findViewById(R.id.phone);
        phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(Constants.userId == 10158){
                    Constants.showLoginDialog(context);
                }else {
                    ((MainActivity) getActivity()).pushFragmentToContainer(new UpdatePhoneFragment(), true);
                }
            }
        });

        TextView points = (TextView) v.findViewById(R.id.points);
        points.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).pushFragmentToContainer(new FragmentPoints(), true);
            }
        });

        TextView myPackage = (TextView) v.findViewById(R.id.myPackage);
        myPackage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).pushFragmentToContainer(new MyPackageFragment(), true);
            }
        });

        TextView gift = (TextView) v.findViewById(R.id.gift);
        gift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) getActivity()).pushFragmentToContainer(new GiftFragment(), true);
            }
        });

        return v;
    }


    /**
     * One shared listener instance, so onResume can attach it in the 10158 branch and detach it in
     * the other.
     */
    View.OnClickListener showLoginPopup = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Constants.showLoginDialog(context);
        }
    };
    
    @Override
    public void onResume() {
        super.onResume();
        if (Constants.userId == 10158) {
            textLogin.setText("Touch To Login");
            textLogin.setVisibility(View.VISIBLE);
            profileImage.setImageResource(R.drawable.user_profile);
            // These listeners are set only in the logged-out branch and cleared in the other, so
            // after logging in a tap no longer opens the login dialog.
            profileImage.setOnClickListener(showLoginPopup);
            textLogin.setOnClickListener(showLoginPopup);
        } else {
            // The text stays hidden until the screen name arrives, so the login prompt does not
            // show in the meantime.
            textLogin.setVisibility(View.INVISIBLE);
            profileImage.setImageResource(R.drawable.profile_login);
            profileImage.setOnClickListener(null);
            textLogin.setOnClickListener(null);
            
            // This callback posts straight to runOnUiThread, without the extra thread the other
            // fragments start.
            GetJSON.getUserInfoByUserId(new GetJSONCallbackResult() {
                @Override
                public void getJSONResult(boolean isSuccess, final Object object) {
                    ((MainActivity) context).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The result must be a non-null list of GetUserInfoModel; only its
                            // first entry is read, and an empty list or a null screen name falls
                            // back to the login prompt text.
                            ArrayList<GetUserInfoModel> userInfo = (ArrayList<GetUserInfoModel>) object;
                            textLogin.setVisibility(View.VISIBLE);
                            if (userInfo.size() > 0 && userInfo.get(0).getScreenName() != null) {
                                textLogin.setText(userInfo.get(0).getScreenName());
                            } else {
                                textLogin.setText("Touch To Login");
                            }
                        }
                    });
                }
            }, context);
        }
    }
}
