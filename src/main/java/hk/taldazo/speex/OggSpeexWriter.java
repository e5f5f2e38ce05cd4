package hk.taldazo.speex;

abstract class OggSpeexWriter {
    /**
     * Reserved region in header - all 0's
     */
    private final static byte[] reserved = new byte[11];

    /**
     * Constants
     */
    private final static int bitstreamFormatVersion = 1;
    private final static int headerSize = 80;
    private final static int frameSize = 160;

    /**
     * Speex header structure
     * <p/>
     * Offset | Length | Type | Description
     * |--------|------------|------|----------------------
     * |0  	    | 8 bytes    | byte | speex_string
     * |8 	    | 20 bytes   | byte | speex_version_string
     * |28 	    | 4 bytes    | int  | speex_version_id
     * |32 	    | 4 bytes    | int  | header_size
     * |36 	    | 4 bytes    | int  | rate
     * |40 	    | 4 bytes    | int  | mode
     * |44 	    | 4 bytes    | int  | mode_bitstream_version
     * |48 	    | 4 bytes    | int  | nb_channels
     * |52 	    | 4 bytes    | int  | bitrate
     * |56 	    | 4 bytes    | int  | frame_size
     * |60 	    | 4 bytes    | int  | vbr
     * |64 	    | 4 bytes    | int  | frames_per_packet
     * |68 	    | 4 bytes    | int  | extra_headers
     * |72 	    | 4 bytes    | int  | reserved1
     * |76 	    | 4 bytes    | int  | reserved2
     * |--------|------------|------|----------------------
     *
     * @return The speex header size
     */
    public static int writeSpeexHeader(byte[] buffer,
                                       int offset,
                                       int sampleRate,
                                       int mode,
                                       int nbChannels,
                                       boolean vbr,
                                       int framesPerPacket) {
        int pos = offset;
        writeAscii(buffer, pos, "Speex   ");
        pos += 8;
        writeAscii(buffer, pos, "speex-1.2rc");
        pos += 9; // the zeroed region starts inside the version string
        System.arraycopy(reserved, 0, buffer, pos, reserved.length);
        pos += reserved.length;
        writeLeInt(buffer, pos, bitstreamFormatVersion);
        pos += 4; // bitstream_version
        writeLeInt(buffer, pos, headerSize);
        pos += 4;
        writeLeInt(buffer, pos, sampleRate);
        pos += 4;
        writeLeInt(buffer, pos, mode);
        pos += 4;
        writeLeInt(buffer, pos, 4); // mode bitstream version
        pos += 4;
        writeLeInt(buffer, pos, nbChannels);
        pos += 4;
        writeLeInt(buffer, pos, -1); // bitrate
        pos += 4;
        writeLeInt(buffer, pos, frameSize << mode); // framesize
        pos += 4;
        writeLeInt(buffer, pos, vbr ? 1 : 0); // vbr
        pos += 4;
        writeLeInt(buffer, pos, framesPerPacket);
        pos += 4;
        writeLeInt(buffer, pos, 0); // extra headers
        pos += 4;
        writeLeInt(buffer, pos, 0); // reserved1
        pos += 4;
        writeLeInt(buffer, pos, 0); // reserved2
        return headerSize;
    }

    /**
     * Writes an Ogg page header and its segment table to a byte array buffer.
     *
     * @param headerType  The header type for the OggPage
     * @param segments    The number of segments in the page.
     * @param data        The segment table (lacing values) for this page
     * @return The number of bytes written: the 27-byte page header plus the segment table.
     */
    public static int writeOggPage(byte[] buffer,
                                   int offset,
                                   int headerType,
                                   long granulePosition,
                                   int streamSerialNumber,
                                   int pageSequenceNumber,
                                   int segments,
                                   byte[] data) {
        int pos = offset;
        // write the header target in the buffer
        writeAscii(buffer, pos, "OggS");
        pos += 4;
        buffer[pos++] = 0; // stream_structure_version
        buffer[pos++] = (byte) headerType;
        writeLeLong(buffer, pos, granulePosition);
        pos += 8;
        writeLeInt(buffer, pos, streamSerialNumber);
        pos += 4;
        writeLeInt(buffer, pos, pageSequenceNumber);
        pos += 4;
        writeLeInt(buffer, pos, 0); // checksum
        pos += 4;
        buffer[pos++] = (byte) segments;
        // write the segment table
        System.arraycopy(data, 0, buffer, pos, segments);
        pos += segments;
        return pos - offset;
    }


    /**
     * Writes the Speex comment header.
     *
     * @return The size of the speex comment header
     */
    public static int writeCommentHeader(byte[] buffer,
                                         int offset,
                                         String comment) {
        int pos = offset;
        final int vendorSize = comment.length();
        writeLeInt(buffer, pos, vendorSize);
        pos += 4;
        writeAscii(buffer, pos, comment);
        pos += vendorSize;
        writeLeInt(buffer, pos, 0); // user comment list len
        pos += 4;
        return pos - offset;
    }

    public static void writeLeInt(byte[] buffer, int offset, int value) {
        int pos = offset;
        buffer[pos++] = (byte) (value & 0xff);
        buffer[pos++] = (byte) ((value >>> 8) & 0xff);
        buffer[pos++] = (byte) ((value >>> 16) & 0xff);
        buffer[pos] = (byte) ((value >>> 24) & 0xff);
    }

    public static void writeLeLong(byte[] buffer, int offset, long value) {
        int pos = offset;
        buffer[pos++] = (byte) (value & 0xff);
        buffer[pos++] = (byte) ((value >>> 8) & 0xff);
        buffer[pos++] = (byte) ((value >>> 16) & 0xff);
        buffer[pos++] = (byte) ((value >>> 24) & 0xff);
        buffer[pos++] = (byte) ((value >>> 32) & 0xff);
        buffer[pos++] = (byte) ((value >>> 40) & 0xff);
        buffer[pos++] = (byte) ((value >>> 48) & 0xff);
        buffer[pos] = (byte) ((value >>> 56) & 0xff);
    }

    public static void writeAscii(byte[] buffer, int offset, String value) {
        byte[] buf = value.getBytes();
        System.arraycopy(buf, 0, buffer, offset, buf.length);
    }

    public static byte[] buildSpeexHeader(int sampleRate,
                                          int mode,
                                          int nbChannels,
                                          boolean vbr,
                                          int framesPerPacket) {
        byte[] buffer = new byte[80];
        writeSpeexHeader(buffer, 0, sampleRate,
                mode, nbChannels, vbr, framesPerPacket);
        return buffer;
    }

    public static byte[] buildOggPage(int headerType,
                                      long granulePosition,
                                      int streamSerialNumber,
                                      int pageSequenceNumber,
                                      int segments,
                                      byte[] data) {

        final int length = 27 + segments;
        byte[] buffer = new byte[length];
        writeOggPage(buffer, 0, headerType, granulePosition,
                streamSerialNumber, pageSequenceNumber, segments, data);
        return buffer;
    }

    public static byte[] buildCommentHeader(String comment) {
        final int length = 8 + comment.length();
        byte[] buffer = new byte[length];
        writeCommentHeader(buffer, 0, comment);
        return buffer;
    }
}
