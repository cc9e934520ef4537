package com.callazo.animo.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callazo.animo.R;
import com.callazo.animo.activities.CustomSpinner;

import java.util.ArrayList;

/**
 * Adapter for the episode menu spinner. The closed spinner always shows the same spinner_item
 * layout. Each drop-down row is given an icon and a label chosen by its position, not by the text
 * in subCategory, so the row count comes from the list while the content comes from the switch.
 */
public class SpinnerMenuAdapter extends ArrayAdapter<String>{

	Context context;
	ArrayList<String> subCategory;
	CustomSpinner spinner;

	public SpinnerMenuAdapter(Context context, ArrayList<String> subCategory, CustomSpinner spinner) {
		super(context, R.id.textView, subCategory);
		this.context = context;
		this.subCategory = subCategory;
		this.spinner = spinner;
	}
	

	public View getDropDownView(int position, View cnvtView, ViewGroup prnt) {
	    return getDropdownView(position, cnvtView, prnt);
	}
	public View getView(int pos, View cnvtView, ViewGroup prnt) {
		return getCustomView(pos, cnvtView, prnt);
	}

	/**
	 * convertView is reused when present and nothing is bound to it, so the closed spinner looks
	 * the same whatever is selected.
	 */
	public View getCustomView(int position, View convertView, ViewGroup parent) {

		View inflated = convertView;
		if (convertView == null) {
			inflated = LayoutInflater.from(context).inflate(R.layout.spinner_item, null);
		}
		
		return inflated;
	}

	public View getDropdownView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call, and convertView is ignored.
		View vw = LayoutInflater.from(context).inflate(R.layout.menu_spinner_item, null);
		vw.setVisibility(View.VISIBLE);
		// Positions 0, 1, 2 and 5 get next episode, share, bookmark and send as gift. Positions 3,
		// 4 and any above 5 keep the layout's default image and text.
		switch(position){
			case 0 : {
				((ImageView)vw.findViewById(R.id.image)).setImageResource(R.drawable.episode);
				((TextView)vw.findViewById(R.id.textView)).setText(context.getResources().getString(R.string.nextEpisode));
				break;
			}
			case 1 : {
				((ImageView)vw.findViewById(R.id.image)).setImageResource(R.drawable.share_pink);
				((TextView)vw.findViewById(R.id.textView)).setText(context.getResources().getString(R.string.share));
				break;
			}
			case 2 : {
				((ImageView)vw.findViewById(R.id.image)).setImageResource(R.drawable.bookmark);
				((TextView)vw.findViewById(R.id.textView)).setText(context.getResources().getString(R.string.bookmark));
				break;
			}
			case 5 : {
				((ImageView)vw.findViewById(R.id.image)).setImageResource(R.drawable.gift);
				((TextView)vw.findViewById(R.id.textView)).setText(context.getResources().getString(R.string.sendAsGift));
				break;
			}
		}
		return vw;
	}
}
