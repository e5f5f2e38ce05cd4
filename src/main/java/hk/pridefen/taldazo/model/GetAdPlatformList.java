/*
 * Holds the reply listing ad platforms: a result string, an array of platform names and a message
 * text.
 */
package hk.pridefen.taldazo.model;

public class GetAdPlatformList 
{
	private String   result; 
	private String[] platforms;
	private String   text;
	
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	/**
	 * Stores the caller's array reference itself, so later changes to that array show through
	 * getPlatforms.
	 */
	public void setPlatforms(String[] platforms) {
		this.platforms = platforms;
	}
	public String[] getPlatforms() {
		return platforms;
	}
	public void setText(String text) {
		this.text = text;
	}
	
	@Override
	public String toString() {
		return "GetAdPlatformList [result=" + result + ", text=" + text + "]";
	}
	
    
}
