/*
 * Reply describing the instant-messaging server: an address, an XMPP port, an HTTP port and two
 * separate flags, result and enabled. Both flags are false until set.
 */
package hk.pridefen.taldazo.model;

public class IMServerInfoResult 
{
  private boolean result;
  private String address;
  /**
   * Ports are plain ints and read 0 until set.
   */
  private int xmppPort;
  private int httpPort;
  private boolean enabled;
  
	public String getAddress() {
		return address;
	}
	public void setXmppPort(int xmppPort) {
		this.xmppPort = xmppPort;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}
	public int getXmppPort() {
		return xmppPort;
	}
	public void setHttpPort(int httpPort) {
		this.httpPort = httpPort;
	}
	public void setResult(boolean result) {
		this.result = result;
	}
	public int getHttpPort() {
		return httpPort;
	}
	public boolean isEnabled() {
		return enabled;
	}
	public boolean isResult() {
		return result;
	}
	
	@Override
	public String toString() {
		return "IMServerInfoResult [result=" + result + ", address=" + address
				+ ", xmppPort=" + xmppPort + ", httpPort=" + httpPort
				+ ", enabled=" + enabled + "]";
	}
}
