/*
 * Contract for a data source that gives a count, a view per position, a drop-down view with no
 * position, and registration of change observers.
 */
package hk.pridefen.taldazo.slotmatmachine.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface DataAdapter {

	public void registerDataSetObserver(DataSetObserver observer);
	
	public void unregisterDataSetObserver(DataSetObserver observer);
	
	public int getCount();
	
	View getView (int position, View convertView, ViewGroup parent);
	
	View getDropDownView(View convertView, ViewGroup parent);
}
