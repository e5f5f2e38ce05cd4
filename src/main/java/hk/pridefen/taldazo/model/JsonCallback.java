/*
 * Callback pair that receives a JSONObject on success or on error; either method may throw
 * JSONException.
 */
package hk.pridefen.taldazo.model;

import org.json.JSONException;
import org.json.JSONObject;

public interface JsonCallback {
	public void onSuccess(JSONObject json) throws JSONException;

	public void onError(JSONObject json) throws JSONException;
}
