/*
 * Holds the string key "from" under the name sourceKey.
 */
package hk.pridefen.taldazo.network;

public class IntentKeys {
	public static String sourceKey="from";
}
