package hk.pridefen.taldazo.xmpp;

class MessageIndexTask extends com.c.a.b.c.b
{

	final ChatMessageAdapter adapter;

	public MessageIndexTask(ChatMessageAdapter cmadapter, int i)
	{
		super(i);
		adapter = cmadapter;
	}
}
