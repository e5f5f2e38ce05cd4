/*
 * SIP connection settings returned by the server: primary and backup SIP servers with their ports,
 * a STUN server with its port and an on switch, switches for several call kinds, the registrar
 * expiry time and an overall success flag. Ports are kept as strings, so a caller that needs a
 * number must parse them. Every field starts at Java's default of null, false or 0 and keeps it
 * until its setter runs. Nothing here links the flags to one another, so a STUN server can be set
 * while stunEnabled is false.
 */
package hk.pridefen.taldazo.model;

public class SipServerConfigResult 
{	
	    private String sipServer;
	    private String sipServerPort;
	    private String backupSipServer;
	    private String backupSipServerPort;
	    private boolean stunEnabled;
	    private String stunServer;
	    private String stunServerPort;
	    /**
	     * Four independent call switches: innet, land, callback and phone. The callback accessors
	     * are named setCallbackEnable and isCallbackEnable, without the trailing d that the others
	     * have.
	     */
	    private boolean innetCallEnabled;
	    private boolean landCallEnabled;
	    private boolean callbackEnable;
	    private boolean phoneCallEnabled;
	    /**
	     * Plain int with no unit attached here; it reads 0 until set.
	     */
	    private int registrarExpireTime;	   
	    /**
	     * Overall success flag of the reply, separate from the feature switches; false by default.
	     */
	    private boolean success;
	    
		public String getSipServer() {
			return sipServer;
		}

		public void setRegistrarExpireTime(int registrarExpireTime) {
			this.registrarExpireTime = registrarExpireTime;
		}

		public void setSipServer(String sipServer) {
			this.sipServer = sipServer;
		}

		public void setStunEnabled(boolean stunEnabled) {
			this.stunEnabled = stunEnabled;
		}

		public String getSipServerPort() {
			return sipServerPort;
		}

		public void setSipServerPort(String sipServerPort) {
			this.sipServerPort = sipServerPort;
		}

		public void setInnetCallEnabled(boolean innetCallEnabled) {
			this.innetCallEnabled = innetCallEnabled;
		}

		public String getBackupSipServer() {
			return backupSipServer;
		}

		public void setBackupSipServer(String backupSipServer) {
			this.backupSipServer = backupSipServer;
		}

		public void setLandCallEnabled(boolean landCallEnabled) {
			this.landCallEnabled = landCallEnabled;
		}

		public String getBackupSipServerPort() {
			return backupSipServerPort;
		}

		public void setBackupSipServerPort(String backupSipServerPort) {
			this.backupSipServerPort = backupSipServerPort;
		}

		public void setCallbackEnable(boolean callbackEnable) {
			this.callbackEnable = callbackEnable;
		}

		public boolean isStunEnabled() {
			return stunEnabled;
		}

		public void setStunServer(String stunServer) {
			this.stunServer = stunServer;
		}

		public void setPhoneCallEnabled(boolean phoneCallEnabled) {
			this.phoneCallEnabled = phoneCallEnabled;
		}

		public String getStunServer() {
			return stunServer;
		}

		public void setStunServerPort(String stunServerPort) {
			this.stunServerPort = stunServerPort;
		}

		public void setSuccess(boolean success) {
			this.success = success;
		}

		public String getStunServerPort() {
			return stunServerPort;
		}

		public boolean isInnetCallEnabled() {
			return innetCallEnabled;
		}

		public boolean isLandCallEnabled() {
			return landCallEnabled;
		}

		public boolean isCallbackEnable() {
			return callbackEnable;
		}

		public boolean isPhoneCallEnabled() {
			return phoneCallEnabled;
		}

		public int getRegistrarExpireTime() {
			return registrarExpireTime;
		}

		public boolean isSuccess() {
			return success;
		}
	    	
		/**
		 * Prints every field, labeling the STUN switch as isStunServerEnabled.
		 */
		@Override
		public String toString() {
			return "SipServerConfigResult [sipServer=" + sipServer
					+ ", sipServerPort=" + sipServerPort
					+ ", backupSipServer=" + backupSipServer
					+ ", backupSipServerPort=" + backupSipServerPort
					+ ", isStunServerEnabled=" + stunEnabled
					+ ", stunServer=" + stunServer + ", stunServerPort="
					+ stunServerPort + ", isInnetCallEnabled="
					+ innetCallEnabled + ", isLandCallEnabled="
					+ landCallEnabled + ", isCallbackEnable=" + callbackEnable
					+ ", isPhoneCallEnabled=" + phoneCallEnabled
					+ ", registrarExpireTime=" + registrarExpireTime
					+ ", isSuccess=" + success + "]";
		}
}
