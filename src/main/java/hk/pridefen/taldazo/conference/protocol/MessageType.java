/*
 * Lists protocol message types with their wire codes. Odd codes 1 to 7 are operations, and each
 * following even code is that operation's response; 9 is a member status change and 10 is END.
 */
package hk.pridefen.taldazo.conference.protocol;

public enum MessageType {
    NONE(0),
    START(0x00000001),//创建电话会议
    START_RESP(0x00000002),//创建电话会议的响应
    DEL_MEM(0x00000003),//删除与会人员
    DEL_MEM_RESP(0x00000004),//删除与会人员的响应
    ADD_MEM(0x00000005),//添加与会人员
    ADD_MEM_RESP(0x00000006),//添加与会人员的响应
    STOP(0x00000007),//释放电话会议
    STOP_RESP(0x00000008),//释放电话会议的响应
    MEM_STATUS(0x00000009),//与会人员状态变化的消息
    END(0x0000000A);

    private final int code;

    private MessageType(final int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }

    /**
     * NONE (0) is not in the chain, so 0 and any unlisted code such as 11 or -1 return NONE, while
     * 10 returns END.
     */
    public static MessageType fromCode(final int code) {
        return (code == START.code ? START :
                code == START_RESP.code ? START_RESP :
                        code == DEL_MEM.code ? DEL_MEM :
                                code == DEL_MEM_RESP.code ? DEL_MEM_RESP :
                                        code == ADD_MEM.code ? ADD_MEM :
                                                code == ADD_MEM_RESP.code ? ADD_MEM_RESP :
                                                        code == STOP.code ? STOP :
                                                                code == STOP_RESP.code ? STOP_RESP :
                                                                        code == MEM_STATUS.code ? MEM_STATUS:
                                                                                code == END.code ? END : NONE);

    }


}
