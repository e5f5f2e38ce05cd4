/*
 * Builds a full group record and its member list from the JSON in packet.k(), then writes both to
 * the local group store. The group is inserted if no group with that id exists yet for this
 * username, and updated otherwise. The group fields are read the same way as in GroupInfoUpdater,
 * and each entry of the member array becomes one GroupMember. Only after a successful write is the
 * message marked read through MessageNetUtils, using the string value of packet.g().
 */
package hk.pridefen.taldazo.xmpp;

import hk.pridefen.taldazo.TaldaZoService;
import hk.pridefen.taldazo.model.GroupInfo;
import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.model.ServerGroupData;
import hk.pridefen.taldazo.contacts.GroupContactStore;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

class GroupMembersSyncer implements Runnable {
    final org.b.a.d.k packet;
    final MessageDispatchHandler owner;

    GroupMembersSyncer(MessageDispatchHandler dispatcher, org.b.a.d.k packet) {
        this.owner = dispatcher;
        this.packet = packet;
    }

    @Override
    public void run() {
        TaldaZoService service = owner.serviceRef.get();
        // When serviceRef.get() returns null, nothing is parsed or stored.
        if (service != null) {
            try {
                JSONObject jsonObj = new JSONObject(packet.k());

                ServerGroupData serverGroupInfo = new ServerGroupData();
                GroupInfo groupInfo = new GroupInfo();
                groupInfo.setGroupId(jsonObj.getString("group_id"));
                groupInfo.setName(jsonObj.getString("group_name"));
                groupInfo.setGroupType(jsonObj.getString("group_type"));
                groupInfo.setUpdateTime(jsonObj.getString("update_time"));
                groupInfo.setGroupFounder(jsonObj.getString("user_number"));
                // The grant flag becomes 1 or 0 for setAllowAddMember.
                if (jsonObj.getBoolean("grant")) {
                    groupInfo.setAllowAddMember(1);
                } else {
                    groupInfo.setAllowAddMember(0);
                }

                serverGroupInfo.setGroupInfo(groupInfo);

                // A missing or non-array member key throws JSONException and stops the whole sync.
                JSONArray memberArray = jsonObj.getJSONArray("member");

                List<GroupMember> membeList = new ArrayList<GroupMember>();

                for (int i = 0; i < memberArray.length(); i++) {
                    GroupMember member = new GroupMember();

                    // Each element is cast to JSONObject, so a non-object entry throws
                    // ClassCastException, which is caught below.
                    JSONObject memberObj = (JSONObject) memberArray.get(i);
                    // phone is required; a missing phone throws and stops the sync.
                    member.setMemberNumber(memberObj.getString("phone"));
                    // name and smalliconurl are optional and default to empty strings.
                    if (memberObj.has("name")) {
                        member.setMemberName(memberObj.getString("name"));
                    } else {
                        member.setMemberName("");
                    }

                    if (memberObj.has("smalliconurl")) {
                        member.setPortraitUrl(memberObj.getString("smalliconurl"));
                    } else {
                        member.setPortraitUrl("");
                    }

                    // isccuser is required, and its boolean value is stored as 1 or 0.
                    int isccuser = memberObj.getBoolean("isccuser") ? 1 : 0;
                    member.setTaldazoUser(isccuser);

                    membeList.add(member);
                }

                serverGroupInfo.setMemberList(membeList);

                boolean success = false;
                // The existing record is looked up by group id to choose between insert and
                // update.
                GroupInfo localGroup = GroupContactStore.getGroupById(service, owner.username,
                    groupInfo.getGroupId());
                if (localGroup == null) {
                    // Only a newly inserted group gets messageNotify set to 1.
                    groupInfo.setMessageNotify(1);
                    success = GroupContactStore.insertGroup(service, owner.username, groupInfo,
                        membeList);
                } else {
                    success = GroupContactStore.updateGroup(service, owner.username, groupInfo,
                        membeList);
                }

                // If the insert or update reports failure, the message is left unmarked.
                if (success) {
                    MessageNetUtils.markMessageRead(service, owner.settings,
                        String.valueOf(packet.g()));
                }

            } catch (Exception ex) {
                // Any parse, cast or store error is logged, and nothing further happens for this
                // packet.
                ex.printStackTrace();
            }
        }
    }

}
