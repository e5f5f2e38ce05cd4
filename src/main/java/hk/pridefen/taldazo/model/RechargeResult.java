/*
 * Reply to a recharge: a purchased id, a result string and a message text. The purchased id is set
 * here but read back only by toString, which labels it purchasedID.
 */
package hk.pridefen.taldazo.model;

public class RechargeResult 
{
	private String purchasedId;
	private String result;       
	private String text;         
	
	public String getResult() {
		return result;
	}
	
	public void setPurchasedId(String purchasedId) {
		this.purchasedId = purchasedId;
	}

	public String getText() {
		return text;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public void setText(String text) {
		this.text = text;
	}
	
	@Override
	public String toString() {
		return "RechargeResult [purchasedID=" + purchasedId + ", result="
				+ result + ", text=" + text + "]";
	}	

	
}
