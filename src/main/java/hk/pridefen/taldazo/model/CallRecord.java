/*
 * Holds one call-log entry keyed by a phone number and an integer type, with a mutable name, date,
 * label, remark, log id and call state. Ordering, equality and hashing use only number and type.
 * Two records with the same number and type therefore compare as 0, are equal and share a hash
 * even when their other fields differ.
 */
package hk.pridefen.taldazo.model;

import java.util.Date;

import hk.pridefen.taldazo.call.CallType;

public class CallRecord implements Comparable {
	private String name;
	private final String number;
	private final int type;
	private Date date;
	private int count;
	private int callLogId;
	private CallType state;
	private String label;
	private String remark;
	
	
	/**
	 * Number and type are final; state starts as CallType.EMPTY until setState changes it.
	 */
	public CallRecord(String number, int type) {
		this.number = number;
		this.type = type;
		this.state = CallType.EMPTY;
	}
	
	/**
	 * Orders by the number text first, then by type, and a null argument sorts this record after
	 * it by returning 1. Example: with equal numbers, type 2 against type 1 gives 1.
	 */
	public int compareWith(CallRecord rhs) {
	    int woLt = 1;
	    int wLt = -1;
	    if (rhs != null) {
	        int numberCmp = number.compareTo(rhs.number);
	        if (numberCmp != 0)
	            return numberCmp;
	        return type > rhs.type ? woLt : (type < rhs.type ? wLt : 0);
	    } else {
	        return woLt;
	    }
	}

	

	public String getNumber() {
		return number;
	}

	public void setCallLogId(int id) {
		this.callLogId = id;
	}

	public void setState(CallType type) {
		this.state = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDate(Date date) {
		this.date = date;
	}
	
	public String getName() {
		return this.name;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	@Override
	public int compareTo(Object another) {
		return compareWith((CallRecord) another);
	}
	
	public int getType() {
		return type;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	public String getLabel() {
		return label;
	}

	@Override
	public boolean equals(Object o) {
	    boolean result = super.equals(o);

	    if (!result && (o == null || !(o instanceof CallRecord)))
	        return false;

	    if (!(type == ((CallRecord)o).type))
	    	return false;

	    return number.equals(((CallRecord)o).number);
	}

	/**
	 * Sum of the number's hash and the type, so it matches the two fields that equals compares.
	 */
	@Override
	public int hashCode() {

	    int result = 0;
	    result +=this.number.hashCode();
	    result += this.type;

	    return result;

	}

	@Override
	public String toString() {
		return super.toString() + ":number=" + number + ",type=" + type
				+ ",name=" + name + ",date=" + date + ",count=" + count
				+ ",callLogId=" + callLogId;
	}

	public int getCallLogId() {
		return callLogId;
	}

	public CallType getState() {
		return state;
	}

	public String getRemark() {
		return this.remark;
	}
}
