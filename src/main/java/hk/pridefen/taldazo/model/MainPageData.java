package hk.pridefen.taldazo.model;

/**
 * Groups the label, bet, subtitle and balance for the main page. Each field stays null until its
 * setter is called.
 */
public class MainPageData {
	private String label;
	private SlotMachineBet bet;
	private Subtitle subtitle;
	private Balance balance;
	/**
	 * @return the bet
	 */
	public SlotMachineBet getBet() {
		return bet;
	}
	/**
	 * @param balance the balance to set
	 */
	public void setBalance(Balance balance) {
		this.balance = balance;
	}
	public void setBet(SlotMachineBet bet) {
		this.bet = bet;
	}
	/**
	 * @param subtitle the subTitle to set
	 */
	public void setSubtitle(Subtitle subtitle) {
		this.subtitle = subtitle;
	}
	public void setLabel(String newLabel) {
		label = newLabel;
	}
	/**
	 * @return the subTitle
	 */
	public Subtitle getSubtitle() {
		return subtitle;
	}
	/**
	 * @return the balance
	 */
	public Balance getBalance() {
		return balance;
	}

}
