/*
 * Looks up names and sort keys for the given contact ids in the background and turns them into
 * GroupMember objects. On the UI thread it appends those not already in the activity's member
 * list, redrawing only if something was added.
 */
package hk.pridefen.taldazo.conference;

import android.os.AsyncTask;

import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.model.SortKeyPair;
import hk.pridefen.taldazo.network.ContactQueries;

import java.util.ArrayList;
import java.util.List;

class GroupMemberLoadTask extends AsyncTask<Void, List<GroupMember>, Void> {

    final GroupCommunicateActivity activity;
    private final String[] keys;

    public GroupMemberLoadTask(GroupCommunicateActivity activity, String[] numbers) {
        this.activity = activity;
        this.keys = numbers;
    }

    @Override
    protected Void doInBackground(Void... params) {
        List<SortKeyPair> items = ContactQueries.getNamedNumbersByIds(activity, keys);
        // An empty lookup publishes nothing, so the member list stays as it was.
        if (items.size() > 0) {
            List<GroupMember> members = new ArrayList<GroupMember>(items.size());
            for (SortKeyPair keyPair : items) {
                members.add(new GroupMember(keyPair.getName(), keyPair.getSortKey()));
            }
            this.publishProgress(members);
        }
        return null;
    }

    @Override
    protected void onProgressUpdate(List<GroupMember>... progress) {
        List<GroupMember> members = progress[0];
        boolean isUpdate = false;
        for (GroupMember member : members) {
            // Duplicates are judged by GroupMember's equals.
            if (!activity.members.contains(member)) {
                activity.members.add(member);
                isUpdate = true;
            }
        }
        // Skips the redraw when every member was already present.
        if (isUpdate) {
            activity.memberAdapter.notifyDataSetChanged();
        }
    }
}
