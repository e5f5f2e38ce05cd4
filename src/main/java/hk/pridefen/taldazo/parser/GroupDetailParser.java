/*
 * Parses a group-detail reply into a ConfGroupAddResult. result and text are required and
 * update_time is optional. An optional group_data block becomes a ServerGroupData holding one
 * GroupInfo and the list of its members. Inside group_data every group field, the grant flag and
 * the member array are required, so one missing key aborts the whole parse with JSONException.
 */
package hk.pridefen.taldazo.parser;

import hk.pridefen.taldazo.model.ConfGroupAddResult;
import hk.pridefen.taldazo.model.GroupInfo;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.model.ServerGroupData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupDetailParser extends ResponseParser< ConfGroupAddResult >
{
    public ConfGroupAddResult parseGroupDetail( String json ) throws JSONException
    {
        JSONObject jsonObject = new JSONObject( json );

        ConfGroupAddResult confGroupAddResult = new ConfGroupAddResult();

        confGroupAddResult.setResult( jsonObject.getString( "result" ) );
        confGroupAddResult.setText( jsonObject.getString( "text" ) );

        if ( jsonObject.has( "update_time" ) )
        {
            confGroupAddResult.setUpdateTime( jsonObject.getString( "update_time" ) );
        }

        if ( jsonObject.has( "group_data" ) )
        {
            ServerGroupData data = new ServerGroupData(  );

            // group_data is read with getString and parsed a second time, so its text must itself
            // form a JSON object, or the constructor throws.
            JSONObject groupData        = new JSONObject( jsonObject.getString( "group_data" ) );
            GroupInfo groupInfo         = new GroupInfo();
            groupInfo.setGroupId( groupData.getString( "group_id" ) );
            groupInfo.setName( groupData.getString( "group_name" ) );
            groupInfo.setGroupType( groupData.getString( "group_type" ) );
            groupInfo.setUpdateTime( groupData.getString( "update_time" ) );
            groupInfo.setGroupFounder( groupData.getString( "user_number" ) );
            // grant must be present and boolean, otherwise getBoolean throws and the whole parse
            // fails.
            if ( groupData.getBoolean( "grant" ) )
            {
                groupInfo.setAllowAddMember( 1 ); //允许成员邀请新成员（1允许 0 不允许）
            }
            else
            {
                groupInfo.setAllowAddMember( 0 ); //不允许成员邀请新成员
            }

            data.setGroupInfo( groupInfo );

            // member is a required array. An empty array yields an empty member list rather than
            // null.
            JSONArray jsonArray = groupData.getJSONArray( "member" );
            List<GroupMember> members = new ArrayList<GroupMember>( );
            for ( int j = 0; j < jsonArray.length(); j++ )
            {
                GroupMember groupMember = new GroupMember();
                // Each element is cast to JSONObject. A non-object entry throws
                // ClassCastException, which is not a JSONException and leaves this method
                // unchecked.
                JSONObject member       = (JSONObject) jsonArray.get( j );
                groupMember.setMemberNumber( member.getString( "phone" ) );
                // A missing name or smalliconurl becomes an empty string, so later code gets
                // non-null values. phone has no such default and throws when absent.
                if ( member.has( "name" ) )
                {
                    groupMember.setMemberName( member.getString( "name" ) );
                }
                else
                {
                    groupMember.setMemberName( "" );
                }

                if ( member.has( "smalliconurl" ) )
                {
                    groupMember.setPortraitUrl( member.getString( "smalliconurl" ) );
                }
                else
                {
                    groupMember.setPortraitUrl( "" );
                }

                // isccuser is required; true is stored as 1 and false as 0.
                groupMember.setTaldazoUser( member.getBoolean( "isccuser" ) ? 1 : 0 );

                members.add( groupMember );
            }
            data.setMemberList( members );

            confGroupAddResult.setServerGroupData( data);

        }
        return confGroupAddResult;
    }

    @Override
    public ConfGroupAddResult parse( String json ) throws JSONException
    {
        return parseGroupDetail( json );
    }
}
