/*
 * Mutable bag of connection settings: an identifying key and name, host, port, path and a separate
 * full url string, a token, plus integer version, retry count and timeout. Nothing ties url to
 * host, port and path, so each is set and read on its own. The int fields read 0 until set.
 */
package hk.pridefen.taldazo.model;

public class ConfigInfo {
	private String key;
	private String name;
	private String host;
	/**
	 * Kept as an int, unlike the string ports in SipServerConfigResult.
	 */
	private int port;
	private String path;
	private String url;
	private String token;
	private int version;
	private int retries;
	private int timeout;
	
	public String getHost() {
		return host;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	public void setHost(String host) {
		this.host = host;
	}
	public String getName() {
		return name;
	}
	public void setRetries(int retries) {
		this.retries = retries;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getTimeout() {
		return timeout;
	}
	public void setVersion(int version) {
		this.version = version;
	}
	public void setPath(String path) {
		this.path = path;
	}
	public String getPath() {
		return path;
	}
	public void setPort(int port) {
		this.port = port;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getUrl() {
		return url;
	}
	public void setToken(String token) {
		this.token = token;
	}
	public int getRetries() {
		return retries;
	}
	public void setKey(String key)
	{
		this.key = key;
	}
	public String getToken() {
		return token;
	}
	public int getVersion() {
		return version;
	}
	public String getKey()
	{
		return key;
	}
	public int getPort() {
		return port;
	}
}
