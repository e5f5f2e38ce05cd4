/*
 * Declares an empty package-private class with no members or behaviour.
 */
package hk.pridefen.taldazo.adapter;

class EmptyAdapterHolder {
}
