/*
 * Click handler that makes its PullDownLoadListView load more on any click.
 */
package hk.pridefen.taldazo.view;

import android.view.View;

class PullDownClickListener implements View.OnClickListener{
  
  final PullDownLoadListView listView;
  
  PullDownClickListener(PullDownLoadListView listView){
    this.listView = listView;
  }

  @Override
  public void onClick(View v){
    this.listView.loadMore();
  }
}
