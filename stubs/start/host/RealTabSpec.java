/*
 * The host's part: the phone's own TabHost.TabSpec, in place of Robolectric's built-in shadow
 * (see RealTabHost).
 */
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;

@Implements(TabHost.TabSpec.class)
public class RealTabSpec {
}
