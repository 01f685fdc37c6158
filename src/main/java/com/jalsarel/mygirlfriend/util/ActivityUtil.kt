/*
 * Starts the app's main, sign-in and terms-of-use screens from any Activity, and each method skips
 * the launch when the caller already is the target screen. Every intent carries
 * FLAG_ACTIVITY_CLEAR_TOP, so if the target already exists in the task, it is brought forward and
 * the screens above it are closed.
 */
package com.jalsarel.mygirlfriend.util

import android.app.Activity
import android.content.Intent
import com.jalsarel.mygirlfriend.auth.SignInActivity
import com.jalsarel.mygirlfriend.termsof.TermsOfUseActivity
import com.jalsarel.mygirlfriend.ui.main.MainActivity

class ActivityUtil {

    companion object {

        /**
         * MainActivity 로 시작
         */
        fun startMainActivity(activity: Activity) {
            if (activity !is MainActivity) {
                val intent = Intent(activity, MainActivity::class.java)
                // For the main screen, SINGLE_TOP combined with CLEAR_TOP lets an existing
                // MainActivity receive the intent instead of being recreated.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                activity.startActivity(intent)
            }
        }

        /**
         * SignInActivity 로 시작
         */
        fun startSignInActivity(activity: Activity) {
            if (activity !is SignInActivity) {
                val intent = Intent(activity, SignInActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity.startActivity(intent)
            }
        }

        /**
         * 서비스 이용약관 으로 시작
         */
        fun startTermsOfUseActivity(activity: Activity) {
            if (activity !is TermsOfUseActivity) {
                val intent = Intent(activity, TermsOfUseActivity::class.java)
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                activity.startActivity(intent)
            }
        }
    }
}
