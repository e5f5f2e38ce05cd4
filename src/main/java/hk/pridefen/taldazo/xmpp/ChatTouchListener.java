/*
 * Touch listener that hides the soft keyboard, the function panel and the activity's other panels
 * whenever the chat view is touched.
 */
package hk.pridefen.taldazo.xmpp;

import android.view.MotionEvent;
import android.view.View;

import hk.taldazo.common.util.MessageHelper;

class ChatTouchListener implements View.OnTouchListener {
    final ChatActivity activity;

    ChatTouchListener(ChatActivity owner) {
        activity = owner;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        MessageHelper.hideKeyboard(activity);

        activity.functionPanel.setVisibility(View.GONE);

        activity.hidePanels();

        // Returning false leaves the event unconsumed, so the touched view still handles it.
        return false;
    }
}
