/*
 * Loads a chart list through ChartsByCategoryTask, then fetches each entry's title details in its
 * own background request. It lays each returned title out as a cover card in two columns inside a
 * CustomScrollView. getAllCharts starts a load at view creation and on pull-to-refresh; its result
 * is moved to the UI thread and handed to saveAllCharts, which clears both columns, resets the
 * rank counter and launches the per-entry requests. Each answer reaches addTitleToChart and
 * addChartCard on the UI thread, where the shared count field gives the card its rank and column.
 * The detached flag stops new requests and cards once the fragment has left its activity.
 */
package com.callazo.animo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.ActionBar;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.callazo.animo.R;
import com.callazo.animo.activities.CustomImageView;
import com.callazo.animo.activities.CustomScrollView;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.model.GetChartModel;
import com.callazo.animo.services.ChartsByCategoryTask;
import com.callazo.animo.model.GetTitlesModel;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import java.util.ArrayList;

public class ChartFragment extends Fragment {

    private CustomScrollView parentScrollView;
    private LinearLayout leftLinearLayout;
    private LinearLayout rightLinearLayout;

    /**
     * The current chart list; saveAllCharts replaces it on each load, and pending answers compare
     * their captured list with it by reference.
     */
    private ArrayList<GetChartModel> charts;
    /**
     * Titles received for the current load, in arrival order; the list is reset in saveAllCharts
     * and read by addChartCard's image-loading check.
     */
    private ArrayList<GetTitlesModel> titles;
    /**
     * Only its padding is used: addChartCard multiplies it into negative margins for the rank
     * badges.
     */
    private LinearLayout itemLayout;
    private Context context;
    private SwipeRefreshLayout swipeLayout;
    private View view;

    /**
     * Next rank to hand out. It starts at 1 and is post-incremented per card, and it is reset both
     * in saveAllCharts and in onDestroyView. Odd values place a card in the left column and even
     * values in the right.
     */
    int count = 1;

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
     * Set in onDetach and not cleared anywhere here; saveAllCharts checks it before each request
     * and addChartCard before building each card.
     */
    boolean detached = false;

    @Override
    public void onDetach() {
        super.onDetach();
        detached = true;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so background callbacks can still reach the activity; they cast it to
        // MainActivity to call runOnUiThread.
        context = getActivity();
    }

