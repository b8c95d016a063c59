/* Stand-in for ShareSDK (cn.sharesdk, not served): only the members this project calls. */
package cn.sharesdk.framework;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * A share target. There is no client app or network behind it here: share() hands the parameters
 * straight back to the listener's onComplete, as a finished share.
 */
public abstract class Platform {

    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    /**
     * Action code given to the listener for a share.
     */
    private static final int ACTION_SHARE = 9;

    private PlatformActionListener mListener;

    public abstract String getName();

    public void setPlatformActionListener(PlatformActionListener listener) {
        mListener = listener;
    }

    public void share(ShareParams params) {
        if (mListener == null) {
            return;
        }
        HashMap<String, Object> result = new HashMap<>(params.mValues);
        result.put("platform", getName());
        // Runs at once on the caller's thread; the real ShareSDK calls back later, after the
        // client app or network finishes.
        mListener.onComplete(this, ACTION_SHARE, result);
    }

    /**
     * What to share; each setter stores one named value.
     */
    public static class ShareParams {

        private final HashMap<String, Object> mValues = new HashMap<>();

        public void setShareType(int shareType) {
            mValues.put("shareType", shareType);
        }

        public void setTitle(String title) {
            mValues.put("title", title);
        }

        public void setText(String text) {
            mValues.put("text", text);
        }

        public void setTitleUrl(String titleUrl) {
            mValues.put("titleUrl", titleUrl);
        }

        public void setUrl(String url) {
            mValues.put("url", url);
        }

        public void setImageUrl(String imageUrl) {
            mValues.put("imageUrl", imageUrl);
        }

        public void setImagePath(String imagePath) {
            mValues.put("imagePath", imagePath);
        }

        public void setImageData(Bitmap imageData) {
            mValues.put("imageData", imageData);
        }
    }
}
