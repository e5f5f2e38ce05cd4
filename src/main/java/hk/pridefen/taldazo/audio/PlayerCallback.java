package hk.pridefen.taldazo.audio;

/**
 * Decode callback tied to one SpeexPlayer and passed to every decoder it creates.
 */
class PlayerCallback implements hk.taldazo.speex.DecodeCallback {
	
	final SpeexPlayer player;
	
	PlayerCallback(SpeexPlayer player) {
		this.player = player;
	}

}
