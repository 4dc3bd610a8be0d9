/*
 * Supplies a UnicornImageLoader built from a Context; the constructor keeps no state.
 */
package com.pritatix.sdk.plug;

import android.content.Context;

import com.qiyukf.unicorn.api.UnicornImageLoader;

/**
 * 客服界面的图片加载器，交给 Unicorn.init
 */
public class PicassoImageLoader implements UnicornImageLoader {
	public PicassoImageLoader(Context context) {
	}
}
