/*
 * Holds one TCP connection to the host and port given at construction. connect opens the socket
 * with keep-alive and a 5000 ms timeout and wraps its streams. startReceiving hands this object to
 * a ReceiveLoop running on a new thread, and send writes framed, encrypted requests. The object
 * also serves as a MessageListener, passing each message and disconnect on to the listener it was
 * built with. connect must succeed before send writes anything, and disconnect stops the loop and
 * closes the streams and socket.
 */
package hk.pridefen.taldazo.conference.core;

import hk.taldazo.common.tool.EncryptTool;
import hk.pridefen.taldazo.conference.protocol.MessageHeader;
import hk.pridefen.taldazo.conference.protocol.RequestMessage;
import hk.pridefen.taldazo.conference.protocol.ResponseMessageBase;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketException;

/**
 * Connects to the conference core server over a TCP socket.
 */
public class SocketConnection implements MessageListener{
	private Socket socket;
	private InputStream inputStream;
	private OutputStream outputStream;
	private DataInputStream dataInput;
	private DataOutputStream dataOutput;
	private Thread thread;
	private ReceiveLoop receiver;
	private boolean running = false;
	/**
	 * Gets every message and disconnect passed on by onMessage and onDisconnected.
	 */
	private final MessageListener listener;
	private final String host;
	private final int port;
	SocketConnection(final MessageListener listener, final String host, final int port) {
		this.listener = listener;
		this.host = host;
		this.port = port;
	}
	
	/**
	 * Fills buffer with up to buffer.length bytes and returns the DataInputStream.read count. That
	 * count is -1 at end of stream, and 0 when there is no input stream or the read throws; every
	 * thrown IOException also reports onDisconnected.
	 */
	public int receive(byte[] buffer) {
		int received = 0;
		// Reads the field once, so the null check and the read use the same stream even if
		// disconnect clears the field in between.
		DataInputStream in = dataInput;
		if(null != in) {
			try {
				received = in.read(buffer);
			} catch (EOFException ex) {
				System.out.println("receiveMsg: EOFException " + host);
				ex.printStackTrace();
				onDisconnected();
			} catch (SocketException ex) {
				System.out.println("receiveMsg: socket disconnected" + host);
				ex.printStackTrace();
				onDisconnected();
			} catch (IOException ex) {
				System.out.println("receiveMsg: IO error");
				ex.printStackTrace();
				onDisconnected();
			}
	    }
		return received;
	}
	
	public void stopRunning() {
		running = false;
	}

	@Override
	public void onMessage(ResponseMessageBase message) {
		listener.onMessage(message);
	}
	
	/**
	 * Frames a request as header plus body and writes it in one call. Returns true only after the
	 * write returns; any exception gives false, including the one thrown when no output stream
	 * exists before connect.
	 */
	public boolean send(RequestMessage request) {
		boolean result = false;
		byte[] body = request.encode();
		// Construct the packet
		try {
			// The header takes its length from the body array before the body goes through
			// EncryptTool.encrypt.
			MessageHeader header = new MessageHeader(request.getType(), body.length);
			byte[] header2 = header.encode();
			EncryptTool.encrypt(body);

			// The packet is header size plus body length, so a 10-byte header and a 20-byte body
			// give a 30-byte packet with the body starting at offset 10.
			byte[] packet = new byte[header.getHeaderSize() + body.length];
			System.arraycopy(header2, 0, packet, 0, header2.length);
			System.arraycopy(body, 0, packet, header2.length, body.length);
			
			dataOutput.write(packet, 0, packet.length);
			result = true;
		} catch (SocketException ex) {
			ex.printStackTrace();
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return result;
	}

	/**
	 * Returns false on any IOException, including a connect that doesn't finish within 5000 ms.
	 * The streams are only assigned once the connect succeeds.
	 */
	public boolean connect() {
		boolean result = true;
		try {
			socket = new Socket();
			socket.setKeepAlive(true);
			socket.connect(new InetSocketAddress(host, port), 5000);
			inputStream  = socket.getInputStream();
			outputStream = socket.getOutputStream();
			dataInput  = new DataInputStream(inputStream);
			dataOutput = new DataOutputStream(outputStream);
		} catch (IOException ex) {
			ex.printStackTrace();
			result = false;
		}
		return result;
	}
	
	/**
	 * Each call builds a new loop and thread, so it belongs after a successful connect.
	 */
	public void startReceiving() {
		receiver = new ReceiveLoop(this);
		thread = new Thread(receiver);
		thread.start();
	}
	
	/**
	 * Stops the receive loop, then closes the data streams, raw streams and socket in that order,
	 * nulling each one. An IOException from any close skips the remaining closes and stopRunning,
	 * and returns false.
	 */
	public boolean disconnect() {
		boolean result = false;
		if (null != receiver) {
			receiver.setRunning(false);
		}
		if(null != thread) {
			thread = null;
		}
		try {
			if (null != dataInput) {
				dataInput.close();
				dataInput = null;
			}
			if (null != dataOutput) {
				dataOutput.close();
				dataOutput = null;
			}
			if (null != inputStream) {
				inputStream.close();
				inputStream = null;
			}
			if (null != outputStream) {
				outputStream.close();
				outputStream = null;
			}
			if (null != socket) {
				socket.close();
				socket = null;
			}
			stopRunning();
			result = true;
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return result;
	}

	@Override
	public void onDisconnected() {
		listener.onDisconnected();
	}
}
