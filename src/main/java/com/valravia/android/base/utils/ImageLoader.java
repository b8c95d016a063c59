/*
 * Wraps Glide in a fluent builder: a static with() picks the Glide RequestManager for a Context,
 * FragmentActivity or Fragment, and init() creates one RequestOptions with AUTOMATIC disk caching.
 * Each builder method changes that options object or the resize fields and returns this, so calls
 * can be chained. A load overload then applies the options to the target ImageView. For String
 * URLs, resize and scale values set before load make it add an Aliyun OSS x-oss-process resize
 * query. When requestManager is null, as for a destroyed activity, every load method returns
 * without loading.
 */
package com.valravia.android.base.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.valravia.android.base.utils.transformations.CircleCropTransformation;
import com.valravia.android.base.utils.transformations.RoundedCropTransformation;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageLoader {

    /**
     * One options object per instance, shared by every builder call; calls made after a load still
     * change it for later loads on the same instance.
     */
    RequestManager requestManager;
    RequestOptions requestOptions;
    /**
     * isFit, width and height only rewrite the URL in load(String, ImageView, boolean); they do
     * not change Glide's decode size. width and height start at 0, which turns rewriting off.
     */
    boolean isFit;
    int width, height;

    /**
     * Integer codes accepted by diskCacheStrategy(int), which maps each one to a Glide
     * DiskCacheStrategy.
     */
    public static final int DISK_CACHE_STRATEGY_ALL = 0;
    public static final int DISK_CACHE_STRATEGY_NONE = 1;
    public static final int DISK_CACHE_STRATEGY_DATA = 2;
    public static final int DISK_CACHE_STRATEGY_RESOURCE = 3;
    public static final int DISK_CACHE_STRATEGY_AUTOMATIC = 4;

    public static ImageLoader with(Context context) {
        return new ImageLoader(context);
    }

    public static ImageLoader with(FragmentActivity activity) {
        return new ImageLoader(activity);
    }

    public static ImageLoader with(Fragment fragment) {
        return new ImageLoader(fragment);
    }

    private ImageLoader() {

    }

    private ImageLoader(Context context) {
        requestManager = Glide.with(context);
        init();
    }

    private ImageLoader(FragmentActivity activity) {
        // Glide.with on a destroyed activity throws, so skip creating the manager; the options
        // still exist so the builders can be chained before the silent no-op load.
        if (!isDestroy(activity)) {
            requestManager = Glide.with(activity);
        }
        init();
    }

    private ImageLoader(Fragment fragment) {
        requestManager = Glide.with(fragment);
        init();
    }

    /**
     * Sets Glide's own target decode size, unlike resize, which only changes the requested URL.
     */
    public ImageLoader override(int width, int height) {
        requestOptions.override(width, height);
        return this;
    }

    /**
     * 针对阿里云oss做了压缩处理的 resize
     * @param width
     * @param height
     * @return
     */
    public ImageLoader resize(int width, int height) {
        // Only stored here; load adds them to the URL only when both are greater than 0.
        this.width = width;
        this.height = height;
        return this;
    }

    /**
     * 针对阿里云oss做了压缩处理的 scale
     * @param isFit
     * @return
     */
    public ImageLoader scale(boolean isFit) {
        // true selects the m_lfit resize mode at load time; false selects m_fixed.
        this.isFit = isFit;
        return this;
    }

    public ImageLoader skipMemoryCache(boolean skip) {
        requestOptions.skipMemoryCache(skip);
        return this;
    }

    public ImageLoader placeholder(int resourceId) {
        requestOptions.placeholder(resourceId);
        return this;
    }

    public ImageLoader placeholder(Drawable drawable) {
        requestOptions.placeholder(drawable);
        return this;
    }

    public ImageLoader error(int resourceId) {
        requestOptions.error(resourceId);
        return this;
    }

    public ImageLoader error(Drawable drawable) {
        requestOptions.error(drawable);
        return this;
    }

    public ImageLoader transform(Transformation<Bitmap> transformation) {
        requestOptions.transform(transformation);
        return this;
    }

    /**
     * 多个 transformation 时使用
     * @param transformations
     * @return
     */
    public ImageLoader transforms(Transformation<Bitmap>... transformations) {
        // Passes several transformations in one call instead of calling transform once for each.
        requestOptions.transforms(transformations);
        return this;
    }

    /**
     * The border size and color go straight to CircleCropTransformation.
     */
    public ImageLoader circleCrop(int bordSize, int bordColor) {
        requestOptions.transform(new CircleCropTransformation(bordSize, bordColor));
        return this;
    }

    public ImageLoader circleCrop() {
        requestOptions.transform(new CircleCropTransformation());
        return this;
    }

    public ImageLoader rounded(int radius, int margin) {
        // radius and margin go to the jp.wasabeef RoundedCornersTransformation.
        requestOptions.transform(new RoundedCornersTransformation(radius, margin));
        return this;
    }

    public ImageLoader rounded(int radius, int margin, RoundedCornersTransformation.CornerType cornerType) {
        requestOptions.transform(new RoundedCornersTransformation(radius, margin, cornerType));
        return this;
    }

    public ImageLoader rounded(int radius, RoundedCornersTransformation.CornerType cornerType) {
        // This overload builds RoundedCropTransformation, not the RoundedCornersTransformation
        // used by the two overloads above.
        requestOptions.transform(new RoundedCropTransformation(radius, cornerType));
        return this;
    }

    public ImageLoader roundedCrop(int radius) {
        requestOptions.transform(new RoundedCropTransformation(radius));
        return this;
    }

    public ImageLoader centerCrop() {
        requestOptions.centerCrop();
        return this;
    }

    /**
     * Disables transformations, including any set earlier on this instance.
     */
    public ImageLoader dontTransform() {
        requestOptions.dontTransform();
        return this;
    }

    public ImageLoader diskCacheStrategy(int diskCacheStrategy) {
        // Unknown codes take the default branch and get AUTOMATIC, the same value init sets.
        switch (diskCacheStrategy) {
            case DISK_CACHE_STRATEGY_ALL:
                requestOptions.diskCacheStrategy(DiskCacheStrategy.ALL);
                break;
            case DISK_CACHE_STRATEGY_AUTOMATIC:
                requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                break;
            case DISK_CACHE_STRATEGY_DATA:
                requestOptions.diskCacheStrategy(DiskCacheStrategy.DATA);
                break;
            case DISK_CACHE_STRATEGY_NONE:
                requestOptions.diskCacheStrategy(DiskCacheStrategy.NONE);
                break;
            case DISK_CACHE_STRATEGY_RESOURCE:
                requestOptions.diskCacheStrategy(DiskCacheStrategy.RESOURCE);
                break;
            default:
                requestOptions.diskCacheStrategy(DiskCacheStrategy.AUTOMATIC);
                break;
        }
        return this;
    }

    public void load(String url, ImageView view) {
        // Defaults fitImageUrl to true, so any resize values already set rewrite the URL.
        load(url, view, true);
    }

    /**
     * 支持阿里云oss图片地址的压缩
     * @param url
     * @param view
     * @param fitImageUrl  是否根据阿里云oss图片地址的规则处理url, 目前根据规则 resize 和 scale 做了处理
     */
    public void load(String url, ImageView view, boolean fitImageUrl) {
        if (fitImageUrl && width > 0 && height > 0) {
            if (isFit) {
                url = handleFitImageUrl(url, width, height);
            }else {
                url = handleImageUrl(url, width, height);
            }
        }
        if (requestManager == null) {
            return;
        }
        requestManager.load(url).apply(requestOptions).into(view);
    }

    /**
     * Loads as a Bitmap without applying requestOptions, then sets the view's layout height so the
     * image keeps its aspect ratio at the given width.
     */
    public void loadAutoHeight(String url, final ImageView view, final int width) {
        if (requestManager == null) {
            return;
        }
        requestManager.asBitmap()
                .load(url)
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        // Returning false lets Glide handle the failure in its normal way.
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        if(width > 0){
                            int resourceWidth = resource.getWidth(); //获取资源位图的宽
                            // Example: width 300 with a 600x400 bitmap gives a ratio of 0.5, so
                            // the height is set to 200. A width of 0 or less leaves the layout
                            // params unchanged.
                            float radio = width * 1.0f / resourceWidth;
                            // The view must already have layout params, because getLayoutParams()
                            // is dereferenced here without a check.
                            view.getLayoutParams().height = (int) (radio * resource.getHeight());
                        }
                        // false lets Glide go on and put the bitmap into the view.
                        return false;
                    }
                }).into(view);
    }

    public void load(int id, ImageView view) {
        if (requestManager == null) {
            return;
        }
        requestManager.load(id).apply(requestOptions).into(view);
    }

    public void load(Object model, ImageView view) {
        if (requestManager == null) {
            return;
        }
        // Accepts any model type that the Glide RequestManager can load.
        requestManager.load(model).apply(requestOptions).into(view);
    }

    public void load(Bitmap bitmap, ImageView view) {
        if (requestManager == null) {
            return;
        }
        requestManager.load(bitmap).apply(requestOptions).into(view);
    }

    private void init() {
        // Every constructor calls this, so requestOptions is never null, even when requestManager
        // is.
        requestOptions = RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.AUTOMATIC);
    }

    public void load(String url, ImageView view, RequestListener listener) {
        if (requestManager == null) {
            return;
        }
        // This overload does no OSS URL rewriting and passes the listener through as a raw type.
        requestManager.load(url).apply(requestOptions).listener(listener).into(view);
    }


    public boolean isDestroy(Activity mActivity) {
        // Treats null, finishing or destroyed activities as destroyed; the FragmentActivity
        // constructor uses this result to decide whether to create the manager.
        if (mActivity == null || mActivity.isFinishing() || mActivity.isDestroyed()) {
            return true;
        } else {
            return false;
        }

    }


    /**
     * @function 处理图片url
     *
     * 支持阿里云oss图片地址的压缩
     */
    private String handleImageUrl(String imageUrl, int width, int height) {
        // null returns null, and only http: or https: URLs are changed; local paths and other
        // schemes pass through unchanged.
        if (imageUrl == null)
            return null;
        if (imageUrl.startsWith("http:") || imageUrl.startsWith("https:")) {
            StringBuilder sb = new StringBuilder(imageUrl);
            // Uses & when the URL already contains a ?, so an existing query string stays valid.
            if (imageUrl.indexOf("?") > -1) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            sb.append("x-oss-process=image/resize,m_fixed,h_").append(height).append(",w_").append(width);
            return sb.toString();
        }
        return imageUrl;
    }

    private String handleFitImageUrl(String imageUrl, int width, int height) {
        if (imageUrl == null)
            return null;
        if (imageUrl.startsWith("http:") || imageUrl.startsWith("https:")) {
            StringBuilder sb = new StringBuilder(imageUrl);
            if (imageUrl.indexOf("?") > -1) {
                sb.append("&");
            } else {
                sb.append("?");
            }
            sb.append("x-oss-process=image/resize,m_lfit,h_").append(height).append(",w_").append(width);
            return sb.toString();
        }
        return imageUrl;
    }

}
