/*
 * A settings row that inflates setup_item_detail into itself with a title and a detail line, both
 * settable from XML or from code. It registers itself as its own click listener and passes each
 * click to one DetailSelectedListener.
 */
package hk.pridefen.taldazo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import hk.pridefen.taldazo.R;

public class SetupLinearLayoutWithDetail extends LinearLayout implements View.OnClickListener{
  
  private DetailSelectedListener viewSelectedListener;
  private TextView titleView;
  private TextView detailView;
  public SetupLinearLayoutWithDetail(Context context, AttributeSet attrs){
    super(context, attrs);
    initViews();
    // Index 0 holds the title and index 1 the detail; an absent attribute gives null, which is
    // handed to setText unchanged.
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.setupItemWithDetail);
    String title = ta.getString(0);
    String detail = ta.getString(1);
    ta.recycle();
    this.setTitleText(title);
    this.setDetailText(detail);
  }
  
  private void initViews(){
    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.setup_item_detail, this, true);
    titleView = (TextView)findViewById(R.id.title);
    detailView = (TextView)findViewById(R.id.detail);
    this.setOnClickListener(this);
  }
  
  @Override
  public void onClick(View superView){
    if(viewSelectedListener!=null){
      viewSelectedListener.onPreSelect(this);
    }
    if(this.viewSelectedListener!=null){
      viewSelectedListener.onSelected(superView);
    }
  }
  
  public void setDetailText(String text){
    this.detailView.setText(text);
  }
  
  public void setOnSetupViewSelectedListener(DetailSelectedListener listener){
    this.viewSelectedListener = listener;
  }
  
  public void setTitleText(String text){
    this.titleView.setText(text);
  }
}
