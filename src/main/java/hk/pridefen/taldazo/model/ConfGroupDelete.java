/*
 * Holds the reply to deleting a conference group, a result string and a message text, each with a
 * getter and a setter.
 */
package hk.pridefen.taldazo.model;

public class ConfGroupDelete 
{
    private String result;
    private String text;
    
	public String getResult() {
		return result;
	}
	
	public void setResult(String result) {
		this.result = result;
	}
	
	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	@Override
	public String toString() {
		return "ConfGroupDelete [result=" + result + ", text=" + text + "]";
	}


}
