/*
 * Result of a coupon slot-machine draw: a success flag, a message text and a separate weibo text.
 * The weibo text has a setter but no getter, so within this class only toString reads it.
 */
package hk.pridefen.taldazo.model;

public class CouponSlotMachine {

	private boolean success;
	private String text;
	private String weiboText;
	
	public void setText(String text) 
	{
		this.text = text;
	}
	
	public void setSuccess(boolean success)
	{
		this.success = success;
	}
	
	public boolean isSuccess()
	{
		return success;
	}
	
	public String getText()
	{
		return text;
	}

	public void setWeiboText(String weiboText) 
	{
		this.weiboText = weiboText;
	}
	
	@Override
	public String toString() {
		return "CouponSlotMachine [success=" + success + ", text=" + text
				+ ", weiboText=" + weiboText + "]";
	}	
}
