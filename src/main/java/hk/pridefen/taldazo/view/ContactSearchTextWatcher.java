/*
 * Text watcher that logs each change to a contact search field and passes the full text on to the
 * view's textListener.
 */
package hk.pridefen.taldazo.view;

import android.text.Editable;
import android.text.TextWatcher;

import hk.taldazo.common.log.Logger;

class ContactSearchTextWatcher implements TextWatcher{

  final ContactSearchView searchView;
  
  ContactSearchTextWatcher(ContactSearchView searchView){
    this.searchView = searchView;
  }

  @Override
  public void afterTextChanged(Editable s){
    String text = s.toString();
    Logger.log("ContactSearchView", "afterTextChanged()#text="+text);
    if(searchView.textListener!=null){
      searchView.textListener.onTextChanged(text);
    }
  }

  @Override
  public void beforeTextChanged(CharSequence s,int start,int count,int after){
    
  }

  @Override
  public void onTextChanged(CharSequence s,int start,int before,int count){
    
  }
  
}
