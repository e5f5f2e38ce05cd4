/*
 * Fetches the user's profile from the server in the background, shows it on the More tab and saves
 * it locally. The telnumber is posted to the action named by api_get_contact_hdimage. The parsed
 * UserInfo is published for display before it is stored. On the UI thread, the name and VIP level
 * go to the header. The avatar comes from the thumbnail URL through the image loader or, without
 * one, from the contact photo via MoreTabAvatarTask.
 */
package hk.pridefen.taldazo.tab;

import android.os.AsyncTask;
import android.text.TextUtils;

import org.json.JSONObject;

import hk.pridefen.taldazo.R;
import hk.pridefen.taldazo.model.ApiRequest;
import hk.pridefen.taldazo.model.UserInfo;
import hk.pridefen.taldazo.data.UserInfoStore;
import hk.pridefen.taldazo.parser.UserInfoParser;
import hk.pridefen.taldazo.network.LabelFormatter;
import hk.pridefen.taldazo.network.NetUtil;

class MoreTabProfileTask extends AsyncTask<Void, Object, Void> {
	final MoreTabActivity activity;
	
	MoreTabProfileTask(MoreTabActivity activity) {
		this.activity = activity;
	}
	
	protected Void loadProfile(Void... args) {
        try {
            JSONObject params = new JSONObject();
            params.put("telnumber", activity.username);
            String action = LabelFormatter.getPrefixedText(activity, R.string.api_get_contact_hdimage);
            ApiRequest apiRequest = new ApiRequest(action, params, new UserInfoParser());
            // A null result skips both display and saving, and any exception is printed and leaves
            // the tab unchanged.
            UserInfo info = (UserInfo) NetUtil.postRequest(activity, apiRequest);
            if (info != null) {
                publishProgress(info);
                // Local persistence.
                UserInfoStore.saveUserInfo(info, activity);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    protected Void doInBackground(Void... params) {
        return loadProfile(params);
    }
    
    @Override
    protected void onProgressUpdate(Object... values) {
        Object val = values[0];
        if (val instanceof UserInfo) {
            UserInfo info = (UserInfo) val;
            activity.headerLabel.setText(info.getName());
            activity.setLevelBadge(info.getVipLevel());

            // Avatar.
            String thumbnailUrl = info.getPortraitThumbnailUrl();
            if (TextUtils.isEmpty(thumbnailUrl)) {
                new MoreTabAvatarTask(activity).execute(activity.username);
            }
            else {
                activity.imageLoader.displayImage(thumbnailUrl, activity.avatarImage, 
                        activity.displayOptions);
            }
        }
    }
}
