/** Stand-in for the KakaoLink SDK's KakaoParameterException (not served here): bad message input, or KakaoTalk missing. */
package com.kakao;

public class KakaoParameterException extends Exception {

    public KakaoParameterException(String message) {
        super(message);
    }
}
