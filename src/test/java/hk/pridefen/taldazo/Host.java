package hk.pridefen.taldazo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

/**
 * The host's part under Robolectric: what the phone would do with the app's own intents. It starts the
 * services and activities that the app asks for, finishes what the app finishes, and lets time pass.
 */
public final class Host {

	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	private final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();

	/** Launches an activity as the launcher would, then runs until the app settles. */
	public Activity launch(Class<? extends Activity> cls, Intent intent, long millis) {
		activities.add(Robolectric.buildActivity(cls, intent).setup());
		return run(millis);
	}

	/** Runs the app for about millis of its time (real threads get as long in real time). */
	public Activity run(long millis) {
		for (long t = 0; t < millis; t += 50) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			pump();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
		return current();
	}

	@SuppressWarnings("unchecked")
	private void pump() {
		Intent intent;
		while ((intent = app.getNextStoppedService()) != null) {
			ServiceController<? extends Service> c = services.remove(classOf(intent));
			if (c != null)
				c.destroy();
		}
		while ((intent = app.getNextStartedService()) != null) {
			Class<? extends Service> cls = (Class<? extends Service>) classOf(intent);
			ServiceController<? extends Service> c = services.get(cls);
			if (c == null)
				services.put(cls, c = Robolectric.buildService(cls, intent).create());
			c.withIntent(intent).startCommand(0, 1);
		}
		while ((intent = app.getNextStartedActivity()) != null) {
			Class<? extends Activity> cls = (Class<? extends Activity>) classOf(intent);
			if (cls != null)
				activities.add(Robolectric.buildActivity(cls, intent).setup());
		}
		for (int i = activities.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> c = activities.get(i);
			if (c.get().isFinishing()) {
				activities.remove(i);
				c.pause().stop().destroy();
			}
		}
	}

	private static Class<?> classOf(Intent intent) {
		try {
			return intent.getComponent() == null ? null : Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	public Activity current() {
		return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
	}

	public <T extends Service> T service(Class<T> cls) {
		ServiceController<? extends Service> c = services.get(cls);
		return c == null ? null : cls.cast(c.get());
	}

	/** The texts that show on the activity's window, in layout order. */
	public static List<String> visibleTexts(Activity activity) {
		List<String> texts = new ArrayList<>();
		collect(activity.getWindow().getDecorView(), texts);
		return texts;
	}

	private static void collect(View view, List<String> texts) {
		if (!view.isShown())
			return;
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			texts.add(((TextView) view).getText().toString());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
