/*
 * Parses a group_list reply into one ServerGroupData per array entry, each holding a GroupInfo and
 * its member list, in the order the server sent them. Unlike the detail parser, it reads no result
 * or text. It treats group_list, every group field, grant and each member array as required, so
 * any missing one throws and no partial list is returned.
 */
package hk.pridefen.taldazo.parser;

import hk.pridefen.taldazo.model.GroupInfo;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.model.ServerGroupData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GroupListParser extends ResponseParser<List<ServerGroupData>>
{
    public List<ServerGroupData> parseGroupList(String json) throws JSONException
    {
        JSONObject jsonObject = new JSONObject(json);

        // An empty group_list gives an empty list, never null.
        JSONArray jsonArray = jsonObject.getJSONArray("group_list");

        List<ServerGroupData> dataList = new ArrayList<ServerGroupData>();

        for ( int i = 0; i < jsonArray.length(); i++ )
        {
            ServerGroupData serverGroupData = new ServerGroupData();
            // The cast throws ClassCastException if an entry is not an object. That escapes as an
            // unchecked exception, not as JSONException.
            JSONObject groupObject = (JSONObject) jsonArray.get(i);

            GroupInfo groupInfo = new GroupInfo();
            groupInfo.setGroupId( groupObject.getString( "group_id" ) );
            groupInfo.setName( groupObject.getString( "group_name" ) );
            groupInfo.setGroupType( groupObject.getString( "group_type" ) );
            groupInfo.setUpdateTime( groupObject.getString( "update_time" ) );
            groupInfo.setGroupFounder( groupObject.getString( "user_number" ) );
            if(groupObject.getBoolean("grant")){
                groupInfo.setAllowAddMember(1); //允许成员邀请新成员（1允许 0 不允许）
            }else{
                groupInfo.setAllowAddMember(0); //不允许成员邀请新成员
            }

            serverGroupData.setGroupInfo( groupInfo );

            JSONArray memberArray = groupObject.getJSONArray("member");

            List<GroupMember> members = new ArrayList<GroupMember>();
            for( int j = 0; j < memberArray.length(); j++ )
            {
                GroupMember groupMember = new GroupMember();
                JSONObject member       = (JSONObject)memberArray.get( j );
                groupMember.setMemberNumber( member.getString( "phone" ) );
                // An absent name or smalliconurl falls back to an empty string, while phone and
                // isccuser must be present.
                if(member.has("name")){
                    groupMember.setMemberName( member.getString("name") );
                }else{
                    groupMember.setMemberName("");
                }

                if(member.has("smalliconurl")){
                    groupMember.setPortraitUrl( member.getString("smalliconurl") );
                }else{
                    groupMember.setPortraitUrl( "" );
                }

                // isccuser true becomes 1 and false becomes 0.
                groupMember.setTaldazoUser( member.getBoolean( "isccuser" ) ? 1 : 0 );

                members.add( groupMember );
            }
            serverGroupData.setMemberList( members );
            dataList.add( serverGroupData );
        }

        return dataList;
    }


    @Override
    public List<ServerGroupData> parse( String json ) throws JSONException
    {
        return parseGroupList( json );
    }
}
