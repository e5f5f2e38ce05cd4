/*
 * Fetches share text of a given type for a user in the background and stores it in the default
 * shared preferences. When the reply's result is success and the type is conference or invite, the
 * text goes under the matching preference key. Other types are fetched but not stored.
 * doInBackground returns sharetext even when result is not success, and returns null after any
 * exception.
 */
package hk.pridefen.taldazo.task;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.parser.ShareParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FetchShareTextTask extends AsyncTask<Void, Void, String>
{
    private final Context context;
    private String userNumber;
    private String type;

    public FetchShareTextTask( Context context, String type, String userNumber )
    {
        this.context = context;
        this.type = type;
        this.userNumber = userNumber;
    }

    @Override
    protected String doInBackground( Void... params )
    {
        String shareText = null;
        try
        {
            JSONObject body = new JSONObject();
            body.put( "user_number", userNumber );
            body.put( "type", type );

            String method = LabelFormatter.getPrefixedText( context, R.string.method_share );

            @SuppressWarnings( "unchecked" )
            ApiRequest req = new ApiRequest( method, body, new ShareParser() );

            // The cast assumes ShareParser yields a HashMap with result and sharetext keys.
            Map<String, String> resultMap = (HashMap<String, String>)NetUtil.postRequest( context, req );
            String result = resultMap.get( "result" );
            shareText     = resultMap.get( "sharetext" );

            if ( "success".equals( result ) )
            {
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences( context ).edit();
                if ( "conference".equals( type ) )
                {
                    editor.putString( context.getString( R.string.conference_share_text_key ), shareText );
                }
                else if ( "invite".equals( type ) )
                {
                    editor.putString( context.getString( R.string.invite_share_text_key ), shareText );
                }
                // commit writes synchronously, which does not block the UI because this runs on
                // the background thread. When the type matched neither branch, it commits no
                // changes.
                editor.commit();
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            shareText = null;
        }
        return shareText;
    }
}
