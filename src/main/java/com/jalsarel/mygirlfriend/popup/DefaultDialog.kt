/*
 * Shows a two-button confirmation dialog with an optional title and message, built through the
 * nested Builder. The constructor inflates the layout immediately, so Builder can relabel the
 * buttons before show(). show() then applies the title and message and wires the buttons, and a
 * click dismisses the dialog before calling okListener or noListener with the matching
 * DialogInterface button constant.
 */
package com.jalsarel.mygirlfriend.popup

import android.app.Dialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import com.jalsarel.mygirlfriend.R

class DefaultDialog(context: Context) : Dialog(context, R.style.DialogFadeAnim), View.OnClickListener {

    companion object {
        val TAG: String = DefaultDialog::class.java.simpleName
    }

    var title: String? = null
    var message: String? = null
    var okListener: ((Dialog, Int) -> Unit)? = null
    var noListener: ((Dialog, Int) -> Unit)? = null

    /**
     * Setting the content here, not in onCreate, lets Builder find and relabel the buttons before
     * the dialog is shown.
     */
    init {
        setContentView(R.layout.dialog_default)
    }

    /**
     * A null title hides the title view, while a null message keeps the layout's own text.
     */
    override fun show() {
        if (title != null) {
            findViewById<AppCompatTextView>(R.id.titleTextView).text = title
        } else {
            findViewById<AppCompatTextView>(R.id.titleTextView).visibility = View.GONE
        }

        if (message != null) {
            findViewById<AppCompatTextView>(R.id.messageTextView).text = message
        }

        findViewById<AppCompatTextView>(R.id.okButton).setOnClickListener(this)
        findViewById<AppCompatTextView>(R.id.noButton).setOnClickListener(this)

        super.show()
    }

    /**
     * The dialog is dismissed for either button, even when no listener is set.
     */
    override fun onClick(v: View) {
        dismiss()

        when (v.id) {
            com.jalsarel.myactress.R.id.okButton -> okListener?.invoke(this, DialogInterface.BUTTON_POSITIVE)
            com.jalsarel.myactress.R.id.noButton -> noListener?.invoke(this, DialogInterface.BUTTON_NEGATIVE)
        }
    }

    class Builder(val context: Context) {
        val dialog = DefaultDialog(context)

        fun setTitle(title: String): Builder {
            dialog.title = title;
            return this
        }

        fun setMessage(message: String): Builder {
            dialog.message = message
            return this
        }

        /**
         * The default label is read from the confirm string resource at call time. Unlike the
         * title, the label is written to the view immediately because the layout already exists.
         */
        fun setOkListener(text: String = context.getString(R.string.confirm), l: (Dialog, Int) -> Unit): Builder {
            dialog.findViewById<AppCompatTextView>(R.id.okButton).text = text
            dialog.okListener  = l
            return this
        }

        /**
         * Works like setOkListener, with the cancel string as the default label.
         */
        fun setNoListener(text: String = context.getString(R.string.cancel), l: (Dialog, Int) -> Unit): Builder {
            dialog.findViewById<AppCompatTextView>(R.id.noButton).text = text
            dialog.noListener = l
            return this
        }

        fun setOnDismiss(l: (Dialog) -> Unit): Builder {
            dialog.setOnDismissListener { l(dialog) }
            return this
        }

        fun setCancelable(cancelable: Boolean): Builder {
            dialog.setCancelable(cancelable)
            return this
        }

        /**
         * Title and message are applied inside DefaultDialog.show(), so values set on the Builder
         * take effect here.
         */
        fun show(): DefaultDialog  {
            dialog.show()
            return dialog
        }

    }
}