    /**
     * Runs on the UI thread with the result of ChartsByCategoryTask; the unchecked cast expects an
     * ArrayList of GetChartModel.
     */
    private void saveAllCharts(Object object) {
        // Reset before the columns are cleared, so the first answer of this load becomes rank 1 in
        // the left column.
        count = 1;
        // Results have arrived, so the pull-to-refresh spinner is stopped here whether this load
        // came from a refresh or from onCreateView.
        swipeLayout.setRefreshing(false);
        rightLinearLayout.removeAllViews();
        leftLinearLayout.removeAllViews();
        rightLinearLayout.requestLayout();
        leftLinearLayout.requestLayout();
        charts = (ArrayList<GetChartModel>) object;
        // A final local copy is needed so the anonymous callbacks can capture this load's list,
        // both to read entries and for the identity check against charts.
        final ArrayList<GetChartModel> loading = charts;
        titles = new ArrayList<>();
        // One background request per chart entry; the responses can arrive in any order, so ranks
        // follow arrival order, not chart order. Answers for a list a reload has replaced, and
        // titles that could not be fetched, are dropped.
        for (int i = 0; i < charts.size(); i++) {

            // Stops starting requests once detached; requests already started still answer, and
            // addChartCard then drops their cards.
            if (detached) {
                break;
            }
            // Copying i into a final local lets each anonymous task capture its own index.
            final int pos = i;
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // The entry's title id is cast to int for the request; the callback may be
                    // invoked on a non-UI thread, hence the hop to runOnUiThread below.
                    GetJSON.getTitleInfoByTitleId((int) loading.get(pos).getTitleId(), new GetJSONCallbackResult() {

                        @Override
                        public void getJSONResult(final boolean isSuccess, final Object object) {
                            ((MainActivity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (loading == charts && object != null) {
                                        addTitleToChart(object);
                                    }
                                }
                            });
                        }
                    }, context);

                    return null;
                }
            }.execute();

        }
        // These run right after the requests are started, before any card exists, so the scroll
        // view is switched to chart mode with both, still empty, columns.
        parentScrollView.from = "chart";
        parentScrollView.setLayouts(leftLinearLayout,rightLinearLayout);
    }

    /**
     * Records the title before building its card, so titles.size() inside addChartCard already
     * counts this title.
     */
    private void addTitleToChart(Object object) {
        GetTitlesModel title = (GetTitlesModel) object;
        titles.add(title);
        addChartCard(title);
    }

    void addChartCard(final GetTitlesModel title) {
        if (detached) {
            return;
        }
        // Ranks follow arrival order. For example, the third answer gets pos 3, goes to the left
        // column (3 % 2 == 1) and shows the chart3 badge with "3rd".
        final int pos = count++;
        FrameLayout frameLayout = new FrameLayout(context);

        // The cover id is stored as the view's plain tag, and "false" under a keyed tag;
        // setTag(int, Object) requires an app resource id as key, so a drawable id serves as the
        // key.
        ImageView imageView = new CustomImageView(context);
        imageView.setId(100);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setPadding(1, 1, 1, 1);
        imageView.setBackgroundResource(R.drawable.title_bg);
        imageView.setTag(title.getCoverPhotoId());
        imageView.setTag(R.drawable.app_icon, "false");
        Log.e("Chart Document id: ", title.getCoverPhotoId());
        // Card height is half the screen width; for example, 1080 px wide gives 540 px tall cards,
        // and the badge below is a fifth of the width, 216 px square.
        int width = getResources().getDisplayMetrics().widthPixels;
        int height = width / 2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

        frameLayout.setLayoutParams(layoutParams);
        ImageView numberImageView = new ImageView(context);
        RelativeLayout topLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams imageParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        imageParams.gravity = Gravity.TOP | Gravity.LEFT;
        // The same rl instance is set on topLayout, on the badge image and later on the rank text,
        // so all three share one size and margins.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(width / 5, width / 5);
        rl.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // Negative margins pull the badge up and left beyond the item layout's padding; with 10 px
        // of padding it shifts 30 px left and 40 px up.
        rl.setMargins(-(3 * itemLayout.getPaddingLeft()), -(4 * itemLayout.getPaddingTop()), 0, 0);
        topLayout.setLayoutParams(rl);
        numberImageView.setLayoutParams(rl);
        frameLayout.addView(imageView);
        topLayout.addView(numberImageView);

        TextView rankTextView = new TextView(context);
        LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(numberImageView.getWidth(), numberImageView.getHeight());
        imageParams.gravity = Gravity.CENTER | Gravity.LEFT;
        rankTextView.setPadding(0, 5, 0, 0);
        rankTextView.setTextColor(Color.BLACK);
        rankTextView.setTextSize(13);

        // The rotation comes from a resource, and setFillAfter(true) keeps the text in its rotated
        // end state after the animation finishes.
        RotateAnimation ranim = (RotateAnimation) AnimationUtils
                .loadAnimation(context, R.anim.rotate_animation);
        ranim.setFillAfter(true);

        rankTextView.setLayoutParams(rl);
        rankTextView.setAnimation(ranim);
        topLayout.addView(rankTextView);

        frameLayout.addView(topLayout);

        // Odd ranks 1, 3, 5 fill the left column and even ranks 2, 4, 6 the right, so cards
        // alternate between columns in arrival order.
        if (pos % 2 == 1) {
            // layoutParams is the same object already set on frameLayout, so these margins take
            // effect on the card before it is added.
            layoutParams.setMargins(0, 3, 0, 3);
            leftLinearLayout.addView(frameLayout);
        } else if (pos % 2 == 0) {
            layoutParams.setMargins(0, 3, 0, 3);
            rightLinearLayout.addView(frameLayout);
        }
        // Reuses the single FragmentBook instance and its argument bundle, overwriting these keys
        // for the tapped title. It then pushes the fragment and records the title in
        // MainActivity's list and database.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FragmentBook book = FragmentBook.getInstance();
                Bundle bundle;
                if (book.getArguments() == null) {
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
                MainActivity.titles.add(title);
                MainActivity.addTitlesIntoDB(context, title);

            }
        });
        // Ranks 1 to 3 get their own badge drawable and suffix; every other rank uses
        // chart_remaining with "th".
        switch (pos) {
            case 1:
                numberImageView.setImageResource(R.drawable.chart1);
                rankTextView.setText(pos + "st");
                break;
            case 2:
                numberImageView.setImageResource(R.drawable.chart2);
                rankTextView.setText(pos + "nd");

                break;
            case 3:
                numberImageView.setImageResource(R.drawable.chart3);
                rankTextView.setText(pos + "rd");

                break;
            default:
                numberImageView.setImageResource(R.drawable.chart_remaining);
                rankTextView.setText(pos + "th");

                break;
        }


        // Starts image loading once the last card arrives when there are fewer than 9 titles, or
        // at the seventh card.
        if (titles.size() < 9 && charts.size() == pos)
            parentScrollView.postDelayed(new Runnable() {
                // A zero delay still queues loadChartImages behind the current UI message, so it
                // runs after the new card has been added to its column.
                public void run() {
                    parentScrollView.loadChartImages();
                }
            }, 0);
        else if (pos == 7) {
            parentScrollView.postDelayed(new Runnable() {
                public void run() {
                    parentScrollView.loadChartImages();
                }
            }, 0);

        }
    }

    /**
     * Binds the views that saveAllCharts and addChartCard use and wires pull-to-refresh before
     * calling getAllCharts, because that load's result clears and fills the columns.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        view = inflater.inflate(R.layout.chart_layout, container, false);

        itemLayout = (LinearLayout) view.findViewById(R.id.linearLayout);
        leftLinearLayout = (LinearLayout) view.findViewById(R.id.leftLinearLayout);
        rightLinearLayout = (LinearLayout) view.findViewById(R.id.rightLinearLayout);
        parentScrollView = (CustomScrollView) view.findViewById(R.id.parentScrollView);

        swipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipe);

        swipeLayout.setOnRefreshListener(refreshListener);
        // The refresh spinner cycles through these four colours in order.
        swipeLayout.setColorSchemeColors(Color.GRAY, Color.parseColor("#FFD72A60"), Color.GRAY, Color.parseColor("#FFD72A60"));
        parentScrollView.setSwipeLayout(swipeLayout);

        getAllCharts();

        // The cast requires MainActivity as host; home-as-up and the home button are enabled along
        // with the custom chart header.
        ActionBar mActionBar = ((MainActivity) getActivity()).getSupportActionBar();
        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);


        LayoutInflater mInflater = LayoutInflater.from(getActivity());

        ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        View mCustomView = mInflater.inflate(R.layout.header_chart, null);

        mActionBar.setCustomView(mCustomView, lp1);

        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFD72A60")));

        mActionBar.show();
        getActivity().findViewById(R.id.container).setAlpha(1.0f);

        return view;
    }

    /**
     * Created with the fragment, so it already exists when onCreateView registers it. It empties
     * MainActivity.consumedWebServices when that list exists, then starts a full reload.
     */
    SwipeRefreshLayout.OnRefreshListener refreshListener = new SwipeRefreshLayout.OnRefreshListener() {
        @Override
        public void onRefresh() {
            if (MainActivity.consumedWebServices != null) {
                MainActivity.consumedWebServices.clear();
            }
            getAllCharts();

        }
    };

    /**
     * The callback ignores isSuccess and hands the raw result to saveAllCharts. The extra thread
     * only calls runOnUiThread, so saveAllCharts runs on the UI thread.
     */
    public void getAllCharts() {
        new ChartsByCategoryTask(11601, context, new GetJSONCallbackResult() {

            @Override
            public void getJSONResult(final boolean isSuccess, final Object object) {
                new Thread() {
                    public void run() {
                        ((MainActivity) context).runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                saveAllCharts(object);
                            }
                        });
                    }
                }.start();
            }
        }).execute();
    }

    /**
     * Repeats the action bar setup done in onCreateView, with the same header layout and
     * background.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        ActionBar mActionBar = ((MainActivity) getActivity()).getSupportActionBar();

        mActionBar.setDisplayHomeAsUpEnabled(true);
        mActionBar.setHomeButtonEnabled(true);


        LayoutInflater mInflater = LayoutInflater.from(getActivity());

        ActionBar.LayoutParams lp1 = new ActionBar.LayoutParams(ActionBar.LayoutParams.MATCH_PARENT, ActionBar.LayoutParams.MATCH_PARENT);
        View mCustomView = mInflater.inflate(R.layout.header_chart, null);

        mActionBar.setCustomView(mCustomView, lp1);

        mActionBar.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#FFD72A60")));

        mActionBar.show();
        getActivity().findViewById(R.id.container).setAlpha(1.0f);

    }

    /**
     * Resets the rank counter and switches the scroll view's mode back to "title"; the null check
     * covers a view that was never created.
     */
    @Override
    public void onDestroyView() {
        count = 1;
        if(parentScrollView!=null)
             parentScrollView.from = "title";
        super.onDestroyView();
    }
}
