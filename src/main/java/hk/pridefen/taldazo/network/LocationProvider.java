package hk.pridefen.taldazo.network;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

/**
 * The phone's last known position, for the requests that send the user's location.
 */
public class LocationProvider {

	private final LocationManager locationManager;

	public LocationProvider(Context context) {
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	/**
	 * Returns {latitude, longitude} of the newest fix any enabled provider holds, or null when
	 * there is none or the location permission is missing.
	 */
	public double[] getLocation() {
		Location best = null;
		try {
			for (String provider : locationManager.getProviders(true)) {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (best == null || location.getTime() > best.getTime())) {
					best = location;
				}
			}
		} catch (SecurityException e) {
			e.printStackTrace();
		}
		return best == null ? null : new double[] { best.getLatitude(), best.getLongitude() };
	}
}
