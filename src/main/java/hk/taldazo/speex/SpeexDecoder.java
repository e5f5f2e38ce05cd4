package hk.taldazo.speex;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Reads an Ogg Speex file as SpeexFileWriter writes it and hands the decoded PCM to the callback.
 */
public class SpeexDecoder {
    private final File file;
    private final DecodeCallback callback;
    private DataInputStream in;
    private org.xiph.speex.SpeexDecoder decoder;
    private byte[] segments = new byte[0];
    private int segmentIndex;
    private volatile boolean stopped;

    public SpeexDecoder(File file, DecodeCallback callback) {
        this.file = file;
        this.callback = callback;
    }

    /**
     * Opens the file and reads the Speex header and the comment header.
     */
    public void prepare() throws IOException {
        in = new DataInputStream(new FileInputStream(file));
        byte[] header = nextPacket();
        int sampleRate = readLeInt(header, 36);
        decoder = new org.xiph.speex.SpeexDecoder();
        decoder.init(readLeInt(header, 40), sampleRate, readLeInt(header, 48), true);
        nextPacket(); // comment header
        callback.onPrepared(sampleRate);
    }

    /**
     * Decodes packet after packet until the end of the file or stop.
     */
    public void decode() throws IOException {
        byte[] packet;
        while (!stopped && (packet = nextPacket()) != null) {
            decoder.processData(packet, 0, packet.length);
            short[] pcm = new short[decoder.getProcessedDataByteSize() / 2];
            callback.onDecoded(pcm, decoder.getProcessedData(pcm, 0));
        }
    }

    public void stop() {
        stopped = true;
    }

    public void release() {
        try {
            if (in != null) {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        in = null;
        decoder = null;
    }

    /**
     * Returns the next packet across Ogg pages, or null at the end of the file.
     */
    private byte[] nextPacket() throws IOException {
        ByteArrayOutputStream packet = new ByteArrayOutputStream();
        while (true) {
            if (segmentIndex == segments.length) {
                byte[] page = new byte[27];
                try {
                    in.readFully(page);
                } catch (EOFException e) {
                    return null;
                }
                segments = new byte[page[26] & 0xff];
                in.readFully(segments);
                segmentIndex = 0;
                continue;
            }
            byte[] data = new byte[segments[segmentIndex++] & 0xff];
            in.readFully(data);
            packet.write(data);
            if (data.length < 255) {
                return packet.toByteArray();
            }
        }
    }

    private static int readLeInt(byte[] buffer, int offset) {
        return (buffer[offset] & 0xff) | (buffer[offset + 1] & 0xff) << 8
                | (buffer[offset + 2] & 0xff) << 16 | (buffer[offset + 3] & 0xff) << 24;
    }
}
