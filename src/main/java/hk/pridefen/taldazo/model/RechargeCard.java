/*
 * Serializable description of a purchasable recharge card: an integer type id, subject, detail,
 * price, brief text and an array of option strings. Price is held as a string, and this class does
 * no arithmetic on it.
 */
package hk.pridefen.taldazo.model;

import java.io.Serializable;

public class RechargeCard implements Serializable 
{
	private int typeId;         
	private String subject;     
	private String detail;      
	private String price;       
	private String brief;       
	private String[] options;   
	
	/**
	 * Stores the array reference itself, so the caller and this card share it.
	 */
	public void setOptions(String[] options) {
		this.options = options;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public String[] getOptions() 
	{
		return options;
	}

	public void setSubject(String subject) 
	{
		this.subject = subject;
	}

	public void setTypeId(int typeId) 
	{
		this.typeId = typeId;
	}

	public String getBrief() 
	{
		return brief;
	}

	public void setDetail(String detail) 
	{
		this.detail = detail;
	}

	public int getTypeId() 
	{
		return typeId;
	}

	public void setPrice(String price) 
	{
		this.price = price;
	}

	public String getSubject() 
	{
		return subject;
	}

	public String getDetail() 
	{
		return detail;
	}

	public String getPrice() 
	{
		return price;
	}

	/**
	 * Leaves the options array out of the text.
	 */
	@Override
	public String toString() {
		return "RechargeCard [typeId=" + typeId + ", subject=" + subject
				+ ", detail=" + detail + ", price=" + price + ", brief="
				+ brief + "]";
	}	
	
	
}
