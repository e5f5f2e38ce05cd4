/*
 * Holds two shared string keys named for instance-state status.
 */
package hk.pridefen.taldazo.network;

public class InstanceStateKeys {
	public static String instanceStateStatusKey="instance_state_status";
	public static String instanceStateStatusKey1="instance_state_status1";
}
