package hk.pridefen.taldazo;

/**
 * Logs in with the given user and password through the service's registrationManager on whichever
 * thread runs it. Exceptions are printed and otherwise dropped.
 */
class ServiceLoginRunnable implements Runnable{
	ServiceLoginRunnable(TaldaZoService service, String user, String password) {
		this.service = service;
		this.user = user;
		this.password = password;
	}

	final TaldaZoService service;
	final String user;
	final String password;

	@Override
	public void run() {
		try {
			service.registrationManager.login(user, password);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
