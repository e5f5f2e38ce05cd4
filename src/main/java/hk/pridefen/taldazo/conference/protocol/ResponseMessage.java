/*
 * Parses the body shared by the start, stop, add and delete responses: two 4-byte ints read one
 * after the other, conference number then error code.
 */
package hk.pridefen.taldazo.conference.protocol;

import hk.taldazo.common.util.ByteUtil;

/**
 * 响应消息结构体：confNum，errorCode
 */
public class ResponseMessage extends ResponseMessageBase {

    private int confNum;
    private int errorCode;


    public ResponseMessage(MessageHeader header) {
        super(header);
    }

    public int getConfNum() {
        return confNum;
    }

    @Override
    public void parseBody(byte[] mbody, final int bodyLen) {
        
        // The second parameter is the starting index of the two ints, so the error code is read 4
        // bytes after it.
        int iLen = bodyLen;
        int iStart = 0;
        confNum = ByteUtil.readInt(mbody, iStart + iLen);
        iLen += 4;
	    errorCode = ByteUtil.readInt(mbody, iStart + iLen); 
    }

    public int getErrorCode() {
        return errorCode;
    }


    @Override
    public String toString() {
        return super.toString() + ";MSG:confNum=" + confNum + ";errorCode=" + errorCode;
    }

}
