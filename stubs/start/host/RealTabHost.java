/*
 * The host's part: the phone's own TabHost. Robolectric's built-in TabHost shadow finds the tab
 * widget through the activity and builds no tab indicators, which the app's tab screens rely on;
 * this empty shadow lets the framework's real TabHost run instead.
 */
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHost extends ShadowViewGroup {
}
