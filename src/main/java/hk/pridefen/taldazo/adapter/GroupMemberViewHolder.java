package hk.pridefen.taldazo.adapter;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Caches the child views of one group member row so GroupMemberAdapter can reuse them without
 * searching the layout again.
 */
class GroupMemberViewHolder {
	
	ImageView avatar;
	TextView name;
	TextView subtitle;
	ImageView checkIcon;
	ImageView removeIcon;
	ImageView addIcon;
	RelativeLayout container;
	
	GroupMemberViewHolder() {
		
	}

}
