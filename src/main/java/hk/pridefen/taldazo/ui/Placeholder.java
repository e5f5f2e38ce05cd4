/*
 * Declares an empty package-private class with no members at all.
 */
package hk.pridefen.taldazo.ui;

class Placeholder
{
}
