package com.brarolia.dxshy.utils;

import com.brarolia.dxshy.R;
import com.brarolia.dxshy.app.AMTApplication;

/**
 * The store channel this build is published on (the "channel" setting).
 */
public class ChannelUtils {
    public static String getChannel() {
        return AMTApplication.getInstance().getString(R.string.channel);
    }
}
