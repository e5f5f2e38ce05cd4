/*
 * Encodes 16-bit PCM into an Ogg Speex file: the constructor opens the codec and writes the header
 * pages, encode appends each encoded frame, and close ends both the stream and the codec.
 */
package hk.taldazo.speex;

import java.io.IOException;

public class SpeexEncoder {
    private static int defaultBufferSize = 1024;
    public static int frameSize = 1024;

    private final byte[] buffer = new byte[defaultBufferSize];
    private final SpeexFileWriter writer;

    public SpeexEncoder(String filePath) throws IOException {
        Speex.open(4);

        writer = new SpeexFileWriter(0, 8000, 1, 1, true);
        writer.openPath(filePath);
        writer.writeHeaders("Encoded with:" + "test" + " by jdoe ");
    }

    public void close() {
        try {
            // Close errors are printed so that Speex.close still runs.
            writer.close();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        Speex.close();
    }

    public synchronized void encode(short[] buffer, int size) throws IOException {

        int ret = Speex.encode(buffer, 0, this.buffer, size);
        // A non-positive result writes nothing.
        if (ret > 0) {
            writer.writeFrame(this.buffer, 0, ret);
        }
    }
}
