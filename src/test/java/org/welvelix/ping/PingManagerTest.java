package org.welvelix.ping;

import static org.junit.Assert.*;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.b.a.d.l;
import org.b.a.d_2;
import org.junit.Test;

/** The chat connection's keep-alive ping, against a server that never answers. */
public class PingManagerTest {

	static d_2 silentServer() {
		return new d_2() {
			public String b() {
				return "host";
			}

			public String d() {
				return "me@host";
			}

			public boolean e() {
				return true;
			}

			public boolean f() {
				return true;
			}

			public void a(l packet) {
			}
		};
	}

	static Set<Thread> newPoolThreads(Set<Thread> before) {
		Set<Thread> threads = new HashSet<Thread>();
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.isAlive() && t.getName().startsWith("pool-") && !before.contains(t))
				threads.add(t);
		return threads;
	}

	@Test
	public void anUnansweredPingIsReportedOnce() {
		d_2 connection = silentServer();
		AtomicInteger failures = new AtomicInteger();
		PingManager.getManager(connection).addFailureListener(c -> failures.incrementAndGet());
		new PingTask(connection).run();
		assertEquals(1, failures.get());
	}

	@Test
	public void aClosedConnectionKeepsNoThreadAndAReconnectedOnePingsAgain() throws Exception {
		Set<Thread> before = new HashSet<Thread>(Thread.getAllStackTraces().keySet());
		PingManager manager = PingManager.getManager(silentServer());
		assertEquals(1, newPoolThreads(before).size());
		PingConnectionListener listener = new PingConnectionListener(manager);
		listener.a();
		for (int i = 0; i < 50 && !newPoolThreads(before).isEmpty(); i++)
			Thread.sleep(20);
		assertTrue(newPoolThreads(before).isEmpty());
		listener.b();
		assertEquals(1, newPoolThreads(before).size());
	}
}
