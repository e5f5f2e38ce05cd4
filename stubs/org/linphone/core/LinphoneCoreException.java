package org.linphone.core;

/* Stand-in for liblinphone's LinphoneCoreException: an engine call that could not be done. */
public class LinphoneCoreException extends Exception {
	public LinphoneCoreException(String message) {
		super(message);
	}
}
