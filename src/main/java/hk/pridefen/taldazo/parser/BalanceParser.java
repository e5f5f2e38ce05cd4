/*
 * Builds a Balance from a balance-query JSON reply and logs the raw reply first. The result string
 * is always stored as the remark. Account figures and an optional monthly card block are read only
 * when result equals "success". The text field is read in every case, so a reply lacking text
 * throws even after a failed query.
 */
package hk.pridefen.taldazo.parser;

import android.util.Log;

import hk.pridefen.taldazo.model.Balance;
import hk.pridefen.taldazo.model.MonthlyBanlance;

import org.json.JSONException;
import org.json.JSONObject;

public class BalanceParser extends ResponseParser<Balance>
{
    public Balance parseBalance(String json) throws JSONException
    {
        Log.e("余额查询",json);
        JSONObject jsonObject = new JSONObject(json);

        Balance balance = new Balance();

        // getString throws when result is absent, so every reply must carry it.
        String result = jsonObject.getString("result");
        balance.setRemark(result);

        if ("success".equals(result))
        {
            balance.setTelnumber(jsonObject.getString("tel_number"));
            // Numeric fields are read as ints and turned into strings by appending an empty
            // string; for example, cc_point 250 becomes "250". A non-numeric value throws
            // JSONException.
            balance.setPointBalance(jsonObject.getInt("cc_point") + "");
            balance.setCoinBalance(jsonObject.getInt("cc_coin") + "");
            balance.setVipLevel(jsonObject.getInt("user_level"));
            balance.setPointValidityPeriod(jsonObject.getString("point_valid_date"));
            balance.setCoinValidityPeriod(jsonObject.getString("coin_valid_date"));
            balance.setVipValidityPeriod(jsonObject.getString("vip_valid_date"));
            balance.setMaxCallDuration(jsonObject.getInt("max_call_duration") + "");

            // The monthly card block is optional. When it is present, charge_plan and expired_date
            // are required, while the other three keys are each copied only if present.
            if(jsonObject.has("monthly_card_info")) {
                JSONObject monthlyCardInfo = jsonObject.getJSONObject("monthly_card_info");
                MonthlyBanlance monthlyBanlance = new MonthlyBanlance();
                monthlyBanlance.setChargePan( monthlyCardInfo.getInt("charge_plan") );
                monthlyBanlance.setExpiredDate( monthlyCardInfo.getString("expired_date"));
                if ( monthlyCardInfo.has("remain_minute") ) {
                    monthlyBanlance.setRemainMinute( monthlyCardInfo.getInt("remain_minute") );
                }
                if ( monthlyCardInfo.has("status") ) {
                    // As coded, the status value is stored through setBonusMinute and active_date
                    // through setRemark.
                    monthlyBanlance.setBonusMinute(monthlyCardInfo.getInt("status"));
                }
                if ( monthlyCardInfo.has("active_date") ) {
                    monthlyBanlance.setRemark(monthlyCardInfo.getString("active_date"));
                }

                balance.setMonthlyBalance( monthlyBanlance );
            }
        }
        balance.setText(jsonObject.getString("text"));
        return balance;
    }

    @Override
    public Balance parse( String json ) throws JSONException
    {
        return parseBalance( json );
    }
}
