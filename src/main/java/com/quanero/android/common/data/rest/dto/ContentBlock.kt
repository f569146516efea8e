/*
 * Describes one page block as the content API sends it and Gson builds it. Lists in Content arrive
 * under several names (programs, items, episodes, clips, programsWithProgress), next to nested
 * blocks, categories and channels. content and userContent are var, so they can be set on the
 * parsed object.
 */
package com.quanero.android.common.data.rest.dto

/**
 * Gson DTO for one block (row) of a page. Its payload is in content; user-specific blocks arrive
 * without one and are filled in later from their own links.
 */
data class ContentBlock(
    val id: String? = null,
    val type: String? = null,
    val name: String? = null,
    val slug: String = "",
    val groupId: String? = null,
    val source: String? = null,
    val title: String? = null,
    val sportTitle: Text? = null,
    val info: Info? = null,
    val gaTrackingName: String = "",
    val trackingName: String = "",
    val isPublic: Boolean = false,
    val isCardLayout: Boolean? = null,
    val theme: Theme? = null,
    val flags: Flags? = null,
    var userContent: UserContent? = null,
    var content: Content? = null,
    val link: BlockLink = BlockLink(),
    val links: Links = Links(),
    val categoryGroup: CategoryGroup? = null,
    val channel: CategoryChannel? = null,
    val category: CategoryChannel? = null,
    val series: SeriesHeader? = null
) {
    data class Text(
        val text: String? = null
    )

    data class Info(
        val title: String? = null
    )

    data class Content(
        val programs: MutableList<ProgramObject>? = null,
        val items: List<ProgramObject>? = null,
        val episodes: List<ProgramObject>? = null,
        val clips: List<ProgramObject>? = null,
        val programsWithProgress: List<ProgramObject>? = null,
        val program: ProgramObject? = null,
        val blocks: List<ContentBlock>? = null,
        val categories: List<CategoryChannel>? = null,
        val channels: List<CategoryChannel>? = null,
        val streamProgress: List<StreamProgress>? = null,
        val streamProgresses: List<StreamProgress>? = null
    )

    data class Flags(
        val enabled: Boolean? = null,
        val isActive: Boolean? = null
    )

    data class BlockLink(
        val self: Url = Url(),
        val page: Page = Page()
    )

    data class Url(
        val url: String = ""
    )

    data class Page(
        val id: String = ""
    )

    /**
     * seeAll has a default value, while the other links are nullable.
     */
    data class Links(
        val seeAll: Link = Link(),
        val self: Link? = null,
        val next: Link? = null,
        val season: Link? = null,
        val themePage: Link? = null
    )

    /**
     * The filter choices: categories as Category, channels as CategoryChannel.
     */
    data class CategoryGroup(
        val categories: List<Category>? = null,
        val channels: List<CategoryChannel>? = null
    )
}
