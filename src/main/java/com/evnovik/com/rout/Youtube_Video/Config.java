/*
 * Shared constants: the YouTube player initialization key and a video code.
 */
package com.evnovik.com.rout.Youtube_Video;

public class Config {

    public static final String DEVELOPER_KEY = "YOUR_YOUTUBE_API_KEY";
    public static final String YOUTUBE_VIDEO_CODE = "kuBNUGxnkpc";
}
