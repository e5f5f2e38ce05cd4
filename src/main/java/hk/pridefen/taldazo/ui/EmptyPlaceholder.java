/*
 * Declares an empty package-private class with no members.
 */
package hk.pridefen.taldazo.ui;

class EmptyPlaceholder {
}
