/*
 * Immutable carrier for one server call: the action name, the JSON body, the parser that handles
 * the reply and optional extra string parameters. All four are fixed at construction and read back
 * through getters.
 */
package hk.pridefen.taldazo.model;

import java.util.Map;

import org.json.JSONObject;

import hk.pridefen.taldazo.parser.ResponseParser;

/**
 * API请求体对象，包含服务端action、JSON请求数据和回调处理
 * 
 */
public class ApiRequest {
    private final String action;
    private final JSONObject json;
    private final Map<String, String> params;
    private final ResponseParser<?> callback;

    /**
     * Three-argument form for requests that need no extra parameters; it delegates with params set
     * to null.
     */
    public ApiRequest(final String action, final JSONObject json, final ResponseParser<?> callback) {
        this(action, json, callback, null);
    }

    public ApiRequest(final String action, final JSONObject json, final ResponseParser<?> callback, final Map<String, String> params) {
        this.action = action;
        this.params = params;
        this.json = json;
        this.callback = callback;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getJson() {
        return json;
    }

    public ResponseParser<?> getCallback() {
        return callback;
    }
}
