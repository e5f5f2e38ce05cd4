package hk.pridefen.taldazo.view;

import android.content.Context;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import hk.pridefen.taldazo.R;

/**
 * A list whose header opens when the first row is pulled down. Releasing it further than the
 * header height asks for a refresh, and the header stays open until onLoadComplete. With load more
 * on, a footer row asks for more.
 */
public class PullDownLoadListView extends ListView{
  
  int headerHeight;
  View headerView;
  private final int[] hints;
  private final LinearLayout headerContainer;
  private final TextView hintView;
  private final TextView timeView;
  private final ProgressBar progressBar;
  private TextView footerView;
  private PullDownLoadCallback callback;
  private boolean refreshEnabled = true;
  private boolean refreshing;
  private int visibleHeight;
  private float lastY;
  
  public PullDownLoadListView(Context context, AttributeSet attrs){
    this(context, attrs, new int[]{R.string.pdl_xlistview_header_hint_normal, R.string.pdl_xlistview_header_hint_ready, R.string.loading});
  }
  
  /**
   * hints are the texts for the states 0 pulled, 1 ready to refresh and 2 refreshing.
   */
  PullDownLoadListView(Context context, AttributeSet attrs, int[] hints){
    super(context, attrs);
    this.hints = hints;
    // The list gives a header of height 0 all the height it wants, so the height is set on an
    // inner container. headerView keeps its own fixed height and shows its bottom part.
    LinearLayout outer = new LinearLayout(context);
    headerContainer = new LinearLayout(context);
    headerContainer.setGravity(Gravity.BOTTOM);
    outer.addView(headerContainer, ViewGroup.LayoutParams.MATCH_PARENT, 0);
    headerView = LayoutInflater.from(context).inflate(R.layout.xlistview_header, headerContainer, false);
    headerContainer.addView(headerView);
    hintView = (TextView)headerView.findViewById(R.id.xlistview_header_hint);
    timeView = (TextView)headerView.findViewById(R.id.xlistview_header_time);
    progressBar = (ProgressBar)headerView.findViewById(R.id.xlistview_header_progressbar);
    setState(0);
    addHeaderView(outer);
    getViewTreeObserver().addOnGlobalLayoutListener(new PullDownLayoutListener(this));
  }
  
  private void setState(int state){
    hintView.setText(hints[state]);
    progressBar.setVisibility(state==2?View.VISIBLE:View.GONE);
  }
  
  private void setVisibleHeight(int height){
    height = Math.max(height, 0);
    if(height!=visibleHeight){
      visibleHeight = height;
      ViewGroup.LayoutParams params = headerContainer.getLayoutParams();
      params.height = height;
      headerContainer.setLayoutParams(params);
    }
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent ev){
    if(ev.getAction()==MotionEvent.ACTION_DOWN){
      lastY = ev.getRawY();
    }else if(ev.getAction()==MotionEvent.ACTION_MOVE){
      float dy = ev.getRawY()-lastY;
      lastY = ev.getRawY();
      if(refreshEnabled&&!refreshing&&getFirstVisiblePosition()==0&&(visibleHeight>0||dy>0)){
        setVisibleHeight(visibleHeight+(int)(dy/1.8f));
        setState(visibleHeight>headerHeight?1:0);
        setSelection(0);
      }
    }else if(visibleHeight>0){
      boolean start = refreshEnabled&&!refreshing&&visibleHeight>headerHeight;
      if(start){
        refreshing = true;
        setState(2);
      }
      setVisibleHeight(refreshing?headerHeight:0);
      if(start){
        startRefresh();
      }
    }
    return super.onTouchEvent(ev);
  }
  
  void startRefresh(){
    if(callback!=null){
      callback.onRefresh();
    }
  }
  
  /**
   * Closes the header and stamps the time of this load.
   */
  public void onLoadComplete(){
    refreshing = false;
    setState(0);
    setVisibleHeight(0);
    timeView.setText(DateFormat.format("MM-dd kk:mm", System.currentTimeMillis()));
  }
  
  public void loadMore(){
    if(callback!=null){
      callback.onLoadMore();
    }
  }
  
  public void setPullRefreshEnable(boolean enable){
    refreshEnabled = enable;
  }
  
  /**
   * Turns the load-more footer and the pull-down refresh on or off.
   */
  public void setPullModes(boolean loadMore, boolean refresh){
    refreshEnabled = refresh;
    if(loadMore&&footerView==null){
      footerView = new TextView(getContext());
      footerView.setText(R.string.ql_xlistview_footer_hint_normal);
      footerView.setGravity(Gravity.CENTER);
      footerView.setPadding(0, 30, 0, 30);
      footerView.setOnClickListener(new PullDownClickListener(this));
      addFooterView(footerView);
    }else if(!loadMore&&footerView!=null){
      removeFooterView(footerView);
      footerView = null;
    }
  }
  
  public void setXListViewListener(PullDownLoadCallback callback){
    this.callback = callback;
  }
  
  public TextView getmHeaderTimeView(){
    return timeView;
  }
}
