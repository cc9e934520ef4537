/*
 * Spinner adapter over episodes. Both the closed view and each drop-down row are inflated fresh on
 * every call. Each then starts a GetJSON.getEpisodeInfo request, and when it returns, the label is
 * filled with "Episode N" from the first episode in the reply. Drop-down rows are centred black
 * text on white. The context must be a MainActivity, because it provides the layout inflater.
 */
package com.callazo.animo.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.callazo.animo.R;
import com.callazo.animo.activities.CustomSpinner;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.model.GetEpisodeModel;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import java.util.ArrayList;

public class SpinnerGiftsAdapter extends ArrayAdapter<GetEpisodeModel>{
	Context context;
	ArrayList<GetEpisodeModel> episodes;
	CustomSpinner spinner;
	private View view;
	
	public SpinnerGiftsAdapter(Context context,
			ArrayList<GetEpisodeModel> episodes, CustomSpinner spinner) {
		super(context, R.id.textView, episodes);
		this.context = context;
		this.episodes = episodes;
		this.spinner = spinner;
	}
	
	/**
	 * The framework calls getDropDownView, which forwards to getDropdownView, a separate method
	 * that differs only in letter case.
	 */
	public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
	    return getDropdownView(position, cnvtView, prnt);
	}
	public View getView(int pos, View cnvtView, ViewGroup prnt) {
		return getCustomView(pos, cnvtView, prnt);
	}

	public View getCustomView(int position, View convertView, ViewGroup parent) {
			 
		LayoutInflater inflater = ((MainActivity)context).getLayoutInflater();
	    // convertView is ignored, so every call inflates a new view and sends a new network
	    // request.
	    final View mySpinner = inflater.inflate(R.layout.spinner_gift_item, parent, false);
	    // This keeps the most recent closed view. It is the same object as mySpinner when the
	    // gravity is set below.
	    this.view = mySpinner;
	    GetJSON.getEpisodeInfo(episodes.get(position).getEpisodeId(), new GetJSONCallbackResult() {
			
			@Override
			public void getJSONResult(boolean status, Object object) {
				// Any failure is swallowed, such as an empty list or a reply of another type, and
				// the label keeps its inflated text.
				try {
					ArrayList<GetEpisodeModel> episode = (ArrayList<GetEpisodeModel>)object;
					// Only the first entry of the reply is used for the number.
					int episodeNo = episode.get(0).getEpisodeNo();
					((TextView)mySpinner.findViewById(R.id.text)).setText("Episode "+episodeNo);
				}catch(Exception e){						
				}
			}
		}, context);
	    ((TextView)view.findViewById(R.id.text)).setGravity(Gravity.CENTER);
	    return mySpinner;
	}
	
	/**
	 * Inflates a fresh row every time and fills its label asynchronously, as getCustomView does,
	 * but with drop-down colours.
	 */
	public View getDropdownView(int position, View convertView, ViewGroup parent) {
		 LayoutInflater inflate = ((MainActivity)context).getLayoutInflater();
		 final View view = inflate.inflate(R.layout.spinner_drop_gift_item, parent, false);
		 
		GetJSON.getEpisodeInfo(episodes.get(position).getEpisodeId(), new GetJSONCallbackResult() {
			
			@Override
			public void getJSONResult(boolean status, Object object) {
				try {
					ArrayList<GetEpisodeModel> episode = (ArrayList<GetEpisodeModel>)object;
					int episodeNo = episode.get(0).getEpisodeNo();
					((TextView)view.findViewById(R.id.text)).setText("Episode "+episodeNo);
				}catch(Exception e){						
				}
			}
		}, context);
		 
		((TextView)view.findViewById(R.id.text)).setTextColor(Color.BLACK);
		((TextView)view.findViewById(R.id.text)).setGravity(Gravity.CENTER);
		view.setBackgroundColor(Color.WHITE);
		return view;
	}
}
