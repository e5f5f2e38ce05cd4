/*
 * Click handler that, only for the view with id search_clear, empties the given
 * ContactSearchView's search box and hides the soft keyboard from that field.
 */
package hk.pridefen.taldazo.view;

import android.view.View;

import hk.pridefen.taldazo.R;
import hk.taldazo.common.util.MessageHelper;

class ContactSearchClearListener implements View.OnClickListener{

  final ContactSearchView searchView;
  
  ContactSearchClearListener(ContactSearchView searchView){
    this.searchView = searchView;
  }

  @Override
  public void onClick(View v){
    if(v.getId()==R.id.search_clear){
      this.searchView.searchEditText.setText("");
      MessageHelper.hideKeyboard(this.searchView.getContext(), this.searchView.searchEditText);
    }
  }
  
}
