/*
 * Writes an Ogg stream of Speex packets to a file. Calls must run in this order: openPath or
 * openFile, then writeHeaders, which emits page 0 with the Speex header and page 1 with the
 * comment, then any writeFrame calls, then close. writeFrame buffers packets and their sizes until
 * a page is full; writePage then prefixes an Ogg header, fills in the checksum and flushes. close
 * emits the last page flagged as end of stream.
 */
package hk.taldazo.speex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Random;

class SpeexFileWriter extends OggSpeexWriter {
    private int serialNumber;
    private OutputStream out;
    private int mode;
    private int sampleRate;
    private int channels;
    private int framesPerPacket;
    private boolean vbr;

    private byte[] frameBuffer;
    private int frameBufferLength;
    private byte[] packetSizes;
    private int packetIndex;
    private int pageCount;
    private int framesInPage;
    private long granulePosition;

    public SpeexFileWriter() {
        // serialNumber is still 0 here, so each writer picks a random stream serial number.
        if (serialNumber == 0) {
            serialNumber = new Random().nextInt();
        }
        frameBuffer = new byte[65565];
        frameBufferLength = 0;
        // One lacing byte per packet in the current page.
        packetSizes = new byte[0xFF];
        packetIndex = 0;
        pageCount = 0;
        framesInPage = 0;
        granulePosition = 0;
    }

    public SpeexFileWriter(int mode, int sampleRate, int channels,
                           int framesPerPacket, boolean vbr) {
        this();
        configure(mode, sampleRate, channels, framesPerPacket, vbr);
    }

    private void configure(int mode, int sampleRate, int channels,
                           int framesPerPacket, boolean vbr) {
        this.mode = mode;
        this.sampleRate = sampleRate;
        this.channels = channels;
        this.framesPerPacket = framesPerPacket;
        this.vbr = vbr;
    }

    private void writePage(boolean eos) throws IOException {
        int oggPageFlags = 0x00;
        if (eos) {
            oggPageFlags += 0x04;
        }
        byte[] page = buildOggPage(oggPageFlags, granulePosition, serialNumber,
                pageCount++, framesInPage, packetSizes);
        // The checksum field in the built page is still zero. The CRC runs over the header, then
        // the body, and is stored at offset 22, after the capture pattern, version, type, granule,
        // serial and sequence fields (4+1+1+8+4+4).
        int checksum = OggCrc.computeCrc(0, page, 0, page.length);
        checksum = OggCrc.computeCrc(checksum, frameBuffer, 0, frameBufferLength);
        writeLeInt(page, 22, checksum);
        // Write all the data to the stream
        out.write(page);
        out.write(frameBuffer, 0, frameBufferLength);
        // Reset frame buffer
        frameBufferLength = 0;
        // Reset packet sizes
        packetIndex = 0;
        // Reset frames in page
        framesInPage = 0;
    }

    public void close() throws IOException {
        // Writes a final end-of-stream page even when no frames are buffered, then closes the
        // file.
        writePage(true);
        out.close();
    }

    public void openFile(File file) throws IOException {
        // Removes any existing file at the path first.
        file.delete();
        out = new FileOutputStream(file);
    }

    public void openPath(String path) throws IOException {
        openFile(new File(path));
    }

    public void writeFrame(byte[] data, int offset, int size) throws IOException {
        if (size > 0) {
            // Flushes once 251 frames (more than 0xFA) are buffered, so a page holds at most 251
            // packets and the 255-entry size table never overflows.
            if (framesInPage > 0xFA) {
                writePage(false /* isEndOfStream */);
            }
            System.arraycopy(data, offset, frameBuffer, frameBufferLength, size);
            frameBufferLength += size;
            packetSizes[packetIndex++] = (byte) size;
            framesInPage++;
            // Adds 160, 320 or 640 samples per frame depending on mode, times frames per packet.
            // With mode 0 and one frame per packet, as SpeexEncoder sets, ten frames move the
            // granule to 1600.
            granulePosition += ((mode == 2 ? 640 : (mode == 1 ? 320 : 160)))
                    * framesPerPacket;
        }
    }

    public void writeHeaders(final String comment) throws IOException {
        int checksum;
        byte[] page;
        byte[] headerData;

        /* Write header vector */
        headerData = buildSpeexHeader(sampleRate, mode, channels, vbr, framesPerPacket);
        /* Write Ogg page header; its single lacing value is the header size */
        page = buildOggPage(0x02 /* beginning of stream */, 0 /* granule position */,
                serialNumber, pageCount++, 1, new byte[]{(byte) headerData.length});
        // Same checksum steps as writePage: the CRC runs over the page header with a zero field,
        // then over the payload.
        checksum = OggCrc.computeCrc(0, page, 0, page.length);
        checksum = OggCrc.computeCrc(checksum, headerData, 0, headerData.length);
        writeLeInt(page, 22, checksum); // update the checksum value
        // Write the page to the stream
        out.write(page);
        out.write(headerData);

        /* Write comment header vector */
        headerData = buildCommentHeader(comment);
        /* Write Ogg page header for comment header */
        page = buildOggPage(0x00 /* normal */, 0 /* granule position */,
                serialNumber, pageCount++, 1, new byte[]{(byte) headerData.length});
        checksum = OggCrc.computeCrc(0, page, 0, page.length);
        checksum = OggCrc.computeCrc(checksum, headerData, 0, headerData.length);
        writeLeInt(page, 22, checksum);
        /* Write the page(s) to the stream */
        out.write(page);
        out.write(headerData);
    }
}
