/*
 * Feeds one page of emoticon icons to a grid. Item i on page p is entry p*21+i of either the small
 * id table (category 0) or the big id table in SmileyHelper, and getCount decides how many cells
 * the page has. Page and category can change through the setters, and the list then needs
 * refreshing.
 */
package hk.pridefen.taldazo.xmpp;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import hk.pridefen.taldazo.R;

class EmoticonPageAdapter extends BaseAdapter
{
	private final Context context;

	private int page;
	private int category;

	public EmoticonPageAdapter(Context context, int category, int page)
	{
		this.context = context;
		this.page = page;
		this.category = category;
	}

	public void setPage(int page)
	{
		this.page = page;
	}
	
	public void setCategory(int category)
	{
		this.category = category;
	}

	/**
	 * Pages below a table's full-page count hold 21 cells. Past that, only fixed tail pages have
	 * cells: 17 on page 3 of the small set and 4 on page 1 of the big set; any other page gets 0.
	 * With 25 big ids, bigPageCount is 1, so page 1 shows indices 21 to 24.
	 */
	public int getCount()
	{
		int count = 0;
		if (category == 0)
		{
			if(page >= SmileyHelper.smallPageCount){
				if(page == 3){
					count = 17;
				}
			 } else if(page < SmileyHelper.smallPageCount){
				count = 21;
			 } else {
				count = SmileyHelper.smileyIdsSmall.length % page * 21;
				if(count == 0){
					count = 21;
				}
			 }
		} else
		{
			if(page >= SmileyHelper.bigPageCount){
				if(page == 1){
					count = 4;
				}
			 } else if(page < SmileyHelper.bigPageCount){
				count = 21;
			 } else {
				count = SmileyHelper.smileyIdsBig.length % page * 21;
				if(count == 0){
					count = 21;
				}
			 }
		}
		return count;
	}

	public Object getItem(int position)
	{
		if (category == 0)
		{
			return SmileyHelper.smileyIdsSmall[page * 21 + position];
		} else
		{
			return SmileyHelper.smileyIdsBig[page * 21 + position];
		}
	}

	public long getItemId(int position)
	{
		// The id equals the table index, so it is unique only within one category.
		return page * 21 + position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		if (convertView == null)
		{
			convertView = View.inflate(context, R.layout.list_item_expression,
					null);
		}
		int resId = 0;
		if (category == 0)
		{
			resId = SmileyHelper.smileyIdsSmall[page * 21 + position];
		} else
		{
			resId = SmileyHelper.smileyIdsBig[page * 21 + position];
		}
		((ImageView) convertView.findViewById(R.id.iv_chat_emoticon))
				.setImageResource(resId);
		return convertView;
	}
}
