/*
 * Turns coded messages posted to the chat screen's handler into updates of that screen. Incoming
 * messages (codes 1, 66 and 77) are shown only when they belong to the open conversation, and
 * voice messages go to saveVoiceMessage instead of addMessage. Codes 11, 44 and 55 only redraw the
 * list, 5 loads the next page of stored messages, 6 ends the list's loading state, and 56 queues a
 * send task. All work runs on the handler's looper and reads or writes the activity's fields
 * directly.
 */
package hk.pridefen.taldazo.xmpp;

import android.os.Handler;
import android.os.Message;

class ChatMessageHandler extends Handler {
    final ChatActivity activity;

    ChatMessageHandler(ChatActivity owner) {
        activity = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1:
        case 66:
        case 77: {
            XmppMessage message = (XmppMessage) msg.obj;
            if (message.getType() == MessageType.GROUPRECV) {

                String fromNumber = message.getSender();
                String groupId = message.getGroupId();

                // A group message is handled only when its group id equals contactNumber, so
                // messages for any other group are dropped here.
                if (!activity.contactNumber.equals(groupId)) {
                    break;
                }

                if (message.getFileType() == MessageFileType.VOICE) {
                    activity.saveVoiceMessage(message);
                } else {
                    activity.addMessage(message);
                }

            } else {
                // For one-to-one messages, a null sender is skipped, and only messages from the
                // open contact are shown.
                if (message.getSender() != null
                    && message.getSender().equals(activity.contactNumber)) {
                    if (message.getFileType() == MessageFileType.VOICE) {
                        activity.saveVoiceMessage(message);
                    } else {
                        activity.addMessage(message);
                    }
                }
            }
            break;
        }
        case 11:
        case 44:
        case 55: {
            XmppMessage message = (XmppMessage) msg.obj;
            // These codes only redraw the list from the activity's current message data.
            activity.messageAdapter.notifyDataSetChanged();
            break;
        }
        case 5: {
            // pageNumber is increased before the task is built, so the task gets the new value as
            // its load mode; MessageLoadTask prepends any mode above 1 to the list.
            activity.pageNumber++;
            MessageLoadTask loadTask = new MessageLoadTask(activity, activity.pageNumber);
            loadTask.execute();
            break;
        }
        case 6: {
            // MessageLoadTask sends code 6 after each published page.
            activity.messageList.onLoadComplete();
            break;
        }
        case 56: {
            XmppMessage message = (XmppMessage) msg.obj;
            // The send runs on the activity's task executor, and the task is given code 55.
            activity.taskExecutor.execute(new SendMessageTask(activity, 55, message));
            break;
        }
        default:
            break;
        }
    }

}
