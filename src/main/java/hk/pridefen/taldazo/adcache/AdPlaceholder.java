/*
 * Empty package-private class with only a no-argument constructor and no state.
 */
package hk.pridefen.taldazo.adcache;

class AdPlaceholder {
    AdPlaceholder() {
    }
}
