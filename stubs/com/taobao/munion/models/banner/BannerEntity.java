// Stands in for the Munion ad SDK's banner settings model.
package com.taobao.munion.models.banner;

import com.taobao.munion.models.AdEntity;

public class BannerEntity extends AdEntity {
}
