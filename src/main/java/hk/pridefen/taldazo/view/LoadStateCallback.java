/*
 * Callback marking the start and the end of a pull-down.
 */
package hk.pridefen.taldazo.view;

public interface LoadStateCallback{
  
  public void onPullDownStart();
  
  public void onPullDownEnd();
}
