/*
 * Callback from PlanListAdapter with the clicked plan and its position.
 */
package hk.pridefen.taldazo.adapter;

import hk.pridefen.taldazo.model.MonthlyRechargeCard;

public interface OnPlanSelectedListener {
	void onPlanSelected(MonthlyRechargeCard item, int position);
}
