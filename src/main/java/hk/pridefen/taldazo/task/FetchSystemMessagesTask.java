/*
 * Queries the server for a user's system messages in the background, saves each returned message
 * through MessageManager and then signals the given Handler. The request body wraps the user
 * number in a one-element context array next to oper_type query. The handler receives MESSAGE_WHAT
 * only when the parser returned a list, including an empty one. A null list or any exception sends
 * nothing.
 */
package hk.pridefen.taldazo.task;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.data.MessageManager;
import hk.pridefen.taldazo.data.MessageRecord;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.parser.SystemMessageParser;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FetchSystemMessagesTask extends AsyncTask<Void, Void, String>
{
    /**
     * The what value sent to the handler once messages are saved. Handler code can compare against
     * it.
     */
    public static int MESSAGE_WHAT = 3;

    private final Context context;
    private final String userNumber;
    private final Handler handler;

    public FetchSystemMessagesTask( Context context, String userNumber, Handler handler )
    {
        this.context = context;
        this.userNumber = userNumber;
        this.handler = handler;
    }

    @Override
    protected String doInBackground( Void... params )
    {
        try
        {
            JSONObject body = new JSONObject();

            body.put( "oper_type", "query" );
            // This local JSONArray hides the context field, which is why the Context is reached
            // through this.context below.
            JSONArray context = new JSONArray();
            JSONObject json = new JSONObject();
            json.put( "user_number", userNumber );
            context.put( json );
            body.put( "context", context );

            String method = LabelFormatter.getPrefixedText( this.context, R.string.method_get_system_message );

            @SuppressWarnings( "unchecked" )
            ApiRequest req = new ApiRequest( method, body, new SystemMessageParser() );

            @SuppressWarnings( "unchecked" )
            List<MessageRecord> messageRecords = (List<MessageRecord>)NetUtil.postRequest( this.context, req );

            if ( messageRecords != null )
            {
                Log.i( "GetSystemMessageTask", messageRecords.toString() );

                for ( MessageRecord message : messageRecords )
                {
                    // Each message is saved with type 1 under its converted local timestamp and
                    // body. The message id is not passed on.
                    MessageManager.saveMessageAtTimeInBackground( this.context, userNumber, 1, message.getTimeStamp(), message.getContent() );
                }

                handler.sendEmptyMessage( MESSAGE_WHAT  );
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        // Always returns null, so results reach the UI only through the handler.
        return null;

    }

}
