package hk.pridefen.taldazo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import hk.pridefen.taldazo.account.UserSession;
import hk.pridefen.taldazo.data.AccountStore;
import hk.pridefen.taldazo.model.AccountInfo;
import hk.pridefen.taldazo.settings.AppSettings;
import hk.taldazo.common.util.Base64Util;
import hk.taldazo.server.Server;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import org.linphone.LinphoneManager;
import org.linphone.RegisterCodeService;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part under Robolectric: what the phone would do with the app's own intents. It starts the
 * services and activities that the app asks for, finishes what the app finishes, and lets time pass.
 */
public final class Host {

	private final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
	private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
	private final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();

	/**
	 * Each test starts the app's process anew: a service, SIP manager or session account that the last test
	 * left is forgotten (Robolectric keeps the app's static fields from test to test).
	 */
	public Host() {
		ReflectionHelpers.setStaticField(RegisterCodeService.class, "instance", null);
		ReflectionHelpers.setStaticField(LinphoneManager.class, "instance", null);
		((AtomicReference<?>) ReflectionHelpers.getStaticField(UserSession.class, "cache")).set(null);
	}

	/** Launches an activity as the launcher would, then runs until the app settles. */
	public Activity launch(Class<? extends Activity> cls, Intent intent, long millis) {
		start(cls, intent);
		return run(millis);
	}

	/** As on a phone, an activity that finishes in onCreate is destroyed without being started. */
	private void start(Class<? extends Activity> cls, Intent intent) {
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).create();
		if (c.get().isFinishing())
			c.destroy();
		else
			activities.add(c.start().postCreate(null).resume().visible());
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

	/** Lets the app run until done holds (about 15 s of its time at most). */
	public boolean until(BooleanSupplier done) {
		for (int i = 0; i < 60 && !done.getAsBoolean(); i++)
			run(250);
		return done.getAsBoolean();
	}

	@SuppressWarnings("unchecked")
	private void pump() {
		Intent intent;
		while ((intent = app.getNextStoppedService()) != null) {
			ServiceController<? extends Service> c = services.remove(classOf(intent));
			if (c != null)
				c.destroy();
		}
		for (Iterator<ServiceController<? extends Service>> i = services.values().iterator(); i.hasNext();) {
			ServiceController<? extends Service> c = i.next();
			if (shadowOf(c.get()).isStoppedBySelf()) {
				i.remove();
				c.destroy();
			}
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
				start(cls, intent);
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

	/** Runs until an activity of cls shows, for at most millis. */
	public Activity await(Class<? extends Activity> cls, long millis) {
		for (long t = 0; t < millis && !cls.isInstance(current()); t += 500)
			run(500);
		return current();
	}

	/** The user presses Home: the app's process leaves the foreground and the shown activity stops. */
	public void home() {
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
		process.pid = android.os.Process.myPid();
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE;
		shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
				.setProcesses(Collections.singletonList(process));
		activities.get(activities.size() - 1).pause().stop();
		run(100);
	}

	/**
	 * Logs the number in through the login screen, as the user would, after making its account on the
	 * stand-in server; returns the main screen.
	 */
	public MainActivity login(String number, String password) {
		Server.addAccount(number, password);
		Activity login = launch(LoginActivity.class, new Intent(), 100);
		((EditText) login.findViewById(R.id.login_username)).setText(number);
		((EditText) login.findViewById(R.id.login_password)).setText(password);
		login.findViewById(R.id.login_button).performClick();
		return (MainActivity) await(MainActivity.class, 10000);
	}

	/** Stores the account as an earlier login left it (prefs, session, account store). */
	public static void storeAccount(String number, String password) {
		Context app = RuntimeEnvironment.getApplication();
		PreferenceManager.getDefaultSharedPreferences(app).edit().putString("pref_username_key", number)
				.putString("pref_passwd_key", Base64Util.encode(password)).commit();
		AccountInfo account = new AccountInfo();
		account.setCode(number);
		account.setPassword(password);
		UserSession.setAccount(new AppSettings(app), account);
		AccountStore.saveAccount(app, account, true);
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
