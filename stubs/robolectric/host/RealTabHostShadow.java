// Host part (Robolectric): replaces Robolectric's fake TabHost shadow with an empty one, so that the real
// TabHost code runs (indicator views, content strategies), as on a phone.
package host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class RealTabHostShadow extends ShadowViewGroup {

	/** Host part: an empty shadow for TabHost.TabSpec, so that the real tab specs run. */
	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpecShadow {
	}
}
