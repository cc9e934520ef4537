/*
 * Shows one title's episodes as a grid of numbered buttons and opens the one the user picks in
 * another fragment. A caller passes a title id to setEpisodeByTitleId, which asks GetJSON for the
 * list. The callback moves onto the UI thread through MainActivity and hands the result to
 * addEpisodesInGrid, which stores it in the shared episodes field. Grid buttons and the
 * episode-number box both lead to goToEpisode, whose target depends on
 * MainActivity.selectedCategory. The sort button reverses that same list in place, and the adapter
 * holds the same reference.
 */
package com.callazo.animo.fragments;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.callazo.animo.R;
import com.callazo.animo.activities.MainActivity;
import com.callazo.animo.constants.Constants;
import com.callazo.animo.model.GetEpisodeModel;
import com.callazo.animo.services.GetJSON;
import com.callazo.animo.services.callbacks.GetJSONCallbackResult;

import java.util.ArrayList;
import java.util.Collections;

public class EpisodeFragment extends Fragment 
{
	/**
	 * Lazily created by getInstance, which returns this same object on every later call.
	 */
	private static EpisodeFragment episodeFragment;
	private int currentTitleId;
	private Context context;
	/**
	 * Stays null until the first fetch succeeds; the sort button, the number box and
	 * getFirstEpisodeId all check for that.
	 */
	private ArrayList<GetEpisodeModel> episodes;
	private View view;
	private GridView grid;
	
