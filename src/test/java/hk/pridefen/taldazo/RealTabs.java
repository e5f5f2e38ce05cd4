package hk.pridefen.taldazo;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's tabs. Robolectric's own shadows of TabHost, TabSpec and TabActivity fake the tab bar (the
 * tab views are not put in the TabWidget, no tab's activity is started); the first four shadows here
 * shadow nothing, so the framework's code runs as on a phone. Children starts each tab's activity as the
 * phone's LocalActivityManager does, inside the tab activity and without a title of its own (Robolectric
 * can't run the phone's way).
 * Use: @Config(shadows = {RealTabs.Tabs.class, RealTabs.Spec.class, RealTabs.TabScreen.class,
 * RealTabs.Group.class, RealTabs.Children.class}).
 */
public final class RealTabs {
	@Implements(TabHost.class)
	public static class Tabs extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(TabActivity.class)
	public static class TabScreen extends ShadowActivity {
	}

	@Implements(ActivityGroup.class)
	public static class Group extends ShadowActivity {
	}

	@Implements(LocalActivityManager.class)
	public static class Children {
		@RealObject
		LocalActivityManager real;
		private final Map<String, Activity> started = new HashMap<>();
		private Activity current;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			current = started.get(id);
			if (current == null) {
				Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
				current = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume().get();
				ReflectionHelpers.setField(Activity.class, current, "mParent", ReflectionHelpers.getField(real, "mParent"));
				if (current.getActionBar() != null)
					current.getActionBar().hide();
				started.put(id, current);
			}
			return current.getWindow();
		}

		@Implementation
		protected Activity getCurrentActivity() {
			return current;
		}

		@Implementation
		protected Activity getActivity(String id) {
			return started.get(id);
		}
	}
}
