/*
 * Tracks one download across repeated attempts: the byte position reached, the expected size, a
 * retry count and a running MD5 over every chunk. DownloadTask creates one per run, and
 * UpdateDialog.downloadFile advances it, then compares position with size and checks the digest.
 */
package hk.pridefen.taldazo.update;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

class DownloadState {

    final UpdateDialog owner;
    private MessageDigest digest;
    private long position; // current position
    private long fileSize; // total file size
    private int responseCode;
    private long retries;

    public DownloadState(UpdateDialog owner) {
        this.owner = owner;
        retries = 0;
        try {
            // If MD5 is unavailable, digest stays null; updateDigest then only counts bytes and
            // digestMatches returns false.
            this.digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public void updateDigest(byte[] bytes, int offset, int len) {
        position += len;
        if (digest != null) {
            digest.update(bytes, offset, len);
        }
    }

    public long getPosition() {
        return position;
    }

    public boolean digestMatches(String expected) {
        if (digest == null || expected == null) {
            return false;
        }
        // digest() finishes and resets the hash, so it gives the full-file value only on its first
        // call.
        byte[] actual = digest.digest();
        StringBuilder hex = new StringBuilder(actual.length * 2);
        for (byte b : actual) {
            // Masking turns a signed byte such as -1 into 255, printed as "ff", so each byte
            // yields two hex digits.
            hex.append(String.format("%02x", b & 0xff));
        }
        return hex.toString().equalsIgnoreCase(expected.trim());
    }

    public void setPosition(long position) {
        this.position = position;
    }

    public void incrementRetries() {
        retries++;
    }

    public long getRetries() {
        return retries;
    }
}
