/*
 * Copies the header view's measured height into the QLXListView after layout, then removes itself
 * so the copy happens only once.
 */
package hk.pridefen.taldazo.view;

import android.view.ViewTreeObserver;

class QLXLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{

  final QLXListView listView;
  
  QLXLayoutListener(QLXListView listView){
    this.listView = listView;
  }

  @Override
  public void onGlobalLayout(){
    listView.headerHeight = listView.headerView.getHeight();
    this.listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
  }
}
