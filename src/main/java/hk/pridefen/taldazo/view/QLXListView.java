package hk.pridefen.taldazo.view;

import android.content.Context;
import android.util.AttributeSet;

import hk.pridefen.taldazo.R;

/**
 * The pull-down list that reports to a LoadStateCallback: start when a refresh is asked for, end
 * when onRefreshComplete closes the header.
 */
public class QLXListView extends PullDownLoadListView{
  
  private LoadStateCallback stateCallback;
  
  public QLXListView(Context context, AttributeSet attrs){
    super(context, attrs, new int[]{R.string.ql_xlistview_header_hint_normal, R.string.ql_xlistview_header_hint_ready, R.string.ql_xlistview_header_hint_loading});
  }
  
  public void setXListViewListener(LoadStateCallback stateCallback){
    this.stateCallback = stateCallback;
  }
  
  public void configurePull(boolean loadMore, boolean refresh){
    setPullModes(loadMore, refresh);
  }
  
  public void setPullEnabled(boolean loadMore, boolean refresh){
    setPullModes(loadMore, refresh);
  }
  
  @Override
  void startRefresh(){
    if(stateCallback!=null){
      stateCallback.onPullDownStart();
    }
  }
  
  public void onRefreshComplete(){
    onLoadComplete();
    if(stateCallback!=null){
      stateCallback.onPullDownEnd();
    }
  }
}
