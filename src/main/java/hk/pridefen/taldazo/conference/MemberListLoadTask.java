/*
 * Resolves an array of member ids to named contacts in the background and hands them to the
 * activity. loadMembers queries ContactQueries, wraps each name and sort-key pair in a new
 * GroupMember, and publishes the whole list once. showMembers then passes that list to
 * addMembersSilently on the UI thread.
 */
package hk.pridefen.taldazo.conference;

import android.os.AsyncTask;

import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.model.SortKeyPair;
import hk.pridefen.taldazo.network.ContactQueries;

import java.util.ArrayList;
import java.util.List;

class MemberListLoadTask extends AsyncTask<Void, List<GroupMember>, Void> {
    final GroupMemberActivity activity;
    private final String[] memberIds;

    public MemberListLoadTask(GroupMemberActivity activity, String[] memberIds) {
        this.activity = activity;
        this.memberIds = memberIds;
    }

    protected Void loadMembers(Void... params) {

        List<SortKeyPair> pairs = ContactQueries.getNamedNumbersByIds(this.activity, this.memberIds);
        // On an empty result nothing is published, so the activity's list is left as it was.
        if (pairs.size() > 0) {
            List<GroupMember> members = new ArrayList<GroupMember>(pairs.size());
            for (SortKeyPair pair : pairs) {
                // Each member is built from the pair's name and sort key only; no checked state is
                // set here.
                GroupMember member = new GroupMember(pair.getName(), pair.getSortKey());
                members.add(member);
            }
            publishProgress(members);
        }
        return null;
    }

    protected void showMembers(List<GroupMember>... values) {
        List<GroupMember> members = values[0];
        this.activity.addMembersSilently(members);
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadMembers(params);
    }

    @Override
    protected void onProgressUpdate(List<GroupMember>[] values) {
        showMembers(values);
    }
}
