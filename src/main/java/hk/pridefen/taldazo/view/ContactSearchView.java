package hk.pridefen.taldazo.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import hk.pridefen.taldazo.R;

/**
 * The search box shown as a list header, with a helper row below it that reports taps to the
 * search callback.
 */
public class ContactSearchView extends LinearLayout{
  
  EditText searchEditText;
  SearchTextListener textListener;
  ContactSearchCallback searchCallback;
  private RelativeLayout rl_helper;
  
  public ContactSearchView(Context context){
    this(context, null);
  }
  
  public ContactSearchView(Context context, String hint){
    super(context);
    LayoutInflater.from(context).inflate(R.layout.contact_search_view, this);
    searchEditText = (EditText)findViewById(R.id.search_edit);
    if(hint!=null){
      searchEditText.setHint(hint);
    }
    searchEditText.addTextChangedListener(new ContactSearchTextWatcher(this));
    findViewById(R.id.search_clear).setOnClickListener(new ContactSearchClearListener(this));
    rl_helper = (RelativeLayout)findViewById(R.id.rl_helper);
    rl_helper.setOnClickListener(new ContactSearchClickListener(this));
  }
  
  public void setListeners(SearchTextListener textListener, ContactSearchCallback searchCallback){
    this.textListener = textListener;
    this.searchCallback = searchCallback;
  }
  
  public void setSearchTextListener(SearchTextListener textListener){
    this.textListener = textListener;
  }
  
  public RelativeLayout getRl_helper(){
    return rl_helper;
  }
  
  public void clearInput(){
    searchEditText.setText("");
  }
  
  public void requestInputFocus(){
    searchEditText.requestFocus();
    ((InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(searchEditText, 0);
  }
  
  public String getSearchText(){
    return searchEditText.getText().toString();
  }
}
