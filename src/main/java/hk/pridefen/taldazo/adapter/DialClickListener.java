/*
 * Reads a member row's action tag, a two-entry array of a CallAction name followed by the number,
 * and passes both to the adapter's callback if one is set.
 */
package hk.pridefen.taldazo.adapter;

import android.view.View;

class DialClickListener implements View.OnClickListener {
    final MemberDialAdapter adapter;
    
    DialClickListener(MemberDialAdapter adapter) {
        this.adapter = adapter;
    }

	@Override
	public void onClick(View v) {
		String[] data = (String[]) v.getTag();
		if (adapter.callback != null)
			adapter.callback.onAction(CallAction.valueOf(data[0]), data[1]);
	}
	
}
