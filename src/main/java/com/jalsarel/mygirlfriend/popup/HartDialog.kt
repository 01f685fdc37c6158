/*
 * Shows a borderless, full-width popup where the user picks a number of hearts to spend against a
 * known balance, and hands the decision back through two callbacks. Callers configure it with the
 * nested Builder, which stores the balance and listeners on the dialog before show() triggers
 * onCreate. onCreate fills the balance label and routes every button to the single onClick. The
 * four increment buttons add 1, 10, 50 or 100 to the amount in the edit field, and OK closes the
 * dialog only when that amount fits the balance.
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
import android.widget.TextView
import android.widget.Toast
import com.jalsarel.mygirlfriend.R
import com.jalsarel.mygirlfriend.util.Log

open class HartDialog : Dialog, View.OnClickListener {
    /**
     * Balance as decimal text; read in onCreate for the label and parsed again on each OK, where
     * null counts as 0.
     */
    var count :String? = null

    var okListener: ((Dialog, Int) -> Unit)? = null
    var noListener: ((Dialog, Int) -> Unit)? = null

    /**
     * Resolved on first use, so it must not be touched before onCreate has set the content view.
     */
    val hartEditText: EditText by lazy {
        findViewById<EditText>(R.id.hart_name_edit)
    }

    constructor(context: Context) : super(context)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        setContentView(R.layout.dialog_hart)
        window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val countTextView = findViewById<TextView>(R.id.hart_count_textView)
        count?.let { countTextView.text = it }

        val okButton = findViewById<Button>(R.id.ok_button)
        val noButton = findViewById<Button>(R.id.no_button)
        val hart01Button = findViewById<Button>(R.id.hart01Button)
        val hart10Button = findViewById<Button>(R.id.hart10Button)
        val hart50Button = findViewById<Button>(R.id.hart50Button)
        val hart100Button = findViewById<Button>(R.id.hart100Button)

        hart01Button.setOnClickListener(this)
        hart10Button.setOnClickListener(this)
        hart50Button.setOnClickListener(this)
        hart100Button.setOnClickListener(this)
        okButton.setOnClickListener(this)
        noButton.setOnClickListener(this)
    }

    /**
     * Long version of the entered amount used for the balance check; an empty field counts as 0.
     */
    fun getInputHart(): Long {
        if (hartEditText.text.toString().isEmpty()) {
            return 0
        }
        return hartEditText.text.toString().toLong()
    }
    override fun onClick(v: View) {
        // Without an OK listener the click matches no branch and does nothing.
        if (v.id == R.id.ok_button && okListener != null) {
            val myHart = count?.toLong() ?: 0

            Log.d(TAG, "onClick myHart : $myHart")
            Log.d(TAG, "onClick getInputHart : ${getInputHart()}")
            // Needs a positive balance and an amount no larger than it: balance 30 with 20 entered
            // passes, an empty field (0) also passes, while balance 0 always shows the toast.
            if (0 < myHart && getInputHart() <= myHart) {
                // Closes before calling back, so the listener gets an already dismissed dialog.
                dismiss()
                okListener?.invoke(this, DialogInterface.BUTTON_POSITIVE)
            } else {
                Toast.makeText(context, "하트가 부족합니다.", Toast.LENGTH_SHORT).show()
            }
        } else if (v.id == R.id.no_button && noListener != null) {
            dismiss()
            noListener?.invoke(this, DialogInterface.BUTTON_NEGATIVE)
        } else if (v.id == R.id.hart01Button) {
            hartEditText.setText((getPlus() + 1).toString())
        } else if (v.id == R.id.hart10Button) {
            hartEditText.setText((getPlus() + 10).toString())
        } else if (v.id == R.id.hart50Button) {
            hartEditText.setText((getPlus() + 50).toString())
        } else if (v.id == R.id.hart100Button) {
            hartEditText.setText((getPlus() + 100).toString())
        }
    }

    // Amount currently entered, 0 when the field is empty
    fun getPlus() : Int {
        if (hartEditText.text.isEmpty()) return 0

        return hartEditText.text.toString().toInt()
    }

    class Builder(context: Context) {
        val dialog: HartDialog = HartDialog(context)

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

        /**
         * Must be called before show(), since the label is filled only in onCreate.
         */
        fun setHart(count : String) : Builder {
            dialog.count = count
            return this
        }

        fun show(): HartDialog {
            dialog.show()
            return dialog
        }
    }

    companion object {
        val TAG = NickNameDialog::class.java.simpleName

        private val REQUIRED = "내용을 입력해주세요."
    }
}
