/*
 * Serializable holder for one call entry: a name, a phone number, an integer call status and two
 * date strings, each set and read through plain accessors without checks.
 */
package hk.pridefen.taldazo.data;

import java.io.Serializable;

public  class CallRecord implements Serializable{

	private String userName; 	
	private String phoneNumber;		
	private int callStatus; 
	private String callDate;
	private String date;
	
	public String getUserName() {
		return userName;
	}
	
	public void setCallStatus(int callStatus) {
		this.callStatus = callStatus;
	}
	
	public void setUserName(String userName) {
		this.userName = userName;
	}
	
	public String getPhoneNumber() {
		return phoneNumber;
	}
	
	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}
	
	public int getCallStatus() {
		return callStatus;
	}
	
	public void setCallDate(String calldate) {
		this.callDate = calldate;
	}
	
	public String getCallDate() {
		return callDate;
	}

	
	public void setDate(String date) {
		this.date = date;
	}
	
	public String getDate() {
		return date;
	}


	@Override
	public String toString() {
		// Prints every field as key=value pairs separated by ';' and ends with Object.toString,
		// whose hash suffix tells apart instances with equal fields.
		return "userName=" + userName + ";phoneNumber=" + phoneNumber
				+ ";callStatus=" + callStatus + ";callDate=" + callDate
				+ ";date=" + date + ";instance=" + super.toString();
	}
	
}
