/*
 * Uploads one call record to the server in the background while a progress dialog is shown. The
 * call values come from a ConfigInfo whose getters are mapped onto request keys, and the body is
 * sent through NetUtil with a ResultMapParser. doInBackground returns null on success or a message
 * string otherwise. onPostExecute then dismisses the progress dialog and either closes the
 * caller's dialog or shows the message.
 */
package hk.pridefen.taldazo.task;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import hk.taldazo.common.util.MessageHelper;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.model.ConfigInfo;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.parser.ResultMapParser;

import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONObject;

public class CallRecordUploadTask extends AsyncTask<Void, Void, String>
{
    private final Context context;
    private final ConfigInfo callRecord;
    /**
     * The caller's dialog, dismissed only when doInBackground returns null.
     */
    private final Dialog dialog;

    /**
     * Created in onPreExecute. It stays null if showing failed, which showResult checks.
     */
    private ProgressDialog progressDialog;

    public CallRecordUploadTask( Context context, Dialog dialog, ConfigInfo callRecord )
    {
        this.context = context;
        this.callRecord = callRecord;
        this.dialog = dialog;
    }

    @Override
    protected String doInBackground( Void... params )
    {
        String result = null;
        try
        {
            // Each ConfigInfo getter is sent under a call-record key; for example, getHost goes
            // out as clgnum and getName as cldnum. Numbers are sent as strings, and timezone is
            // the device zone id.
            JSONObject body = new JSONObject();
            body.put( "clgnum", callRecord.getHost() );
            body.put( "cldnum", callRecord.getName() );
            body.put( "type", callRecord.getPort() + "" );
            body.put( "duration", String.valueOf( callRecord.getTimeout() ) );
            body.put( "timezone", TimeZone.getDefault().getID() );
            body.put( "calltime", callRecord.getPath() );
            body.put( "conntiontime", callRecord.getUrl() );
            body.put( "calltype", String.valueOf( callRecord.getRetries() ) );
            body.put( "nettype", callRecord.getToken() );
            body.put( "quality", String.valueOf( callRecord.getVersion() ) );
            // The context key is optional and is omitted when the value is null or empty.
            if ( !TextUtils.isEmpty( callRecord.getKey() ) )
            {
                body.put( "context", callRecord.getKey() );
            }

            String method = LabelFormatter.getPrefixedText( context, R.string.method_call_record );

            @SuppressWarnings( "unchecked" )
            ApiRequest req = new ApiRequest( method, body, new ResultMapParser() );

            // The cast relies on ResultMapParser producing a HashMap with result and text keys.
            Map<String, String> resultMap = (HashMap<String, String>)NetUtil.postRequest( context, req );

            String code = resultMap.get( "result" );
            String text = resultMap.get( "text" );

            // Any non-success result, whether failed or otherwise, returns the server's text as
            // the message.
            if (!"success".equals( code ) )
            {
                if ( "failed".equals( code ) )
                {
                    result = text;
                }
                else
                {
                    result = text;
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            // Any exception, whether from building the JSON or from the request, becomes the
            // localized network error message.
            result = context.getString( R.string.network_error );
        }
        return result;

    }

    protected void showResult( String message )
    {
        // Dismiss failures are caught and logged, so they cannot stop the result from being
        // handled.
        if ( progressDialog != null )
        {
            try
            {
                progressDialog.dismiss();
            }
            catch ( Throwable e )
            {
                e.printStackTrace();
            }
        }
        // A null message closes the caller's dialog. Otherwise the message is shown and that
        // dialog stays open.
        if ( message == null )
        {
            try
            {
                dialog.dismiss();
            }
            catch ( Throwable e )
            {
                e.printStackTrace();
            }
        }
        else
        {
            MessageHelper.showMessage( context, message );
        }
    }

    @Override
    protected void onPostExecute( String result )
    {
        showResult( result );
    }

    @Override
    protected void onPreExecute()
    {
        try
        {
            // ProgressDialog.show already displays an indeterminate, cancelable dialog. If this
            // throws, progressDialog stays null and the upload still runs.
            progressDialog = ProgressDialog.show( context, null, context.getString( R.string.upload_in_progress ), true, true );
            progressDialog.show();
        }
        catch ( Throwable e )
        {
            e.printStackTrace();
        }
    }

}
