/*
 * Looks up name and sort-key pairs for the given ids in the background, using ContactQueries. It
 * wraps each pair in a GroupMember marked as checked and publishes the whole list once.
 * onProgressUpdate then hands the list to the activity's openGroupMembers on the UI thread.
 */
package hk.pridefen.taldazo.ui;

import android.os.AsyncTask;

import hk.pridefen.taldazo.model.GroupMember;
import hk.pridefen.taldazo.model.SortKeyPair;
import hk.pridefen.taldazo.network.ContactQueries;

import java.util.ArrayList;
import java.util.List;

class GroupMemberLoadTask extends AsyncTask<Void, ArrayList<GroupMember>, Void> {
    final ContactNumberChooseActivity activity;
    private final String[] names;

    public GroupMemberLoadTask(ContactNumberChooseActivity activity, String[] names) {
        this.activity = activity;
        this.names = names;
    }

    protected Void loadMembers(Void... arg0) {
        List<SortKeyPair> members = ContactQueries.getNamedNumbersByIds(this.activity, this.names);
        // With no matches nothing is published, so openGroupMembers is never called.
        if (members.size() > 0) {
            ArrayList<GroupMember> initialMembers = new ArrayList<GroupMember>(
                    members.size());
            for (SortKeyPair sk : members) {
                GroupMember member = new GroupMember(sk.getName(), sk.getSortKey());
                // Each preloaded member starts checked, so the group's numbers appear already
                // selected.
                member.setChecked(true);

                initialMembers.add(member);
            }

            // Progress publishing is the only route to the UI thread here, because doInBackground
            // always returns null.
            this.publishProgress(initialMembers);
        }

        return null;
    }

    @Override
    protected void onProgressUpdate(ArrayList<GroupMember>... members) {
        ArrayList<GroupMember> list = members[0];
        activity.openGroupMembers(list);
    }

    @Override
    protected Void doInBackground(Void... v) {
        return loadMembers(v);
    }
}
