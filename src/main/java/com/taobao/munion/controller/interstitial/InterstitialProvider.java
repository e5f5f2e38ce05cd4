/*
 * Builds and parses interstitial-ad setting requests. createRequest wraps the buildUrl result in
 * an InterstitialRequest, and getUrl names the interstitial endpoint. getParams adds opacity,
 * stacking and a ctx value built from this provider's fields. parseEntity copies ru, td and ca
 * onto the entity and also gathers the rt object into the extras map. The setters change state
 * used by every later request.
 */
package com.taobao.munion.controller.interstitial;

import com.taobao.munion.Munion;
import com.taobao.munion.base.JsonListener;
import com.taobao.munion.base.caches.CacheType;
import com.taobao.munion.controller.MunionProvider;
import com.taobao.munion.controller.net.JsonRequest;
import com.taobao.munion.exception.RequestException;
import com.taobao.munion.models.interstitial.InterstitialEntity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class InterstitialProvider extends MunionProvider<InterstitialEntity> {
    private static final String AND_SIGN = "&";
    private static final String EQUALS_SIGN = "=";
    private float transparent = 1;
    private int hierarchy = 1;
    private String pty = "";
    private String title = "";
    private String duration = "";
    private String category = "";
    
    public InterstitialProvider() {
    }

    @Override
    public JsonRequest createRequest(InterstitialEntity mEntity,JsonListener callback) throws RequestException {
        JsonRequest jsonRequest = new InterstitialRequest(buildUrl(mEntity), callback);
        return jsonRequest;
    }

    
    /**
     * One map per provider, handed to each parsed entity. Keys from earlier rt objects remain in
     * it unless a later response reuses the same key.
     */
    Map<String,String> extras = new HashMap<String, String>();
    @Override
    public InterstitialEntity parseEntity(InterstitialEntity t, JSONObject json) {

        String mbs = json.optString("ru", "");
        JSONObject cajosn = json.optJSONObject("ca");
        JSONObject rt = json.optJSONObject("rt");
        t.setTd(json.optString("td", ""));//设置TD参数
        // The ca JSON is cached as a setting for the interstitial entity class; without a ca
        // object, the entity's ca map is left as it was.
        if (cajosn != null) {
            Munion.setCa(InterstitialEntity.class, CacheType.SETTING, cajosn.toString());
            Map<String, String> cas = new HashMap<String, String>();
            Iterator<String> its = cajosn.keys();
            while (its.hasNext()) {
                try {
                    String key = its.next();
                    cas.put(key, cajosn.optString(key));
                } catch (Exception ex) {
                }
            }
            t.setCa(cas);
        }
        // Every rt value is read as a string. Extras is set on the entity even when rt is absent.
        if(rt != null) {
        	Iterator<String> it = rt.keys();
        	while(it.hasNext()) {
        		try {
        			String key = it.next();
        			String value = rt.optString(key);
        			extras.put(key, value);
        		} catch(Exception e) {}
        	}
        }
        t.setExtras(extras);
        t.setRu(mbs);
        return t;
    }

    @Override
    protected String getUrl() {
        return Munion.HOST + "/sdk/setting/interstice" + "?";
    }

    @Override
    protected Map<String, Object> getParams(InterstitialEntity entity) throws RequestException {
        Map<String, Object> map = super.getParams(entity);
        map.put("opac", this.transparent);
        map.put("zix", hierarchy);
        // Packs four values into one parameter, for example pty=a&tt=b&dur=30&ca=c; with all
        // fields empty it is pty=&tt=&dur=&ca=.
        map.put("ctx", "pty=" + pty + AND_SIGN + "tt=" + title + AND_SIGN + "dur=" + duration + AND_SIGN
                + "ca=" + category);
        return map;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setHierarchy(int hierarchy) {
        this.hierarchy = hierarchy;
    }

    public void setPty(String pty) {
        this.pty = pty;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTransparent(float transparent) {
        this.transparent = transparent;
    }

}
