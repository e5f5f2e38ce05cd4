/*
 * A settings row that inflates setup_item into itself and shows an icon, a title and one trailing
 * control chosen by its item type. A click first tells the selected listener it is about to
 * select, then either reports the selection for arrow rows or flips the check box and radio button
 * together, and the resulting check change reaches the value listener through
 * SetupCheckedListener. The two buttons are kept in step so that the check box alone can answer
 * getSetupValue.
 */
package hk.pridefen.taldazo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import hk.pridefen.taldazo.R;

// Item types: 1 = arrow, 2 = check box, 3 = radio button.
public class SetupLinearLayout extends LinearLayout implements View.OnClickListener{
  
  private CheckBox checkBox;
  private ImageView arrowView;
  private ImageView iconView;
  private TextView titleView;
  private RadioButton radioButton;
  
  private int itemType;
  
  /**
   * Shared by both buttons; setItemType attaches it only to the button that the type shows.
   */
  private CompoundButton.OnCheckedChangeListener checkedChangeListener = new SetupCheckedListener(this);
  
  private SetupSelectedListener viewSelectedListener;
  
  /**
   * Package-private so SetupCheckedListener can read it when a button changes.
   */
  SetupValueListener valueListener;
  
  public SetupLinearLayout(Context context){
    super(context);
    initViews();
    // Rows built in code default to the arrow style.
    setItemType(1);
  }
  
  public SetupLinearLayout(Context context, AttributeSet attrs){
    super(context, attrs);
    initViews();
    TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.setupItem);
    String title = ta.getString(1);
    if(title!=null){
      this.titleView.setText(title);
    }
    Drawable icon = ta.getDrawable(0);
    if(icon!=null){
      iconView.setImageDrawable(icon); 
      iconView.setVisibility(View.VISIBLE);
    }else{
      iconView.setVisibility(View.GONE);
    }
    // A row without the type attribute gets 0, which shows none of the three trailing controls yet
    // still toggles on click, since 0 is not 1.
    int type = ta.getInt(2, 0);
    ta.recycle();
    setItemType(type);
  }
  
  /**
   * Must run before anything touches the child views, because every view field is filled here by
   * findViewById after inflating into this layout.
   */
  private void initViews(){
    this.setOrientation(LinearLayout.HORIZONTAL);
    LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    inflater.inflate(R.layout.setup_item, this, true);
    iconView = (ImageView)findViewById(R.id.image);
    arrowView = (ImageView)findViewById(R.id.arrow);
    titleView = (TextView)findViewById(R.id.text);
    checkBox = (CheckBox)findViewById(R.id.checkbox);
    radioButton = (RadioButton)findViewById(R.id.radio);
    
    iconView.setVisibility(View.GONE);
    arrowView.setVisibility(View.GONE);
    this.setOnClickListener(this);
  }
  
  public int getItemType(){
    return itemType;
  }
  
  public boolean getSetupValue(){
    return checkBox.isChecked();
  }
  
  @Override
  public void onClick(View v){
    if(viewSelectedListener!=null){
      viewSelectedListener.onPreSelect(this);
    }
    // Both buttons take the inverse of the check box: clicking an unchecked type 2 row makes both
    // true, and only the button with the listener reports the change.
    if(itemType!=1){
      boolean checked = checkBox.isChecked();
      checkBox.setChecked(!checked);
      radioButton.setChecked(!checked);
    }else{
      if(viewSelectedListener!=null){
        viewSelectedListener.onSelected(v);
      }
    }
  }
  
  @Override
  public void setEnabled(boolean enable){
    super.setEnabled(enable);
    checkBox.setEnabled(enable);
    radioButton.setEnabled(enable);
  }
  
  public void setItemType(int type){
    this.itemType = type;
    arrowView.setVisibility((type==1)?View.VISIBLE:View.GONE);
    checkBox.setVisibility((type==2)?View.VISIBLE:View.GONE);
    radioButton.setVisibility((type==3)?View.VISIBLE:View.GONE);
    if(type!=1){
      if(valueListener!=null){
      }
    }
    if(type==2){
      checkBox.setOnCheckedChangeListener(checkedChangeListener);
    }
    if(type==3){
      radioButton.setOnCheckedChangeListener(checkedChangeListener);
    }
  }
  
  public void setOnSetupValueChangedListener(SetupValueListener listener){
    this.valueListener = listener;
  }
  
  public void setOnSetupViewSelectedListener(SetupSelectedListener listener){
    this.viewSelectedListener = listener;
  }
  
  public void setSetupValue(boolean checked){
    this.checkBox.setChecked(checked);
    this.radioButton.setChecked(checked);
  }
  
  
  public void setText(String title){
    this.titleView.setText(title);
  }
}
