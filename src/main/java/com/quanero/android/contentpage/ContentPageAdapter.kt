/*
 * A RecyclerView adapter that shows a page of content blocks. setBlocks filters the incoming
 * blocks by content and login state and replaces the whole list. updateBlock later patches or
 * removes blocks by slug and sends item-level notifications. getItemViewType turns each block's
 * type string into an integer view type, and onCreateViewHolder builds the matching holder for it.
 * onBindViewHolder passes each holder an int from scrollStates, which onViewRecycled writes.
 * userService is injected in init, before any method that reads it runs.
 */
package com.quanero.android.contentpage

import android.annotation.SuppressLint
import androidx.recyclerview.widget.RecyclerView
import android.util.SparseIntArray
import android.view.View
import android.view.ViewGroup
import com.quanero.android.AQuaneRoApplication
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.contentpage.blocks.BigItemBlockViewHolder
import com.quanero.android.contentpage.blocks.CategoryBlockViewHolder
import com.quanero.android.contentpage.blocks.ContentBlockViewHolder
import com.quanero.android.contentpage.blocks.EmptyBlockViewHolder
import com.quanero.android.contentpage.blocks.FeatureBoxBlockVariantBViewHolder
import com.quanero.android.contentpage.blocks.FeatureItemViewHolder
import com.quanero.android.contentpage.blocks.FeaturedSeriesBlockViewHolder
import com.quanero.android.contentpage.blocks.ProgramListBlockViewHolder
import com.quanero.android.contentpage.blocks.UpsellBlockViewHolder
import com.quanero.android.core.logging.DeviceUtils
import com.quanero.android.core.logging.Logger
import com.quanero.android.core.logging.hasContent
import com.quanero.android.core.logging.isUserContent
import com.quanero.android.core.user.UserService
import javax.inject.Inject
import no.quanero.android.R

/**
 * listener is handed to every view holder this adapter creates. themeColor is passed only as the
 * padding argument of the sized format blocks, and it may be null.
 */
