/*
 * Shows a scrollable list of programs above two horizontal filter rows, one for categories and one
 * for channels, in a section that can be folded open and shut. onViewReady builds the adapters and
 * sets the starting visibility. onActivityCreated then observes the view model's categories,
 * channels, load status and programs, which fill the adapters and switch the list, progress bar
 * and empty label. A filter tap sends the choice to the view model, marks it in the adapter and
 * rebuilds the bold summary from both adapters' selections. Format taps and scroll positions go to
 * the host activity when it implements ProgramsListener.
 */
package com.quanero.android.allprograms

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import butterknife.BindView

import com.quanero.android.allprograms.models.AllProgramsPageViewModel
import com.quanero.android.common.custom_views.RecyclerTouchListener
import com.quanero.android.common.custom_views.StickyScrollList
import com.quanero.android.content.repository.model.Resource
import com.quanero.android.core.logging.Logger
import com.quanero.android.core.BaseFragment

import no.quanero.android.R

class AllProgramsFragment : BaseFragment(), ProgramsAdapter.FormatClickListener {

    private lateinit var adapter: ProgramsAdapter
    private lateinit var categoryAdapter: FilterAdapter
    private lateinit var channelAdapter: FilterAdapter
    /**
     * Fetched once in onActivityCreated and reused after that; the observers there read the
     * current selections back from it.
     */
    private var viewModel: AllProgramsPageViewModel? = null
    /**
     * Set only when the attaching context implements ProgramsListener and cleared on detach, so
     * every forward to it is a null-safe call.
     */
    private var listener: ProgramsListener? = null
    /**
     * Starts false, so the filter section first shows hidden; setupFilterToggle applies this flag
     * again whenever the view is built.
     */
    private var filterExpanded: Boolean = false

    override fun getLayoutResId(): Int {
        return R.layout.fragment_allprograms
    }

    override fun getLogTag(): String {
        return TAG
    }

    @BindView(R.id.all_programs_list)
    protected lateinit var allProgramsListView: StickyScrollList

    @BindView(R.id.allprograms_category_list)
    protected lateinit var categoryFilterList: RecyclerView

    @BindView(R.id.allprograms_channel_list)
    protected lateinit var channelFilterList: RecyclerView

    @BindView(R.id.allprograms_progressbar)
    protected lateinit var progressBar: ProgressBar

    @BindView(R.id.no_content_textview)
    protected lateinit var noContentFoundLabel: TextView

    @BindView(R.id.allprograms_filter_icon)
    protected lateinit var filterButtonIcon: ImageView

    @BindView(R.id.allprograms_filter_text)
    protected lateinit var filterText: TextView

    @BindView(R.id.allprograms_filter_section)
    protected lateinit var filterSection: View

    /**
     * Null removes the row separators, and fast scroll adds a drag thumb for long lists.
     */
    private fun setupListView() {
        adapter = ProgramsAdapter(context, this)
        allProgramsListView.adapter = adapter
        allProgramsListView.isFastScrollEnabled = true
        allProgramsListView.setDivider(null)
    }

