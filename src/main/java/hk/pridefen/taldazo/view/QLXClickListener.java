/*
 * Click handler that makes its QLXListView load more on any click.
 */
package hk.pridefen.taldazo.view;

import android.view.View;

class QLXClickListener implements View.OnClickListener{
  
  final QLXListView listView;
  
  QLXClickListener(QLXListView listView){
    this.listView = listView;
  }

  @Override
  public void onClick(View v){
    this.listView.loadMore();
  }
}
