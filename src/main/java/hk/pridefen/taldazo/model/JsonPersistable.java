package hk.pridefen.taldazo.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A JsonCallback under the names its implementors use: success reads the object, error writes it.
 */
public interface JsonPersistable extends JsonCallback {
	public void readFromJson(JSONObject jo) throws JSONException;

	public void writeToJson(JSONObject jo) throws JSONException;

	@Override
	default void onSuccess(JSONObject json) throws JSONException {
		readFromJson(json);
	}

	@Override
	default void onError(JSONObject json) throws JSONException {
		writeToJson(json);
	}
}
