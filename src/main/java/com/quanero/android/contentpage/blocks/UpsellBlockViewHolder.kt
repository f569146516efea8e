/*
 * Shows an upsell block: a nested list of programs plus sign-up prompts and a create-account
 * button. The holder owns one programs adapter, attached to the inner list once in init. Each bind
 * only hands the adapter the block's programs and tracking name, rewires the button and scrolls
 * the list. On tablets, init also adjusts layout params and the header typeface. Factory.create
 * builds a VideoContentAdapter for each holder before inflating the view.
 */
package com.quanero.android.contentpage.blocks

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import com.quanero.android.common.custom_views.CustomFontTextView
import com.quanero.android.common.data.rest.dto.ContentBlock
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.contentpage.ContentItemViewHolder
import com.quanero.android.contentpage.ContentPageAdapter
import com.quanero.android.contentpage.adapters.BaseContentAdapter
import com.quanero.android.contentpage.adapters.VideoContentAdapter
import com.quanero.android.core.logging.DeviceUtils

import no.quanero.android.R

class UpsellBlockViewHolder(rootView: View,
                            private val adapter: BaseContentAdapter<*, ProgramObject>,
                            listener: ContentPageAdapter.BlockListener?) : ContentItemViewHolder(rootView, listener) {
	private val blockList: RecyclerView = rootView.findViewById(R.id.block_list)
	private val continueWatchingUspHeader = rootView.findViewById<CustomFontTextView>(R.id.startpage_item_collection_header)
	private val continueWatchingUspText = rootView.findViewById<CustomFontTextView>(R.id.startpage_login_continue_watching_usp)
	private val createAccountButton = rootView.findViewById<CustomFontTextView>(R.id.startpage_login_create_account_button)

	/**
	 * Casts the inner list's layout manager, so reading this throws ClassCastException unless it
	 * is a LinearLayoutManager. It yields RecyclerView's NO_POSITION (-1) when no item is visible.
	 */
	override val layoutType: Int
		get() = (blockList.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()

	override fun bind(block: ContentBlock, position: Int) {
		// A missing content or program list becomes an empty list, so updateItems always receives
		// a non-null list.
		val programs = block.content?.programs.orEmpty()
		adapter.updateItems(programs, block.trackingName)

		// Reassigned on every bind, and always reports the fixed section name "create account".
		createAccountButton.setOnClickListener { actions?.onSectionTracked("create account") }

		// The inner list jumps to the position passed to bind, not to any position saved from
		// earlier scrolling.
		blockList.scrollToPosition(position)
	}

	/**
	 * Kotlin runs this after the view properties above because it comes later in the class body,
	 * so the views it touches are already looked up.
	 */
	init {
		if (DeviceUtils.isTablet(rootView.getContext().applicationContext)) {
			val lp = continueWatchingUspText.layoutParams as LinearLayout.LayoutParams
			lp.gravity = Gravity.CENTER

			val lpAccount = createAccountButton.layoutParams as LinearLayout.LayoutParams
			// The button is half the screen width in pixels, e.g. 600 on a screen 1200 pixels
			// wide.
			lpAccount.width = itemView.context.resources.displayMetrics.widthPixels / 2

			continueWatchingUspHeader.typeface = CustomFontTextView.loadTypeface(itemView.context)
		}
		// Attached once per holder; later binds reuse this adapter and only replace its items.
		blockList.adapter = adapter
	}

	companion object Factory {
		fun create(parent: ViewGroup, layoutType: Int, listener: ContentPageAdapter.BlockListener): UpsellBlockViewHolder {
			// layoutType goes to the new adapter, and each holder gets its own adapter instance.
			val adapter = VideoContentAdapter(parent.context, listener, layoutType)
			return createWithAdapter(parent, adapter, listener)
		}
		private fun createWithAdapter(parent: ViewGroup, adapter: BaseContentAdapter<*, ProgramObject>, listener: ContentPageAdapter.BlockListener): UpsellBlockViewHolder {
			val view = LayoutInflater.from(parent.context).inflate(R.layout.upsell_block_list, parent, false)
			return UpsellBlockViewHolder(view, adapter, listener)
		}
	}
}
