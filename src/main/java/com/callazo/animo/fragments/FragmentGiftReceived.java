/*
 * Loads the gifts the user has received as a map from title id to a set of episode ids, and shows
 * one cell per title in a three-column grid with that title's cover image. onCreateView inflates
 * the layout, wires the toggle and starts the gift request. The result is posted to the UI thread
 * through the MainActivity host and becomes a ButtonAdapter. For each cell, getView requests the
 * title info, whose string form is a cover id. That id goes to an AsyncTask that reads
 * MainActivity.coverCache or downloads the image, then decodes it and puts it on the cell if the
 * cell is still on screen.
 */
package com.callazo.animo.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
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
import com.callazo.animo.activities.CustomSpinner;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.adapters.SpinnerGiftsAdapter;
import com.callazo.animo.alfresco.Constants;
import com.callazo.animo.model.GetEpisodeModel;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class FragmentGiftReceived extends Fragment {

	GridView grid;
	private ButtonAdapter adapter;

	/**
	 * Counts cover tasks; incremented inside doInBackground and only written to the log.
	 */
	private int coverRequestNo = 1;
	/**
	 * Holds the most recently decoded cover; each onPostExecute overwrites it just before putting
	 * it on its own cell.
	 */
	private Bitmap bitmap;

	/**
	 * Set to the host activity in onCreateView; the adapter inflates with it and the fetch
	 * callback casts it to MainActivity.
	 */
	Context context;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// getActivity() can return null when the hint arrives while the fragment is not attached,
		// so the orientation request is skipped then.
		if (isVisibleToUser) {
			Activity act = getActivity();
			if (act != null) {
				act.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
			@Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		// Assigned before the request below because the request and its callback both use it.
		context = getActivity();
		View view = inflater.inflate(R.layout.gift_received, container, false);

		((ToggleButton) view.findViewById(R.id.idSwitch))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
						if (isChecked) {
							showCrossButtons();
						} else {
							hideCrossButtons();
						}
					}

				});

		grid = (GridView) view.findViewById(R.id.gridView);
		grid.setVerticalScrollBarEnabled(true);
		// Position p lands at row p / 3 and column p % 3; position 7 is row 2, column 1, counting
		// from zero.
		grid.setNumColumns(3);

		// On success the result object is cast to HashMap<Long, Set<Long>> in addObjectsToGrid; on
		// failure only a message is printed and the grid stays empty.
		GetJSON.getUserGiftsByUserId("receivedgift", new GetJSONCallbackResult() {
			@Override
			public void getJSONResult(final boolean isSuccess, final Object object) {
				// The grid and adapter may only be touched on the UI thread, so the result
				// handling is posted through runOnUiThread.
				new Thread() {
					@Override
					public void run() {
						((MainActivity) context).runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (isSuccess) {
									addObjectsToGrid(object);
								} else {
									System.out.println("Fetching all categories falied!");
								}
							}
						});
					}
				}.start();

			}
		}, context);

		return view;
	}

	private void addObjectsToGrid(Object object) {
		HashMap<Long, Set<Long>> uniqueGifts = (HashMap<Long, Set<Long>>) object;
		// Each successful result builds a new adapter that replaces the previous one; an empty map
		// yields zero cells.
		adapter = new ButtonAdapter(context, uniqueGifts);
		grid.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	private void showCrossButtons() {
		for (int i = 0; i < 6; i++) {
		}
	}

	private void hideCrossButtons() {
		for (int i = 0; i < 6; i++) {
		}
	}

	/**
	 * Serves one item per title key, in the map's iteration order.
	 */
	public class ButtonAdapter extends BaseAdapter {
		private Context mContext;
		HashMap<Long, Set<Long>> gifts;

		public ButtonAdapter(Context c, HashMap<Long, Set<Long>> unique) {
			mContext = c;
			gifts = unique;
		}

		@Override
		public int getCount() {
			return gifts.keySet().size();
		}

		@Override
		public Object getItem(int position) {
			// Copies the key set into an array on every call; the item is the title id at that
			// index.
			return gifts.keySet().toArray()[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.gift_received_item, null);
			}

			// A HashMap's keySet and values iterate in the same order, so the same index pairs a
			// title with its own episode set, provided the map is not changed in between.
			long titleId = Long.valueOf(gifts.keySet().toArray()[position].toString());
			Set<Long> longIds = (Set<Long>) gifts.values().toArray()[position];

			// Every getView call starts a new title lookup and cover task, so a cell that scrolls
			// back into view asks again; the cover cache avoids a second download.
			GetJSON.getTitleInfoByTitleId(titleId, new GetJSONCallbackResult() {

				@Override
				public void getJSONResult(final boolean isSuccess, final Object object) {
					try {
						// A null result throws here; the exception is printed and the cell gets no
						// cover.
						String coverPhotoId = object.toString();
						getCoverImageFromCoverId(coverPhotoId, position);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, context);

			// Turns the ids into strings, e.g. {12, 40} becomes "12" and "40".
			Long[] episodeIds = longIds.toArray(new Long[] {});
			String[] episodes = new String[episodeIds.length];
			for (int i = 0; i < episodeIds.length; i++) {
				episodes[i] = episodeIds[i] + "";
			}

			CustomSpinner spinner = ((CustomSpinner) convertView.findViewById(R.id.giftSpinner));
			System.out.println(spinner.getId());

			return convertView;
		}

		/**
		 * For each episode of the title, this fetches the episode info, reads the first entry's
		 * number and id, and refreshes the spinner adapter in grid child number position; any
		 * exception is swallowed.
		 */
		private void setEpisodesToTitle(Long titleId, final int position) {
			for (Long episodeId : gifts.get(titleId)) {
				GetJSON.getEpisodeInfo(Integer.parseInt(episodeId + ""), new GetJSONCallbackResult() {
					@Override
					public void getJSONResult(final boolean isSuccess, final Object object) {
						try {
							ArrayList<GetEpisodeModel> episode = (ArrayList<GetEpisodeModel>) object;
							int episodeNo = episode.get(0).getEpisodeNo();
							int episodeId = episode.get(0).getEpisodeId();
							System.out.println(episodeId + " " + episodeNo);
							((SpinnerGiftsAdapter) ((CustomSpinner) grid.getChildAt(position)
									.findViewById(R.id.giftSpinner)).getAdapter()).notifyDataSetChanged();

						} catch (Exception e) {
						}
					}
				}, context);

			}
		}

		private void getCoverImageFromCoverId(String coverPhotoId, int position) {
			new AsyncTask<Void, Void, Object[]>() {
				@Override
				protected Object[] doInBackground(Void... params) {
					byte[] data = null;
					// The position travels in the result so that onPostExecute, on the UI thread,
					// knows which cell to update.
					int cellPosition = position;
					Object[] objects = new Object[2];
					try {
						Log.e("loop iteration no: ", coverRequestNo++ + "");
						// Download the cover only if it is not cached yet
						if (!MainActivity.coverCache.containsKey(coverPhotoId)) {
							// Only non-null data is cached, so a failed download is tried again
							// the next time the cell is bound.
							data = Constants.getImage(coverPhotoId);
							if (data != null) {
								MainActivity.coverCache.put(coverPhotoId, data);
							}
						} else {
							data = MainActivity.coverCache.get(coverPhotoId);
						}
					} catch (Exception e) {
						// After an exception data stays null and onPostExecute leaves the cell
						// unchanged.
						e.printStackTrace();
					}
					objects[0] = data;
					objects[1] = cellPosition;
					return objects;
				}

				@Override
				protected void onPostExecute(Object[] result) {
					if (result != null && result[0] != null) {
						byte[] data = (byte[]) result[0];
						int cellPosition = (int) result[1];
						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inPurgeable = true;
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
						// The grid holds views for its visible cells only, the first of them at
						// the first visible position; a cell scrolled away gets its cover again
						// when it is shown.
						View cell = grid.getChildAt(cellPosition - grid.getFirstVisiblePosition());
						// Example: cover for position 7 while the first visible position is 3
						// gives child 4; if the cell has scrolled out, getChildAt returns null and
						// the cover is dropped.
						if (cell != null) {
							((ImageView) cell.findViewById(R.id.libraryImage)).setImageBitmap(bitmap);
						}
					}
				}

			}.execute();
		}

	}
}
