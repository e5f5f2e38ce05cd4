package hk.pridefen.taldazo;

import hk.pridefen.taldazo.data.MessageManager;

/**
 * Saves the given text through MessageManager for the user stored under pref_username_key, passing
 * 1 along with it. Nothing is saved when no user name is stored.
 */
class ServiceMessageRunnable implements Runnable{
	ServiceMessageRunnable(TaldaZoService service, String messageText) {
		this.service = service;
		this.content = messageText;
	}

	final TaldaZoService service;
	final String content;

	@Override
	public void run() {
		String username = service.preferences.getString(
				"pref_username_key", null);
		if (username != null) {
			MessageManager.saveMessageInBackground(
					service, username, 1, content);
		}
	}
}
