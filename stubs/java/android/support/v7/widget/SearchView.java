// Stands in for android.support.v7.widget.SearchView: the framework android.widget.SearchView, whose
// query text and magnifier views carry R.id.search_src_text and R.id.search_mag_icon (stubs/res).
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.callazo.animo.R;

public class SearchView extends android.widget.SearchView {

	public SearchView(Context context) {
		this(context, null);
	}

	public SearchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		carryId("search_src_text", R.id.search_src_text);
		carryId("search_mag_icon", R.id.search_mag_icon);
	}

	private void carryId(String frameworkName, int id) {
		findViewById(getResources().getIdentifier(frameworkName, "id", "android")).setId(id);
	}
}
