/*
 * Callback that receives a selected letter as a single char.
 */
package hk.pridefen.taldazo.view;

public interface LetterSelectedListener{
  
  public void onLetterSelected(char letter);
}
