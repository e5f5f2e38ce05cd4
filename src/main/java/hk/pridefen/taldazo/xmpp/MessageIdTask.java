/*
 * Task that marks one message's audio as played in ChatStore. It keys the message by its id turned
 * into a string and uses the context of the VoiceMessageLoader it was given.
 */
package hk.pridefen.taldazo.xmpp;

import hk.pridefen.taldazo.contacts.ChatStore;

class MessageIdTask implements Runnable {
    final VoiceMessageLoader manager;
    final XmppMessage message;

    MessageIdTask(VoiceMessageLoader messageManager, XmppMessage message) {
        this.manager = messageManager;
        this.message = message;
    }

    @Override
    public void run() {
        ChatStore.markAudioPlayed(manager.context, String.valueOf(this.message.getId()));
    }
}
