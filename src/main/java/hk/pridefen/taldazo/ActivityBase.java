/*
 * Base activity that reports each pause and resume to StatsAgent after the framework's own
 * handling.
 */
package hk.pridefen.taldazo;

import android.app.Activity;

public class ActivityBase extends Activity
{
	

    @Override
    protected void onPause()
    {
        super.onPause();
        com.stats.agent.StatsAgent.onPause(this);
    }
	
 
    @Override
	protected void onResume() {
		super.onResume();
		com.stats.agent.StatsAgent.onResume(this);
		
	}
}
