/*
 * Animates a voice bubble for the length of a voice message. The constructor registers the task as
 * adapter.loadTask and starts the proximity sensor. The background loop posts a frame index every
 * 200 ms, and each UI update swaps the bubble image and turns the speaker off when the sensor
 * reads near. Both normal end and cancellation run finishAnimation, which shows the resting image,
 * stops the sensor and clears the adapter's task.
 */
package hk.pridefen.taldazo.xmpp;

import android.os.AsyncTask;
import android.widget.ImageView;

import org.linphone.LinphoneManager;

class VoicePlayTask extends AsyncTask
{

	final ChatMessageAdapter adapter;
	private ImageView imageView;
	private XmppMessage message;
	private boolean outgoing;

	public VoicePlayTask(ChatMessageAdapter cmadapter, ImageView imageview, XmppMessage xmppmessage)
	{
		adapter = cmadapter;
		outgoing = true;
		imageView = imageview;
		message = xmppmessage;
		cmadapter.loadTask = this;
		LinphoneManager.startProximitySensorForActivity(cmadapter.activity);
	}
	
	private int toTicks(int second){
		// At 200 ms per tick there are five ticks a second: a 3-second message runs 15 ticks, and
		// zero seconds shows no frames.
		int ticks = second * (1000 / 200);
		return ticks;
	}

	protected Void playAnimation(Void avoid[])
	{
		adapter.setPlaying(false);
		int duration = toTicks(message.getDuration());
		int i = 0;
		if (message.getOrientation() == MessageOrientation.IN)
			outgoing = false;
		int tick = 0;
		do
		{
			if (tick >= duration || isCancelled())
				break;
			publishProgress(new Integer[] {i});
			try
			{
				Thread.sleep(200L);
			}
			catch (InterruptedException interruptedexception) { }
			// cancel(true) interrupts the sleep; the interrupt is swallowed, and this check ends
			// the loop.
			if (isCancelled())
				break;
			i++;
			// cycle through the three animation frames
			if (i == 3)
				i = 0;
			tick++;
		} while (true);
		return null;
	}

	protected void cancelAnimation(Void void1)
	{
		finishAnimation(void1);
	}

	protected Object doInBackground(Object aobj[])
	{
		return playAnimation((Void[])aobj);
	}

	protected void onCancelled(Object obj)
	{
		cancelAnimation((Void)obj);
	}

	protected void onPostExecute(Object obj)
	{
		finishAnimation((Void)obj);
	}

	protected void onProgressUpdate(Object aobj[])
	{
		updateFrame((Integer[])aobj);
	}

	protected void updateFrame(Integer ainteger[])
	{
		boolean useProximity = true;
		int i = ainteger[0].intValue();
		if (outgoing)
			imageView.setImageResource(ChatMessageAdapter.emptyIds[i]);
		else
			imageView.setImageResource(ChatMessageAdapter.placeholderIcons[i]);
		if (LinphoneManager.isLastProximitySensorValueNearby())
			useProximity = false;
		adapter.setSpeakerOn(useProximity);
	}
	
	protected void finishAnimation(Void void1)
	{
		if (outgoing)
			imageView.setImageResource(ChatMessageAdapter.placeholderIcons[3]);
		else
			imageView.setImageResource(ChatMessageAdapter.emptyIds[3]);
		// Leaves a newer task installed by a later tap untouched.
		if (adapter.loadTask == this)
			adapter.loadTask = null;
		LinphoneManager.stopProximitySensorForActivity(adapter.activity);
		adapter.setPlaying(true);
	}

}
