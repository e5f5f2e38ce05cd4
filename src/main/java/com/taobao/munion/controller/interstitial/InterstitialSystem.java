/*
 * Interstitial front end over MunionSSPApi: request passes the entity to sendRequest. Each setter
 * forwards to the shared InterstitialProvider, so values set here go into the parameters of every
 * request sent afterwards until changed.
 */
package com.taobao.munion.controller.interstitial;

import com.taobao.munion.controller.MunionSSPApi;
import com.taobao.munion.controller.RequestSource;
import com.taobao.munion.controller.ResponseCallback;
import com.taobao.munion.models.interstitial.InterstitialEntity;

public class InterstitialSystem extends MunionSSPApi<InterstitialEntity, InterstitialProvider> implements
        RequestSource<InterstitialEntity> {

    public InterstitialSystem(InterstitialProvider provider) {
        super(provider);
    }

    @Override
    public void request(InterstitialEntity entity, ResponseCallback callback) {
        // Display values come only from the provider's fields set through the setters below; no
        // size is passed here.
        sendRequest(entity, callback);
    }

    public void setCategory(String category) {
        provider.setCategory(category);
    }

    public void setDuration(String duration) {
        provider.setDuration(duration);
    }

    public void setHierarchy(int hierarchy) {
        provider.setHierarchy(hierarchy);
    }

    public void setPty(String pty) {
        provider.setPty(pty);
    }

    public void setTitle(String title) {
        provider.setTitle(title);
    }

    public void setTransparent(float transparent) {
        provider.setTransparent(transparent);
    }

}
