/*
 * Stores the header view's height into the list once a layout pass has measured it, then
 * unregisters itself so later layouts leave that value alone.
 */
package hk.pridefen.taldazo.view;

import android.view.ViewTreeObserver;

class PullDownLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

  final PullDownLoadListView listView;
  
  PullDownLayoutListener(PullDownLoadListView listView){
    this.listView = listView;
  }

  @Override
  public void onGlobalLayout(){
    listView.headerHeight = listView.headerView.getHeight();
    this.listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
  }
}
