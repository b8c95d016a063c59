/*
 * An eagerly built singleton that takes the application's AssetManager when the class loads and
 * creates typefaces from two bundled font files, a new Typeface on each call.
 */
package com.valravia.kousuan.module_common.utils;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Typeface;

import com.valravia.android.base.manager.ApplicationContext;

public class FontUtils {

    private static FontUtils mFontUtils = new FontUtils();
    private Context mContext;
    private AssetManager mAssetManager;

    private FontUtils() {
        // ApplicationContext must already hold a context when FontUtils is first used, as this
        // runs in the static initializer.
        mContext = ApplicationContext.getInstance().get();
        mAssetManager = mContext.getAssets();
    }

    public static FontUtils getInstance() {

        return mFontUtils;

    }

    public Typeface getTongXiFont() {
        return Typeface.createFromAsset(mAssetManager, "font/tong_xin_font.ttf");
    }

    public Typeface getZhengYuanFont() {
        return Typeface.createFromAsset(mAssetManager, "font/hy_zhengyuan_font.ttf");
    }
}
