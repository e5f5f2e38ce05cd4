package hk.pridefen.taldazo.data;

/**
 * Mutable bean for one call log entry. syscallLogId is a Long, so it can be null. enabled is not
 * one of CallLogTable's columns.
 */
public class CallRecord2 {
	private Long syscallLogId;
	private String phone;
	private String username;
	private String callDate;
	private String date;

	private boolean enabled;

	public void setSyscallLogId(Long syscallLogId) {
		this.syscallLogId = syscallLogId;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	public String getPhone() {
		return phone;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getUsername() {
		return username;
	}

	public void setCallDate(String callDate) {
		this.callDate = callDate;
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
}
