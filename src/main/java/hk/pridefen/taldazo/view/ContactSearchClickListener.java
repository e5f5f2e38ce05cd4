/*
 * Forwards a click to the search view's searchCallback, read at click time, and does nothing when
 * no callback is set.
 */
package hk.pridefen.taldazo.view;

import android.view.View;

class ContactSearchClickListener implements View.OnClickListener{

  final ContactSearchView searchView;
  
  ContactSearchClickListener(ContactSearchView searchView){
    this.searchView = searchView;
  }

  @Override
  public void onClick(View v){
    if(this.searchView.searchCallback!=null){
      this.searchView.searchCallback.onSearchClicked();
    }
  }
  
}
