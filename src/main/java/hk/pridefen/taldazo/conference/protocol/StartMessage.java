/*
 * Request body for starting a conference: a reserved 4-byte zero, sender and receiver in 50-byte
 * slots, then the conference name's bytes. setConfName must be called before getLength or encode,
 * because both encode the name.
 */
package hk.pridefen.taldazo.conference.protocol;

import hk.taldazo.common.util.ByteUtil;

public class StartMessage extends RequestMessage {
    private final int reserved = 0;
    private String confName;

    public StartMessage(MessageType type) {
        super(type);
    }


    @Override
    public int getLength() {
        return super.getLength() + 4 + ByteUtil.toBytes(confName).length;
    }

    public void setConfName(String confName) {
        this.confName = confName;
    }

    @Override
    public byte[] encode() {
        byte[] mData;
        int iLen = getLength();
        mData = new byte[iLen];

        int iStart = 0;
        ByteUtil.writeInt(mData, iStart, reserved);
        iLen = 4;//sizeof(int)
        // With iStart 0, encodeStrings returns 104, so the name starts at offset 104; a 6-byte
        // name gives a 110-byte array.
        iLen = super.encodeStrings(mData, iStart + iLen) - iStart;
        byte[] nameData = ByteUtil.toBytes(confName);
        System.arraycopy(nameData, 0, mData, iStart + iLen, nameData.length);
        return mData;
    }
}
