/*
 * Callback with separate hooks for a refresh and for loading more.
 */
package hk.pridefen.taldazo.view;

public interface PullDownLoadCallback{
  
  public void onRefresh();
  public void onLoadMore();
}