class ContentPageAdapter(
        private val listener: BlockListener,
        private val themeColor: Int? = null
) : RecyclerView.Adapter<ContentItemViewHolder>() {
    /**
     * The blocks on display after filtering. Every position used in getItemViewType,
     * onBindViewHolder and the notify calls is an index into this list, so every change to it must
     * be followed by a matching notify call.
     */
    private val blocks = ArrayList<ContentBlock>()

    /**
     * Maps an adapter position to the int saved when that position's holder was recycled.
     * SparseIntArray returns 0 for a key it does not hold, so a position never recycled binds with
     * 0.
     */
    private val scrollStates = SparseIntArray()

    /**
     * Login state is read on every filter pass and every view-type lookup. If the user logs in or
     * out without a new setBlocks call, an already-filtered list can change view type on its next
     * bind.
     */
    @Inject
    lateinit var userService: UserService

    /**
     * Injection runs in init so the lateinit userService is set before setBlocks or
     * getItemViewType read it. Reading it earlier would throw
     * UninitializedPropertyAccessException.
     */
    init {
        AQuaneRoApplication.getApplication().component.inject(this)
    }

    /**
     * Replaces the list outright, because clear runs before addAll. && binds tighter than ||, so a
     * block is kept if it is public, has content, or is user content while logged in. For example,
     * a private user block with no content is dropped when logged out; when logged in it is kept
     * and shown as BLOCK_TYPE_EMPTY.
     */
    fun setBlocks(objects: List<ContentBlock>){
        blocks.clear()

        // Filter out all blocks that do not have any content,
        // unless it is a public block or a user-specific block and the user is logged in.
        val filteredBlocks = objects.filter { it.isPublic || it.hasContent || userService.isLoggedIn() && it.isUserContent }

        blocks.addAll(filteredBlocks)

        // The whole list is swapped, so every row is redrawn. scrollStates is not cleared here, so
        // values saved for a position carry over to whatever block later sits there.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return blocks.size
    }

    /**
     * The empty check runs before the type switch, so a user block without content is empty
     * whatever its type, even "continueWatching". Several strings share one view type ("similar",
     * "recommendations-series" and "box-sets" all give 9). An unknown string gives -1, which
     * onCreateViewHolder turns into a placeholder row.
     */
    override fun getItemViewType(position: Int): Int {
        val block = blocks[position]

        return when {
            (!block.hasContent && block.isUserContent) -> BLOCK_TYPE_EMPTY
            else -> when (block.type) {
                "clips-highlighted" -> BLOCK_TYPE_CLIPS
                "latest-episodes" -> BLOCK_TYPE_THEME_LATEST_EPISODES
                "editors-choice" -> BLOCK_TYPE_EDITORS_CHOICE
                "similar" -> BLOCK_TYPE_RECOMMENDATIONS
                "recommendations-series" -> BLOCK_TYPE_RECOMMENDATIONS
                "recommendations-user-specific" -> BLOCK_TYPE_RECOMMENDATIONS_USER_SPECIFIC
                "clips" -> BLOCK_TYPE_CLIPS
                "feature-box" -> BLOCK_TYPE_FEATURE_BOX
                "sport-feature-box" -> BLOCK_TYPE_SPORT_FEATURE_BOX
                "sport-live" -> BLOCK_TYPE_SPORT_LIVE
                "sport-shows" -> BLOCK_TYPE_SPORT_SHOWS
                "catch-up-latest-episode" -> BLOCK_TYPE_CATCH_UP_LATEST_EPISODE
                "theme-latest-episodes" -> BLOCK_TYPE_THEME_LATEST_EPISODES
                "theme-popular-series" -> BLOCK_TYPE_THEME_POPULAR_SERIES
                "theme-header" -> BLOCK_TYPE_THEME_HEADER
                "juicy-play" -> BLOCK_TYPE_JUICY_PLAY
                "continueWatching" -> if (userService.isLoggedIn()) BLOCK_TYPE_CONTINUE_WATCHING else BLOCK_TYPE_UPSELL
                "seasonal-video" -> BLOCK_TYPE_SEASONAL_VIDEO
                "seasonal-series" -> BLOCK_TYPE_SEASONAL_SERIES
                "box-sets" -> BLOCK_TYPE_RECOMMENDATIONS
                "portrait" -> BLOCK_TYPE_PORTRAIT
                "theme" -> BLOCK_TYPE_THEME
                "group" -> BLOCK_TYPE_GROUP
                "group-1" -> BLOCK_TYPE_GROUP
                "group-2" -> BLOCK_TYPE_GROUP
                "group-3" -> BLOCK_TYPE_GROUP
                "favorites" -> BLOCK_TYPE_FAVORITES
                "all-channels" -> BLOCK_TYPE_ALL_CHANNELS
                "all-categories" -> BLOCK_TYPE_ALL_CATEGORIES
                "featured-series-by-category" -> BLOCK_TYPE_FEATURED_SERIES
                "featured-series-by-channel" -> BLOCK_TYPE_FEATURED_SERIES
                "series-by-category" -> BLOCK_TYPE_SERIES_GRID
                "series-by-channel" -> BLOCK_TYPE_SERIES_GRID
                else -> -1
            }
        }
    }

    /**
     * A null update, or one without content, removes the block. Otherwise the new content is
     * copied into every block with that slug. userContent is replaced only when the new one has a
     * non-empty title; otherwise the old one is kept. The list is not restructured on this path,
     * so each index from indexOf stays valid for notifyItemChanged.
     */
    fun updateBlock(slug: String, block: ContentBlock?) {
        if (block == null || !block.hasContent) {
            removeBlocksBySlug(slug)
        } else {
            blocks.filter { it.slug == slug }
                    .forEach {
                        val index = blocks.indexOf(it)

                        blocks[index].content = block.content
                        if(block.userContent != null && !block.userContent!!.title.isNullOrEmpty()) {
                            blocks[index].userContent = block.userContent
                        }

                        notifyItemChanged(index)
                    }
        }
    }

    /**
     * filter takes a snapshot first, so removeAt does not disturb the loop. indexOf is recomputed
     * for each match, after any earlier removal. For example, with [A(x), B(y), C(x)] and slug x,
     * A is removed at 0; C has moved to 1 and is removed there. User content blocks are not
     * removed: their content is set to null and they are rebound in place.
     */
    private fun removeBlocksBySlug(slug: String) {
        blocks.filter { it.slug == slug }
                .forEach {
                    val index = blocks.indexOf(it)
                    if(it.isUserContent) {
                        // User-specific blocks stay in the list and are shown as empty
                        blocks[index].content = null
                        notifyItemChanged(index)
                    } else {
                        blocks.removeAt(index)
                        notifyItemRemoved(index)
                    }
                }
    }


    /**
     * The switch must cover every value getItemViewType can return. Anything unmatched, including
     * -1, falls through to the placeholder at the end.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ContentItemViewHolder {
        return when (viewType) {
            BLOCK_TYPE_CLIPS -> BigItemBlockViewHolder.createBigItemBlock(parent, listener)
            BLOCK_TYPE_PORTRAIT -> ContentBlockViewHolder.createContentBlock(parent, listener)
            BLOCK_TYPE_SPORT_SHOWS -> ContentBlockViewHolder.createFormatBlock(parent, listener)
            BLOCK_TYPE_SPORT_LIVE -> ContentBlockViewHolder.createLiveBlock(parent, listener)
            // Theme headers always use the program list holder, with its flag set to true. Feature
            // boxes use it only on tablets; on phones they use the variant B holder.
            BLOCK_TYPE_FEATURE_BOX, BLOCK_TYPE_THEME_HEADER -> if (viewType == BLOCK_TYPE_THEME_HEADER || DeviceUtils.isTablet(parent.context)){
                ProgramListBlockViewHolder.create(parent, listener, viewType == BLOCK_TYPE_THEME_HEADER)
            } else {
                FeatureBoxBlockVariantBViewHolder.create(parent, listener)
            }
            BLOCK_TYPE_CATCH_UP_LATEST_EPISODE, BLOCK_TYPE_THEME_LATEST_EPISODES, BLOCK_TYPE_JUICY_PLAY ->
                ContentBlockViewHolder.createVideoBlock(parent, listener, viewType)
            // These four types share one sized format factory and differ only by the viewType
            // passed in. themeColor goes in as padding.
            BLOCK_TYPE_EDITORS_CHOICE, BLOCK_TYPE_RECOMMENDATIONS, BLOCK_TYPE_THEME, BLOCK_TYPE_RECOMMENDATIONS_USER_SPECIFIC ->
                ContentBlockViewHolder.createSizedFormatBlock(parent, viewType, listener, padding = themeColor)
            // The color resources passed to the video and sized factories here and on the next
            // lines are the only per-type difference from the shared factories above.
            BLOCK_TYPE_SEASONAL_VIDEO -> ContentBlockViewHolder.createVideoBlock(parent, listener, viewType, R.color.orange_yellow)
            BLOCK_TYPE_SEASONAL_SERIES, BLOCK_TYPE_FAVORITES -> ContentBlockViewHolder.createSizedFormatBlock(parent, viewType, listener, R.color.orange_red)
            BLOCK_TYPE_THEME_POPULAR_SERIES -> ContentBlockViewHolder.createGridBlock(parent, viewType, listener)
            // Continue-watching is the only video block created with the extra true flag. It is
            // reached only when logged in, because getItemViewType maps it to upsell otherwise.
            BLOCK_TYPE_CONTINUE_WATCHING -> ContentBlockViewHolder.createVideoBlock(parent, listener, viewType, R.color.orange_yellow, true)
            BLOCK_TYPE_UPSELL -> UpsellBlockViewHolder.create(parent, viewType, listener)
            BLOCK_TYPE_EMPTY -> EmptyBlockViewHolder.create(parent)
            BLOCK_TYPE_SPORT_FEATURE_BOX -> FeatureItemViewHolder.create(parent, listener)
            BLOCK_TYPE_GROUP -> ContentBlockViewHolder.createHighlightedVideoBlock(parent, listener, viewType)
            BLOCK_TYPE_ALL_CHANNELS, BLOCK_TYPE_ALL_CATEGORIES -> CategoryBlockViewHolder.create(parent, listener, viewType)
            BLOCK_TYPE_FEATURED_SERIES -> FeaturedSeriesBlockViewHolder.create(parent, listener)
            BLOCK_TYPE_SERIES_GRID -> ContentBlockViewHolder.createGridBlock(parent, viewType, listener)
            else -> object : ContentItemViewHolder(View(parent.context), listener) {
                override val layoutType = 0

                @SuppressLint("SetTextI18n")
                override fun bind(block: ContentBlock, scrollPosition: Int) {
                    Logger.logError("Unsupported block", Exception("Unsupported block: ${block.type}"))
                }
            }
        }
    }

    /**
     * Saves the holder's layoutType under its current adapter position, for onBindViewHolder to
     * hand back when that position is bound again.
     */
    override fun onViewRecycled(holder: ContentItemViewHolder) {
        super.onViewRecycled(holder)

        scrollStates.put(holder.adapterPosition, holder.layoutType)
    }

    /**
     * Bind to viewHolder to block at position
     */
    override fun onBindViewHolder(holder: ContentItemViewHolder, position: Int) {
        val block = blocks[position]

        // The second argument comes from scrollStates and is 0 when nothing was saved. After
        // binding, sport live rows restore scrolling, but only when the holder is a
        // ContentBlockViewHolder; the safe cast skips any other holder.
        holder.bind(block, scrollStates[position])

        // Restore the scroll position of sport live blocks
        if (getItemViewType(position) == BLOCK_TYPE_SPORT_LIVE) {
            (holder as? ContentBlockViewHolder)?.restoreScrollPosition()
        }
    }

    /**
     * A listener for handling callback from content adapter
     */
    interface BlockListener {
        fun onProgramClicked(program: ProgramObject)

        /**
         * Implementers receive a callback that takes the updated program and returns a Boolean.
         * The adapter itself never calls it.
         */
        fun onProgramRefreshRequested(
                program: ProgramObject,
                refreshProgramsCallback: (updatedProgram: ProgramObject) -> Boolean)

        /**
         *  Should track this Program clicked
         *  @param gaTrackingName - custom tracking name from content block
         */
        fun onProgramTracked(item: ProgramObject, gaTrackingName: String)

        /**
         *  Should track this clicked [ProgramObject] in the category named [categoryName]
         *  @param gaTrackingName - custom tracking name from content block
         */
        fun onProgramCategoryTracked(item: ProgramObject, categoryName: String?, gaTrackingName: String)

        /**
         *  Track this clicked section
         *  @param gaTrackingName - custom tracking name from content block
         */
        fun onSectionTracked(gaTrackingName: String)

        /**
         *  Track this clicked theme
         *  @param gaTrackingName - custom tracking name from content block
         */
        fun onThemeTracked(themeUrl: String,
                           gaTrackingName: String)

        /**
         * Track this clicked category
         * @param gaTrackingName - custom tracking name from content block
         */
        fun onCategoryTracked(
                name: String,
                categoryUrl: String,
                componentName: String,
                gaTrackingName: String)

        /**
         * Empty implementation of BlockListener
         */
        open class NoOpBlockListener : ContentPageAdapter.BlockListener {
            // Every method is empty, and the class is open, so a subclass can override only the
            // callbacks it cares about.
            override fun onProgramClicked(programObject: ProgramObject) {
            }

            override fun onProgramRefreshRequested(
                    programObject: ProgramObject,
                    refreshProgramsCallback: (updatedProgram: ProgramObject) -> Boolean) {
            }

            override fun onProgramTracked(item: ProgramObject, gaTrackingName: String) {
            }

            override fun onProgramCategoryTracked(item: ProgramObject, categoryName: String?, gaTrackingName: String) {
            }

            override fun onSectionTracked(gaTrackingName: String) {
            }

            override fun onThemeTracked(themeUrl: String, gaTrackingName: String) {
            }

            override fun onCategoryTracked(name: String,
                                           categoryUrl: String,
                                           componentName: String,
                                           gaTrackingName: String) {
            }
        }
    }

    /**
     * View type ids, all distinct from 0 to 25, so each maps to one branch of onCreateViewHolder.
     * -1 is kept for unknown block types and must not be given to a constant here.
     */
    companion object {
        private const val BLOCK_TYPE_SPORT_FEATURE_BOX = 0
        private const val BLOCK_TYPE_CLIPS = 1
        private const val BLOCK_TYPE_PORTRAIT = 2
        private const val BLOCK_TYPE_SPORT_SHOWS = 3
        private const val BLOCK_TYPE_SPORT_LIVE = 4
        private const val BLOCK_TYPE_FEATURE_BOX = 5
        private const val BLOCK_TYPE_THEME_LATEST_EPISODES = 6
        private const val BLOCK_TYPE_CATCH_UP_LATEST_EPISODE = 7
        private const val BLOCK_TYPE_EDITORS_CHOICE = 8
        private const val BLOCK_TYPE_RECOMMENDATIONS = 9
        private const val BLOCK_TYPE_THEME = 10
        private const val BLOCK_TYPE_SEASONAL_SERIES = 11
        private const val BLOCK_TYPE_SEASONAL_VIDEO = 12
        private const val BLOCK_TYPE_JUICY_PLAY = 13
        private const val BLOCK_TYPE_CONTINUE_WATCHING = 14
        private const val BLOCK_TYPE_UPSELL = 15
        private const val BLOCK_TYPE_FAVORITES = 16
        private const val BLOCK_TYPE_GROUP = 17
        private const val BLOCK_TYPE_EMPTY = 18
        private const val BLOCK_TYPE_THEME_HEADER = 19
        private const val BLOCK_TYPE_THEME_POPULAR_SERIES = 20
        private const val BLOCK_TYPE_RECOMMENDATIONS_USER_SPECIFIC = 21
        private const val BLOCK_TYPE_ALL_CHANNELS = 22
        private const val BLOCK_TYPE_ALL_CATEGORIES = 23
        private const val BLOCK_TYPE_FEATURED_SERIES = 24
        private const val BLOCK_TYPE_SERIES_GRID = 25
    }
}
