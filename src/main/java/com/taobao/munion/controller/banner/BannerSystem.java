/*
 * Banner front end over MunionSSPApi: request and requestWithSize pass the entity to sendRequest.
 * The other setters forward to the shared BannerProvider, whose fields feed the parameters of
 * every later request.
 */
package com.taobao.munion.controller.banner;

import com.taobao.munion.controller.MunionSSPApi;
import com.taobao.munion.controller.RequestSource;
import com.taobao.munion.controller.ResponseCallback;
import com.taobao.munion.models.banner.BannerEntity;
import com.taobao.munion.view.banner.MunionBannerView;

public class BannerSystem extends MunionSSPApi<BannerEntity,BannerProvider> implements
        RequestSource<BannerEntity> {

    public BannerSystem(BannerProvider provider) {
        super(provider);
    }

    @Override
    public void request(BannerEntity entity, ResponseCallback callback) {
        sendRequest(entity, callback);
    }

    public void requestWithSize(BannerEntity entity, MunionBannerView.BannerSize size, ResponseCallback callback) {
        // The size stays set on the provider, so later plain request calls reuse it until it is
        // changed.
        provider.setSize(size.toString());
        sendRequest(entity, callback);
    }

    public void setHierarchy(int hierarchy) {
        provider.setHierarchy(hierarchy);
    }

    public void setTransparent(float transparent) {
        provider.setTransparent(transparent);
    }

}
