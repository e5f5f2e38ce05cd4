/*
 * Provides a string list to an ItemsCallback. getItems returns the list that ItemsLoader cached in
 * memory, or else the comma-separated value saved through Settings.getPhoneNumber, and in that
 * case it also starts a new fetch.
 */
package hk.pridefen.taldazo.adcache;

import android.app.Activity;

import hk.pridefen.taldazo.config.Settings;

public class AdConfigLoader {
    String[] cachedItems = null;
    final Activity activity;
    final Settings settings;
    final ItemsCallback listener;

    public AdConfigLoader(Activity activity, Settings account, ItemsCallback listener) {
        this.activity = activity;
        this.settings = account;
        this.listener = listener;
    }

    /**
     * Until a fetch succeeds, every call starts another ItemsLoader. The result is null when
     * nothing is cached or saved.
     */
    public String[] getItems() {
        String[] items;
        if (this.cachedItems != null) {
            items = this.cachedItems;
        } else {
            String numbers = this.settings.getPhoneNumber();
            if (numbers != null) {
                items = numbers.split(",");
            } else {
                items = null;
            }
            fetchItems();
        }
        return items;
    }

    public void fetchItems() {
        new ItemsLoader(this).execute(new Void[0]);
    }
}
