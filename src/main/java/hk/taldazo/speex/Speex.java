package hk.taldazo.speex;

/**
 * Narrowband (8000 Hz, mono) Speex codec used by SpeexEncoder; one frame per encode call.
 */
public class Speex {
    private static org.xiph.speex.SpeexEncoder encoder;

    /**
     * compression is the encoder quality, 0 to 10.
     */
    public static void open(int compression) {
        encoder = new org.xiph.speex.SpeexEncoder();
        encoder.init(0, compression, 8000, 1);
    }

    /**
     * Encodes size samples from lin as one frame (a short frame is padded with silence) and
     * returns the number of bytes written to encoded.
     */
    public static int encode(short[] lin, int offset, byte[] encoded, int size) {
        short[] frame = new short[encoder.getFrameSize()];
        System.arraycopy(lin, offset, frame, 0, Math.min(size, frame.length));
        encoder.processData(frame, 0, frame.length);
        return encoder.getProcessedData(encoded, 0);
    }

    public static void close() {
        encoder = null;
    }
}
