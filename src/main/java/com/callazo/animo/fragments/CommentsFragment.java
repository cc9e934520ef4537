/*
 * Shows the comments for the title whose id is stored in the fragment arguments under "titleId",
 * and lets the user post a new one. onCreateView binds the list to an Adapter over a shared array
 * and requests the comments. Sending first fetches the user's profile to build a display name,
 * then posts the text and reloads the list on success. Server callbacks reach the UI thread
 * through MainActivity.runOnUiThread. The parent FragmentBook must be set through
 * setParentInstance before comments arrive, since each load reports its count to it.
 */
package com.callazo.animo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.adapters.Adapter;
import com.callazo.animo.constants.Constants;
import com.callazo.animo.model.GetCommentModel;
import com.callazo.animo.model.GetUserProfileModel;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import java.util.ArrayList;

public class CommentsFragment extends Fragment {
    private ListView listView;
    private ArrayList<GetCommentModel> array;
    private Adapter adapter;
    private EditText editBox;
    private ProgressDialog dialog;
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
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast makes creation fail unless the host is MainActivity, which every callback later
        // relies on for runOnUiThread.
        context=(MainActivity)getActivity();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Receives the comment count after each successful load; it stays null until setParentInstance
     * is called.
     */
    private FragmentBook fragmentBook;

    public void setParentInstance(FragmentBook fragmentBook) {
        this.fragmentBook = fragmentBook;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.comments, container, false);

        listView = (ListView) view.findViewById(R.id.listView);
        // The array is owned here and shared with the adapter; later loads clear and refill it in
        // place so the adapter keeps seeing the same list object.
        array = new ArrayList<>();
        adapter = new Adapter(getActivity(), array);
        listView.setAdapter(adapter);
        adapter.notifyDataSetChanged();

        editBox = (EditText)view.findViewById(R.id.edit);
        final Button sendButton = (Button) view.findViewById(R.id.sendButton);
        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // While Constants.userId equals 10158, nothing is sent and the login dialog is
                // shown instead.
                if (Constants.userId == 10158) {
                    Constants.showLoginDialog(context);
                } else {
                    // Blank or whitespace-only text, such as "   ", trims to length 0 and is
                    // rejected with an alert before any request is made.
                    if (editBox.getText().toString().trim().length() == 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(context);
                        builder.setTitle("Comment");
                        builder.setMessage("Please put something to comment!");
                        builder.setNeutralButton("OK", null);
                        builder.show();
                    } else {
                        // The profile is needed only for the author name. On failure a toast is
                        // shown, and the typed text stays in the box for another try.
                        GetJSON.getUserProfile(new GetJSONCallbackResult() {
                            @Override
                            public void getJSONResult(final boolean isSuccess, final Object object) {
                                // The thread does no work itself; it only hands the result to
                                // runOnUiThread so postComment and Toast run on the UI thread.
                                new Thread() {
                                    public void run() {
                                        ((MainActivity) context).runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (isSuccess) {
                                                    postComment(object);
                                                } else {
                                                    Toast.makeText(context, "Couldn't add comment! Please try again.", Toast.LENGTH_LONG).show();
                                                }
                                            }
                                        });
                                    }
                                }.start();
                            }
                        }, context);
                    }
                }
            }
        });
        getTitleComments();
        return view;
    }

    /**
     * Builds the author name as first name, space and last name, and sends the text exactly as
     * typed, without trimming. The progress dialog is dismissed in the callback whatever the
     * outcome.
     */
    private void postComment(Object object) {
        GetUserProfileModel model = (GetUserProfileModel) object;
        String userName = model.getFirstName() + " " + model.getLastName();
        dialog = ProgressDialog.show(context, "Please wait..", "adding comment!");
        GetJSON.addTitleComment(userName, getArguments().getInt("titleId"), editBox.getText().toString(), new GetJSONCallbackResult() {
            @Override
            public void getJSONResult(boolean isSuccess, final Object object) {
                ((MainActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        // Success is only the reply "successfully-comment-added", compared
                        // ignoring case; any other reply, including null, shows the failure toast
                        // and keeps the text.
                        if (object != null && object.toString().equalsIgnoreCase("successfully-comment-added")) {
                            // The box is cleared and the whole list is fetched again, so the new
                            // comment appears as the server returns it.
                            editBox.setText("");
                            getTitleComments();
                        } else {
                            Toast.makeText(context, "Couldn't add comment! Please try again.", Toast.LENGTH_LONG).show();
                        }
                    }
                });

            }
        }, context);
    }

    /**
     * Reads titleId from the arguments; getInt yields 0 when the key is absent. A null result
     * leaves both the shown list and the parent's count unchanged.
     */
    private void getTitleComments() {
        GetJSON.getTitleComment(getArguments().getInt("titleId"), new GetJSONCallbackResult() {
            @Override
            public void getJSONResult(boolean isSuccess, final Object object) {
                ((MainActivity) context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<GetCommentModel> commentList = (ArrayList<GetCommentModel>) object;
                        if (commentList != null) {
                            // The count is reported to the parent before the list is refilled,
                            // using the size of the received list.
                            fragmentBook.updateCommentCount(commentList.size());
                            array.clear();
                            for (GetCommentModel commentModel : commentList) {
                                array.add(commentModel);
                            }
                            adapter.notifyDataSetChanged();
                        }


                    }
                });
            }
        }, context);
    }
}
