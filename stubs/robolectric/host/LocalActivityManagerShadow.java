// Host part (Robolectric): LocalActivityManager.startActivity crashes under Robolectric, so this shadow
// starts each child activity of an ActivityGroup through Robolectric, once per id, and hands back its window.
package host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LocalActivityManager.class)
public class LocalActivityManagerShadow {

	private final Map<String, Activity> activities = new HashMap<String, Activity>();

	private String currentId;

	@Implementation
	protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
		// Another intent for a known id is ignored; LocalActivityManager would restart it.
		Activity activity = activities.get(id);
		if (activity == null) {
			Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			activity = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().get();
			activities.put(id, activity);
		}
		currentId = id;
		return activity.getWindow();
	}

	@Implementation
	protected Activity getCurrentActivity() {
		return activities.get(currentId);
	}

	@Implementation
	protected String getCurrentId() {
		return currentId;
	}

	@Implementation
	protected Activity getActivity(String id) {
		return activities.get(id);
	}
}
