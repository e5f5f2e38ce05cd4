package hk.pridefen.taldazo.call;

/**
 * 
 * 拨号操作后的回调接口
 * 
 */
public interface CallActionListener {

	/**
	 * 拨号事件发起后的回调
	 */
	void onCallEnded();
}
