// Stands in for android.support.v7.app.ActionBarActivity: a support-v4 FragmentActivity whose
// getSupportActionBar() hands on to the window's android.app.ActionBar.
package android.support.v7.app;

import android.support.v4.app.FragmentActivity;

public class ActionBarActivity extends FragmentActivity {

	private ActionBar supportActionBar;

	public ActionBar getSupportActionBar() {
		if (supportActionBar == null && getActionBar() != null)
			supportActionBar = new ActionBar(getActionBar());
		return supportActionBar;
	}
}
