/*
 * Holds settings for a messaging platform: its number, a message id, and timing values for a first
 * interval, a retry count and a later interval. All of them are kept as raw strings with no
 * parsing or checks.
 */
package hk.pridefen.taldazo.model;

public class SmsPlatformInfo {
	private String platformNumber;
	private String smsId;
	private String firstInterval;
	/**
	 * Backs getRetryTimes and setRetryTimes, despite the different capitalisation.
	 */
	private String retrytimes;
	private String interval;
	public String getPlatformNumber() {
		return platformNumber;
	}
	public void setPlatformNumber(String platformNumber) {
		this.platformNumber = platformNumber;
	}
	public String getSmsId() {
		return smsId;
	}
	public void setSmsId(String smsId) {
		this.smsId = smsId;
	}
	public String getFirstInterval() {
		return firstInterval;
	}
	public void setFirstInterval(String firstInterval) {
		this.firstInterval = firstInterval;
	}
	public String getRetryTimes() {
		return retrytimes;
	}
	public void setRetryTimes(String retrytimes) {
		this.retrytimes = retrytimes;
	}
	public String getInterval() {
		return interval;
	}
	public void setInterval(String interval) {
		this.interval = interval;
	}
	@Override
	public String toString() {
		return "SmsPlatformInfo [platformNumber=" + platformNumber + ", smsId="
				+ smsId + ", firstInterval=" + firstInterval + ", retrytimes="
				+ retrytimes + ", interval=" + interval + "]";
	}
	
}
