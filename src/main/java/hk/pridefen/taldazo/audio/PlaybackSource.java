/*
 * Declares no methods; SpeexPlayer takes one in its constructor and stores it.
 */
package hk.pridefen.taldazo.audio;

public interface PlaybackSource {
}
