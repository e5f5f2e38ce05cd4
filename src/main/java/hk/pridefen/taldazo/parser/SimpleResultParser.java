/*
 * Reads only result and text from a reply into a ConfGroupDelete. Any other fields are ignored,
 * and either missing key throws JSONException.
 */
package hk.pridefen.taldazo.parser;

import hk.pridefen.taldazo.model.ConfGroupDelete;

import org.json.JSONException;
import org.json.JSONObject;

public class SimpleResultParser extends ResponseParser<ConfGroupDelete>
{
    public ConfGroupDelete parseSimpleResult( String json ) throws JSONException
    {
        JSONObject jsonObject = new JSONObject( json );

        ConfGroupDelete confGroupDelete = new ConfGroupDelete();
        confGroupDelete.setResult( jsonObject.getString( "result" ) );
        confGroupDelete.setText( jsonObject.getString( "text" ) );

        return confGroupDelete;
    }

    @Override
    public ConfGroupDelete parse( String json ) throws JSONException
    {
        return parseSimpleResult( json );
    }
}
