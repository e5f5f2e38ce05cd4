/*
 * Sets up CrashHandler with the application context once, when the application object is created.
 */
package hk.pridefen.taldazo;

import android.app.Application;

public class TaldaZoApplication extends Application {
	@Override
	public void onCreate() {
		
		super.onCreate();
		
		CrashHandler crashHandler = CrashHandler.getInstance();
        crashHandler.init(getApplicationContext());
	}

}
