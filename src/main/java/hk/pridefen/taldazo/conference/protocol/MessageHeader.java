/*
 * Fixed 12-byte message header made of a type code, a version and a body length, each a 4-byte int
 * written by ByteUtil. encode builds it for sending. decodeHeader fills version and length from
 * received bytes, while the type comes from the constructor.
 */
package hk.pridefen.taldazo.conference.protocol;

import hk.taldazo.common.util.ByteUtil;

public class MessageHeader extends Message2 {
    private int length;
    private int version;

    public MessageHeader(MessageType type) {
        this(type, 0);
    }

    public MessageHeader(MessageType type, int bodyLen) {
        super(type);
        length = bodyLen;
        // Every header built here starts with version 0x65; decodeHeader overwrites it with the
        // received value.
        version = 0x65;
    }

    public int getVersion() {
        return version;
    }

    /**
     * 依次读取版本号和消息长度
     * @return 长度字段之后的下标
     */
    public int decodeHeader(byte[] data, int index)
    {
    	// Reads two ints, version then length, the same order encode writes at offsets 4 and 8; it
    	// returns index + 8.
    	version = ByteUtil.readInt(data,index);
    	index += 4;
    	length = ByteUtil.readInt(data,index);
    	index += 4;
    	return index;
    }


    /**
     * @return 返回消息长度
     */
    public int getLength() {
        return this.length;
    }

    public int getHeaderSize() {
        return 12;
    }

    public byte[] encode() {
        int iLen = getLength();

        //有效长度
        if (iLen == 0)
            throw new IllegalArgumentException("msg length cannot be 0");
        byte[] mData = new byte[getHeaderSize()];

        ByteUtil.writeInt(mData, 0, this.getType().getCode());
        ByteUtil.writeInt(mData, 4, this.getVersion());
        ByteUtil.writeInt(mData, 8, iLen);
        return mData;
    }

    @Override
    public String toString(){
        return "msgType=" + this.getType()
        		+ ";msgVersion=" + version
                + ";msgLength=" + length;
    }
}
