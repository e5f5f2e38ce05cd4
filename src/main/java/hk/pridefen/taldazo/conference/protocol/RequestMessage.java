/*
 * Base for outgoing requests. It holds the sender and receiver and counts 100 bytes for them;
 * subclasses add their own fields to getLength and lay out the bytes in encode.
 */
package hk.pridefen.taldazo.conference.protocol;

import hk.taldazo.common.util.ByteUtil;

public abstract class RequestMessage extends Message2 {

    private String sender;
    private String receiver;

    public RequestMessage(MessageType type) {
        super(type);
    }


    public int getLength() {
        return 100;
    }

    /**
     * 从iStart开始依次写入sender和receiver，各占50字节
     * @param mData
     * @param iStart
     * @return receiver之后的下标
     */
    protected int encodeStrings(byte[] mData, int iStart) {
        // Each string's bytes are copied to the start of its 50-byte slot, and the rest of the
        // slot keeps the buffer's existing bytes, which are zeros in a new array. Example: iStart
        // 4 returns 104.
        byte[] sPids = ByteUtil.toBytes(sender);
        System.arraycopy(sPids, 0, mData, iStart, sPids.length);
        int iLen = 50;//sender's length

        sPids = ByteUtil.toBytes(receiver);
        System.arraycopy(sPids, 0, mData, iStart + iLen, sPids.length);
        iLen += 50;//receiver's length
        return iStart + iLen;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public abstract byte[] encode();


    public void setReceiver(String receiver) {
        this.receiver = receiver;
    }

}
