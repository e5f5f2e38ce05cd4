package hk.pridefen.taldazo.adapter;

import android.widget.CompoundButton;

/**
 * Check-change listener held by a SelectableContactAdapter; its callback body is empty, so toggles
 * change no adapter state.
 */
class SelfCheckListener implements CompoundButton.OnCheckedChangeListener {
	
	final SelectableContactAdapter owner;
	
	SelfCheckListener(SelectableContactAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
	}

}
