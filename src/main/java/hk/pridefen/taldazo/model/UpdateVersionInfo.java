/*
 * Holds details of an available version as strings: version, file size, MD5 digest, download URL
 * and note, plus text and result.
 */
package hk.pridefen.taldazo.model;

public class UpdateVersionInfo {
	/**
	 * result has no accessor and text only a setter; both appear only in toString.
	 */
	private String result;
	private String text;
	private String fileSize;
	/**
	 * Kept as text only; nothing in this class compares it with any file.
	 */
	private String md5;
	private String url;
	private String note;
	private String version;
	
	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getFileSize() {
		return fileSize;
	}
	
	public void setText(String text) {
		this.text = text;
	}
	
	public String getMd5() {
		return md5;
	}
	
	public void setFileSize(String fileSize) {
		this.fileSize = fileSize;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setMd5(String md5) {
		this.md5 = md5;
	}
	
	public String getNote() {
		return note;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}
	
	public void setNote(String note) {
		this.note = note;
	}
	
	@Override
	public String toString() {
		return "UpdateVersionInfo [result=" + result + ", text=" + text
				+ ", fileSize=" + fileSize + ", md5=" + md5 + ", url=" + url
				+ ", note=" + note + ", version=" + version + "]";
	}
}
