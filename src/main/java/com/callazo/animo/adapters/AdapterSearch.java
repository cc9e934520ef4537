/*
 * Search-result adapter for titles. Each row shows the title, its last-modified date or a fallback
 * text, a cover image loaded on an AsyncTask through the shared MainActivity.coverCache, and an
 * episode count fetched with GetJSON. The image view's tag is set to the row's item, and both late
 * results are dropped if the row has since been rebound to another title. The context must be a
 * MainActivity, because the episode callback is posted through it.
 */
package com.callazo.animo.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.alfresco.Constants;
import com.callazo.animo.model.GetEpisodeModel;
import com.callazo.animo.model.GetTitlesModel;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class AdapterSearch extends BaseAdapter{
	
	Context context;
	ArrayList<GetTitlesModel> titles;
	
	public AdapterSearch(Context c, ArrayList<GetTitlesModel> titles) {
		this.context = c;
		this.titles = titles;
	}
	
	@Override
	public int getCount() {
		// A null list is treated as empty, so the list shows no rows.
		return titles == null ? 0 : titles.size();
	}

	@Override
	public Object getItem(int position) {
		return titles == null ? 0 : titles.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
		if(convertView == null)
		convertView = LayoutInflater.from(context).inflate(R.layout.search_listview, null);
		((TextView)convertView.findViewById(R.id.title)).setText(titles.get(position).getTitle());
		
		final TextView lastUpdate = (TextView)convertView.findViewById(R.id.lastUpdate);
		long dateModified = titles.get(position).getDateModified();
		// Only positive timestamps are formatted. For example, a value of 0 or less shows the
		// fallback text instead of 01.01.1970.
		if(dateModified > 0){
			Date netDate = new Date(dateModified);
			SimpleDateFormat dateFormat = new SimpleDateFormat("dd.MM.yyyy");
			lastUpdate.setText(dateFormat.format(netDate));
		}else{
			lastUpdate.setText("coudn't find");
		}
		
		final TextView latestEpisode = (TextView)convertView.findViewById(R.id.latestEpisode);
		// This is a placeholder that stays until the episode request returns.
		latestEpisode.setText("Lastest Episode: 0");
		
		final ImageView imageView = (ImageView)convertView.findViewById(R.id.imageView);
		// the row may be reused for another title before the replies land
		final GetTitlesModel item = titles.get(position);
		// The tag is compared by identity in both callbacks below, so a result that arrives after
		// the row was reused for another title is discarded.
		imageView.setTag(item);
		new AsyncTask<Void, Void, byte[]>(){
			@Override
			protected byte[] doInBackground(Void... params) {
				byte[] image = null;
				try {
					// The cache is keyed by cover photo id. Only non-null downloads are stored, so
					// a failed fetch is retried the next time a row shows that cover.
					if(!MainActivity.coverCache.containsKey(titles.get(position).getCoverPhotoId())){
						image = Constants.getImage(titles.get(position).getCoverPhotoId());
						if(image != null)
							MainActivity.coverCache.put(titles.get(position).getCoverPhotoId(), image);
					}else image = MainActivity.coverCache.get(titles.get(position).getCoverPhotoId());
				} catch (Exception e) {
					// On any failure the task returns null, and onPostExecute then leaves the
					// image view untouched.
					e.printStackTrace();
				}
				return image;
			};
			@Override
			protected void onPostExecute(byte[] result) {
				// The bitmap is applied only if the row still shows the same item and bytes were
				// actually obtained.
				if(result != null && imageView.getTag() == item){
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inPurgeable = true;
					Bitmap bmp = BitmapFactory.decodeByteArray(result, 0, result.length, options);
					imageView.setImageBitmap(bmp);	
				}				
			};
		}.execute(new Void[]{});
		
		// The count shown is the size of the returned episode list. The reply is cast unchecked to
		// that list type.
		GetJSON.getEpisodesDetailForChart(titles.get(position).getTitleId(), new GetJSONCallbackResult() {
			
			@Override
			public void getJSONResult(boolean status, final Object object) {
				((MainActivity)context).runOnUiThread(new Runnable() {
					public void run() {
						ArrayList<GetEpisodeModel> episodes = (ArrayList<GetEpisodeModel>)object;
						// The same identity guard as the image keeps a reused row from showing
						// another title's count.
						if(imageView.getTag() == item)
							latestEpisode.setText("Lastest Episode: "+episodes.size());
					}
				});
				
			}
		}, context);		
		
		return convertView;
	}

}
