package hk.pridefen.taldazo.model;

/**
 * Account balance as received. Every amount and period is kept as an unparsed string; only
 * vipLevel is numeric.
 */
public class Balance {
	private String telnumber;
	private String pointBalance;//	点数
	private String coinBalance;//	积分
	private String pointValidityPeriod;//点数有效期
	private String coinValidityPeriod;//	积分有效期
	private String vipValidityPeriod;
	private String maxCallDuration;//	最大通话限制
	private int vipLevel;//	VIP标志
	private String text;
	/**
	 * The type name MonthlyBanlance is used as it stands.
	 */
	private MonthlyBanlance monthlyBalance;
	private String remark;//备注
	/**
	 * @return the remark
	 */
	public String getRemark() {
		return remark;
	}
	/**
	 * @param remark the remark to set
	 */
	public void setRemark(String remark) {
		this.remark = remark;
	}
	/**
	 * @return the vipLevel
	 */
	public int getVipLevel() {
		return vipLevel;
	}
	/**
	 * @param vipLevel the vipLevel to set
	 */
	public void setVipLevel(int vipLevel) {
		this.vipLevel = vipLevel;
	}
	/**
	 * @param monthlyBanlance the monthlyBanlance to set
	 */
	public void setMonthlyBalance(MonthlyBanlance monthlyBanlance) {
		this.monthlyBalance = monthlyBanlance;
	}
	/**
	 * @return the monthlyBanlance
	 */
	public MonthlyBanlance getMonthlyBalance() {
		return monthlyBalance;
	}
	/**
	 * @param telnumber the telnumber to set
	 */
	public void setTelnumber(String telnumber) {
		this.telnumber = telnumber;
	}
	/**
	 * @return the pointBalance
	 */
	public String getPointBalance() {
		return pointBalance;
	}
	/**
	 * @param pointBalance the pointBalance to set
	 */
	public void setPointBalance(String pointBalance) {
		this.pointBalance = pointBalance;
	}
	/**
	 * @return the coinBalance
	 */
	public String getCoinBalance() {
		return coinBalance;
	}
	/**
	 * @param coinBalance the coinBalance to set
	 */
	public void setCoinBalance(String coinBalance) {
		this.coinBalance = coinBalance;
	}
	/**
	 * @return the pointValidityPeriod
	 */
	public String getPointValidityPeriod() {
		return pointValidityPeriod;
	}
	/**
	 * @param pointValidityPeriod the pointValidityPeriod to set
	 */
	public void setPointValidityPeriod(String pointValidityPeriod) {
		this.pointValidityPeriod = pointValidityPeriod;
	}
	/**
	 * @return the coinValidityPeriod
	 */
	public String getCoinValidityPeriod() {
		return coinValidityPeriod;
	}
	/**
	 * @param coinValidityPeriod the coinValidityPeriod to set
	 */
	public void setCoinValidityPeriod(String coinValidityPeriod) {
		this.coinValidityPeriod = coinValidityPeriod;
	}
	/**
	 * @return the vipValidityPeriod
	 */
	public String getVipValidityPeriod() {
		return vipValidityPeriod;
	}
	/**
	 * @param vipVailidyPeriod the vipValidityPeriod to set
	 */
	public void setVipValidityPeriod(String vipVailidyPeriod) {
		this.vipValidityPeriod = vipVailidyPeriod;
	}
	/**
	 * @param text the text to set
	 */
	public void setText(String text) {
		this.text = text;
	}
	/**
	 * @return the maxCallDuration
	 */
	public String getMaxCallDuration() {
		return maxCallDuration;
	}
	/**
	 * @param additionalInfo the maxCallDuration to set
	 */
	public void setMaxCallDuration(String additionalInfo) {
		// The parameter is named additionalInfo, but it sets maxCallDuration.
		this.maxCallDuration = additionalInfo;
	}
	/**
	 * Lists every field except remark.
	 */
	@Override
	public String toString() {
		return "Balance [telnumber=" + telnumber + ", pointBalance="
				+ pointBalance + ", coinBalance=" + coinBalance
				+ ", pointValidityPeriod=" + pointValidityPeriod
				+ ", coinValidityPeriod=" + coinValidityPeriod
				+ ", vipValidityPeriod=" + vipValidityPeriod
				+ ", maxCallDuration=" + maxCallDuration + ", vipLevel="
				+ vipLevel + ", text=" + text + ", monthlyBanlance="
				+ monthlyBalance + "]";
	}
	
}
