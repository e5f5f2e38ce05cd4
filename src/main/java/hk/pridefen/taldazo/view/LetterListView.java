package hk.pridefen.taldazo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The index bar: # and A to Z from top to bottom. Touching or sliding over it reports each newly
 * touched letter.
 */
public class LetterListView extends View{
  
  private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
  private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private LetterSelectedListener listener;
  private int chosen = -1;
  
  public LetterListView(Context context, AttributeSet attrs){
    super(context, attrs);
    paint.setTextAlign(Paint.Align.CENTER);
  }
  
  public void setOnTouchingLetterChangedListener(LetterSelectedListener listener){
    this.listener = listener;
  }
  
  @Override
  protected void onDraw(Canvas canvas){
    float h = getHeight()/(float)LETTERS.length();
    paint.setTextSize(Math.min(h, getWidth())*0.8f);
    for(int i = 0; i<LETTERS.length(); i++){
      paint.setColor(i==chosen?Color.BLUE:Color.DKGRAY);
      canvas.drawText(LETTERS, i, i+1, getWidth()/2f, h*(i+1)-h*0.2f, paint);
    }
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event){
    int i = (int)(event.getY()/getHeight()*LETTERS.length());
    if(event.getAction()==MotionEvent.ACTION_UP||event.getAction()==MotionEvent.ACTION_CANCEL){
      chosen = -1;
    }else if(i!=chosen&&i>=0&&i<LETTERS.length()){
      chosen = i;
      if(listener!=null){
        listener.onLetterSelected(LETTERS.charAt(i));
      }
    }
    invalidate();
    return true;
  }
}
