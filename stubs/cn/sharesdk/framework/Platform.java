// Stand-in for ShareSDK's Platform: share(params) reports to the listener on a worker thread (onComplete unless a
// test set otherwise, see ShareSDK); showUser, the third-party sign-in, is a plain stand-in that reports onCancel.
package cn.sharesdk.framework;

import java.util.HashMap;

public abstract class Platform {
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    private final String name;
    private PlatformActionListener listener;

    protected Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Always false here, so every platform looks unauthorised; the real SDK reports whether a
     * stored authorisation is still valid.
     */
    public boolean isAuthValid() {
        return false;
    }

    /**
     * Does nothing here; the real SDK clears the platform's stored authorisation.
     */
    public void removeAccount(boolean removeCookie) {
    }

    /**
     * Ignored here; in the real SDK this switches between client-app sign-in and web sign-in.
     */
    public void SSOSetting(boolean disable) {
    }

    public void share(ShareParams params) {
        final int result = ShareSDK.takeShareResult();
        report(new Runnable() {
            @Override
            public void run() {
                if (result == ShareSDK.SHARE_CANCEL) {
                    listener.onCancel(Platform.this, ACTION_SHARE);
                } else if (result == ShareSDK.SHARE_ERROR) {
                    listener.onError(Platform.this, ACTION_SHARE, new Throwable("share failed"));
                } else {
                    listener.onComplete(Platform.this, ACTION_SHARE, new HashMap<String, Object>());
                }
            }
        });
    }

    public void showUser(String account) {
        report(new Runnable() {
            @Override
            public void run() {
                listener.onCancel(Platform.this, ACTION_USER_INFOR);
            }
        });
    }

    private void report(Runnable r) {
        if (listener != null) {
            new Thread(r, "sharesdk").start();
        }
    }

    public static class ShareParams {
        private final HashMap<String, Object> params = new HashMap<String, Object>();

        public void setTitle(String title) {
            params.put("title", title);
        }

        public void setTitleUrl(String titleUrl) {
            params.put("titleUrl", titleUrl);
        }

        public void setText(String text) {
            params.put("text", text);
        }

        public void setShareType(int shareType) {
            params.put("shareType", shareType);
        }

        public void setImageUrl(String imageUrl) {
            params.put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            params.put("url", url);
        }

        public void setSite(String site) {
            params.put("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            params.put("siteUrl", siteUrl);
        }
    }
}
