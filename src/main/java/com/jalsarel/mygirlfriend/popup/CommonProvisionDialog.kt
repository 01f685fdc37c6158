/*
 * Shows a terms-agreement dialog with two login buttons and two buttons that open the terms
 * screen, built through the nested Builder. Builder setters write the protected fields, and
 * onCreate reads them when show() first creates the dialog, so labels and listeners must be set
 * before show(). A login button click is first checked against the two provision checkboxes, then
 * may dismiss the dialog, then invokes the matching listener with a login type constant.
 */
package com.jalsarel.mygirlfriend.popup

import android.app.AlertDialog
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.Toast
import androidx.annotation.StringRes
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.termsof.TermsOfUseActivity
import com.jalsarel.mygirlfriend.util.WorldCupConstants

open class CommonProvisionDialog(context: Context) : Dialog(context), View.OnClickListener {

    companion object {
        /**
         * Shows the message in a dialog with a single button labelled with the confirm string;
         * pressing it only dismisses the dialog.
         */
        fun alert(context: Context, message: String) {
            AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.confirm, null).show()
        }
        /**
         * Looks up the string resource and passes it to the String overload, so both overloads
         * show the same single-button dialog.
         */
        fun alert(context: Context, @StringRes stringResId: Int) {
            alert(context, context.getString(stringResId))
        }
    }

    /**
     * While false, which is the default, a click that passes the checkbox check dismisses the
     * dialog before the listener runs; while true the dialog stays open.
     */
    protected var isClickDismiss: Boolean = false

    /**
     * A null label leaves the text defined in the layout.
     */
    protected var googleButtonString: String? = null
    /**
     * Receives this dialog and a login type constant from WorldCupConstants.
     */
    protected var googleListener: ((Dialog, Int) -> Unit)? = null

    protected var facebookButtonString: String? = null
    protected var facebookListener: ((Dialog, Int) -> Unit)? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_provision_common)
        // Applied after the content is set so the dialog spans the screen width and wraps its
        // height.
        window?.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)

        if (facebookButtonString != null)
            findViewById<Button>(R.id.anonymousButton).text = facebookButtonString

        if (googleButtonString != null)
            findViewById<Button>(R.id.googleButton).text = googleButtonString

        findViewById<Button>(R.id.anonymousButton).setOnClickListener(this)
        findViewById<Button>(R.id.googleButton).setOnClickListener(this)

        // Both login buttons are hidden only when neither listener is set; if just one is set,
        // both stay visible and the other button invokes nothing.
        if (facebookListener == null && googleListener == null) {
            findViewById<Button>(R.id.anonymousButton).visibility = View.GONE
            findViewById<Button>(R.id.googleButton).visibility = View.GONE
        }

        // Both agreement buttons open the same terms activity.
        findViewById<Button>(R.id.personalInfoAgreementButton).setOnClickListener {
            startWebView()
        }

        findViewById<Button>(R.id.termsOfServiceButton).setOnClickListener{
            startWebView()
        }
    }

    fun startWebView() {
        context.startActivity(Intent(context, TermsOfUseActivity::class.java))
    }

    override fun onClick(v: View) {
        // At least one provision checkbox must be checked before a login button works
        if (!findViewById<CheckBox>(R.id.provisionCheckBox01).isChecked &&
                !findViewById<CheckBox>(R.id.provisionCheckBox02).isChecked) {
            Toast.makeText(context, context.getString(R.string.provision_no_check_message), Toast.LENGTH_SHORT).show()
            return;
        }

        // Dismissal happens before the listener is called, so a listener that inspects or reuses
        // the dialog finds it already dismissed.
        if (!isClickDismiss) { dismiss() }

        // The anonymousButton click goes to facebookListener with ANONYMOUS_LOGIN_TYPE, and
        // googleButton goes to googleListener with GOOGLE_LOGIN_TYPE; any other view id does
        // nothing.
        when (v.id) {
            com.jalsarel.myactress.R.id.anonymousButton -> facebookListener?.invoke(this, WorldCupConstants.ANONYMOUS_LOGIN_TYPE)
            com.jalsarel.myactress.R.id.googleButton ->  googleListener?.invoke(this, WorldCupConstants.GOOGLE_LOGIN_TYPE)
            else -> {}
        }
    }

    /**
     * Creates the dialog at once; every setter changes that same instance and returns the Builder
     * so calls can be chained.
     */
    class Builder(context: Context) {
        val dialog = CommonProvisionDialog(context)

        fun setClickDismiss(isClickDismiss: Boolean): Builder {
            dialog.isClickDismiss = isClickDismiss
            return this
        }

        fun setFacebookListener(l: (Dialog, Int) -> Unit): Builder {
            dialog.facebookListener = l
            return this
        }

        fun setGoogleListener(l: (Dialog, Int) -> Unit): Builder {
            dialog.googleListener = l
            return this
        }

        /**
         * Sets both the label and the listener, replacing any earlier value of either.
         */
        fun setFacebookListener(facebookButtonString: String, l: (Dialog, Int) -> Unit): Builder {
            dialog.facebookButtonString = facebookButtonString
            dialog.facebookListener = l
            return this
        }

        fun setGoogleListener(googleButtonString: String, l: (Dialog, Int) -> Unit): Builder {
            dialog.googleButtonString = googleButtonString
            dialog.googleListener = l
            return this
        }

        fun setOnDismiss(l: (Dialog) -> Unit): Builder {
            // Wraps the callback so it receives this dialog rather than the DialogInterface passed
            // by Android.
            dialog.setOnDismissListener { l(dialog) }
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            dialog.setCancelable(cancelable)
            return this
        }

        /**
         * Showing triggers onCreate, which applies the fields set so far; the returned dialog can
         * be kept so it can be dismissed later.
         */
        fun show(): CommonProvisionDialog {
            dialog.show()
            return dialog
        }
    }
}
