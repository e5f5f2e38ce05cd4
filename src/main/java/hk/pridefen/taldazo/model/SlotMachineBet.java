/*
 * Holds a number and a list of point strings. The getter returns the stored list itself, so a
 * caller's changes to it show up in this object and in toString.
 */
package hk.pridefen.taldazo.model;

import java.util.ArrayList;

public class SlotMachineBet {
	private String number;
	private ArrayList<String> pointList;
	/**
	 * @return the pointList
	 */
	public ArrayList<String> getPointList() {
		return pointList;
	}
	/**
	 * @param pointList the pointList to set
	 */
	public void setPointList(ArrayList<String> pointList) {
		this.pointList = pointList;
	}
	@Override
	public String toString() {
		return "SlotMachineBet [number=" + number + ", pointlist="
				+ pointList + "]";
	}
	
}
