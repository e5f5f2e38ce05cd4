package hk.taldazo.common.util;

import android.app.Dialog;

public class DialogStyler {

	/**
	 * A touch outside the dialog leaves it open; only its buttons (or Back) close it.
	 */
	public static void apply(Dialog dialog) {
		dialog.setCanceledOnTouchOutside(false);
	}
}
