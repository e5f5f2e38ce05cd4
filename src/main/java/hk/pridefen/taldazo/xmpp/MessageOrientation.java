/*
 * Direction of a message. getOtherParty returns the receiver for OUT and the sender for IN.
 */
package hk.pridefen.taldazo.xmpp;

public enum MessageOrientation {
    IN, OUT
}
