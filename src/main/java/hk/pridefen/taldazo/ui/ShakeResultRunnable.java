/*
 * Switches the shake screen from shaking to showing a result. It stops the shake sound, starts
 * ShakeFetchTask, swaps the header for the button bar and scroll view, blocks further shakes,
 * cancels vibration and registers the sensor again.
 */
package hk.pridefen.taldazo.ui;

import android.text.TextUtils;
import android.view.View;

class ShakeResultRunnable implements Runnable {
    final ShakeActivity activity;

    ShakeResultRunnable(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.bannerLayout.setVisibility(View.GONE);
        activity.soundPool.stop(activity.shakeSoundId);
        ShakeFetchTask task = new ShakeFetchTask(activity);
        task.execute(new Void[0]);
        activity.headerLayout.setVisibility(View.GONE);
        activity.buttonBar.setVisibility(View.VISIBLE);
        activity.scrollView.setVisibility(View.VISIBLE);
        activity.canShake = false;
        activity.vibrator.cancel();
        activity.shakeSensor.registerSensor();
        // With an ad, its ring file plays if one is named, and the second sound plays otherwise;
        // ad event 2 is recorded only if the ad image has a drawable.
        if (null != activity.adCallback) {
            if (!TextUtils.isEmpty(activity.adCallback.getRingFileName())) {
                activity.playSound(activity.adCallback.getRingFileName());
            } else {
                activity.soundPool.play(activity.secondSoundId, activity.volume, activity.volume, 0, 0, 1);
            }
            if (activity.shakeImage.getDrawable() != null) {
                activity.statHelper.recordAdEvent(String.valueOf(activity.adCallback.getId()), 2);
            }
        } else {
            activity.soundPool.play(activity.secondSoundId, activity.volume, activity.volume, 0, 0, 1);
        }
    }
}
