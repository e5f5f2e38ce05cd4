/*
 * Empty marker type; holders cast it to a subinterface after an instanceof check.
 */
package hk.pridefen.taldazo.conference;

public interface ConferenceCallback {
}
