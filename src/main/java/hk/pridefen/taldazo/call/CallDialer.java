/*
 * Places outgoing calls, either from a popup dial menu or from a call Intent. showCallMenu stores
 * and checks the number, then builds the popup; DialerClickListener turns its buttons into
 * checkAndPlaceCall or dialNumber. Both entry paths first need network and a ready SIP stack that
 * is not already in a call. They then format the address from a string resource, save the call
 * time and type code to preferences, and reset CallStateHolder. Finally they hand the address to
 * LinphoneManager, or for callbacks open InCallbackActivity. showCallMenu must run before any
 * click, because it sets phoneNumber and popupWindow.
 */
package hk.pridefen.taldazo.call;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import hk.taldazo.common.log.Logger;
import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.AccountInfo;
import hk.pridefen.taldazo.config.Settings;
import hk.pridefen.taldazo.network.AdOpener;
import hk.pridefen.taldazo.network.ContactQueries;
import hk.pridefen.taldazo.account.UserSession;

import org.linphone.DefaultAddressType;
import org.linphone.LinphoneManager;
import org.linphone.SipStackService;

public class CallDialer {
	private static final String TAG = null;

	final Context context;
	final SharedPreferences preferences;
	private final Settings settings;
	final CallActionListener callListener;
	/**
	 * Resolved once when the dialer is built; showCallMenu compares its code with the number to
	 * stop users dialing themselves.
	 */
	private final AccountInfo accountInfo;

	/**
	 * Written by showCallMenu and read later by dialNumber and placeOutgoingCall, so those two use
	 * whatever number the menu last received.
	 */
	private String phoneNumber = "";

	public CallDialer(Context context, SharedPreferences preferences, Settings settings,
			CallActionListener callListener) {
		this.context = context;
		this.preferences = preferences;
		this.settings = settings;
		this.callListener = callListener;
		this.accountInfo = UserSession.getAccount(settings);
	}

