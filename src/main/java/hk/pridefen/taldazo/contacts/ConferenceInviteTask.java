package hk.pridefen.taldazo.contacts;

import android.content.Context;

import hk.pridefen.taldazo.conference.ConferenceGroupOperationUtils;

import java.util.List;

/**
 * Syncs a list of conference groups for one account when run on a worker thread.
 */
final class ConferenceInviteTask implements Runnable {
    final List groupIds;
    final Context context;
    final String account;

    ConferenceInviteTask(List groupIds, Context context, String account) {
        this.groupIds = groupIds;
        this.context = context;
        this.account = account;
    }

    /**
     * Calls querySyncGroup once per group id, in list order. A failure on one group is printed and
     * the loop moves on to the next. Elements must be Strings, because the cast in the loop header
     * sits outside the try.
     */
    @Override
    public void run() {
        for (String groupId : (List<String>) this.groupIds) {
            try {
                ConferenceGroupOperationUtils.querySyncGroup(this.context, this.account, groupId);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
