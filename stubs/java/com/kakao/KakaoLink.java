/**
 * Stand-in for the KakaoLink SDK's KakaoLink (not served here): sends a built message to KakaoTalk
 * (package com.kakao.talk) as a kakaolink:// VIEW intent, the message also in EXTRA_TEXT.
 */
package com.kakao;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class KakaoLink {

    static final String KAKAOTALK_PACKAGE = "com.kakao.talk";

    private final Context context;

    private KakaoLink(Context context) {
        this.context = context;
    }

    public static KakaoLink getKakaoLink(Context context) {
        return new KakaoLink(context.getApplicationContext());
    }

    public KakaoTalkLinkMessageBuilder createKakaoTalkLinkMessageBuilder() {
        return new KakaoTalkLinkMessageBuilder(context.getPackageName());
    }

    /** Opens KakaoTalk with the message built by {@link KakaoTalkLinkMessageBuilder#build()}. */
    public void sendMessage(String linkMessage, Context context) throws KakaoParameterException {
        if (linkMessage == null || linkMessage.isEmpty()) {
            throw new KakaoParameterException("empty message");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(linkMessage))
                .setPackage(KAKAOTALK_PACKAGE)
                .putExtra(Intent.EXTRA_TEXT, linkMessage);
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new KakaoParameterException("KakaoTalk is not installed");
        }
    }
}
