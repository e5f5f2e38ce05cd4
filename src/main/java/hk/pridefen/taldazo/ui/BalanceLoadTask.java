/*
 * Fetches the user's account balance off the main thread and lays it out in a BalanceActivity's
 * views. onPreExecute shows the loading bar. doInBackground delegates to loadBalance, which posts
 * a request keyed by the activity's username. onPostExecute hands the parsed Balance, or null on
 * any failure, to showBalance. showBalance hides the loading bar and then either fills the promo
 * area from the balance or replaces it with an error title. The task reads and writes the
 * activity's view fields directly, so it relies on those views still existing when it finishes.
 */
package hk.pridefen.taldazo.ui;

import android.os.AsyncTask;
import android.view.View;

import org.json.JSONObject;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.model.Balance;
import hk.pridefen.taldazo.model.MonthlyBanlance;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.parser.BalanceParser;

class BalanceLoadTask extends AsyncTask<Void, Integer, Balance> {

    /**
     * Activity whose username and view fields this task reads and updates; it is held for the
     * whole life of the task.
     */
    final BalanceActivity activity;

    BalanceLoadTask(final BalanceActivity activity) {
        this.activity = activity;
    }

    /**
     * Runs on the worker thread. Any exception while building or sending the request is printed
     * and swallowed, so the result stays null, and showBalance treats null as a failed query.
     */
    protected Balance loadBalance(Void... params) {
        Balance remoteBalance = null;
        try {
            JSONObject requestData = new JSONObject();
            String requestLabel = LabelFormatter.getTitledText(this.activity, R.string.label_query_balance);
            ApiRequest request = new ApiRequest(requestLabel, requestData, new BalanceParser());
            requestData.put("tel_number", this.activity.username);
            // The cast expects the BalanceParser result to be a Balance; any other type throws
            // ClassCastException, which the catch below turns into a null result.
            remoteBalance = (Balance) NetUtil.postRequestPlain(this.activity, request);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return remoteBalance;
    }

    /**
     * Runs on the UI thread through onPostExecute. The loading bar is hidden first, so it
     * disappears on both the success path and the error path.
     */
    protected void showBalance(Balance balance) {
        activity.loadingBar.setVisibility(View.GONE);
        if (balance != null) {
            int vipLevel = balance.getVipLevel();
            // Any level below 1, including 0 and negatives, shows only the date label and makes
            // the top-up layout clickable through the activity. A level of 3, for example, hides
            // the date and shows "VIP3" with its validity period.
            if (vipLevel < 1) {
                activity.dateLabel.setVisibility(View.VISIBLE);
                activity.balanceLabel.setVisibility(View.GONE);
                activity.pinLabel.setVisibility(View.GONE);
                activity.amountLabel.setVisibility(View.GONE);
                activity.topUpLayout.setOnClickListener(this.activity);
            } else {
                activity.dateLabel.setVisibility(View.GONE);
                activity.balanceLabel.setVisibility(View.VISIBLE);
                activity.pinLabel.setVisibility(View.VISIBLE);
                activity.amountLabel.setVisibility(View.VISIBLE);
                activity.balanceLabel.setText("VIP" + vipLevel);
                activity.pinLabel.setText(balance.getVipValidityPeriod());
            }

            String callRate = balance.getPointBalance();
            activity.callRateLabel.setText(callRate);
            // Only the exact string "0" hides the offers block. Any other value, including null,
            // empty or "0.0", shows the block with the point validity period.
            if ("0".equals(callRate)) {
                activity.offersLayout.setVisibility(View.GONE);
            } else {
                activity.offersLayout.setVisibility(View.VISIBLE);
                activity.statusLabel.setText(balance.getPointValidityPeriod());
            }

            String gold = balance.getCoinBalance();
            activity.currencyLabel.setText(gold);
            // The coin balance follows the same rule: only an exact "0" hides the history layout.
            if ("0".equals(gold)) {
                activity.historyLayout.setVisibility(View.GONE);
            } else {
                activity.historyLayout.setVisibility(View.VISIBLE);
                activity.typeLabel.setText(balance.getCoinValidityPeriod());
            }

            activity.expiryLabel.setText(balance.getMaxCallDuration());

            // On success the error title is hidden and the promo layout shown; the else branch at
            // the end does the reverse.
            activity.titleLabel.setVisibility(View.GONE);
            activity.promoLayout.setVisibility(View.VISIBLE);

            MonthlyBanlance monthlyBalance = balance.getMonthlyBalance();
            // A missing monthly balance hides its whole container rather than showing empty
            // labels.
            if (monthlyBalance == null) {
                activity.balanceContainer.setVisibility(View.GONE);
            } else {
                activity.balanceContainer.setVisibility(View.VISIBLE);
                Integer bonusMinute = monthlyBalance.getBonusMinute();
                // A null bonusMinute counts as having a bonus; only an explicit 0 switches to the
                // promo-expiry layout. For example, 15 shows the remaining minutes and the bonus
                // expiry date.
                if (bonusMinute == null || bonusMinute != 0) {
                    activity.taxLabel.setVisibility(View.VISIBLE);
                    activity.taxLabel.setText(R.string.current_bonus);
                    // String concatenation turns a null remaining-minute value into the text
                    // "null" instead of throwing.
                    activity.discountLabel.setText("" + monthlyBalance.getRemainMinute());
                    activity.totalLabel.setText(R.string.bonus_will_expire);
                    activity.bonusLabel.setText(monthlyBalance.getExpiredDate());
                } else {
                    activity.taxLabel.setVisibility(View.GONE);
                    activity.totalLabel.setText(R.string.monthly_promo_expiry);
                    activity.discountLabel.setText("" + monthlyBalance.getRemark());
                    activity.bonusLabel.setText("" + monthlyBalance.getExpiredDate());
                }
            }
        } else {
            // A null balance means the request failed or could not be parsed, so the promo area is
            // swapped for the error title.
            activity.promoLayout.setVisibility(View.GONE);
            activity.titleLabel.setText(R.string.balance_query_error);
            activity.titleLabel.setVisibility(View.VISIBLE);
        }
        super.onPostExecute(balance);
    }

    @Override
    protected Balance doInBackground(Void... params) {
        return loadBalance(params);
    }

    @Override
    protected void onPostExecute(Balance result) {
        showBalance(result);
    }

    @Override
    protected void onPreExecute() {
        activity.loadingBar.setVisibility(View.VISIBLE);
        super.onPreExecute();
    }

}
