package hk.pridefen.taldazo.contacts;

/**
 * Declares no fields or methods, so it carries no state or behaviour.
 */
class ContactListPlaceholder {
}
