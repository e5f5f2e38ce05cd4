/*
 * Plain bean describing a booked conference: group id, time, topic, style, name, group type and
 * phone. All are kept as strings, each with a getter and a setter, and nothing checks their
 * values.
 */
package hk.pridefen.taldazo.model;

public class ConferenceOrderInfo 
{
	private String groupId;
	private String time;
	private String topic;
	private String style;
	private String name;
	private String groupType;
	private String phone;

	
	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getGroupId() {
		return groupId;
	}

	public void setGroupId(String groupId) {
		this.groupId = groupId;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTopic() {
		return topic;
	}

	public void setTopic(String topic) {
		this.topic = topic;
	}

	public String getStyle() {
		return style;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getGroupType() {
		return groupType;
	}

	public void setGroupType(String groupType) {
		this.groupType = groupType;
	}

	/**
	 * Prints every field, but the group type appears under the label grouptyle, so searches over
	 * this output must use that spelling.
	 */
	@Override
	public String toString() {
		return "ConferenceOrderInfo [groupId=" + groupId + ", time=" + time
				+ ", topic=" + topic + ", style=" + style + ", name=" + name
				+ ", grouptyle=" + groupType + ", phone=" + phone + "]";
	}
	
	
	
}
