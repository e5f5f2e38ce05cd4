/*
 * Request body for adding or removing a conference member, laid out as a 4-byte conference number,
 * then sender and receiver in the 50-byte slots from RequestMessage, then the user number's bytes.
 */
package hk.pridefen.taldazo.conference.protocol;

import hk.taldazo.common.util.ByteUtil;

/**
 * 操作 请求 结构体
 * 删除与会人员，添加与会人员
 */
public class MemberRequest extends RequestMessage {
    private int confNum;
    private String userNumber;

    public MemberRequest(MessageType type) {
        super(type);
    }


    @Override
    public int getLength() {
    	// setUserNumber must run before getLength or encode, which both read userNumber's bytes.
    	int length = super.getLength() + 4 + ByteUtil.toBytes(userNumber).length;
    	return length;
    }

    public void setConfNum(int confNum) {
        this.confNum = confNum;
    }

    /**
     * Null and strings longer than 20 chars are rejected; the limit counts chars, not encoded
     * bytes.
     */
    public void setUserNumber(String userNumber) {
        if (userNumber == null)
            throw new IllegalArgumentException("userNumber cann't be null.");
        if (userNumber.length() > 20)
            throw new IllegalArgumentException("userNumber is too long.");
        this.userNumber = userNumber;
    }

    @Override
    public byte[] encode() {


        byte[] mData;
        int iLen = getLength();
        mData = new byte[iLen];

        
        ByteUtil.writeInt(mData, 0, this.confNum);
        // Offset 4 skips the conference number; encodeStrings then returns 104, where the user
        // number's bytes begin.
        iLen = 4;//sizeof(int)
        iLen = super.encodeStrings(mData, iLen);
        byte[] sPids = ByteUtil.toBytes(userNumber);
        System.arraycopy(sPids, 0, mData, iLen, sPids.length);
        iLen += sPids.length;
        return mData;
    }

}
