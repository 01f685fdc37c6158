/**
 * Stand-in for the KakaoLink SDK's KakaoTalkLinkMessageBuilder (not served here): collects text,
 * one image and one app button, checks them, and builds the message as a kakaolink://send URI.
 */
package com.kakao;

import android.net.Uri;

public class KakaoTalkLinkMessageBuilder {

    private final String appPackage;
    private String text;
    private String imageUrl;
    private int imageWidth;
    private int imageHeight;
    private String appButtonText;

    KakaoTalkLinkMessageBuilder(String appPackage) {
        this.appPackage = appPackage;
    }

    public KakaoTalkLinkMessageBuilder addText(String text) throws KakaoParameterException {
        if (text == null || text.isEmpty()) throw new KakaoParameterException("text is empty");
        this.text = text;
        return this;
    }

    public KakaoTalkLinkMessageBuilder addImage(String src, int width, int height) throws KakaoParameterException {
        if (src == null || src.isEmpty()) throw new KakaoParameterException("image url is empty");
        if (width <= 0 || height <= 0) {
            throw new KakaoParameterException("bad image size " + width + "x" + height);
        }
        imageUrl = src;
        imageWidth = width;
        imageHeight = height;
        return this;
    }

    public KakaoTalkLinkMessageBuilder addAppButton(String text) throws KakaoParameterException {
        if (text == null || text.isEmpty()) throw new KakaoParameterException("button text is empty");
        appButtonText = text;
        return this;
    }

    public String build() throws KakaoParameterException {
        if (text == null && imageUrl == null && appButtonText == null) {
            throw new KakaoParameterException("nothing was added to the message");
        }
        Uri.Builder uri = new Uri.Builder().scheme("kakaolink").authority("send")
                .appendQueryParameter("appPackage", appPackage);
        if (text != null) uri.appendQueryParameter("text", text);
        if (imageUrl != null) {
            uri.appendQueryParameter("imageUrl", imageUrl)
                    .appendQueryParameter("imageWidth", String.valueOf(imageWidth))
                    .appendQueryParameter("imageHeight", String.valueOf(imageHeight));
        }
        if (appButtonText != null) uri.appendQueryParameter("appButton", appButtonText);
        return uri.build().toString();
    }
}
