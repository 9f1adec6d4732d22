package com.drararia.browser.ad;

/**
 * 用作标识，外部使用此接口时表达是广告位组件
 */

public interface AdMarker {
}
