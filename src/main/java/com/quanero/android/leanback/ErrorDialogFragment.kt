/*
 * Shows an error message as a full leanback error page, with the app name as title and a dismiss
 * button. newInstance stores the message in the arguments under ARG_ERROR_MESSAGE. onCreate reads
 * it back and fills the image, message and button. show adds the page into R.id.main_frame, and
 * the button removes it again with a fragment transaction.
 */
package com.quanero.android.leanback

import androidx.appcompat.content.res.AppCompatResources
import android.content.Context
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.leanback.app.ErrorSupportFragment

import no.quanero.android.R

private const val ARG_ERROR_MESSAGE = "ARG_ERROR_MESSAGE"

class ErrorDialogFragment : ErrorSupportFragment() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setDefaultBackground(true)
        title = "${resources.getString(R.string.app_name)}"
        // onCreate runs after the fragment is attached, so context is set here for the non-null
        // assertion in showError.
        showError(context, arguments?.getString(ARG_ERROR_MESSAGE))
    }

    private fun showError(context: Context?, errorMessage: String?) {
        imageDrawable = AppCompatResources.getDrawable(context!!, R.drawable.lb_ic_sad_cloud)
        message = errorMessage
        buttonText = getString(R.string.tv_dialog_dismiss)
        // Removing only this fragment leaves the page beneath it in main_frame showing.
        setButtonClickListener { fragmentManager!!.beginTransaction().remove(this@ErrorDialogFragment).commit() }
    }

    companion object Factory {
        fun newInstance(msg: String?): ErrorDialogFragment {
            val args = Bundle()
            val dialog = ErrorDialogFragment()
            args.putString(ARG_ERROR_MESSAGE, msg)
            dialog.arguments = args
            return dialog
        }

        /**
         * Shows the error over the page of a TVActivity.
         */
        fun show(activity: FragmentActivity?, msg: String?) {
            // Nothing happens if activity is null; add rather than replace keeps the current page
            // under the error.
            activity?.supportFragmentManager?.beginTransaction()?.add(R.id.main_frame, newInstance(msg))?.commit()
        }
    }
}
