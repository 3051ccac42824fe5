package com.brarolia.dxshy.bean;

import android.graphics.Bitmap;

/**
 * What to share: filled field by field by the screen and handed to the share helper. Built in
 * code only, never read from JSON.
 */
public class ShareInfoBean {
    public String share_title;
    public String share_intr;
    public String share_url;
    public String share_img;
    public Bitmap share_bitmap;
    /** Set when a trend is shared. */
    public String trendId;
    /** Set when a user's page is shared. */
    public String userId;
}
