/*
 * Parses a msg_list reply into MessageRecords, converting each timestamp from the server's GMT
 * text into the device's time zone. Any failure inside the loop, such as a bad date or a
 * non-numeric msg_id, makes the whole result null rather than a partial list. Only a missing
 * msg_list escapes as JSONException, because it is read before the try block.
 */
package hk.pridefen.taldazo.parser;

import hk.pridefen.taldazo.data.MessageRecord;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SystemMessageParser extends ResponseParser<List<MessageRecord>>
{
    public List<MessageRecord> parseMessages( String json ) throws JSONException
    {
        JSONObject jsonObject = new JSONObject( json );

        JSONArray jsonArray = jsonObject.getJSONArray( "msg_list" );

        List<MessageRecord> messageRecords = new ArrayList<MessageRecord>();
        // originFormat reads publish_time as GMT, while formatter renders the same instant in the
        // default zone and locale.
        SimpleDateFormat originFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.US );
        originFormat.setTimeZone( TimeZone.getTimeZone( "GMT" ) );

        SimpleDateFormat formatter = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss", Locale.getDefault() );
        formatter.setTimeZone( TimeZone.getDefault() );

        try
        {
            if ( jsonArray != null )
            {
                for ( int i = 0; i < jsonArray.length(); i++ )
                {
                    JSONObject msgObject = jsonArray.getJSONObject( i );

                    MessageRecord messageRecord = new MessageRecord();
                    // msg_id arrives as a string and is parsed to int. A non-numeric value throws
                    // NumberFormatException, which is caught below.
                    messageRecord.setMessageId( Integer.parseInt( msgObject.getString( "msg_id" ) ) );

                    String publishTime = msgObject.getString( "publish_time" ); // server use GMT time
                    Date publishDate = originFormat.parse( publishTime );

                    // Formatting and then reparsing in the same zone gives back the same instant
                    // to the second. For example, a publish_time of 08:00:00 GMT is rendered as
                    // 16:00:00 on a device in UTC+8 and parsed back to that same moment.
                    String publishTimeLocal = formatter.format( publishDate );
                    messageRecord.setTimeStamp( formatter.parse( publishTimeLocal ) );
                    messageRecord.setContent( msgObject.getString( "msg_body" ) );

                    messageRecords.add( messageRecord );
                }
            }
        }
        catch ( Exception e )
        {
            e.printStackTrace();
            // Catching Exception also covers ParseException and NumberFormatException, so the
            // caller receives null for the whole batch.
            messageRecords = null;
        }

        return messageRecords;
    }

    @Override
    public List<MessageRecord> parse( String json ) throws JSONException
    {
        return parseMessages( json );
    }
}
