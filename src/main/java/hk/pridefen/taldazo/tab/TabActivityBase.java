/*
 * Base for tab activities whose Back key sends the whole task to the background, through the
 * parent activity when one exists.
 */
package hk.pridefen.taldazo.tab;

import android.app.Activity;

public class TabActivityBase extends Activity implements ITabActivity {

    public TabActivityBase() {
        super();
    }

    @Override
    public void onBackPressed() {
        if (getParent() != null) {
            getParent().moveTaskToBack(true);
        }else{
        	moveTaskToBack(true);
        }
    }
}
