/*
 * Contract for ad request descriptions: an ad type code, a query string for the request URL, and
 * the slot id.
 */
package com.taobao.munion.controller.interstitial;

import java.io.UnsupportedEncodingException;

public interface AdRequestInfo {
    public int getAdType();

    public String toQueryString() throws UnsupportedEncodingException;

    public String getPid();
}
