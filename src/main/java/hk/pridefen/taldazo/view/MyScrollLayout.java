package hk.pridefen.taldazo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import hk.pridefen.taldazo.events.OnProgressListener;

/**
 * Pages side by side, one screen wide each. A horizontal drag or fling moves to the next or the
 * previous page, and the listener gets the new page index.
 */
public class MyScrollLayout extends ViewGroup{
  
  private final Scroller scroller;
  private final int touchSlop;
  private VelocityTracker tracker;
  private float lastX;
  private int currentPage;
  private OnProgressListener listener;
  
  public MyScrollLayout(Context context, AttributeSet attrs){
    super(context, attrs);
    scroller = new Scroller(context);
    touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
  }
  
  public void setOnViewChangeLintener(OnProgressListener listener){
    this.listener = listener;
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int width = MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY);
    int height = MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY);
    for(int i = 0; i<getChildCount(); i++){
      getChildAt(i).measure(width, height);
    }
  }
  
  @Override
  protected void onLayout(boolean changed, int l, int t, int r, int b){
    for(int i = 0; i<getChildCount(); i++){
      getChildAt(i).layout(i*(r-l), 0, (i+1)*(r-l), b-t);
    }
    scrollTo(currentPage*(r-l), 0);
  }
  
  @Override
  public void computeScroll(){
    if(scroller.computeScrollOffset()){
      scrollTo(scroller.getCurrX(), 0);
      postInvalidate();
    }
  }
  
  @Override
  public boolean onInterceptTouchEvent(MotionEvent ev){
    if(ev.getAction()==MotionEvent.ACTION_DOWN){
      lastX = ev.getX();
    }
    return ev.getAction()==MotionEvent.ACTION_MOVE&&Math.abs(ev.getX()-lastX)>touchSlop;
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent ev){
    if(tracker==null){
      tracker = VelocityTracker.obtain();
    }
    tracker.addMovement(ev);
    if(ev.getAction()==MotionEvent.ACTION_DOWN){
      scroller.abortAnimation();
      lastX = ev.getX();
    }else if(ev.getAction()==MotionEvent.ACTION_MOVE){
      scrollBy((int)(lastX-ev.getX()), 0);
      lastX = ev.getX();
    }else{
      tracker.computeCurrentVelocity(1000);
      float velocity = tracker.getXVelocity();
      int page = velocity>600?currentPage-1:velocity<-600?currentPage+1:(getScrollX()+getWidth()/2)/Math.max(getWidth(), 1);
      tracker.recycle();
      tracker = null;
      snapToPage(page);
    }
    return true;
  }
  
  private void snapToPage(int page){
    page = Math.max(0, Math.min(page, getChildCount()-1));
    int dx = page*getWidth()-getScrollX();
    scroller.startScroll(getScrollX(), 0, dx, 0, Math.abs(dx)*2);
    invalidate();
    if(page!=currentPage){
      currentPage = page;
      if(listener!=null){
        listener.onProgress(page);
      }
    }
  }
}
