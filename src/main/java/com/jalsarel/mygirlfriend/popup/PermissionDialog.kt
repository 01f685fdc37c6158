/*
 * Shows a borderless, full-width confirm or deny popup and forwards the choice to optional
 * callbacks. The nested Builder sets listeners, dismiss handling and cancelability before show()
 * runs onCreate, which inflates the layout and wires both buttons to onClick.
 */
package com.jalsarel.mygirlfriend.popup

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import com.jalsarel.mygirlfriend.R

class PermissionDialog : Dialog, View.OnClickListener {

    var okListener: ((Dialog, Int) -> Unit)? = null
    var noListener: ((Dialog, Int) -> Unit)? = null

    constructor(context: Context) : super(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        setContentView(R.layout.dialog_permission)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val okButton = findViewById<Button>(R.id.ok_button)
        val noButton = findViewById<Button>(R.id.no_button)
        okButton.setOnClickListener(this)
        noButton.setOnClickListener(this)
    }

    override fun onClick(v: View) {
        // Dismisses before checking which button was hit, so unlike the other popups any click
        // closes it even when no listener is set.
        dismiss()
        if (v.id == R.id.ok_button && okListener != null) {
            // Receives BUTTON_POSITIVE; the deny path passes BUTTON_NEGATIVE, the standard
            // DialogInterface constants.
            okListener?.invoke(this, DialogInterface.BUTTON_POSITIVE)
        } else if (v.id == R.id.no_button && noListener != null) {
            noListener?.invoke(this, DialogInterface.BUTTON_NEGATIVE)
        }
    }

    class Builder(context: Context) {
        val dialog: PermissionDialog = PermissionDialog(context)

        fun setOkListener(l: (dialog: Dialog, which: Int) -> Unit): Builder {
            dialog.okListener = l
            return this
        }

        fun setNoListener(l: (dialog: Dialog, which: Int) -> Unit): Builder {
            dialog.noListener = l
            return this
        }

        /**
         * The wrapper passes this dialog to l and fires on every dismissal, including the one each
         * button click triggers.
         */
        fun setOnDismiss(l: (dialog: Dialog) -> Unit): Builder {
            dialog.setOnDismissListener { l(dialog) }
            return this
        }

        /**
         * Passed straight to Dialog.setCancelable; when false, back press cannot close it, leaving
         * the buttons as the way out.
         */
        fun setCancelable(cancelable: Boolean): Builder {
            dialog.setCancelable(cancelable)
            return this
        }

        fun show(): PermissionDialog {
            dialog.show()
            return dialog
        }
    }
    companion object {
        val TAG = PermissionDialog::class.java.simpleName
    }
}