	/**
	 * Hands the stored number to the system dialer as a tel URI with ACTION_CALL, bypassing the
	 * SIP stack. It then closes the popup held in the popupWindow field.
	 */
	void dialNumber(PopupWindow pw) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.fromParts("tel", phoneNumber, null));
		context.startActivity(intent);
		popupWindow.dismiss();
	}

	/**
	 * With no network it opens an ad instead of calling. A call is placed only when the SIP stack
	 * is ready and the core is not already in a call; otherwise it only logs, with no feedback to
	 * the user.
	 */
	void checkAndPlaceCall(CallType calltype) {
		if (!MessageHelper.isNetworkAvailable(context)) {
			AdOpener.openAd(context);
		} else if (SipStackService.isReady() && !LinphoneManager.getLc().isIncall()) {
			placeOutgoingCall(calltype);
		} else {
			Logger.d(TAG,
					"Outgoing call aborted as LinphoneService is not ready or we are already in call");
		}
	}

	/**
	 * Static entry for external call intents, using the same gate as checkAndPlaceCall so intents
	 * never start a second concurrent call.
	 */
	public static void startCallFromIntent(Context context, SharedPreferences preferences,
			Settings settings, Intent intent) {
		if (!MessageHelper.isNetworkAvailable(context)) {
			AdOpener.openAd(context);
		} else if (SipStackService.isReady() && !LinphoneManager.getLc().isIncall()) {
			placeCallFromIntent(context, preferences, settings, intent);
		} else {
			Logger.d(TAG,
					"Outgoing call aborted as LinphoneService is not ready or we are already in call");
		}
	}

	private static void placeCallFromIntent(Context context, SharedPreferences preferences,
			Settings settings, Intent intent) {
		// An Intent without data is ignored silently.
		if (intent.getData() != null) {
			CallType calltype = CallType.SIPCALL;
			String number = null;
			String scheme = intent.getData().getScheme();

			// Prefix matching picks the type: "imto" gives TELCALL with the last path segment, and
			// "sip" gives SIPCALL. "call" or "tel" gives TELCALL, and any other or missing scheme
			// also falls back to TELCALL with the scheme-specific part. Example: "tel:12345" gives
			// TELCALL and "12345".
			if (scheme != null) {
				if (scheme.startsWith("imto")) {
					calltype = CallType.TELCALL;
					number = intent.getData().getLastPathSegment();
				} else if (scheme.startsWith("sip")) {
					calltype = CallType.SIPCALL;
					number = intent.getData().getSchemeSpecificPart();
				} else if (scheme.startsWith("call") || scheme.startsWith("tel")) {
					calltype = CallType.TELCALL;
					number = intent.getData().getSchemeSpecificPart();
				} else {
					number = intent.getData().getSchemeSpecificPart();
					Logger.e("Unknown scheme: ", scheme);
					calltype = CallType.TELCALL;
				}
			} else {
				calltype = CallType.TELCALL;
				number = intent.getData().getSchemeSpecificPart();
			}

			number = ContactQueries.normalizeDigitsOnly(number);
			Logger.v(TAG, "scheme=" + scheme + ";callType=" + calltype + ";number=" + number);

			// If normalization leaves nothing, no call is made and no preferences are touched.
			if (TextUtils.isEmpty(number)) {
				return;
			}

			// When auto-answer is off, every intent call becomes a SIP call whatever its scheme;
			// TELCALL survives only with auto-answer on.
			if (!settings.isAutoAnswer()) {
				calltype = CallType.SIPCALL;
			}

			// Unlike placeOutgoingCall, this path does not save "current_call"; only the time and
			// type code are stored, with a synchronous commit.
			SharedPreferences.Editor editor = preferences.edit();
			editor.putLong("cloudconstant_call_Time", System.currentTimeMillis());
			editor.putInt("cloudconstant_call_type", calltype.getCode());
			editor.commit();
			LinphoneManager.getInstance().initializePayloads();

			String outAddress;
			if (calltype == CallType.SIPCALL) {
				outAddress = context.getResources().getString(R.string.sipformat, number);
			} else {
				outAddress = context.getResources().getString(R.string.telformat, number);
			}

			// Shared call type and flag are reset before the call starts, so they already hold
			// this call's values when the call begins.
			CallStateHolder.setCurrentCallType(calltype);
			CallStateHolder.setFlag(false);
			DefaultAddressType defaultAddressType = new DefaultAddressType(outAddress, null);
			LinphoneManager.getInstance().newOutgoingCall(defaultAddressType);
		}
	}

	// CALLOUT
	private void placeOutgoingCall(CallType calltype) {
		String outAddress;
		LinphoneManager.getInstance().initializePayloads();
		// Set before the type is checked, so even an unknown type that throws below leaves
		// lastCallResult at CALLOUT.
		lastCallResult = CallResult.CALLOUT;
		if (calltype == CallType.SIPCALL) {
			outAddress = context.getResources().getString(R.string.sipformat, phoneNumber);
		} else if (calltype == CallType.TELCALL) {
			outAddress = context.getResources().getString(R.string.telformat, phoneNumber);
		} else if (calltype == CallType.CALLBACK) {
			outAddress = context.getResources().getString(R.string.callbackformat, phoneNumber);
		} else {
			throw new IllegalArgumentException("unknown calltype:" + calltype);
		}

		// Preferences are committed before the call starts, so the number, time and type code are
		// stored even if starting the call fails.
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("current_call", phoneNumber);
		editor.putLong("cloudconstant_call_Time", System.currentTimeMillis());
		editor.putInt("cloudconstant_call_type", calltype.getCode());
		editor.commit();

		CallStateHolder.setCurrentCallType(calltype);
		CallStateHolder.setFlag(false);

		// Callback calls are not dialed through LinphoneManager; the formatted callback address
		// goes to InCallbackActivity as an extra instead.
		if (calltype == CallType.CALLBACK) {
			Intent intent = new Intent().setClass(context, InCallbackActivity.class);
			intent.putExtra("cloudconstant_phone_number", outAddress);
			context.startActivity(intent);
		} else {
			DefaultAddressType defaultAddressType = new DefaultAddressType(outAddress, null);
			LinphoneManager.getInstance().newOutgoingCall(defaultAddressType);
		}

		// The listener is notified as soon as the call is handed off or the callback screen is
		// launched, not when the call finishes.
		if (callListener != null) {
			callListener.onCallEnded();
		}
	}

	/**
	 * 简单的拨号对话框
	 */
	public void showCallMenu(String number, View parentView) {
		showCallMenu(number, parentView, false);
	}

	public void showCallMenu(String number, View parentView, boolean aboveParent) {
		// Stored before validation, so a rejected empty or own number still replaces the previous
		// one.
		this.phoneNumber = number;

		if (TextUtils.isEmpty(number)) {
			Toast.makeText(context, R.string.dial_phone_no_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		if (number.equals(accountInfo.getCode())) {
			Toast.makeText(context, R.string.dial_yourself, Toast.LENGTH_SHORT).show();
			return;
		}

		// A new popup is built on every call and replaces the field, so later dismiss calls act on
		// the newest popup only.
		View view = View.inflate(context, R.layout.menu_call, null);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setAnimationStyle(R.style.AnimationPreview);

		// TelCall
		RelativeLayout callingButton = (RelativeLayout) view.findViewById(R.id.layout_callout);
		// Each option's visibility follows its own setting: call-out needs auto-answer, callback
		// needs register-on-start, SIP needs isReady, and "more" needs isConnected. One listener
		// serves all buttons and dispatches by view id.
		callingButton
				.setVisibility(settings.isAutoAnswer() ? View.VISIBLE : View.GONE);
		DialerClickListener callButtonListener = new DialerClickListener(this);
		callingButton.setOnClickListener(callButtonListener);

		// Callback
		RelativeLayout callbackButton = (RelativeLayout) view.findViewById(R.id.layout_callback);
		callbackButton.setOnClickListener(callButtonListener);
		callbackButton
				.setVisibility(settings.isRegisterOnStart() ? View.VISIBLE : View.GONE);

		// SipCall
		RelativeLayout sipButton = (RelativeLayout) view.findViewById(R.id.layout_sip_call);
		sipButton.setOnClickListener(callButtonListener);
		sipButton.setVisibility(settings.isReady() ? View.VISIBLE
				: View.GONE);

		// More
		RelativeLayout moreButton = (RelativeLayout) view.findViewById(R.id.layout_more);
		moreButton.setVisibility(settings.isConnected() ? View.VISIBLE
				: View.GONE);
		moreButton.setOnClickListener(callButtonListener);

		// Cancel
		ImageView cancelButton = (ImageView) view.findViewById(R.id.imageview_cancel);
		cancelButton.setOnClickListener(callButtonListener);

		// Focusability plus a background drawable lets the PopupWindow close on outside touches
		// and the back key.
		popupWindow.setFocusable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());

		// true anchors the popup to parentView as a drop-down; false pins it to the bottom of the
		// window.
		if (aboveParent) {
			popupWindow.showAsDropDown(parentView, 0, 0);
		} else {
			popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		}

	}

	/**
	 * Swaps codes 1 and 2 and maps anything else to 3: 1 gives 2, 2 gives 1, 0 or 7 gives 3.
	 */
	public static int toCallTypeCode(int code) {
		return 1 != code ? (2 == code ? 1 : 3) : 2;
	}

	/**
	 * Null until showCallMenu runs; dialNumber and the click and dialog listeners dismiss it
	 * directly.
	 */
	PopupWindow popupWindow;
	/**
	 * Static and volatile so any thread sees the latest value; starts at NONE and is set to
	 * CALLOUT by placeOutgoingCall.
	 */
	public static volatile CallResult lastCallResult = CallResult.NONE;
}
