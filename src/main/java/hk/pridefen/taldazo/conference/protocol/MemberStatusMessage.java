/*
 * Parses a member status notification body: a 4-byte conference number followed by text of the
 * form number:status. The status part is parsed as an int and converted with SignalType.fromCode.
 */
package hk.pridefen.taldazo.conference.protocol;

import hk.taldazo.common.util.ByteUtil;
import hk.pridefen.taldazo.conference.core.SignalType;

/**
 * 用户状态返回结构体
 */
public class MemberStatusMessage extends ResponseMessageBase {
    private int confNum;
    private String userNumber;
    private SignalType status;

    public MemberStatusMessage(MessageHeader header) {
        super(header);
    }

    public String getUserNumber() {
        return userNumber;
    }

    @Override
    public void parseBody(byte[] mbody, int offset)
    {
        int bodyLen = mbody.length;

        int iLen = 0;
        int iStart = offset;
        //confId
        confNum = ByteUtil.readInt(mbody, iStart + iLen);
        iLen += 4;
        
        // The text runs from just after the conference number to the end of the buffer, and is
        // normalized by ByteUtil before splitting.
        String sPids  = ByteUtil.readString(mbody, iStart + iLen, bodyLen - iStart - iLen);
        sPids.trim();
        String temp = ByteUtil.normalize(sPids);
        String[] array =temp.split(":");
        // Any other number of colon-separated parts only prints a message, leaving userNumber and
        // status null. Example: "1380:2" gives userNumber "1380" and SignalType.fromCode(2); a
        // non-numeric status throws NumberFormatException.
        if(array.length != 2)
        {
        	System.out.println("The member status returned error, please check it!");
        }
        else
        {
        	userNumber = array[0];
        	status = SignalType.fromCode(Integer.parseInt(array[1]));
        }
    }    
    
    public SignalType getStatus() {
        return status;
    }


    @Override
    public String toString() {
        return super.toString() + ";MSG:" + ";confNum=" + confNum + ";userNumber="
        		+ userNumber + ";status=" + status;
    }
}
