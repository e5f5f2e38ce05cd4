/*
 * Sends the invite text as a multipart SMS to each distinct number in the list on its own thread.
 * It then posts a success or failure code to the card's ToastHandler.
 */
package hk.pridefen.taldazo.ui;

import android.telephony.SmsManager;

import hk.pridefen.taldazo.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class SmsSendThread extends Thread {

    SmsSendThread(ContactCard contactCard, List list) {
        card = contactCard;
        numbers = list;
    }

    final ContactCard card;

    final List numbers;

    @Override
    public void run() {
        // An empty list sends nothing and posts no message.
        if (numbers.size() > 0) {
            String msgContent = card.activity.getString(R.string.recommend_msg);
            SmsManager smsManager = SmsManager.getDefault();
            ArrayList<String> msgs = smsManager.divideMessage(msgContent);
            try {
                List<String> sentNumbers = new ArrayList<String>();
                for (Iterator iterator = numbers.iterator(); iterator.hasNext();) {
                    String num = (String) iterator.next();
                    // Repeats are skipped: the list [A, B, A] sends two messages.
                    if (!sentNumbers.contains(num)) {
                        sentNumbers.add(num);
                        smsManager.sendMultipartTextMessage(num, null, msgs, null, null);
                    }
                }
                card.handler.sendEmptyMessage(ToastHandler.MESSAGE_SEND_SUCCESS);
            } catch (Exception e) {
                // The first exception ends the loop, so later numbers get no message and only the
                // failure code is posted.
                card.handler.sendEmptyMessage(ToastHandler.MESSAGE_SEND_FAILED);
                e.printStackTrace();
            }
        }
        super.run();
    }
}
