/*
 * Asks the server to add a user to a group in the background. On success it sets that group's
 * active share to 1 in the local GroupContactStore. The group must already exist locally,
 * otherwise no request is sent. doInBackground returns "success" when the join succeeded and null
 * in every other case, including server failures and exceptions.
 */
package hk.pridefen.taldazo.task;

import android.content.Context;
import android.os.AsyncTask;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.contacts.GroupContactStore;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;
import hk.pridefen.taldazo.parser.ResultMapParser;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JoinGroupTask extends AsyncTask<Void, Void, String>
{
    private Context context;
    private String userNumber;
    private String groupId;

    public JoinGroupTask( Context context, String userNumber, String groupId )
    {
        this.context    = context;
        this.userNumber = userNumber;
        this.groupId    = groupId;
    }

    @Override
    protected String doInBackground( Void... params )
    {
        String result = null;
        try
        {
            Object groupInfo;
            // A null lookup means the group is unknown locally, so the task returns null without
            // contacting the server.
            groupInfo = GroupContactStore.getGroupById( context, userNumber, groupId );
            if ( groupInfo == null )
            {
                // return error
                return result;
            }

            JSONObject body = new JSONObject();
            body.put( "user_number", userNumber );
            body.put( "group_id", groupId );

            String method = LabelFormatter.getPrefixedText( context, R.string.method_join_group );

            ApiRequest req = new ApiRequest( method, body, new ResultMapParser() );

            @SuppressWarnings( "unchecked" )
            Map<String, String> results = (HashMap<String, String>)NetUtil.postRequest( context, req );
            String text = results.get( "text" );
            // result holds the server's result code. Any value other than success is reset to
            // null, so callers need only a null check.
            result = results.get( "result" );
            if ( "success".equals( result ) )
            {
                GroupContactStore.setActiveShare(  context, userNumber, groupId, 1 );
            }
            else
            {
                result = null;
            }

        }
        catch ( Exception e )
        {
            e.printStackTrace();
            result = null;
        }
        return result;
    }
}
