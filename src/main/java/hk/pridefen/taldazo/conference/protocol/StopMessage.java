/*
 * Request body for ending a conference: the 4-byte conference number followed by the sender and
 * receiver slots, 104 bytes in all.
 */
package hk.pridefen.taldazo.conference.protocol;

import hk.taldazo.common.util.ByteUtil;

/**
 * 操作 请求 结构体
 */
public class StopMessage extends RequestMessage {
    private int confNum;

    public StopMessage(MessageType type) {
        super(type);
    }


    @Override
    public int getLength() {
        return super.getLength() + 4;
    }

    public void setConfNum(int confNum) {
        this.confNum = confNum;
    }

    @Override
    public byte[] encode() {


        byte[] mData;
        int iLen = getLength();
        mData = new byte[iLen];
        iLen = 4;//sizeof(int)
        int iStart = 0;
        ByteUtil.writeInt(mData, 0, this.confNum);
        // The return value of encodeStrings is not needed, because nothing follows the receiver
        // slot.
        super.encodeStrings(mData, iStart + iLen);
        return mData;
    }
}
