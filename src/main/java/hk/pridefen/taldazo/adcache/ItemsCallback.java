/*
 * Receives the string list from ItemsLoader on the UI thread. The argument can be null.
 */
package hk.pridefen.taldazo.adcache;

public interface ItemsCallback {
    void onItems(String[] items);
}
