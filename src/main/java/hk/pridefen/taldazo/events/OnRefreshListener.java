/*
 * Listener called by EventDispatcher.dispatchRefresh when a refresh is requested.
 */
package hk.pridefen.taldazo.events;

public interface OnRefreshListener extends BaseListener{
	void onRefresh();
}
