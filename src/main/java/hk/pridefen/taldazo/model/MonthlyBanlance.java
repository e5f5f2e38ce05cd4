/*
 * Monthly balance entry: charge plan number, remaining minutes, bonus minutes, an expiry date
 * string and a remark. The numeric fields are boxed Integers, so they read null rather than 0
 * until set.
 */
package hk.pridefen.taldazo.model;

public class MonthlyBanlance 
{
      private Integer chargePan;
      private Integer remainMinute;
      private String expiredDate;   
      private Integer  bonusMinute;
      private String remark;

	public Integer getBonusMinute() {
		return bonusMinute;
	}

	public void setBonusMinute(Integer bonusMinute) {
		this.bonusMinute = bonusMinute;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getRemark() {
		return remark;
	}

	public void setChargePan(Integer chargePan) 
	{
		this.chargePan = chargePan;
	}

	public void setExpiredDate(String expiredDate) 
	{
		this.expiredDate = expiredDate;
	}

	public Integer getRemainMinute() 
	{
		return remainMinute;
	}

	public void setRemainMinute(Integer remainMinute) 
	{
		this.remainMinute = remainMinute;
	}

	public String getExpiredDate() 
	{
		return expiredDate;
	}  
	

	/**
	 * Prints only the plan, remaining minutes and expiry date; bonus minutes and remark do not
	 * appear.
	 */
	@Override
	public String toString() {
		return "MonthlyBanlance [chargePan=" + chargePan + ", remainMinute="
				+ remainMinute + ", expiredDate=" + expiredDate + "]";
	}

	
 }
