/*
 * Chooses the concrete message class for a message type. START, STOP and the two member operations
 * map to request classes; the four response types and MEM_STATUS map to response classes. Any
 * other type throws IllegalArgumentException.
 */
package hk.pridefen.taldazo.conference.protocol;

/**
 * 消息工厂类
 * 用法：<br/>
 * createRequest创建一个请求消息。<br/>
 * createResponse创建一个接收到的消息。<br/>
 * 请求消息需要手工填充消息属性，并调用encode进行编码，转换成请求消息串准备发送。<br/>
 * 接收到的消息已经根据消息类型转换为特定的消息体。<br/>
 */
public class MessageFactory {
    /**
     * 创建一个请求消息
     *
     * @param msgType 消息类型
     * @return 返回请求消息对象
     */
    public static RequestMessage createRequest(final MessageType msgType) {
        RequestMessage message;
        if (msgType == MessageType.START)
            message = new StartMessage(msgType);
        else if (msgType == MessageType.STOP)
            message = new StopMessage(msgType);
        else if (msgType == MessageType.DEL_MEM || msgType == MessageType.ADD_MEM) {
            // Add and delete share MemberRequest, and only the stored type tells the two apart.
            message = new MemberRequest(msgType);
        } else
            throw new IllegalArgumentException("msgtype is wrong");

        return message;
    }

    public static ResponseMessageBase createResponse(final MessageHeader header) {


        MessageType msgType = header.getType();
        ResponseMessageBase message;
        // These four response types share one body layout, parsed by ResponseMessage; MEM_STATUS
        // has its own parser.
        if (msgType == MessageType.START_RESP
                || msgType == MessageType.DEL_MEM_RESP  || msgType == MessageType.ADD_MEM_RESP || msgType == MessageType.STOP_RESP)
            message = new ResponseMessage(header);
        else if(msgType == MessageType.MEM_STATUS)
            message = new MemberStatusMessage(header);
        else
            throw new IllegalArgumentException("msgtype is wrong");

        return message;
    }

}
