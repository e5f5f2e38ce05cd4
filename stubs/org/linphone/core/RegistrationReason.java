package org.linphone.core;

/* Stand-in for the engine's registration reason, from the registrar's answer (see SipTransport). */
public enum RegistrationReason {
	None, BadCredentials, Redirect, Declined, IOError, Unknown
}
