package hk.pridefen.taldazo.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TabWidget;
import android.widget.TextView;

/**
 * A count shown over the top right corner of one tab. The tab view must be a RelativeLayout.
 */
public class BadgeView extends TextView{
  
  public BadgeView(Context context, TabWidget target, int index){
    super(context);
    setTextColor(Color.WHITE);
    setGravity(Gravity.CENTER);
    hide();
    RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-2, -2);
    params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    ((ViewGroup)target.getChildTabViewAt(index)).addView(this, params);
  }
  
  public void show(){
    setVisibility(VISIBLE);
  }
  
  public void hide(){
    setVisibility(GONE);
  }
}
