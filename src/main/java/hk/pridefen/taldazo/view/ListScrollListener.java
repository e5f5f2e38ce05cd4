/*
 * List scroll listener that also hears clicks on the list's footer view.
 */
package hk.pridefen.taldazo.view;

import android.view.View;
import android.widget.AbsListView;

public interface ListScrollListener extends AbsListView.OnScrollListener{
  
  public void onFooterClicked(View footerView);
}
