/*
 * Forwards decoder events to the player's handler thread: onPrepared posts message 0 with the
 * sample rate, and onDecoded posts message 1 with the samples and count.
 */
package hk.pridefen.taldazo.audio;

class PlayerCallback implements hk.taldazo.speex.DecodeCallback {
	
	final SpeexPlayer player;
	
	PlayerCallback(SpeexPlayer player) {
		this.player = player;
	}

	@Override
	public void onPrepared(int sampleRate) {
		player.handler.obtainMessage(0, sampleRate, 0).sendToTarget();
	}

	@Override
	public void onDecoded(short[] pcm, int size) {
		player.handler.obtainMessage(1, size, 0, pcm).sendToTarget();
	}

}
