/*
 * Applies updated group details, parsed as JSON from packet.k(), to the local group store for the
 * dispatcher's username. Once the update succeeds, it marks the message read through
 * MessageNetUtils, using the string value of packet.g() as the id. It runs off the dispatcher's
 * thread and needs the service still reachable through serviceRef.
 */
package hk.pridefen.taldazo.xmpp;

import hk.pridefen.taldazo.TaldaZoService;
import hk.pridefen.taldazo.model.GroupInfo;
import hk.pridefen.taldazo.contacts.GroupContactStore;

import org.json.JSONObject;

class GroupInfoUpdater implements Runnable {
    final MessageDispatchHandler owner;
    final org.b.a.d.k packet;

    GroupInfoUpdater(MessageDispatchHandler dispatcher, org.b.a.d.k packet) {
        this.owner = dispatcher;
        this.packet = packet;
    }

    @Override
    public void run() {
        TaldaZoService service = owner.serviceRef.get();
        // When serviceRef.get() returns null, the update is skipped entirely.
        if (service != null) {
            try {
                JSONObject jsonObj = new JSONObject(packet.k());

                GroupInfo groupInfo = new GroupInfo();
                groupInfo.setGroupId(jsonObj.getString("group_id"));
                groupInfo.setName(jsonObj.getString("group_name"));
                groupInfo.setGroupType(jsonObj.getString("group_type"));
                groupInfo.setUpdateTime(jsonObj.getString("update_time"));
                groupInfo.setGroupFounder(jsonObj.getString("user_number"));
                // The grant flag is stored as 1 when true and 0 when false.
                if (jsonObj.getBoolean("grant")) {
                    groupInfo.setAllowAddMember(1);
                } else {
                    groupInfo.setAllowAddMember(0);
                }

                // Null is passed for the member list; GroupMembersSyncer passes parsed members to
                // the same call.
                boolean success = GroupContactStore.updateGroup(service, owner.username, groupInfo,
                    null);
                if (success) {
                    MessageNetUtils.markMessageRead(service, owner.settings,
                        String.valueOf(packet.g()));
                }
            } catch (Exception ex) {
                // A missing key makes getString or getBoolean throw JSONException, which is only
                // logged, and the message is then left unmarked.
                ex.printStackTrace();
            }
        }
    }
}
