/*
 * Computes the Ogg page checksum one byte at a time with a 256-entry lookup table built once, at
 * class load.
 */
package hk.taldazo.speex;

class OggCrc {

    static private int[] crc_lookup = new int[256];

    static {
        for (int i = 0; i < crc_lookup.length; i++) {
            int r = i << 24;
            for (int j = 0; j < 8; j++)
                r = (r & 0x80000000) != 0 ? 0x04c11db7 ^ (r << 1) : (r << 1);
            crc_lookup[i] = r & 0xffffffff;
        }
    }

    public static int computeCrc(int crc, byte[] array, int offset, int length) {
        final int end = offset + length;
        int checksum = crc;
        for (int i = offset; i < end; i++) {
            // The top byte of the running value, xored with the next input byte, picks the table
            // entry; passing a previous result as crc continues the checksum over further buffers.
            checksum = (checksum << 8) ^ crc_lookup[((checksum >>> 24) & 0xff) ^ (array[i] & 0xFF)];
        }
        return checksum;
    }
}
