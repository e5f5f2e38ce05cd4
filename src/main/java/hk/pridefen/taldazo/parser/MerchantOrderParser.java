/*
 * Converts a merchant-order reply into a PayInfo that this method never returns as null. On a
 * result of "success" it carries the merchant id, order id, order time and sign, marked as
 * successful. Otherwise it is an empty PayInfo marked as failed. text is copied in both branches,
 * so every reply must carry result and text.
 */
package hk.pridefen.taldazo.parser;

import hk.pridefen.taldazo.pay.PayInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class MerchantOrderParser extends ResponseParser<PayInfo>
{
    public PayInfo parseMerchantOrder( String json ) throws JSONException
    {
        JSONObject jsonObject = new JSONObject( json );

        PayInfo info = null;

        String result = jsonObject.getString( "result" );
        String text   = jsonObject.getString( "text" );

        // The four order fields are read only on success, so a failed reply need not include them.
        if ( "success".equals( result ) )
        {
            String merchantId      = jsonObject.getString( "merchantId" );
            String merchantOrderId = jsonObject.getString( "merchantOrderId" );
            String merchantTime    = jsonObject.getString( "merchantOrderTime" );
            String sign            = jsonObject.getString( "sign" );
            info = new PayInfo( merchantId, merchantOrderId, merchantTime, sign );
            info.setText( text );

            info.setSuccess( true );
        }
        else
        {
            info = new PayInfo();
            info.setText( text );
            info.setSuccess( false );
        }

        return info;
    }

    @Override
    public PayInfo parse( String json ) throws JSONException
    {
        return parseMerchantOrder( json );
    }
}
