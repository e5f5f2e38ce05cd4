/*
 * Raw resource ids, of which DefaultSipConfig hands out toy_mono, oldphone_mono, ringback, rootca
 * and cloudcallconfig through its getters.
 */
package hk.taldazo.sipstack;

public final class R$raw {
	public static final int digit = 2131034115;
	public static final int bigreward = 2131034112;
	public static final int minireward = 2131034116;
	public static final int noreward = 2131034117;
	public static final int toy_mono = 2131034125;
	public static final int oldphone_mono = 2131034118;
	public static final int ringback = 2131034119;
	public static final int rootca = 2131034120;
	public static final int cloudcallconfig= 2131034113;
}
