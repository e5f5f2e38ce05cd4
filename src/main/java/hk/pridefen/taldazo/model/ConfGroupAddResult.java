/*
 * Holds the reply to adding a conference group: a result code, a message text, an update time
 * string and the ServerGroupData that pairs the group's GroupInfo with its member list. Fields are
 * set one at a time. toString prints all four, and the nested data contributes its own toString
 * text.
 */
package hk.pridefen.taldazo.model;

public class ConfGroupAddResult 
{
	private String          result;
	private String          text;
	private String          updateTime;
	private ServerGroupData serverGroupData;
	
	public String getResult() {
		return result;
	}
	
	public void setServerGroupData(ServerGroupData serverGroupData) {
		this.serverGroupData = serverGroupData;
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

	public String getUpdateTime() {
		return updateTime;
	}

	public void setUpdateTime(String updateTime) {
		this.updateTime = updateTime;
	}

	public ServerGroupData getServerGroupData() {
		return serverGroupData;
	}
		
	@Override
	public String toString() {
		return "ConfGroupAddResult [result=" + result + ", text=" + text
				+ ", updateTime=" + updateTime + ", serverGroupData="
				+ serverGroupData + "]";
	} 
}
