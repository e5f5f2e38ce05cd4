/*
 * Sends the user number to the server to obtain a URL and then posts to that URL, all in the
 * background. The UrlParser reply is cast to String. Any exception is only logged, and the task
 * reports no result.
 */
package hk.pridefen.taldazo.task;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.parser.UrlParser;

import org.json.JSONObject;

public class ReportUserNumberTask extends AsyncTask<Void, Void, Void>
{
    private Context context;
    private String userNumber;

    public ReportUserNumberTask( Context context, String userNumber )
    {
        this.context = context;
        this.userNumber = userNumber;
    }

    @Override
    protected Void doInBackground( Void... params )
    {
        try
        {
            JSONObject body = new JSONObject();
            body.put( "user_number", userNumber );

            String method = LabelFormatter.getPrefixedText( context, R.string.method_get_url );

            ApiRequest req = new ApiRequest( method, body, new UrlParser() );

            String url = (String)NetUtil.postRequest( context, req );

            // TextUtils.isEmpty covers both null and empty, so a reply without a URL makes no
            // second request.
            if ( !TextUtils.isEmpty( url ) )
            {
                NetUtil.sendPost( context, url );
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return null;
    }
}
