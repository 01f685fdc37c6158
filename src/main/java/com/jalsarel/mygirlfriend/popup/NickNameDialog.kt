/*
 * Shows a borderless, full-width popup for entering a nickname and reports OK or cancel to
 * caller-supplied callbacks. The nested Builder sets listeners, dismiss handling and cancelability
 * on the dialog before show() runs onCreate, which inflates the layout and routes both buttons to
 * onClick. Callers read the typed name through getNickName; the OK callback receives the dialog
 * itself.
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
import android.widget.EditText
import com.jalsarel.mygirlfriend.R

open class NickNameDialog : Dialog, View.OnClickListener {

    var okListener: ((Dialog, Int) -> Unit)? = null
    var noListener: ((Dialog, Int) -> Unit)? = null

    /**
     * Looked up lazily, so it is only valid after onCreate has set the content view.
     */
    val nickNameEditText: EditText by lazy {
        findViewById<EditText>(R.id.nick_name_edit)
    }

    constructor(context: Context) : super(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        setContentView(R.layout.dialog_nick_name)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val okButton = findViewById<Button>(R.id.ok_button)
        val noButton = findViewById<Button>(R.id.no_button)
        okButton.setOnClickListener(this)
        noButton.setOnClickListener(this)
    }

    fun getNickName(): String {
        return nickNameEditText.text.toString()
    }

    override fun onClick(v: View) {
        // Each button acts only when its listener is set; otherwise the click is ignored and the
        // dialog stays open.
        if (v.id == R.id.ok_button && okListener != null) {
            // An empty name keeps the dialog open and shows the REQUIRED message as the field's
            // error instead of calling back; whitespace alone counts as non-empty.
            if (nickNameEditText.text.toString().isEmpty()) {
                nickNameEditText.error = REQUIRED
                return
            }
            // Dismissed first, then the listener runs with BUTTON_POSITIVE as which.
            dismiss()
            okListener?.invoke(this, DialogInterface.BUTTON_POSITIVE)
        } else if (v.id == R.id.no_button && noListener != null) {
            dismiss()
            noListener?.invoke(this, DialogInterface.BUTTON_NEGATIVE)
        }
    }

    class Builder(context: Context) {
        val dialog: NickNameDialog = NickNameDialog(context)

        fun setOkListener(l: (dialog: Dialog, which: Int) -> Unit): Builder {
            dialog.okListener = l
            return this
        }

        fun setNoListener(l: (dialog: Dialog, which: Int) -> Unit): Builder {
            dialog.noListener = l
            return this
        }

        fun setOnDismiss(l: (dialog: Dialog) -> Unit): Builder {
            dialog.setOnDismissListener { l(dialog) }
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            dialog.setCancelable(cancelable)
            return this
        }

        fun show(): NickNameDialog {
            dialog.show()
            return dialog
        }
    }

    companion object {
        val TAG = NickNameDialog::class.java.simpleName

        private val REQUIRED = "내용을 입력해주세요."
    }
}
