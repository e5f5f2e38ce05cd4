/*
 * Holds the SIP settings and supplies the readiness check and chat room lookup that subclasses use
 * before sending a command as a fee message, as sendUserRight does.
 */
package hk.taldazo.sipstack.chat;

import android.app.Activity;

import org.linphone.LinphoneManager;
import org.linphone.SipStackService;
import org.linphone.core.LinphoneChatRoom;

import hk.taldazo.sipstack.config.SipSettings;

public class ChatBase {
    private final Activity activity;
    private final SipSettings settings;

    public ChatBase(Activity activity, SipSettings settings) {
        this.settings = settings;
        this.activity = activity;
    }

    protected LinphoneChatRoom getChatRoom() {
        // Returns null while the Linphone manager does not exist; otherwise returns a room
        // addressed to the configured proxy.
        return !LinphoneManager.isInstanciated()
                ? null : LinphoneManager.getLc().createChatRoom(settings.getProxy());
    }

    public void sendUserRight() {
        if (!isSipReady()) {
            return;
        }

        final LinphoneChatRoom chatRoom = getChatRoom();
        if (chatRoom != null) {
            chatRoom.sendFeeMessage(ChatCommand.USERRIGHT.toWireText());
        }
    }

    protected boolean isSipReady() {
        if (SipStackService.isReady()) {
            // Ready only when the service is up and the core reports registration; an exception
            // from the core counts as not ready.
            try {
                return LinphoneManager.getLc().isRegistered();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }
}
