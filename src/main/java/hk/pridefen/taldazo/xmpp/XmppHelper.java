/*
 * An empty public class that declares no fields or methods.
 */
package hk.pridefen.taldazo.xmpp;

public class XmppHelper {
}
