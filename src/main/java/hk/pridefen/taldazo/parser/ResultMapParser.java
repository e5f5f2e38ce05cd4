/*
 * Reduces a reply to a HashMap holding just its result and text strings, under the keys "result"
 * and "text". Both keys are required, and every other reply field is dropped.
 */
package hk.pridefen.taldazo.parser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ResultMapParser extends ResponseParser<Map<String, String>>
{
    public Map<String, String> parseResultMap( String json ) throws JSONException
    {
        JSONObject jsonObject = new JSONObject( json );

        String code = jsonObject.getString( "result" );
        String text = jsonObject.getString( "text" );

        // A HashMap is built here, which matters because the tasks that use this parser cast the
        // returned value to HashMap.
        Map<String, String> results = new HashMap<String, String>();
        results.put( "result", code );
        results.put( "text", text );
        return results;
    }

    @Override
    public Map<String, String> parse( String json ) throws JSONException
    {
        return parseResultMap( json );
    }
}
