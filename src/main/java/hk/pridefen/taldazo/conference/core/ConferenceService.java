/*
 * Android service that owns the conference lifecycle. onCreate creates the ConferenceManager with
 * this service as its direct listener, onStartCommand starts a conference with the intent's
 * contact list, and onDestroy tears the manager down. A full wake lock is held from a successful
 * connect until destruction. A failed connect or a disconnect makes the service stop itself, which
 * leads to onDestroy and ConferenceManager.destroy.
 */
package hk.pridefen.taldazo.conference.core;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.os.PowerManager;
import android.preference.PreferenceManager;

import hk.taldazo.common.log.Logger;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.conference.protocol.ErrorCode;
import hk.pridefen.taldazo.settings.AppSettings;

import java.util.List;

public class ConferenceService extends Service implements
		ConferenceListener {

	/**
	 * Set in onCreate and cleared in onDestroy, so isRunning reports whether a live service
	 * exists.
	 */
	private static ConferenceService instance = null;
	
	public static boolean isRunning() {
		return instance != null;
	}

	private Settings callBridge;
    private PowerManager.WakeLock wakeLock = null;
    private SharedPreferences preferences;
    
    private List<GroupMember> contacts;
    
	@Override
	public void onSignal(String userNumber, SignalType signalType) {
	}

	@Override
	public void onMembersUpdated(List<GroupMember> members) {
	}

	@Override
	public void onConferenceStateChanged(int confNum, ErrorCode errCode) {
	}

	@Override
	public void onConferenceConnected(int confNum, ErrorCode errCode) {
		if(errCode == ErrorCode.SUCCESS) {
			PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.FULL_WAKE_LOCK, this.getClass().getName());
			// Not reference counted, so the single release in onDestroy frees the lock however
			// many times acquire ran.
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire();
		}
	}

	@Override
	public void onConnectFailed() {
		Logger.e("ConferenceService","onConferenceConnectFailed");
		stopSelf();
	}

	@Override
	public void onConferenceReady() {
	}

	@Override
	public void onConferenceDisconnected() {
		Logger.e("ConferenceService","onConferenceDisconnected");
		stopSelf();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		callBridge = new AppSettings(this);
		
		// The saved user-name preference becomes the room id, or empty if it was never set; the
		// user name passed is always empty.
		String roomId = preferences.getString("pref_username_key", "");
		ConferenceManager.create(this, callBridge, this, roomId, "");
	}

	@Override
	public synchronized void onDestroy() {
		ConferenceManager.destroy();
		instance = null;
		
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart can deliver a null intent, and then no start is attempted.
		if(intent != null) {
			ConferenceManager conference = ConferenceManager.getInstance();
			// Repeat start commands do not restart an already joined conference.
			if(!conference.isJoined()) {
				contacts = intent.getParcelableArrayListExtra("contact_list");
				conference.start2(contacts);
			}
		}
		return START_STICKY;
	}

}
