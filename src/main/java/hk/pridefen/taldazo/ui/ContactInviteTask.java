/*
 * Asks the server for the user's referral data off the UI thread and reports back to
 * ContactInviteActivity through its refreshHandler. The user number is posted to the referee URL,
 * and the reply is parsed by RefereeParser into a MemberPage. On "success" the task stores the
 * award bounds in preferences and sets or clears the referee. It then saves the account on a new
 * thread, copies the referred names and total onto the activity and sends message 3. A null page,
 * "failed" or any exception sends message 4, and any other status sends nothing.
 */
package hk.pridefen.taldazo.ui;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Message;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.model.MemberPage;
import hk.pridefen.taldazo.parser.RefereeParser;

import org.json.JSONObject;

class ContactInviteTask extends AsyncTask<Void, String, Void> {
    final ContactInviteActivity activity;
    private String userNumber;

    public ContactInviteTask(ContactInviteActivity activity, String number) {
        this.activity = activity;
        this.userNumber = number;
    }

    protected Void requestInvite(Void... arg0) {

        try {
            JSONObject jsonData = new JSONObject();
            jsonData.put("user_number", userNumber);
            String action = hk.pridefen.taldazo.network.LabelFormatter.getPrefixedText(this.activity, R.string.arguments_referee_url);
            ApiRequest req = new ApiRequest(action, jsonData, new RefereeParser());
            MemberPage page = (MemberPage) hk.pridefen.taldazo.network.NetUtil.postRequest(
                    this.activity, req);
            if (page == null) {
                // request failed, notify the handler
                this.activity.refreshHandler.sendEmptyMessage(4);
            } else {
                // The status word comes back in the page's sort-order field.
                String statusStr = page.getSortOrder();
                if ("success".equals(statusStr)) {
                    // update page index / size in preference
                    SharedPreferences.Editor editor = this.activity.preferences.edit();
                    // Page index and page size carry the minimum and maximum award, stored as
                    // strings by appending "".
                    editor.putString(this.activity.getString(R.string.self_user_referee_award_min_key), page.getPageIndex() + "");
                    editor.putString(this.activity.getString(R.string.self_user_referee_award_max_key), page.getPageSize() + "");
                    editor.commit();

                    // get and set referee number
                    String referee = page.getNumbers().get(0);
                    // Any number containing five zeros in a row, such as "1200000", counts as no
                    // referee and clears it.
                    if (!referee.contains("00000")) {
                        this.activity.userInfo.setReferee(referee);
                    } else {
                        this.activity.userInfo.setReferee(null);
                    }

                    // The account is saved only after the referee is set, so the stored account
                    // includes the new value.
                    new Thread(new ContactInviteRefresher(this)).start();

                    // record referred list
                    this.activity.recommendedNumbers = page.getNames();
                    this.activity.totalAward = page.getTotal();

                    // back to UI thread to update UI
                    Message msg = Message.obtain();
                    msg.what = 3;
                    this.activity.refreshHandler.sendMessage(msg);
                } else if ("failed".equals(statusStr)) {
                    Message msg = Message.obtain();
                    msg.what = 4;
                    this.activity.refreshHandler.sendMessage(msg);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            this.activity.refreshHandler.sendEmptyMessage(4);
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... v) {
        // Delegates to requestInvite; results reach the UI only through handler messages, not
        // through the return value.
        return requestInvite(v);
    }

}
