package hk.pridefen.taldazo.adapter;

import android.view.View;

/**
 * Forwards a tapped view's Integer tag, the row position, to the owning GroupMemberAdapter's
 * PositionPredicate callback.
 */
class MemberClickListener implements View.OnClickListener {
	
	final GroupMemberAdapter owner;
	
	MemberClickListener(GroupMemberAdapter owner) {
		this.owner = owner;
	}

	@Override
	public void onClick(View v) {
		int pos = (Integer)v.getTag();
		owner.callback.test(pos);
	}

}
