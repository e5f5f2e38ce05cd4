/*
 * Declares an empty package-private class with no fields, methods or behavior.
 */
package hk.pridefen.taldazo.conference;

@SuppressWarnings({ "unused" })
class ConferenceStub {
}
