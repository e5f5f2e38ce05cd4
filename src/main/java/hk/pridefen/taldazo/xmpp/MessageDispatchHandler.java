/*
 * Runs on the looper of XmppManager's handler thread and turns incoming messages into storage work
 * on a three-thread pool. enqueueIncoming collects chat and group messages in two locked lists and
 * schedules one delayed flush per list. handleMessage drains a list into a batch task when its
 * flush arrives, and gives each group-maintenance packet its own task. dispatchIncoming skips the
 * queues and submits a one-message task. The tasks read the service through serviceRef, and
 * username and settings from this handler.
 */
package hk.pridefen.taldazo.xmpp;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import hk.pridefen.taldazo.TaldaZoService;
import hk.pridefen.taldazo.config.Settings;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class MessageDispatchHandler extends Handler {
    /**
     * Weak, so pending work does not keep the service alive. handleMessage and the tasks shown
     * here return without work once it has been cleared.
     */
    final WeakReference<TaldaZoService> serviceRef;
    /**
     * Filled by enqueueIncoming and drained by handleMessage, possibly on different threads, so
     * both synchronize on the list itself; groupQueue follows the same rule.
     */
    private final List<XmppMessage> normalQueue = new ArrayList<XmppMessage>();
    private final List<XmppMessage> groupQueue = new ArrayList<XmppMessage>();
    final String username;
    final Settings settings;
    
	private final ExecutorService executor = Executors.newFixedThreadPool(3);
	
    public MessageDispatchHandler(TaldaZoService service, Settings aSettings, Looper looper, String username) {
    	super(looper);
    	this.serviceRef = new WeakReference<TaldaZoService>(service);
    	this.username = username;
    	this.settings = aSettings;
    }
    
    /**
     * Types other than NORMAL and GROUPRECV are ignored. The hasMessages check makes a burst share
     * one flush: messages at 0, 500 and 1100 ms are all saved by the flush posted at 0 ms, which
     * fires at 1200 ms.
     */
    public void enqueueIncoming(MessageType type, XmppMessage message) {
    	if (type == MessageType.NORMAL) {
	    	synchronized (normalQueue) {
				normalQueue.add(message);
				if (!hasMessages(0)) {
					sendEmptyMessageDelayed(0, 1200);
				}
	    	}
    	}
    	else if (type == MessageType.GROUPRECV) {
	    	synchronized (groupQueue) {
				groupQueue.add(message);
				if (!hasMessages(1)) {
					sendEmptyMessageDelayed(1, 1200);
				}
	    	}
    	}
    }
    
    /**
     * Same type filter as enqueueIncoming, but each message gets its own task at once and the
     * queues are left alone. Because of that, a queued batch and a direct message may be stored in
     * either order.
     */
    public void dispatchIncoming(MessageType type, XmppMessage message) {
    	if (type == MessageType.NORMAL) {
			executor.execute(new SingleMessageTask(this, message));
    	}
    	else if (type == MessageType.GROUPRECV) {
			executor.execute(new SingleGroupMessageTask(this, message));
    	}
    }

    @Override
    public void handleMessage(Message msg) {
    	TaldaZoService service = serviceRef.get();
        if (service == null) {
            return;
        }
        
		// what 0 and 2 flush the chat queue, 1 and 3 the group queue; 4, 5 and 6 carry a system
		// packet in obj from IncomingMessageListener.
		if (msg.what == 0 || msg.what == 2) {
			// The unlocked size read only skips the lock when the queue is empty. The count is
			// checked again under the lock, and the copy goes to the task, so the queue can refill
			// while the batch is saved.
			int size = normalQueue.size();
			List<XmppMessage> messages = new ArrayList<XmppMessage>(size);
			if (size > 0) {
				synchronized (normalQueue) {
					if (normalQueue.size() > 0) {
						messages.addAll(normalQueue);
						normalQueue.clear();
					}
				}
			}
			if (messages.size() > 0) {
				executor.execute(new BatchMessageTask(this, messages));
			}
			if (msg.what == 2) {
				XmppMessage message = (XmppMessage)msg.obj;
			}
		} else if (msg.what == 1 || msg.what == 3) {
			int size = groupQueue.size();
			List<XmppMessage> messages = new ArrayList<XmppMessage>(size);
			if (size > 0) {
				synchronized (groupQueue) {
					if (groupQueue.size() > 0) {
						messages.addAll(groupQueue);
						groupQueue.clear();
					}
				}
			}
			if (messages.size() > 0) {
				executor.execute(new BatchGroupMessageTask(this, messages));
			}
			if (msg.what == 3) {
				XmppMessage message = (XmppMessage)msg.obj;
			}
		} 
		else if (msg.what == 4) {
			org.b.a.d.k packet = (org.b.a.d.k)msg.obj;
			executor.execute(new RemoveGroupTask(this, packet));
		}
		else if (msg.what == 5) {
			org.b.a.d.k packet = (org.b.a.d.k)msg.obj;
			executor.execute(new GroupInfoUpdater(this, packet));
		}
		else if (msg.what == 6) {
			org.b.a.d.k packet = (org.b.a.d.k)msg.obj;
			executor.execute(new GroupMembersSyncer(this, packet));
		}
    }
}
