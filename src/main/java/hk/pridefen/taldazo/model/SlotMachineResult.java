/*
 * Result of a slot-machine play: phone number, reward points, a Balance object, award code and
 * name, a flag, message text and weibo text. Every value except balance is a string, so reward
 * points are not parsed here. telnumber can be set but is read only by toString.
 */
package hk.pridefen.taldazo.model;

public class SlotMachineResult {
	private String telnumber;
	private String rewardPoint;
	/**
	 * Holds a Balance instance by reference; toString embeds that object's own text.
	 */
	private Balance balance;
    private String awards;	
    private String flag;
    private String text;
    private String awardsName;
	private String weiboContext;
    
    public String getAwardsName() {
		return awardsName;
	}

	public void setBalance(Balance balance) {
		this.balance = balance;
	}

	public void setAwardsName(String awardsName) {
		this.awardsName = awardsName;
	}

	public String getWeiboContext() {
		return weiboContext;
	}

	public void setWeiboContext(String weiboContext) {
		this.weiboContext = weiboContext;
	}

	public String getRewardPoint() {
		return rewardPoint;
	}

	public void setTelnumber(String telnumber) {
		this.telnumber = telnumber;
	}

	public Balance getBalance() {
		return balance;
	}

	public void setRewardPoint(String rewardPoint) {
		this.rewardPoint = rewardPoint;
	}

	public String getAwards() {
		return awards;
	}

	public void setAwards(String awards) {
		this.awards = awards;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	/**
	 * Starts with SlotMachine rather than the class name and writes some labels in lowercase
	 * (rewardpoint, awardsname, weibocontext).
	 */
	@Override
	public String toString() {
		return "SlotMachine [telnumber=" + telnumber + ", rewardpoint="
				+ rewardPoint + ", balance=" + balance + ", awards="
				+ awards + ", flag=" + flag + ", text=" + text
				+ ", awardsname=" + awardsName + ", weibocontext="
				+ weiboContext + "]";
	}

}
