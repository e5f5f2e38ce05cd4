package hk.pridefen.taldazo.data;

/**
 * Empty package-private class that declares no fields or methods.
 */
class Placeholder {
}
