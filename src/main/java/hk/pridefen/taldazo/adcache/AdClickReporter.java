/*
 * Sends an ad-click report as a SIP chat command. For each click with a non-empty advertiser, it
 * opens a chat room on the account's proxy through the shared Linphone core. It then sends an
 * ADCLICK message whose body is an "advertiser:" line and an "admtype:" line. If an activity was
 * given and its signature check fails, nothing is sent.
 */
package hk.pridefen.taldazo.adcache;

import android.app.Activity;
import android.text.TextUtils;

import hk.taldazo.adv.AdClickCallback;
import hk.taldazo.sipstack.chat.ChatCommand;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.network.SignatureChecker;

import org.linphone.LinphoneManager;
import org.linphone.core.LinphoneChatRoom;
import org.linphone.core.LinphoneCore;

public class AdClickReporter implements AdClickCallback {

	private final Settings account;
	private final Activity activity;

	public AdClickReporter(Activity activity, Settings account) {
		super();
		this.account = account;
		this.activity = activity;
	}

	private LinphoneChatRoom createChatRoom2() {
		LinphoneCore lc = LinphoneManager.getLc();
		return lc.createChatRoom(account.getProxy());
	}

	@Override
	public void onAdClick(String advertiser, int admType) {
		if (!TextUtils.isEmpty(advertiser)) {
			// A null activity skips the signature check, so the report is still sent.
			if(activity != null && !SignatureChecker.checkSignature(activity))
				return;
		
			LinphoneChatRoom chatRoom = createChatRoom2();
			String command = "advertiser:" + advertiser + "\r\n" + "admtype:";
			
			// Non-positive types leave the value blank: advertiser "x" with type 3 gives
			// "advertiser:x\r\nadmtype:3\r\n", while type 0 gives "advertiser:x\r\nadmtype:\r\n".
			if (admType > 0) {
				command += admType;
			}
			command += "\r\n";
			chatRoom.sendTaldazoMessage(
					ChatCommand.ADCLICK.toWireText(), command);
		}

	}

}
