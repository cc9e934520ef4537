/*
 * Loads the gifts the user has sent as a map from title id to a set of episode ids, and lays them
 * out one title per cell in a three-column grid with cover images. onCreateView inflates the
 * layout, hooks up the toggle and asks for the sent gifts. Its callback hands the map to a
 * ButtonAdapter on the UI thread. Each bound cell requests its title info, and the resulting cover
 * id feeds an AsyncTask. The task looks in the shared MainActivity.coverCache before downloading,
 * decodes the bytes and sets the image on the cell only if the cell is still visible.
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

public class FragmentGiftSent extends Fragment {

	GridView grid;
	private ButtonAdapter adapter;

	/**
	 * Number of cover tasks started so far; it is only logged, from the background thread of each
	 * task.
	 */
	private int coverRequestNo = 1;
	/**
	 * Most recent decoded cover; every onPostExecute replaces it before showing it.
	 */
	private Bitmap bitmap;

	Context context;

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The orientation request is skipped while the fragment has no activity, since
		// getActivity() is null then.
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
		// The host must be MainActivity; the fetch callback below relies on
		// runOnUiThread.
		context = getActivity();
		View view = inflater.inflate(R.layout.gift_sent, container, false);

		((ToggleButton) view.findViewById(R.id.idSwitch))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton btn, boolean isChecked) {
						// Checked calls showCrossButtons and unchecked calls hideCrossButtons.
						if (isChecked) {
							showCrossButtons();
						} else {
							hideCrossButtons();
						}
					}

				});

		grid = (GridView) view.findViewById(R.id.gridView);
		grid.setVerticalScrollBarEnabled(true);
		// Cells fill row by row: position 5 is row 1, column 2, counting from zero.
		grid.setNumColumns(3);

		// A successful result must be a HashMap<Long, Set<Long>> for the cast in addObjectsToGrid;
		// a failure just prints a message.
		GetJSON.getUserGiftsByUserId("sentgift", new GetJSONCallbackResult() {
			@Override
			public void getJSONResult(final boolean isSuccess, final Object object) {
				// runOnUiThread moves the grid update onto the UI thread, where views may be
				// changed.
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
		// A new adapter replaces any earlier one; an empty map shows no cells.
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
	 * One grid item per title key, ordered as the map iterates.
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
			// Builds a fresh array of keys on each call and returns the title id at that index.
			return gifts.keySet().toArray()[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Sent gifts use the same cell layout as received gifts.
				convertView = LayoutInflater.from(mContext).inflate(R.layout.gift_received_item, null);
			}

			// The key at an index and the value at the same index belong together because a
			// HashMap walks keys and values in the same order while unchanged.
			long titleId = Long.valueOf(gifts.keySet().toArray()[position].toString());
			Set<Long> longIds = (Set<Long>) gifts.values().toArray()[position];

			// Runs on every bind, so rebinding a cell repeats the lookup; a cached cover is not
			// downloaded twice.
			GetJSON.getTitleInfoByTitleId(titleId, new GetJSONCallbackResult() {

				@Override
				public void getJSONResult(final boolean isSuccess, final Object object) {
					try {
						// If the result is null this throws, the trace is printed and no cover is
						// loaded.
						String coverPhotoId = object.toString();
						getCoverImageFromCoverId(coverPhotoId, position);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, context);

			Long[] episodeIds = longIds.toArray(new Long[] {});

			CustomSpinner spinner = ((CustomSpinner) convertView.findViewById(R.id.giftSpinner));
			System.out.println(episodeIds + " " + spinner.getId());

			return convertView;
		}

		/**
		 * Fetches each episode of the title, reads number and id from the first entry and
		 * refreshes the spinner adapter of grid child position; exceptions are ignored.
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
					// The cell position is returned with the data so the UI-thread step can find
					// its cell.
					int cellPosition = position;
					Object[] objects = new Object[2];
					try {
						Log.e("loop iteration no: ", coverRequestNo++ + "");
						// Download the cover only if it is not cached yet
						if (!MainActivity.coverCache.containsKey(coverPhotoId)) {
							// Null data is never stored, so a failed download is retried on the
							// next bind.
							data = Constants.getImage(coverPhotoId);
							if (data != null) {
								MainActivity.coverCache.put(coverPhotoId, data);
							}
						} else {
							data = MainActivity.coverCache.get(coverPhotoId);
						}
					} catch (Exception e) {
						// On an exception data remains null and nothing is shown for this cell.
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
						// Example: position 4 with first visible position 0 is child 4; once
						// scrolled away, getChildAt gives null and the image is skipped.
						if (cell != null) {
							((ImageView) cell.findViewById(R.id.libraryImage)).setImageBitmap(bitmap);
						}
					}
				}

			}.execute();
		}

	}
}
