/*
 * Turns share outcomes into handler messages for the slot machine screen: completion sends 5 and
 * an error sends 6, which SlotMachineHandler2 shows as long and short toasts; a cancelled share
 * does nothing.
 */
package hk.pridefen.taldazo.ui;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import java.util.HashMap;

class BetShareListener implements PlatformActionListener {
	final SlotMachineActivity activity;

    BetShareListener(SlotMachineActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onCancel(Platform platform, int action) {
	}

	@Override
	public void onComplete(Platform platform, int i, HashMap<String, Object> stringObjectHashMap) {
		activity.handler.sendEmptyMessage(5);
	}

	@Override
	public void onError(Platform platform, int i, Throwable throwable) {
		activity.handler.sendEmptyMessage(6);
	}
}
