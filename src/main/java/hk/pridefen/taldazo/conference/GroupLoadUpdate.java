/*
 * Progress payload for GroupLoadTask. Type 0 means a new adapter should be built over members, and
 * type 1 means members were extended and only need a redraw.
 */
package hk.pridefen.taldazo.conference;

import hk.pridefen.taldazo.model.GroupInfoWithMembers;

import java.util.List;

class GroupLoadUpdate {

    final GroupSelectMemeberActivity activity;
    int type;
    List<GroupInfoWithMembers> members;

    public GroupLoadUpdate(final GroupSelectMemeberActivity activity,
            int type, List<GroupInfoWithMembers> members) {
        this.activity = activity;
        this.type = type;
        this.members = members;
    }
}
