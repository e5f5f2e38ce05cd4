/*
 * Sends JSON requests to server actions over Apache HttpClient and hands the UTF-8 response body
 * to the request's callback parser. postRequest sends the JSON as a plain body with device
 * headers. postEncrypted instead folds the device fields into the JSON under "http_headers", runs
 * the bytes through EncryptTool and posts them as one multipart part named "param". Every send
 * builds a fresh client and shuts its connection manager down afterwards, so nothing is pooled
 * between calls. Device headers and common params are built from the first Context passed in and
 * kept in static fields for every later call.
 */
package hk.pridefen.taldazo.network;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import hk.taldazo.common.log.Logger;
import hk.taldazo.common.tool.EncryptTool;
import hk.taldazo.common.util.DeviceInfo;
import hk.taldazo.common.util.MessageHelper;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ApiRequest;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HostnameVerifier;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicHeader;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class NetUtil {
    /**
     * Set once getHeaders has filled the headers array; never cleared, so the array is built only
     * once.
     */
    private static boolean headersReady = false;
    /**
     * commonParams caches the JSON from getCommonParams; this flag is set only when building
     * succeeded, so a failed build is retried on the next call.
     */
    private static boolean commonParamsReady = false;
    private static JSONObject commonParams = null;

    /**
     * Ten fixed slots filled in order by getHeaders; the array itself is handed to callers, so any
     * change they make to it is seen by every later request.
     */
    public static BasicHeader[] headers = new BasicHeader[10];
    public static HostnameVerifier hostnameVerifier = new CheckingHostnameVerifier();

    /**
     * Returns the parsed result cast to the caller's chosen type, or null when the status is not
     * 200, the network fails or parsing throws JSONException; a wrong type surfaces as
     * ClassCastException at the caller.
     */
    public static <T> T postRequest(Context context, ApiRequest req) {
        Object rsObj = null;

        HttpClient hc = createHttpClient();
        String url = req.getAction();
        HttpPost httpPost = new HttpPost(url);

        Logger.log("NetUtil", "postUri:" + url);

        httpPost.setHeaders(getHeaders(context));

        try {
            // Without JSON the POST goes out with no body.
            if (req.getJson() != null) {
                Logger.log("NetUtil", req.getJson().toString());
                StringEntity reqEntity = new StringEntity(
                        req.getJson().toString(), "UTF-8");
                httpPost.setEntity(reqEntity);
            }

            HttpResponse rs = hc.execute(httpPost);
            Logger.log("NetUtil", "rs:" + rs.getStatusLine().getStatusCode());
            if (rs.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                // The body is read inside the try so it is consumed before finally shuts the
                // connection manager down.
                String rsStr = EntityUtils.toString(rs.getEntity(), HTTP.UTF_8);
                Logger.log("NetUtil", rsStr);
                try {
                    rsObj = req.getCallback().parse(rsStr);
                } catch (JSONException e) {
                    Logger.log("NetUtil", e);
                }
            }
        } catch (ClientProtocolException e) {
            Logger.log("NetUtil", e);
        } catch (IOException e) {
            Logger.log("NetUtil", e);
        } finally {
            hc.getConnectionManager().shutdown();
        }

        return (T) rsObj;
    }

    /**
     * Unlike postRequest, no device headers are set on the request; the device fields travel
     * inside the encrypted body instead.
     */
    public static Object postEncrypted(Context context, ApiRequest req,
                                       boolean isBadge) {
        // Uses HttpUtil's client factory rather than createHttpClient in this class.
        HttpClient hc = HttpUtil.createHttpClient();
        String url = req.getAction();
        HttpPost httpPost = new HttpPost(url);

        Logger.log("NetUtil", "postUri:" + url);

        try {
            if (req.getJson() != null) {
                JSONObject http_headers = req.getJson();
                // Adds the key to the caller's own JSONObject, so the request object is changed
                // and a repeat call overwrites the same key.
                http_headers.put("http_headers", getCommonParams(context));
                Logger.log("NetUtil", http_headers.toString());

                // getBytes uses the platform default charset, while the response is decoded as
                // UTF-8.
                byte[] data = http_headers.toString().getBytes();
                EncryptTool.encrypt(data);
                Map<String, byte[]> filesMap = new HashMap<String, byte[]>();
                // The map holds one entry, so the loop below adds exactly one part whose name and
                // file name are both "param".
                filesMap.put("param", data);

                MultipartEntity multipartEntity = new MultipartEntity();
                Set<String> keySet = filesMap.keySet();
                Iterator<String> iterator = keySet.iterator();
                while (iterator.hasNext()) {
                    String name = iterator.next();
                    byte[] value = filesMap.get(name);
                    multipartEntity.addPart(name, new ByteArrayBody(value, name));
                }
                httpPost.setEntity(multipartEntity);
            }

            HttpResponse response = hc.execute(httpPost);
            Logger.log("NetUtil",
                    "response.getStatusLine().getStatusCode():"
                            + response.getStatusLine().getStatusCode());
            if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
                String result = EntityUtils.toString(response.getEntity(),
                        HTTP.UTF_8);
                Logger.log("NetUtil", result);
                try {
                    // Returning here still runs finally, so the client is shut down after parsing.
                    return req.getCallback().parse(result);
                } catch (JSONException e) {
                    Logger.log("NetUtil", e);
                }
            }
        } catch (ClientProtocolException e) {
            Logger.log("NetUtil", e);
        } catch (IOException e) {
            Logger.log("NetUtil", e);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            hc.getConnectionManager().shutdown();
        }

        return null;
    }

    public static HttpClient createHttpClient() {
        // sets up parameters
        BasicHttpParams params = new BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        HttpProtocolParams.setContentCharset(params, "UTF-8");
        // Connect and socket read each time out after 10000 ms, so a stalled server fails a
        // request after about ten seconds per phase.
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 10000);
        HttpConnectionParams.setTcpNoDelay(params, true);

        // registers schemes for both http and https

        // system trust store with host name checks
        SSLSocketFactory sslFactory = SSLSocketFactory.getSocketFactory();

        SchemeRegistry registry = new SchemeRegistry();
        registry.register(new Scheme("http", PlainSocketFactory
                .getSocketFactory(), 80));
        registry.register(new Scheme("https", sslFactory, 443));
        // A thread-safe manager lets one client be shared across threads, though each caller here
        // builds its own and shuts it down.
        ThreadSafeClientConnManager manager = new ThreadSafeClientConnManager(
                params, registry);

        return new DefaultHttpClient(manager, params);
    }

    /**
     * Fire-and-forget POST with device headers and no body; the response is ignored and any
     * exception is only printed.
     */
    public static void sendPost(Context context, String url) {
        try {
            HttpClient hc = createHttpClient();
            HttpPost httpPost = new HttpPost(url);
            httpPost.setHeaders(getHeaders(context));
            try {
                hc.execute(httpPost);
            } finally {
                hc.getConnectionManager().shutdown();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static BasicHeader[] getHeaders(Context context) {
        // The first Context decides every value; later calls return the cached array even when
        // given another Context.
        if (!headersReady) {

            String appKey = context.getString(R.string.app_key);

            headers[0] = new BasicHeader("appkey", appKey);
            headers[1] = new BasicHeader("devicetype", "Android");
            String mac = DeviceInfo.getMacAddress(context);
            if (mac != null) {
                // Colons are stripped, so "AA:BB:CC" becomes "AABBCC".
                mac = mac.replace(":", "");
            }
            String deviceId = DeviceInfo.getDeviceId(context);
            // When the device id is empty the stripped MAC stands in; if the MAC is also null the
            // header value is null.
            headers[2] = new BasicHeader("deviceid", TextUtils.isEmpty(deviceId) ? mac : deviceId);
            headers[3] = new BasicHeader("devicename", Build.MODEL);
            // Unlike deviceid, a missing MAC becomes an empty string here.
            headers[4] = new BasicHeader("mac", TextUtils.isEmpty(mac) ? "" : mac);
            headers[5] = new BasicHeader("osversion", Build.VERSION.RELEASE);
            headers[6] = new BasicHeader("appversion",
                    MessageHelper.getAppVersion(context));
            headers[7] = new BasicHeader("marketid",
                    context.getString(R.string.market_name));
            headers[8] = new BasicHeader("protocol", "1");
            headers[9] = new BasicHeader("language", "CN");

            headersReady = true;
        }

        return headers;
    }

    public static <T> T postRequestPlain(Context context, ApiRequest req) {
        // Despite its name, this goes through postEncrypted, so the body is sent as encrypted
        // multipart; the flag is passed as false.
        return (T) postEncrypted(context,req,false);
    }

    public static JSONObject getCommonParams(Context context) {
        JSONObject obj = null;
        // Returns the same cached instance each time, so edits by a caller change what later calls
        // get.
        if (commonParamsReady && commonParams != null) {
            obj = commonParams;
        } else {
            try {
                obj = new JSONObject();
                String appKey = context.getString(R.string.app_key);
                obj.put("appkey", appKey);
                obj.put("devicetype", "Android");
                String mac = DeviceInfo.getMacAddress(context);
                if (mac != null) {
                    mac = mac.replace(":", "");
                }
                String deviceId = DeviceInfo.getDeviceId(context);
                // org.json removes a key put with a null value, so when both device id and MAC are
                // missing the object has no deviceid field.
                obj.put("deviceid", TextUtils.isEmpty(deviceId) ? mac : deviceId);
                obj.put("devicename", Build.MODEL);
                obj.put("mac", TextUtils.isEmpty(mac) ? "" : mac);
                obj.put("osversion", Build.VERSION.RELEASE);
                obj.put("appversion",
                        MessageHelper.getAppVersion(context));
                obj.put("marketid", context.getString(R.string.market_name));
                obj.put("protocol", "1");
                obj.put("language", "CN");
                commonParams = obj;
                commonParamsReady = true;
            } catch (Exception e) {
                e.printStackTrace();
                // Nothing is cached on failure, so the next call rebuilds from scratch.
                obj = null;
            }
        }
        return obj;
    }
}
