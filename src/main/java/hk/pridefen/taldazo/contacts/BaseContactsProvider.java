/*
 * Supplies the contacts provider authority, read from an app string resource, to the table classes
 * that extend this one.
 */
package hk.pridefen.taldazo.contacts;

import hk.pridefen.taldazo.R;

import android.content.Context;

import hk.pridefen.taldazo.data.BaseTable;

public abstract class BaseContactsProvider extends BaseTable {
    @Override
    public String getAuthority(Context context) {
        return context.getString(R.id.contacts_provider_authority);
    }
}
