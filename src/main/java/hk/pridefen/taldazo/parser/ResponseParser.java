/*
 * Base type that each reply parser extends to turn a JSON reply string into a T.
 */
package hk.pridefen.taldazo.parser;

import org.json.JSONException;

public abstract class ResponseParser<T>
{
    public abstract T parse( String json ) throws JSONException;
}
