/*
 * Shows a season picker as a bottom sheet that fills the screen height and opens fully expanded,
 * never collapsed. The caller must set adapter before the view is created, because onCreateView
 * attaches it to the list. Once shown, the sheet's callback scrolls the list to the adapter's
 * selected season each time the sheet reaches the expanded state. The close button dismisses the
 * dialog.
 */
package com.quanero.android.seriespage

import android.app.Dialog
import android.content.res.Resources
import android.os.Bundle
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import androidx.recyclerview.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import no.quanero.android.R

class SeasonSelectDialog : BottomSheetDialogFragment() {

    lateinit var recyclerView : RecyclerView
    var adapter : SeasonVariantBAdapter? = null
    set(value) {
        if (value != null) {
            field = value
        }
    }
    lateinit var closeButton: ImageView

    /**
     * This reads the height of the whole display in pixels from the system resources, not from
     * this fragment's window.
     */
    private val screenHeight: Int
        get() {
            val windowManager = Resources.getSystem()
            val displayMetrics = windowManager.displayMetrics
            return displayMetrics.heightPixels
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(androidx.fragment.app.DialogFragment.STYLE_NORMAL, R.style.CustomBottomSheetDialogTheme)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        // Behavior changes wait for the show listener because the sheet view only exists inside
        // the dialog once it is shown.
        dialog.setOnShowListener { di ->
            val d = di as BottomSheetDialog
            val bottomSheet = d.findViewById<View>(R.id.design_bottom_sheet)

            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED)
            // Skipping the collapsed state means a downward swipe from expanded goes straight to
            // hidden, which needs the hideable flag set on the next line.
            BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true)

            BottomSheetBehavior.from(bottomSheet).setHideable(true)
            BottomSheetBehavior.from(bottomSheet).setBottomSheetCallback(object : BottomSheetBehavior.BottomSheetCallback() {
                override fun onStateChanged(bottomSheet: View, newState: Int) {
                    if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                        // recyclerView is already initialised here, because the sheet is shown
                        // only after onCreateView has run; a missing adapter scrolls to the top.
                        recyclerView.scrollToPosition(adapter?.getSelectedPosition() ?: 0)
                    }
                }

                override fun onSlide(bottomSheet: View, slideOffset: Float) {}
            })
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        val v = inflater.inflate(R.layout.bottom_sheet_seasons, container, false)

        recyclerView = v.findViewById(R.id.recycler_view_seasons)
        closeButton = v.findViewById(R.id.season_select_close_button)
        recyclerView.adapter = adapter

        closeButton.setOnClickListener { dismiss() }

        val root = v.findViewById<View>(R.id.root)

        // The cast requires the root view's parent in the layout to be a LinearLayout, otherwise
        // it throws ClassCastException.
        val layoutParams = root.layoutParams as LinearLayout.LayoutParams
        layoutParams.height = screenHeight
        root.layoutParams = layoutParams

        return v
    }
}
