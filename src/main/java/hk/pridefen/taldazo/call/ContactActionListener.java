/*
 * Callbacks for a contact row's dial and message actions, passing the anchor view, row position,
 * name and number.
 */
package hk.pridefen.taldazo.call;

import android.view.View;

public interface ContactActionListener {

	/**
	 * 拨号按钮的回调
	 */
    void onDialAction(View parentView, int position, String name, String number);

    /**
     * 发短信的回调
     */
    void onMessageAction(View parentView, int position, String name, String number);
}
