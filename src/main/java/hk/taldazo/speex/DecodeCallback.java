package hk.taldazo.speex;

/**
 * Receives what a SpeexDecoder reads from its file.
 */
public interface DecodeCallback {
    /**
     * Called by prepare with the sample rate of the file.
     */
    void onPrepared(int sampleRate);

    /**
     * Called by decode for each packet; pcm is a new array holding size samples.
     */
    void onDecoded(short[] pcm, int size);
}
