/*
 * Base for all protocol messages, holding the message type fixed at construction.
 */
package hk.pridefen.taldazo.conference.protocol;

public abstract class Message2 {
    private final MessageType type;

    public Message2(MessageType type) {
        this.type = type;
    }

    public MessageType getType() {
        return type;
    }
}
