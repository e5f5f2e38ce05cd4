/*
 * Reads the socket in a loop, splits the byte stream into framed messages and hands each one on in
 * arrival order. When nothing is pending, each chunk of up to 512 bytes is parsed directly. Bytes
 * left over from an incomplete message wait in the 1024-byte buffer and are joined with later
 * chunks. A negative receive count reports disconnection, and setRunning(false) ends the loop
 * after the current read returns.
 */
package hk.pridefen.taldazo.conference.core;

import hk.taldazo.common.tool.EncryptTool;
import hk.taldazo.common.util.ByteUtil;
import hk.pridefen.taldazo.conference.protocol.MessageFactory;
import hk.pridefen.taldazo.conference.protocol.MessageHeader;
import hk.pridefen.taldazo.conference.protocol.MessageType;
import hk.pridefen.taldazo.conference.protocol.ResponseMessageBase;

public class ReceiveLoop implements Runnable {

	private boolean running;
	final SocketConnection session;
	
	private final byte[] buffer = new byte[1024];
	private int pending = 0;

	public ReceiveLoop(SocketConnection session) {
		this.session = session;
		running = true;
	}
	
	/**
	 * Needs at least 12 bytes. It reads the type from offset 0, decodes the header from offset 4
	 * and expects the body right after the header. It returns null unless the whole body is
	 * present.
	 */
	private ResponseMessageBase parseMessage(byte[] bytes, int size) {
		ResponseMessageBase msg = null;
		if(bytes.length >= 12 && size >= 12) {
			MessageType msgType = MessageType.fromCode(ByteUtil.bytesToInt(bytes, 0));
			MessageHeader header = new MessageHeader(msgType);
			header.decodeHeader(bytes, 4);
			
			int length = header.getLength();
			int headerSize = header.getHeaderSize();
			if(length >= 0 && headerSize >= 0 && headerSize <= size && length <= size - headerSize) {
				byte[] body = new byte[length];
				System.arraycopy(bytes, header.getHeaderSize(), body, 0, body.length);
				EncryptTool.decrypt(body);
				msg = MessageFactory.createResponse(header);
				msg.parseBody(body, 0);
			}
		}
		return msg;
	}
	
	/**
	 * Runs on the receive thread, so messages are handled one at a time in the order they came.
	 */
	private void dispatchMessage(ResponseMessageBase msg) {
		new MessageDispatchTask(this, msg).run();
	}
	
	/**
	 * Moves the bytes from start up to end to the front of the array; for example, start 42 and
	 * end 100 move 58 bytes to index 0.
	 */
	private void shiftBuffer(byte[] bytes, int start, int end) {
		int toStart = 0;
		if(end > 0) {
			while(start < end) {
				bytes[toStart++] = bytes[start++];
			}
		} else {
			while(start < bytes.length) {
				bytes[toStart++] = bytes[start++];
			}
		}
	}

	public void setRunning(boolean running) {
		this.running = running;
	}
	
	@Override
	public void run() {
		while (this.running) {
			ResponseMessageBase msg;
		
			byte[] buf = new byte[512];
			int ret = session.receive(buf);
			
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			
			if(ret > 0) {
				synchronized (this.buffer) {
				if(pending == 0) {
					msg = parseMessage(buf, ret);
					while(msg != null) {
						dispatchMessage(msg);
						// Each message uses header size plus body length. For example, a 12-byte
						// header and a 30-byte body out of 100 bytes read leave 58 bytes.
						int read = msg.getHeader().getLength();
						int total = read + msg.getHeader().getHeaderSize();
						shiftBuffer(buf, total, ret);
						ret -= total;
						if(ret > 12) {
							msg = parseMessage(buf, ret);
						} else {
							break;
						}
					}
					if(ret > 0) {
						System.arraycopy(buf, 0, buffer, 0, ret);
						pending += ret;
					}
				} else { 
					// If the chunk does not fit after the pending bytes, pending drops to zero and
					// the earlier partial bytes are overwritten.
					if(ret > buffer.length - pending) {
						pending = 0;
					}
					System.arraycopy(buf, 0, buffer, pending, ret);
					pending += ret;
					
					if(pending > 12) {
						msg = parseMessage(buffer, pending);
						while(msg != null) {
							dispatchMessage(msg);
							int read = msg.getHeader().getLength();
							int total = read + msg.getHeader().getHeaderSize();
							shiftBuffer(buffer, total, pending);
							pending -= total;
							if(pending > 12) {
								msg = parseMessage(buffer, pending);
							} else {
								break;
							}
						}
					}
				}
				}
			} else if(ret < 0) {
				// A negative count reports disconnection; a zero count just loops again.
				session.onDisconnected();
			}
		}
	}
}