	/**
	 * Set from outside and copied unchanged into the arguments of every fragment that goToEpisode
	 * opens.
	 */
	public String coverId;
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) 
	{
	    super.setUserVisibleHint(isVisibleToUser);
	    if (isVisibleToUser) 
	    {
	    	// getActivity is null while the fragment is detached, so the portrait lock is only
	    	// applied when there is a host.
	    	Activity a = getActivity();
	    	if (a != null) 
		        a.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
	}

	public static EpisodeFragment getInstance()
	{
		if( episodeFragment == null )
		{
			episodeFragment = new EpisodeFragment();
		}
		return episodeFragment;
	}
	
	public void setEpisodeByTitleId( int titleId, Context context )
	{
		// Stored before the fetch because the callbacks cast it to MainActivity to reach the UI
		// thread.
		this.context = context;
		this.currentTitleId = titleId;
		getEpisodesByTitleId( currentTitleId, context );
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) 
	{
		super.onCreateView(inflater, container, savedInstanceState);
		view = inflater.inflate( R.layout.episode, container, false);		
		
		// Replaces any context set earlier with the hosting activity, which must be a MainActivity
		// for the casts below to succeed.
		context = getActivity();
		
		grid = (GridView) view.findViewById(R.id.gridView);
		grid.setVerticalScrollBarEnabled(true);
		
		view.findViewById(R.id.buttonSort).setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				if( episodes != null && episodes.size() > 0 )
				{
					// The adapter shares this list, so notifying it is enough to redraw.
					// Afterwards button positions and typed numbers both index the reversed order.
					Collections.reverse(episodes);
					((ButtonAdapter)grid.getAdapter()).notifyDataSetChanged();
				}
			}
		});		
		
		( ( EditText )view.findViewById(R.id.editText) ).setOnEditorActionListener( new TextView.OnEditorActionListener()
		{
	        @Override
	        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
	        {
	            boolean handled = false;
	            // Only the Go action is consumed; other actions return false and keep their
	            // default handling.
	            if (actionId == EditorInfo.IME_ACTION_GO ) 
	            {
	            	View mView = ((MainActivity) context).getCurrentFocus();
	            	if( mView != null )
	            	{
	            		InputMethodManager inputManager = ( InputMethodManager )context.getSystemService( Context.INPUT_METHOD_SERVICE);
	            		inputManager.hideSoftInputFromWindow( mView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	            	}
	            	// entered episode numbers start at 1, list positions at 0; an empty box, or one used
	            	// before the episodes have arrived, goes nowhere
	            	if( episodes != null && v.getText().length() > 0 )
	            		goToEpisode( Integer.parseInt( v.getText().toString() ) - 1 );
	                // Reported as handled even when the box was empty and nothing opened.
	                handled = true;
	            }
	            return handled;
	        }
	    });

		return view;
	}

	/**
	 * position is a 0-based index into the current list. For example, typing 12 with 10 episodes
	 * gives 11, which fails the range check, and the dialog shows "Episode number 12".
	 */
	private void goToEpisode( final int position  )
	{
		if( position>= 0 && position < episodes.size() )
		{
			// The match ignores case, so "Wallpaper" also opens the wallpaper screen;
			// selectedCategory must not be null.
			if( MainActivity.selectedCategory.equalsIgnoreCase("wallpaper") )
			{
				Fragment fragment = new WallpaperFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("episodeId", episodes.get(position).getEpisodeId());
				bundle.putInt("episodeNo", episodes.get(position).getEpisodeNo());
				bundle.putInt("titleId", episodes.get(position).getTitleId());
				bundle.putString("coverId", coverId);
				fragment.setArguments(bundle);
				( (MainActivity)context ).pushFragmentToContainer( fragment, true );
			}
			else if( MainActivity.selectedCategory.equalsIgnoreCase("mms") )
			{
				Fragment fragment = new MMSFragment();
				Bundle bundle = new Bundle();
				bundle.putInt("episodeId", episodes.get(position).getEpisodeId());
				bundle.putInt("episodeNo", episodes.get(position).getEpisodeNo());
				bundle.putInt("titleId", episodes.get(position).getTitleId());
				bundle.putString("coverId", coverId);
				fragment.setArguments(bundle);
				( (MainActivity)context ).pushFragmentToContainer( fragment, true );
			}
			else
			{
				// Paid episodes need both a login and a server check; free ones skip both and open
				// in the last branch.
				if( episodes.get( position ).isFree() == false )
				{
					// this user id stands for a user who has not logged in
					if( Constants.userId == 10158 )
					{
						Constants.showLoginDialog(context);
					}
					else
					{
						// The reply is read with Boolean.parseBoolean(object.toString()), so only
						// the text "true" in any letter case opens the page; isSuccess is not
						// consulted.
						GetJSON.isEpisodeAvailable( episodes.get(position).getEpisodeId(), new GetJSONCallbackResult()
						{
							@Override
							public void getJSONResult( final boolean isSuccess, final Object object ) 
							{
								// The thread does no work of its own. It only posts the Runnable,
								// so dialogs and fragment changes run on the main thread.
								Thread thread = new Thread()
								{
									@Override
									public void run() 
									{
										( (MainActivity) context ).runOnUiThread(new Runnable() 
										{
											public void run() 
											{
												if( Boolean.parseBoolean(object.toString()) )
												{
													Fragment fragment = new PageViewFragment();
													Bundle bundle = new Bundle();
													// The list is read when the reply arrives, not when
													// the button was pressed.
													bundle.putInt("episodeId", episodes.get(position).getEpisodeId());
													bundle.putInt("episodeNo", episodes.get(position).getEpisodeNo());
													bundle.putInt("titleId", episodes.get(position).getTitleId());
													bundle.putString("coverId", coverId);
													fragment.setArguments(bundle);
													( (MainActivity)context ).pushFragmentToContainer( fragment, true );
												}
												else
												{
													AlertDialog.Builder builder = new AlertDialog.Builder(context);
													builder.setTitle("Episode");
													builder.setMessage("This episode is not available right now. Please check if you've purchased it!");
													builder.setNeutralButton( "close", new DialogInterface.OnClickListener() 
													{
														// A neutral button dismisses the dialog by itself,
														// so the empty listener only supplies the button.
														public void onClick(DialogInterface dialog, int which) 
														{
															
														}
													});
													builder.show();
												}
											}
										});
									}										
								};
								thread.start();
							}
						}, context );
					}
				}
				else
				{
					Fragment fragment = new PageViewFragment();
					Bundle bundle = new Bundle();
					bundle.putInt("episodeId", episodes.get(position).getEpisodeId());
					bundle.putInt("episodeNo", episodes.get(position).getEpisodeNo());
					bundle.putInt("titleId", episodes.get(position).getTitleId());
					bundle.putString("coverId", coverId);
					fragment.setArguments(bundle);
					( (MainActivity)context ).pushFragmentToContainer( fragment, true );
				}
			}
		}
		else
		{
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setTitle("Episode");
			builder.setMessage("Episode number " + ( position + 1 ) + " is not present! Please check once again.");
			builder.setNeutralButton( "close", new DialogInterface.OnClickListener() 
			{
				public void onClick(DialogInterface dialog, int which) 
				{
				}
			});
			builder.show();
		}
	}

	/**
	 * Also public, so a caller can refetch; it overwrites context as well.
	 */
	public void getEpisodesByTitleId( final int titleId, final Context context )
	{
		this.context = context;
		GetJSON.getEpisodesByTitleId(titleId, new GetJSONCallbackResult()
		{
			@Override
			public void getJSONResult( final boolean isSuccess, final Object object ) 
			{
				Thread thread = new Thread()
				{
					@Override
					public void run() 
					{
						( (MainActivity) context ).runOnUiThread(new Runnable() 
						{
							public void run() 
							{
								if( isSuccess )
								{
									addEpisodesInGrid(object);
								}
								else
								{
									// On failure nothing changes: episodes and the grid keep
									// whatever they held before.
									System.out.println( "Fetching all categories falied!" );
								}
							}
						});
					}										
				};
				thread.start();
			}
		}, context );
	}
	
	private void addEpisodesInGrid(Object object) 
	{
		// The callback object must be an ArrayList of GetEpisodeModel, or this cast fails.
		episodes = (ArrayList<GetEpisodeModel>) object;
		final ButtonAdapter gridAdapter = new ButtonAdapter( context, episodes );
		// Relies on view already existing, so onCreateView must have run before the reply arrives.
		grid = (GridView) (view.findViewById(R.id.gridView));
        grid.setAdapter(gridAdapter);
        gridAdapter.notifyDataSetChanged();
        
        if( episodes.size() > 0 )
		{
			((EditText)( view.findViewById(R.id.editText))).setEnabled(true);
			// Counts the digits of the episode count. With 125 episodes, "125" has 3 characters,
			// so the box accepts at most 3 digits.
			int maxEpisodeVal = String.valueOf( episodes.size() ).length();
			( (EditText)( view.findViewById(R.id.editText))).setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxEpisodeVal)});
		}
		else
		{
			((EditText)( view.findViewById(R.id.editText))).setEnabled(false);
		}
	}

	/**
	 * Builds one button cell per episode. Clicks pass the cell's index straight to goToEpisode.
	 */
	public class ButtonAdapter extends BaseAdapter 
	{

		Context context;
		ArrayList<GetEpisodeModel> episodes;
		public ButtonAdapter( Context c, ArrayList<GetEpisodeModel> episodes ) 
		{
			this.episodes = episodes;
			context = c;
		}

		public int getCount() 
		{
			return episodes.size();
		}

		public Object getItem(int position)
		{
			return episodes.get(position);
		}

		public long getItemId(int position) 
		{
			// The id is just the position, so it changes when the list is reversed.
			return position;
		}
	
		public View getView( final int position, View convertView, ViewGroup parent) 
		{
			// Each cell is a square a quarter of the grid's width less 20 px; an 800 px grid gives
			// 180 × 180 cells.
			AbsListView.LayoutParams params = new AbsListView.LayoutParams(grid.getWidth() / 4 - 20, grid.getWidth() / 4 - 20);
			// A new cell is inflated on every call and convertView is not reused.
			convertView = LayoutInflater.from(context).inflate(R.layout.episode_item, null);
			convertView.setLayoutParams(params);
			
			( (Button) convertView.findViewById(R.id.episodeButton) ).setText( episodes.get(position).getEpisodeNo() + "" );
			( (Button) convertView.findViewById(R.id.episodeButton) ).setTextColor(Color.parseColor("#28559D"));
			
			// INVISIBLE rather than GONE keeps the marker's space, so paid and free cells keep the
			// same layout.
			if( episodes.get(position).isFree() )
				( (ImageView) convertView.findViewById(R.id.freeImage) ).setVisibility(View.VISIBLE);
			else
				( (ImageView) convertView.findViewById(R.id.freeImage) ).setVisibility(View.INVISIBLE);
			
			( (Button) convertView.findViewById(R.id.episodeButton) ).setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v) 
				{
					goToEpisode( position );
				}
			});

			return convertView;
		}
	}
	
	/**
	 * Returns -1 before any list arrives, 0 for an empty list, and otherwise the id of the first
	 * item in the current order, which is the last episode after a sort.
	 */
	public int getFirstEpisodeId()
	{
		int episodeId = 0;
		if( episodes == null )
		{
			episodeId = -1;
		}
		else
		{
			if( episodes.size() > 0 )
			{
				episodeId = episodes.get(0).getEpisodeId();
			}
		}
		
		return episodeId;
	}
}
