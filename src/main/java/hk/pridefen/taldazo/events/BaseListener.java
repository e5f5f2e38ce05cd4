/*
 * Marker interface that the event dispatcher stores and type-checks against.
 */
package hk.pridefen.taldazo.events;

public interface BaseListener {

}
