// The stand-in server, part 4: the conference core on port 8790 (conference/protocol: a header of int type,
// version, body length, the body scrambled as by EncryptTool): START, ADD_MEM, DEL_MEM, STOP answered by their
// *_RESP (confNum, error code), each dialled member pushed as MEM_STATUS RING, then TALK.
package hk.taldazo.server;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import static java.nio.charset.StandardCharsets.UTF_8;

final class Conference {
	/** how long a dialled member rings before it talks */
	static final int ANSWER_MS = 1000;
	private static final int START = 1, DEL_MEM = 3, ADD_MEM = 5, STOP = 7, MEM_STATUS = 9, TALK = 1, QUIT = 2, RING = 3;
	private static final AtomicInteger numbers = new AtomicInteger();
	private static final Map<Integer, Conference> running = new ConcurrentHashMap<Integer, Conference>();

	final int number;
	final Server.Account host;
	final DataOutputStream out;
	/** members in the call: number -> RING or TALK */
	final Map<String, Integer> members = new ConcurrentHashMap<String, Integer>();

	private Conference(int number, Server.Account host, DataOutputStream out) {
		this.number = number;
		this.host = host;
		this.out = out;
	}

	static Closeable start() throws IOException {
		final Closeable port = Server.listen(Server.CONFERENCE_PORT, Conference::serve);
		return () -> {
			port.close();
			running.clear();
		};
	}

	/**
	 * Bodies: START int 0, sender (50 bytes), receiver (50), the member numbers joined by commas (the host
	 * first); ADD_MEM / DEL_MEM confNum, sender, receiver, member; STOP confNum, sender, receiver.
	 */
	private static void serve(Socket s) throws IOException {
		DataInputStream in = new DataInputStream(s.getInputStream());
		DataOutputStream out = new DataOutputStream(s.getOutputStream());
		List<Conference> mine = new ArrayList<Conference>();
		try {
			for (;;) {
				int type = in.readInt();
				in.readInt();
				byte[] b = new byte[in.readInt()];
				in.readFully(b);
				Server.crypt(b, 0, b.length, -1);
				if (b.length < 104)
					continue;
				int num = ByteBuffer.wrap(b).getInt();
				String sender = text(b, 4, 50), rest = text(b, 104, b.length - 104);
				Server.Account a = Server.accounts.get(sender);
				Conference c = running.get(num);
				if (c != null && c.host != a)
					c = null;
				if (type == START) {
					List<String> names = rest.isEmpty() ? new ArrayList<String>() : Arrays.asList(rest.split(","));
					int error = a == null ? 400 : !a.confRight ? 100 : a.coin <= 0 ? 101 : names.isEmpty() ? 302
							: names.size() > a.confMembers ? 300 : 0;
					for (String n : names)
						error = error == 0 && busy(n) ? 201 : error;
					c = error == 0 ? new Conference(numbers.incrementAndGet(), a, out) : null;
					reply(out, START + 1, c == null ? 0 : c.number, error);
					if (c != null) {
						running.put(c.number, c);
						mine.add(c);
						for (String n : names)
							c.dial(n);
					}
				} else if (type == ADD_MEM) {
					int error = c == null ? 200 : busy(rest) ? 201 : c.members.size() >= a.confMembers ? 300 : 0;
					reply(out, ADD_MEM + 1, num, error);
					if (error == 0)
						c.dial(rest);
				} else if (type == DEL_MEM) {
					int error = c == null ? 200 : rest.equals(sender) ? 103 : !c.members.containsKey(rest) ? 202 : 0;
					reply(out, DEL_MEM + 1, num, error);
					if (error == 0 && c.members.remove(rest) != null)
						c.status(rest, QUIT);
				} else if (type == STOP) {
					reply(out, STOP + 1, num, c == null ? 200 : 0);
					if (c != null)
						running.remove(num, c);
				}
			}
		} finally {
			for (Conference c : mine)
				running.remove(c.number, c);
		}
	}

	private static boolean busy(String member) {
		for (Conference c : running.values())
			if (c.members.containsKey(member))
				return true;
		return false;
	}

	private void dial(final String member) {
		members.put(member, RING);
		status(member, RING);
		Server.timer.schedule(() -> {
			if (running.get(number) == this && members.replace(member, RING, TALK))
				status(member, TALK);
		}, ANSWER_MS, TimeUnit.MILLISECONDS);
	}

	/** MEM_STATUS: confNum, then "number:state". */
	private void status(String member, int state) {
		byte[] text = (member + ":" + state).getBytes(UTF_8);
		send(out, MEM_STATUS, ByteBuffer.allocate(4 + text.length).putInt(number).put(text).array());
	}

	private static void reply(DataOutputStream out, int type, int number, int error) {
		send(out, type, ByteBuffer.allocate(8).putInt(number).putInt(error).array());
	}

	private static void send(DataOutputStream out, int type, byte[] body) {
		synchronized (out) {
			try {
				out.writeInt(type);
				out.writeInt(0x65);
				out.writeInt(body.length);
				out.write(Server.crypt(body, 0, body.length, 1));
				out.flush();
			} catch (IOException e) {
				// the reading side sees the connection end
			}
		}
	}

	/** A NUL-padded field. */
	private static String text(byte[] b, int off, int len) {
		return new String(b, off, Math.max(0, Math.min(len, b.length - off)), UTF_8).replace("\0", "").trim();
	}
}
