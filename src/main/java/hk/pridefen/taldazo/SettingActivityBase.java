package hk.pridefen.taldazo;

import android.app.AlertDialog;
import android.preference.PreferenceManager;

import org.linphone.SipStackService;

import hk.pridefen.taldazo.account.UserSession;
import hk.pridefen.taldazo.settings.AppSettings;
import hk.pridefen.taldazo.ui.LogoutConfirmListener;

/**
 * Base of the plain screens; it shares FragmentActivityBase's lifecycle (current activity,
 * foreground notification, background time), and the logout that the settings page and the
 * profile offer.
 */
public class SettingActivityBase extends FragmentActivityBase {

	/**
	 * Runs on LogoutTask's thread: forgets the password and the account and drops the server
	 * connections, as MainActivity's AccountTask does.
	 */
	public final void logout() {
		PreferenceManager.getDefaultSharedPreferences(this).edit().remove("pref_passwd_key").commit();
		if (SipStackService.isReady()) {
			TaldaZoService.getInstance().releaseResources();
		}
		UserSession.clearAccount(new AppSettings(this));
	}

	public final void confirmLogout() {
		new AlertDialog.Builder(this).setTitle(R.string.logout).setMessage(R.string.remindtologout)
				.setPositiveButton(R.string.ok, new LogoutConfirmListener(this))
				.setNegativeButton(R.string.cancel, null).show();
	}
}
