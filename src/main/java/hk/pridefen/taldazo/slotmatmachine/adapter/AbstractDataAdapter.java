/*
 * Base for DataAdapter implementations that keeps registered DataSetObserver objects in a list and
 * returns null from getDropDownView; subclasses supply the count and item views.
 */
package hk.pridefen.taldazo.slotmatmachine.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

public abstract class AbstractDataAdapter implements DataAdapter{

	/**
	 * Created on the first registration and null until then, so unregistering before any
	 * registration does nothing.
	 */
	private List<DataSetObserver> observers;
	
	@Override
	public View getDropDownView(View convertView, ViewGroup parent) {
		return null;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		if (observers == null) {
			observers = new LinkedList<DataSetObserver>();
		}
		observers.add(observer);
	}
	
	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		if (observers != null) {
			observers.remove(observer);
		}
	}

	
}
