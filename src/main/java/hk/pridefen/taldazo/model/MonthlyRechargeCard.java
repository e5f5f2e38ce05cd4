/*
 * RechargeCard with a monthly plan's payment type, duration and remark added. toString prints
 * these three first and then appends the parent's description.
 */
package hk.pridefen.taldazo.model;

public class MonthlyRechargeCard extends RechargeCard{
	/**
	 * Has a setter only; within this class only toString reads it back.
	 */
	private int paymentType;
    private int duration;
	private String remark;
	
	
	public int getDuration() {
		return duration;
	}

	public void setPaymentType(int paymentType) {
		this.paymentType = paymentType;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getRemark() {
		return remark;
	}

	public void setDuration(int duration) {
		this.duration = duration;
	}
	
	@Override
	public String toString() {
		return "MonthlyRechargeCard [ " + "paymentType="
				+ paymentType + ", duration=" + duration
				+ ", remark=" + remark + "]" + super.toString();
	}
	
	
}
