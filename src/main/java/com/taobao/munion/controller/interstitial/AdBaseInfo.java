/*
 * Keeps interstitial ad request values in one string map under short keys and turns them into a
 * URL query string. The factory create sets vt to 106. getInsVideoInstance sets vt to 107 and
 * stores no size or sd. Setters replace single keys, turning null into an empty string.
 * toQueryString encodes whatever the map holds at the moment it is called.
 */
package com.taobao.munion.controller.interstitial;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;

public class AdBaseInfo implements AdRequestInfo {

    public static AdBaseInfo create(String pid, int width, int height, String title, String dur,
            String category, String ad) {
        AdBaseInfo adBaseInfo = new AdBaseInfo(pid);
        // Size is stored as text in the form width*height, so 320 and 50 give 320*50; getSize
        // splits it back into numbers.
        adBaseInfo.params.put("size", String.valueOf(width) + "*" + String.valueOf(height));

        // Unlike the setters, the factories store null arguments as they are; toQueryString then
        // writes an empty value for them.
        adBaseInfo.params.put("tt", title);
        adBaseInfo.params.put("dur", dur);
        adBaseInfo.params.put("ca", category);
        adBaseInfo.params.put("sd", ad);

        adBaseInfo.params.put("vt", "106");
        return adBaseInfo;
    }

    /**
     * Initial capacity is 10; pairs in the query string come out in HashMap iteration order, not
     * insertion order.
     */
    private HashMap<String, String> params = new HashMap<String, String>(10);

    private AdBaseInfo(String pid) {
        params.put("pid", pid);
    }

    @Override
    public int getAdType() {
        // Returns 0 for every instance, whatever vt holds.
        return 0;
    }

    public void setSize(int width, int height) {
        params.put("size", String.valueOf(width) + "*" + String.valueOf(height));
    }

    public void setPid(String pid) {
        params.put("pid", pid == null ? "" : pid);
    }

    @Override
    public String getPid() {
        return params.get("pid");
    }

    public void setTitle(String title) {
        params.put("tt", title == null ? "" : title);
    }

    public void setDuration(String dur) {
        params.put("dur", dur == null ? "" : dur);
    }

    public int[] getSize() {
        String size = params.get("size");
        if (size != null) {
            int sizes[] = new int[2];
            // Splits on a literal asterisk, so 320*50 yields {320, 50}. A missing size, or a value
            // without exactly two parts, returns null. A non-numeric part makes Integer.valueOf
            // throw NumberFormatException.
            String tempsize[] = size.split("\\*");
            if (tempsize != null && tempsize.length == 2) {
                sizes[0] = Integer.valueOf(tempsize[0]);
                sizes[1] = Integer.valueOf(tempsize[1]);
                return sizes;
            }
        }
        return null;
    }

    public String getTitle() {
        return params.get("tt");
    }

    public void setCategory(String category) {
        params.put("ca", category == null ? "" : category);
    }

    public String getDuration() {
        return params.get("dur");
    }

    public void setSlotData(String slot) {
        params.put("sd", slot == null ? "" : slot);
    }

    public String getCategory() {
        return params.get("ca");
    }

    public String getSlotData() {
        return params.get("sd");
    }

    public static AdBaseInfo getInsVideoInstance(String pid, String title, String dur,
            String category) {
        AdBaseInfo adBaseInfo = new AdBaseInfo(pid);
        adBaseInfo.params.put("tt", title);
        adBaseInfo.params.put("dur", dur);
        adBaseInfo.params.put("ca", category);

        adBaseInfo.params.put("vt", "107");
        return adBaseInfo;
    }
    @Override
    public String toQueryString() throws UnsupportedEncodingException {
        StringBuilder sb = new StringBuilder();
        Iterator<String> it = params.keySet().iterator();
        String key, value;
        if (it != null) {
            while (it.hasNext()) {
                key = it.next();
                value = params.get(key);
                sb.append(key);
                sb.append("=");
                // Null values become empty; others are URL-encoded as UTF-8, so a title of a b
                // becomes tt=a+b.
                sb.append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
                sb.append("&");
            }
            // Drops the trailing ampersand left after the last pair.
            return sb.substring(0, sb.length() - 1);
        }
        return "";
    }

}
