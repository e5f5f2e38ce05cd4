/*
 * Empty subtype of the callback marker; it adds no methods.
 */
package hk.pridefen.taldazo.conference;

public interface ConferenceNotifier extends ConferenceCallback {
}
