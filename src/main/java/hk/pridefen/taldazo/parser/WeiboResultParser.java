/*
 * Parses a reply into a CouponSlotMachine. success is true only when result equals "success", text
 * is required, and weibo_text is copied only when present.
 */
package hk.pridefen.taldazo.parser;

import hk.pridefen.taldazo.model.CouponSlotMachine;

import org.json.JSONException;
import org.json.JSONObject;

public class WeiboResultParser extends ResponseParser<CouponSlotMachine>
{
    public CouponSlotMachine parseWeiboResult(String json) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(json);

        CouponSlotMachine  couponResult = new CouponSlotMachine();
        String result = jsonObject.getString("result");
        // A missing result throws before success is set.
        couponResult.setSuccess("success".equals(result) ? true : false );
        couponResult.setText(jsonObject.getString("text"));
        if (jsonObject.has("weibo_text"))
        {
            couponResult.setWeiboText(jsonObject.getString("weibo_text"));
        }

        return couponResult;
    }

    @Override
    public CouponSlotMachine parse( String json ) throws JSONException
    {
        return parseWeiboResult( json );
    }
}
