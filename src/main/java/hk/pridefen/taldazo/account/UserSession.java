/*
 * Keeps the current AccountInfo in a process-wide cache in front of Settings. Reads load from
 * Settings once and then reuse the cached value, while set and clear update both the cache and
 * Settings.
 */
package hk.pridefen.taldazo.account;

import hk.pridefen.taldazo.model.AccountInfo;
import hk.pridefen.taldazo.config.Settings;

import java.util.concurrent.atomic.AtomicReference;

public class UserSession {
	
	private static final AtomicReference<AccountInfo> cache = new AtomicReference<AccountInfo>();

	public static synchronized AccountInfo getAccount(Settings settings) {
		AccountInfo res = cache.get();
		if (res == null && settings != null) {
			res = settings.getAccount();
			// A missing account is not cached, so each later call asks Settings again.
			if (res != null) {
				cache.set(res);
			}
		}
		return res;
	}
	
	public static synchronized void setAccount(Settings settings, AccountInfo accountInfo) {
	    cache.set(accountInfo);
	    settings.setAccount(accountInfo);
	}
	
	public static synchronized String getAccountToken(Settings settings) {
		// Goes through getAccount, so this call can also fill the cache.
		AccountInfo a = getAccount(settings);
		return (a != null ? a.getCode() : null);
	}
	
	public static synchronized boolean hasAccount(Settings settings) {
		return getAccount(settings) != null;
	}
	
	public static synchronized void clearAccount(Settings settings) {
		cache.set(null);
		settings.setAccount((AccountInfo) null);
	}
}
