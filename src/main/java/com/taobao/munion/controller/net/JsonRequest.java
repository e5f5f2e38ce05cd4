/*
 * Request that sends an optional UTF-8 string body and hands a JSONObject result to a
 * JsonListener. getHeaders adds an Accept header and a CS signature computed from the URL's query
 * string. getBody and getPostBody both encode the body field, so the two body hooks agree.
 * parseNetworkResponse here returns null, so subclasses must supply the parsing; deliverResponse
 * casts whatever the parse produced to JSONObject.
 */
package com.taobao.munion.controller.net;

import com.taobao.munion.base.DigestUtil;
import com.taobao.munion.base.JsonListener;
import com.taobao.munion.base.Log;
import com.taobao.munion.base.volley.AuthFailureError;
import com.taobao.munion.base.volley.NetworkResponse;
import com.taobao.munion.base.volley.Request;
import com.taobao.munion.base.volley.Response;
import com.taobao.munion.base.volley.VolleyError;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonRequest extends Request {
    private final JsonListener callback;
    /** Charset for request. */
    private static final String CHARSET_UTF8 = "utf-8";
    /** Content type for request. */
    private static final String CONTENT_TYPE_JSON = String.format("application/json; charset=%s", CHARSET_UTF8);

    /** the body of request. */
    private final String body;

    public JsonRequest(int method, String url, String requestBody, JsonListener callback) {
        super(method, url, callback);
        this.callback = callback;
        this.body = requestBody;
    }

    public JsonRequest( String url,JsonListener callback){
        // Uses method code 0 and no body, so getBody returns null for these requests.
        this(0, url, null,callback);
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        return null;
    }

    protected void notifyCallback(JSONObject response){
        // With a null listener, the response is dropped without notice.
        if(callback!=null)
            callback.onResponse(response);
    }

    @Override
    protected void deliverResponse(Object response) {
        // The cast throws ClassCastException if a subclass's parse yields anything other than a
        // JSONObject.
        notifyCallback((JSONObject)response);
    }

    private Response.ErrorListener errorListener = new Response.ErrorListener() {

        @Override
        public void onErrorResponse(VolleyError error) {
        }
    };

    private String bodyContentType = CONTENT_TYPE_JSON;

    public void setBodyContentType(String bodyContentType) {
        this.bodyContentType = bodyContentType;
    }


    @Override
    public Map<String, String> getHeaders() throws AuthFailureError {
        Map<String, String> fmap = new HashMap<String, String>();
        fmap.put("Accept", "text/html,application/xhtml+xml,application/xml;q=0.9,image/webp,*/*;q=0.8");
        try {
            String temp = getUrl();
            // Only the text between the first and any second question mark is signed; a URL
            // without one gets no CS header. For host/sdk/setting/banner?a=1&b=2, the digest
            // covers a=1&b=2 plus a constant suffix and is upper-cased.
            String reqs[] = temp.split("\\?");
            if (reqs != null && reqs.length > 1) {
               // signs the query string
               String ftemp = DigestUtil.digest(reqs[1] + "SIGNING_SALT_PLACEHOLDER").toUpperCase();
               fmap.put("CS", ftemp);
            }
        } catch (Exception e) {
            // Any failure while signing is logged, and the map is returned with only the Accept
            // header.
            Log.e(e, "");
        }
        return fmap;
    }
    @Override
    public String getPostBodyContentType() {
        return getBodyContentType();
    }

    @Override
    public byte[] getPostBody() {
        return getBody();
    }
    @Override
    public String getBodyContentType() {
        return bodyContentType;
    }
    @Override
    public byte[] getBody() {
        try {
            // A null body yields null rather than an empty array.
            return body == null ? null : body.getBytes(CHARSET_UTF8);
        } catch (UnsupportedEncodingException uee) {
            Log.w("Unsupported Encoding while trying to get the bytes of %s using %s", body, CHARSET_UTF8);
            return null;
        }
    }

}