    private fun setupCategoryFilter() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        categoryFilterList.layoutManager = layoutManager
        categoryAdapter = FilterAdapter(context)
        categoryFilterList.adapter = categoryAdapter
        // Order matters here: selectedId must be set before refreshFilterText, because the summary
        // reads the selection from the adapter, not from the view model.
        categoryFilterList.addOnItemTouchListener(RecyclerTouchListener(context, object : RecyclerTouchListener.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                val item = categoryAdapter.getItem(position)
                tracker.trackCategoryFilter(item.name)
                viewModel?.selectCategory(item)
                categoryAdapter.selectedId = item.id
                refreshFilterText()
            }
        }))
    }

    private fun setupChannelFilter() {
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        channelFilterList.layoutManager = layoutManager
        channelAdapter = FilterAdapter(context)
        channelFilterList.adapter = channelAdapter
        // Same flow as the category row: track the tap, send the channel to the view model, mark
        // it in the adapter, then rebuild the summary.
        channelFilterList.addOnItemTouchListener(RecyclerTouchListener(context, object : RecyclerTouchListener.OnItemClickListener {
            override fun onItemClick(view: View?, position: Int) {
                val item = channelAdapter.getItem(position)
                tracker.trackChannelFilter(item.name)
                viewModel?.selectChannel(item)
                channelAdapter.selectedId = item.id
                refreshFilterText()
            }
        }))
    }

    // Builds the filter summary, showing the selected category and channel names in bold
    private fun refreshFilterText() {
        // Each name is null when nothing is selected in that row. For example, with a label
        // "Category" and name "News", text becomes "Category: News" (14 chars), so categoryEnd is
        // 14 and categoryStart is 14 - 4 = 10.
        val categoryName = categoryAdapter.getSelectedItem()?.name
        val channelName = channelAdapter.getSelectedItem()?.name
        var text = ""
        var categoryEnd = -1
        var categoryStart = -1
        var channelEnd = -1
        var channelStart = -1

        if (categoryName != null) {
            text = String.format("%s: %s", getString(R.string.allprograms_filter_category), categoryName)
            categoryEnd = text.length
            categoryStart = categoryEnd - categoryName.length
        }

        // The ", " separator is added only when a category part exists. The channel offsets are
        // taken from the end of the combined string, so they point into the full text.
        if (channelName != null) {
            if (!TextUtils.isEmpty(text))
                text = "$text, "
            text = text + String.format("%s: %s", getString(R.string.allprograms_filter_channel), channelName)
            channelEnd = text.length
            channelStart = channelEnd - channelName.length
        }

        // With neither row selected the text stays empty, no span is set and the summary label is
        // cleared.
        val spannable = SpannableString(text)
        // categoryStart and channelStart stay -1 when no name is selected, so the checks skip the
        // span; a set start always sits after the label and ": ", so it is above zero.
        if (categoryStart > 0) {
            spannable.setSpan(StyleSpan(Typeface.BOLD), categoryStart, categoryEnd, 0)
        }
        if (channelStart > 0) {
            spannable.setSpan(StyleSpan(Typeface.BOLD), channelStart, channelEnd, 0)
        }
        filterText.text = spannable
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // ViewModelProviders.of(this) scopes the view model to this fragment, so the same instance
        // and its selections survive configuration changes.
        if (viewModel == null) {
            viewModel = ViewModelProviders.of(this).get(AllProgramsPageViewModel::class.java)
        }
        // Replacing the items clears nothing by itself, so the selected id is read again from the
        // view model to keep the highlight and the summary in step with the new list.
        viewModel!!.getCategories().observe(this, Observer { items ->
            categoryAdapter.items = items
            categoryAdapter.selectedId = viewModel!!.getSelectedCategory()?.id
            refreshFilterText()
        })
        viewModel!!.getChannels().observe(this, Observer { items ->
            channelAdapter.items = items
            channelAdapter.selectedId = viewModel!!.getSelectedChannel()?.id
            refreshFilterText()
        })
        viewModel?.getStatus()?.observe(this, Observer { status ->
            Logger.log(TAG, "Loading status updated [%s]", status?.name)
            // On ERROR the progress bar is hidden and the list left as it was; every other
            // status except SUCCESS, including null, shows the progress bar and hides the list.
            if (status == Resource.Status.ERROR) {
                showError(R.string.error_content_unavailable)
                progressBar.visibility = View.GONE
            } else {
                progressBar.visibility = if (status == Resource.Status.SUCCESS) View.GONE else View.VISIBLE
                allProgramsListView.visibility = if (status == Resource.Status.SUCCESS) View.VISIBLE else View.GONE
            }
        })
        // items may be null; updateData gets it as it is, and the no-content label shows for both
        // null and an empty list.
        viewModel?.getPrograms()?.observe(this, Observer { items ->
            Logger.log(TAG, "Programs fetched/filtered: amount of programs to show is %s", items?.size)
            adapter.updateData(items)
            noContentFoundLabel.visibility = if (items.isNullOrEmpty()) View.VISIBLE else View.GONE
        })
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
        if (context is ProgramsListener) {
            listener = context
        }
    }


    override fun onDetach() {
        super.onDetach()
        listener = null
    }

    override fun onResume() {
        super.onResume()
        tracker.trackScreenOpened("all programs")
    }

    /**
     * toLong() throws NumberFormatException if formatId is not a decimal number; -1 is passed as
     * playAfter.
     */
    override fun onFormatSelected(formatId: String, thumbnailUrl: String) {
        tracker.trackFormatClickWithValue("all programs", "formats")
        listener?.onProgramSelected(formatId.toLong(), thumbnailUrl, -1)
    }

    /**
     * Builds the adapters before anything can use them, because the lateinit adapters are read by
     * the click handlers, the observers and refreshFilterText. The progress bar shows and the list
     * stays hidden until the status observer sees SUCCESS.
     */
    override fun onViewReady(view: View?, savedInstanceState: Bundle?) {
        setupFilterToggle(view)
        setupListView()
        setupCategoryFilter()
        setupChannelFilter()
        progressBar.visibility = View.VISIBLE
        allProgramsListView.visibility = View.GONE
        noContentFoundLabel.visibility = View.GONE
        allProgramsListView.setScrollPositionChangedListener(object : StickyScrollList.ScrollPositionChangedListener {
            override fun onScrollPositionChanged(scrollY: Int) {
                listener?.onScrollPositionChanged(scrollY)
            }
        })
        // Runs after both adapters exist, so the summary matches any selection they already hold,
        // or stays empty.
        refreshFilterText()
    }

    /**
     * If view is null or the container is missing, the starting state is still applied but no
     * toggle listener is attached.
     */
    private fun setupFilterToggle(view: View?) {
        val button = view?.findViewById<RelativeLayout>(R.id.allprograms_filter_button_container)
        filterButtonIcon.setImageResource(
                if (filterExpanded) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down
        )
        filterSection.visibility = if (filterExpanded) View.VISIBLE else View.GONE

        button?.setOnClickListener {
            // The new state comes from the section's current visibility, so a tap always flips
            // what is on screen, and the flag is stored for later rebuilds of the view.
            filterExpanded = filterSection.visibility == View.GONE
            filterButtonIcon.setImageResource(
                    if (filterExpanded) R.drawable.ic_arrow_up else R.drawable.ic_arrow_down
            )
            filterSection.visibility = if (filterExpanded) View.VISIBLE else View.GONE
        }
    }

    /**
     * Callbacks the host activity implements to receive program selections and list scroll
     * offsets.
     */
    interface ProgramsListener {
        fun onProgramSelected(programId: Long, programImageUrl: String, playAfter: Long)
        fun onScrollPositionChanged(scrollY: Int)
    }

    companion object {
        /**
         * Class simple name, used as the log tag and returned by getLogTag.
         */
        val TAG: String = AllProgramsFragment::class.java.simpleName!!
    }

}
