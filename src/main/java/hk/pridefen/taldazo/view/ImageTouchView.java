package hk.pridefen.taldazo.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view that is zoomed with two fingers and moved with one. Each new image starts fitted
 * to the view.
 */
public class ImageTouchView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener{
  
  private final Matrix matrix = new Matrix();
  private final ScaleGestureDetector scaleDetector;
  private float lastX;
  private float lastY;
  
  public ImageTouchView(Context context, AttributeSet attrs){
    super(context, attrs);
    scaleDetector = new ScaleGestureDetector(context, this);
  }
  
  @Override
  public void setImageDrawable(Drawable drawable){
    super.setImageDrawable(drawable);
    setScaleType(ScaleType.FIT_CENTER);
  }
  
  @Override
  public boolean onTouchEvent(MotionEvent event){
    if(getScaleType()!=ScaleType.MATRIX){
      matrix.set(getImageMatrix());
      setScaleType(ScaleType.MATRIX);
      setImageMatrix(matrix);
    }
    scaleDetector.onTouchEvent(event);
    // When the first finger lifts, the other one is followed from now on.
    int pointer = event.getActionMasked()==MotionEvent.ACTION_POINTER_UP&&event.getActionIndex()==0?1:0;
    if(event.getAction()==MotionEvent.ACTION_MOVE&&event.getPointerCount()==1&&!scaleDetector.isInProgress()){
      matrix.postTranslate(event.getX()-lastX, event.getY()-lastY);
      setImageMatrix(matrix);
    }
    lastX = event.getX(pointer);
    lastY = event.getY(pointer);
    super.onTouchEvent(event);
    return true;
  }
  
  @Override
  public boolean onScale(ScaleGestureDetector detector){
    matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
    setImageMatrix(matrix);
    return true;
  }
  
  @Override
  public boolean onScaleBegin(ScaleGestureDetector detector){
    return true;
  }
  
  @Override
  public void onScaleEnd(ScaleGestureDetector detector){
    // The matrix already holds the zoom.
  }
}
