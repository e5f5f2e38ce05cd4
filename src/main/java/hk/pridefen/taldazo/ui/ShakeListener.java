/*
 * Each detected shake applies the volume setting first, then starts the shake sequence.
 */
package hk.pridefen.taldazo.ui;

class ShakeListener implements ShakeCallback {
    final ShakeActivity activity;

    ShakeListener(ShakeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onShake() {
        activity.applyVolume();
        activity.startShake();
    }
}
