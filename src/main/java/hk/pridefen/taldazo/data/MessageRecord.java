/*
 * Mutable holder for one message's fields, filled by MessageManager.saveMessage and read by
 * insertMessage when it builds the row values.
 */
package hk.pridefen.taldazo.data;

import java.util.Date;

public class MessageRecord
{	 
	/**
	 * insertMessage does not write this value; the database assigns _id on insert.
	 */
	private int messageId;
	private String userNumber;
	private int type;
	private String content;
	private Date timeStamp;
	/**
	 * Null means unread, and insertMessage then leaves the readtime column NULL.
	 */
	private Date readTime;
	/**
	 * Optional; it is written to the ver column only when non-null.
	 */
	private String ver;
	
	public int getType(){
		return type;
	}
	
	public void setTimeStamp(Date timeStamp){
		this.timeStamp = timeStamp;
	}
	
	public void setContent(String content){
		this.content = content;
	}
	
	public void setType(int type){
		this.type = type;
	}
	
	public String getContent(){
		return content;
	}
	
	public void setReadTime(Date readTime){
		this.readTime = readTime;
	}
	
	public void setVer(String ver){
		this.ver = ver;
	}
	
	public void setMessageId(int messageId){
		this.messageId = messageId;
	}
	
	public Date getTimeStamp(){
		return timeStamp;
	}
	
	public void setUserNumber(String userNumber){
		this.userNumber= userNumber;
	}
	
	public Date getReadTime(){
		return readTime;
	}
	
	public String getVer(){
		return ver;
	}
	
	public String getUserNumber(){
		return userNumber;
	}
}
