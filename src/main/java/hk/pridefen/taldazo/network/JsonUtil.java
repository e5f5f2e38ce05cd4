/*
 * Converts between JSON and app objects. parseObject and toJsonString leave field handling to
 * JsonCallback instances. mapToJsonObject and listToJsonArray recurse through nested HashMap and
 * ArrayList values to build org.json trees, and put other values as they are.
 */
package hk.pridefen.taldazo.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import hk.pridefen.taldazo.model.JsonCallback;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class JsonUtil {
/**
 * clazz must implement JsonCallback and have an accessible no-arg constructor; the new instance
 * receives the parsed object through onSuccess.
 */
public static JsonCallback parseObject(Class clazz,String string) throws JSONException, ClassNotFoundException, IllegalAccessException, InstantiationException{
	JSONObject jsonObject=new JSONObject(string);
	JsonCallback jsonCallBack=(JsonCallback) clazz.newInstance();
	jsonCallBack.onSuccess(jsonObject);
	return jsonCallBack;	
}
public static String toJsonString(JsonCallback jsonCallback) throws JSONException{
	JSONObject jsonObject=new JSONObject();
	// The callback fills the empty object through onError, and that object is then serialized.
	jsonCallback.onError(jsonObject);
	return jsonObject.toString();
}
public static String mapToJsonString(HashMap<String, Object> map){
	try {
		return mapToJsonObject(map).toString();
	} catch (Throwable e) {
		e.printStackTrace();
		// Any failure, including a null map, gives an empty string instead of an exception.
		return "";
	}
}
public static JSONArray listToJsonArray(ArrayList<Object> list) throws JSONException{
	JSONArray jsonArray=new JSONArray();
	for (Object object : list) {
		// Only HashMap and ArrayList are converted, so other Map or List types are put unchanged.
		if(object instanceof HashMap){
			object=mapToJsonObject((HashMap<String, Object>) object);
		}else if(object instanceof ArrayList){
			object=listToJsonArray((ArrayList<Object>) object);
		}
		jsonArray.put(object);
	}
	return jsonArray;
}
public static JSONObject mapToJsonObject(HashMap<String, Object> map) throws JSONException{
	JSONObject jsonObject=new JSONObject();
	for (Map.Entry<String, Object> entry : map.entrySet()) {
		Object value=entry.getValue();
		if(value instanceof HashMap){
			value=mapToJsonObject((HashMap<String, Object>) value);
		}else if(value instanceof ArrayList){
			value=listToJsonArray((ArrayList<Object>) value);
		}
		jsonObject.put(entry.getKey(), value);
	}
	return jsonObject;
}
}
