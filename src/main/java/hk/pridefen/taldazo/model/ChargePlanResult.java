/*
 * Plain holder for a charge-plan reply: the plan number, a result string and a message text,
 * filled through setters and printed by toString.
 */
package hk.pridefen.taldazo.model;

public class ChargePlanResult 
{
	 /**
	  * Boxed Integer, so it reads null rather than 0 until it is set.
	  */
	 private Integer       chargePlan; 
	 private String        result; 
	 private String        text;
	
	 public String getResult() {
		return result;
	}
	
	public void setChargePlan(Integer chargePlan) {
		this.chargePlan = chargePlan;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public Integer getChargePlan() {
		return chargePlan;
	}

	public void setText(String text) {
		this.text = text;
	}
		
	@Override
	public String toString() {
		return "ChargePlanResult [chargePlan=" + chargePlan + ", result="
				+ result + ", text=" + text + "]";
	} 	 

}
