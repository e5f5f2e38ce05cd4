/*
 * Reads a charge-plan JSON reply into a ChargePlanResult holding result, text and, when present,
 * the integer charge_plan. Every reply must carry result and text. A reply without charge_plan
 * leaves that field at the value ChargePlanResult starts with.
 */
package hk.pridefen.taldazo.parser;

import hk.pridefen.taldazo.model.ChargePlanResult;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargePlanParser extends ResponseParser<ChargePlanResult>
{
    public ChargePlanResult parseChargePlan( String json ) throws JSONException
    {
        JSONObject jsonObject = new JSONObject( json );

        // Both are read before the result object is built, so a reply missing either throws at
        // once.
        String code = jsonObject.getString( "result" );
        String text = jsonObject.getString( "text" );

        ChargePlanResult chargePlanResult = new ChargePlanResult();

        if ( jsonObject.has( "charge_plan" ) )
        {
            int chargePlan = jsonObject.getInt( "charge_plan" );
            chargePlanResult.setChargePlan( chargePlan );
        }

        chargePlanResult.setResult( code );
        chargePlanResult.setText( text );

        return chargePlanResult;
    }

    @Override
    public ChargePlanResult parse( String json ) throws JSONException
    {
        return parseChargePlan( json );
    }
}
