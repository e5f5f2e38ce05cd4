/*
 * Carries the merchant fields of one payment request plus its outcome. toXml writes merchantId,
 * merchantOrderId, merchantOrderTime and sign into an upomp request document, while success and
 * text hold the result set by callers.
 */
package hk.pridefen.taldazo.pay;

public class PayInfo {

	private String merchantId;// 商户号
	private String merchantOrderId;// 订单号
	private String merchantOrderTime;// 下单时间
	private String sign;
	private boolean success = false;
	private String text;

	/**
	 * Public, mutable and static, so these values are shared by all instances.
	 */
	public static String payPackage = "com.lthj.gq.merchant";
	public static String payCommand = "cmd_pay_plugin";

	public PayInfo() {

	}

	public PayInfo(String merchantId, String merchantOrderId,
			String merchantOrderTime, String xmlSign) {

		this.merchantId = merchantId;
		this.merchantOrderId = merchantOrderId;
		this.merchantOrderTime = merchantOrderTime;
		// The xmlSign argument becomes the sign field written to the sign element.
		this.sign = xmlSign;

	}

	public void setText(String text) {
		this.text = text;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public boolean isSuccess() {
		return success;
	}

	public String getText() {
		return text;
	}

	public String toXml() {

		StringBuffer sb = new StringBuffer();
		sb.append("<?xml version='1.0' encoding='UTF-8' ?>");
		sb.append("<upomp  application='LanchPay.Req' version='1.0.0' >");

		// Values are appended without XML escaping, and a null field is written as the text null.
		sb.append("<merchantId>").append(merchantId).append("</merchantId>");
		sb.append("<merchantOrderId>").append(merchantOrderId)
				.append("</merchantOrderId>");
		sb.append("<merchantOrderTime>").append(merchantOrderTime)
				.append("</merchantOrderTime>");

		sb.append("<sign>").append(sign).append("</sign>");

		sb.append("</upomp>");

		return sb.toString();

	}

	@Override
	public String toString() {
		return "Upomp_Pay_Info [merchantId=" + merchantId
				+ ", merchantOrderId=" + merchantOrderId
				+ ", merchantOrderTime=" + merchantOrderTime + ", xmlSign="
				+ sign + ", isSuccess=" + success + ", text=" + text + "]";
	}

}
