/*
 * Deletes a group on the server in the background and, only if the server replies success, leaves
 * it in the local store. On a local success it tells the listener. Failures are shown through
 * MessageHelper from progress updates, which run on the main thread.
 */
package hk.pridefen.taldazo.conference;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import hk.taldazo.common.ui.MessageHelper;
import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ConfGroupDelete;
import hk.pridefen.taldazo.contacts.GroupContactStore;

class GroupDeleteTask extends AsyncTask<Void, Object, Boolean> {
	final ConferenceGroupOperationUtils owner;
	private final String groupId;
	private ProgressDialog progressDialog;

	public GroupDeleteTask(ConferenceGroupOperationUtils owner, String groupId) {
		this.owner = owner;
		this.groupId = groupId;
	}

	@Override
	protected Boolean doInBackground(Void... params) {
		// Stays null on any server failure, so onPostExecute skips the callback; a false result
		// from the local leave also skips it.
		Boolean result = null;
		ConfGroupDelete deletedGroupResult = owner.deleteGroupOnServer(groupId);
		if (deletedGroupResult != null
				&& deletedGroupResult.getResult().equals("success")) {
			boolean deleteSuccess = GroupContactStore.leaveGroup(owner.context,
					owner.username, groupId);
			result = deleteSuccess;
		} else {
			// A null reply publishes the group id string and a non-success reply publishes the
			// reply object; onProgressUpdate tells them apart by type.
			if (deletedGroupResult == null) {
				publishProgress(groupId);
			} else {
				publishProgress(deletedGroupResult);
			}
		}

		return result;
	}

	@Override
	protected void onPreExecute() {
		// Shows a dialog that spins and cannot be cancelled; if showing it throws, the error is
		// printed and the task goes on without it.
		try {
			progressDialog = ProgressDialog.show(owner.context, null,
					owner.context.getString(R.string.waiting_on_request), true,
					false);
			progressDialog.show();
		} catch (Throwable t) {
			t.printStackTrace();
		}
	}

	@Override
	protected void onPostExecute(Boolean result) {
		if (progressDialog != null) {
			try {
				progressDialog.dismiss();
				progressDialog = null;
			} catch (Throwable t) {
				t.printStackTrace();
			}
		}

		if (result != null && result) {
			if (owner.listener instanceof ConferenceGroupListener) {
				((ConferenceGroupListener) owner.listener)
						.onGroupDeleted(groupId);
			}
		}
	}

	@Override
	protected void onProgressUpdate(Object... values) {
		Object deletedResult = values[0];
		if (deletedResult instanceof String) {
			MessageHelper.show(owner.context, R.string.the_data_you_want_to_delete_is_not_available);
		} else if (deletedResult instanceof ConfGroupDelete) {
			ConfGroupDelete deleteResult = (ConfGroupDelete) deletedResult;
			MessageHelper.show(owner.context, owner.context.getString(R.string.failed_on_request, deleteResult.getText()));
		}
	}
}
