/*
 * Declares int constants that identify style resources by number, all public static final and
 * therefore compile-time constants that the compiler copies into each class that reads them. No
 * method or field here reads, checks or changes these values, so the class keeps no state and
 * needs no call order. The values share the high part 0x7f13 and, apart from a short tail at the
 * end, are declared in rising numeric order with gaps between runs. Changing any value means
 * recompiling every user, since an old copy stays in place until then.
 */
package app.leanback.resources;

/** Style resource IDs. */
public final class StyleIds {
    /**
     * The first run covers ten consecutive values, 0x7f13019c to 0x7f1301a5: 0x1a5 - 0x19c = 9,
     * plus one, gives one number per name with none skipped.
     */
    public static final int TextAppearance_Compat_Notification = 0x7f13019c;
    public static final int TextAppearance_Compat_Notification_Info = 0x7f13019d;
    public static final int TextAppearance_Compat_Notification_Info_Media = 0x7f13019e;
    public static final int TextAppearance_Compat_Notification_Line2 = 0x7f13019f;
    public static final int TextAppearance_Compat_Notification_Line2_Media = 0x7f1301a0;
    public static final int TextAppearance_Compat_Notification_Media = 0x7f1301a1;
    public static final int TextAppearance_Compat_Notification_Time = 0x7f1301a2;
    public static final int TextAppearance_Compat_Notification_Time_Media = 0x7f1301a3;
    public static final int TextAppearance_Compat_Notification_Title = 0x7f1301a4;
    public static final int TextAppearance_Compat_Notification_Title_Media = 0x7f1301a5;
    /**
     * After a jump from 0x7f1301a5 to 0x7f1301ae, the next 21 names take 0x7f1301ae through
     * 0x7f1301c2 in steps of one: 0x1c2 - 0x1ae = 0x14 = 20, plus one, gives 21.
     */
    public static final int TextAppearance_Leanback = 0x7f1301ae;
    public static final int TextAppearance_Leanback_DetailsActionButton = 0x7f1301af;
    public static final int TextAppearance_Leanback_DetailsDescriptionBody = 0x7f1301b0;
    public static final int TextAppearance_Leanback_DetailsDescriptionSubtitle = 0x7f1301b1;
    public static final int TextAppearance_Leanback_DetailsDescriptionTitle = 0x7f1301b2;
    public static final int TextAppearance_Leanback_ErrorMessage = 0x7f1301b3;
    public static final int TextAppearance_Leanback_Header = 0x7f1301b4;
    public static final int TextAppearance_Leanback_Header_Section = 0x7f1301b5;
    public static final int TextAppearance_Leanback_ImageCardView = 0x7f1301b6;
    public static final int TextAppearance_Leanback_ImageCardView_Content = 0x7f1301b7;
    public static final int TextAppearance_Leanback_ImageCardView_Title = 0x7f1301b8;
    public static final int TextAppearance_Leanback_PlaybackControlLabel = 0x7f1301b9;
    public static final int TextAppearance_Leanback_PlaybackControlsTime = 0x7f1301ba;
    public static final int TextAppearance_Leanback_PlaybackMediaItemDuration = 0x7f1301bb;
    public static final int TextAppearance_Leanback_PlaybackMediaItemName = 0x7f1301bc;
    public static final int TextAppearance_Leanback_PlaybackMediaItemNumber = 0x7f1301bd;
    public static final int TextAppearance_Leanback_PlaybackMediaListHeaderTitle = 0x7f1301be;
    public static final int TextAppearance_Leanback_Row_Header = 0x7f1301bf;
    public static final int TextAppearance_Leanback_Row_Header_Description = 0x7f1301c0;
    public static final int TextAppearance_Leanback_Row_HoverCardDescription = 0x7f1301c1;
    public static final int TextAppearance_Leanback_Row_HoverCardTitle = 0x7f1301c2;
    /**
     * This value, 0x7f1301c4, leaves 0x7f1301c3 open in the rising sequence; that number is taken
     * by TextAppearance_Leanback_SearchTextEdit near the end of the class, and the next one,
     * 0x7f1301c5, by TextAppearance_LeanbackBase.
     */
    public static final int TextAppearance_Leanback_Title = 0x7f1301c4;
    /**
     * The Theme_Leanback entries run 0x7f1301f7 to 0x7f1301fc, then skip to 0x7f1301ff and
     * 0x7f130200. The skipped 0x7f1301fd and 0x7f1301fe, plus the next number 0x7f130201, are
     * declared further down, so each of the 11 numbers from 0x7f1301f7 to 0x7f130201 is used
     * exactly once.
     */
    public static final int Theme_Leanback = 0x7f1301f7;
    public static final int Theme_Leanback_Browse = 0x7f1301f8;
    public static final int Theme_Leanback_Details = 0x7f1301f9;
    public static final int Theme_Leanback_Details_NoSharedElementTransition = 0x7f1301fa;
    public static final int Theme_Leanback_GuidedStep = 0x7f1301fb;
    public static final int Theme_Leanback_GuidedStep_Half = 0x7f1301fc;
    public static final int Theme_Leanback_Onboarding = 0x7f1301ff;
    public static final int Theme_Leanback_VerticalGrid = 0x7f130200;
    /**
     * These two consecutive values, 0x7f130279 and 0x7f13027a, stand alone, with large gaps on
     * either side.
     */
    public static final int Widget_Compat_NotificationActionContainer = 0x7f130279;
    public static final int Widget_Compat_NotificationActionText = 0x7f13027a;
    /**
     * From here to Widget_Leanback_Headers_VerticalGridView the values climb without a hole from
     * 0x7f130285 to 0x7f1302a3: 0x2a3 - 0x285 = 0x1e = 30, plus one, gives 31 numbers for the 31
     * names in this stretch.
     */
    public static final int Widget_Leanback = 0x7f130285;
    public static final int Widget_Leanback_BaseCardViewStyle = 0x7f130286;
    public static final int Widget_Leanback_DetailsActionButtonStyle = 0x7f130287;
    public static final int Widget_Leanback_DetailsActionButtonStyleBase = 0x7f130288;
    public static final int Widget_Leanback_DetailsDescriptionBodyStyle = 0x7f130289;
    public static final int Widget_Leanback_DetailsDescriptionSubtitleStyle = 0x7f13028a;
    public static final int Widget_Leanback_DetailsDescriptionTitleStyle = 0x7f13028b;
    public static final int Widget_Leanback_ErrorMessageStyle = 0x7f13028c;
    public static final int Widget_Leanback_GridItems = 0x7f13028d;
    public static final int Widget_Leanback_GridItems_VerticalGridView = 0x7f13028e;
    public static final int Widget_Leanback_GuidanceBreadcrumbStyle = 0x7f13028f;
    public static final int Widget_Leanback_GuidanceContainerStyle = 0x7f130290;
    public static final int Widget_Leanback_GuidanceDescriptionStyle = 0x7f130291;
    public static final int Widget_Leanback_GuidanceIconStyle = 0x7f130292;
    public static final int Widget_Leanback_GuidanceTitleStyle = 0x7f130293;
    public static final int Widget_Leanback_GuidedActionItemCheckmarkStyle = 0x7f130294;
    public static final int Widget_Leanback_GuidedActionItemChevronStyle = 0x7f130295;
    public static final int Widget_Leanback_GuidedActionItemContainerStyle = 0x7f130296;
    public static final int Widget_Leanback_GuidedActionItemContentStyle = 0x7f130297;
    public static final int Widget_Leanback_GuidedActionItemDescriptionStyle = 0x7f130298;
    public static final int Widget_Leanback_GuidedActionItemIconStyle = 0x7f130299;
    public static final int Widget_Leanback_GuidedActionItemTitleStyle = 0x7f13029a;
    public static final int Widget_Leanback_GuidedActionsContainerStyle = 0x7f13029b;
    public static final int Widget_Leanback_GuidedActionsListStyle = 0x7f13029c;
    public static final int Widget_Leanback_GuidedActionsSelectorStyle = 0x7f13029d;
    public static final int Widget_Leanback_GuidedButtonActionsListStyle = 0x7f13029e;
    public static final int Widget_Leanback_GuidedSubActionsListStyle = 0x7f13029f;
    public static final int Widget_Leanback_Header = 0x7f1302a0;
    public static final int Widget_Leanback_Header_Section = 0x7f1302a1;
    public static final int Widget_Leanback_Headers = 0x7f1302a2;
    public static final int Widget_Leanback_Headers_VerticalGridView = 0x7f1302a3;
    /**
     * The numbering resumes at 0x7f1302a5, two past the previous run; the skipped 0x7f1302a4
     * belongs to Widget_Leanback_ImageCardView, declared near the bottom.
     */
    public static final int Widget_Leanback_ImageCardView_BadgeStyle = 0x7f1302a5;
    public static final int Widget_Leanback_ImageCardView_ContentStyle = 0x7f1302a6;
    public static final int Widget_Leanback_ImageCardView_ImageStyle = 0x7f1302a7;
    public static final int Widget_Leanback_ImageCardView_InfoAreaStyle = 0x7f1302a8;
    public static final int Widget_Leanback_ImageCardView_TitleStyle = 0x7f1302a9;
    public static final int Widget_Leanback_ImageCardViewStyle = 0x7f1302aa;
    public static final int Widget_Leanback_OnboardingDescriptionStyle = 0x7f1302ab;
    public static final int Widget_Leanback_OnboardingHeaderStyle = 0x7f1302ac;
    public static final int Widget_Leanback_OnboardingLogoStyle = 0x7f1302ad;
    public static final int Widget_Leanback_OnboardingMainIconStyle = 0x7f1302ae;
    public static final int Widget_Leanback_OnboardingNavigatorContainerStyle = 0x7f1302af;
    public static final int Widget_Leanback_OnboardingPageIndicatorStyle = 0x7f1302b0;
    public static final int Widget_Leanback_OnboardingStartButtonStyle = 0x7f1302b1;
    public static final int Widget_Leanback_OnboardingStartButtonStyleBase = 0x7f1302b2;
    public static final int Widget_Leanback_OnboardingTitleStyle = 0x7f1302b3;
    public static final int Widget_Leanback_PlaybackControlLabelStyle = 0x7f1302b4;
    public static final int Widget_Leanback_PlaybackControlsActionIconsStyle = 0x7f1302b5;
    public static final int Widget_Leanback_PlaybackControlsButtonStyle = 0x7f1302b6;
    public static final int Widget_Leanback_PlaybackControlsTimeStyle = 0x7f1302b7;
    public static final int Widget_Leanback_PlaybackMediaItemDetailsStyle = 0x7f1302b8;
    public static final int Widget_Leanback_PlaybackMediaItemDurationStyle = 0x7f1302b9;
    public static final int Widget_Leanback_PlaybackMediaItemNameStyle = 0x7f1302ba;
    public static final int Widget_Leanback_PlaybackMediaItemNumberStyle = 0x7f1302bb;
    public static final int Widget_Leanback_PlaybackMediaItemNumberViewFlipperStyle = 0x7f1302bc;
    public static final int Widget_Leanback_PlaybackMediaItemRowStyle = 0x7f1302bd;
    public static final int Widget_Leanback_PlaybackMediaItemSeparatorStyle = 0x7f1302be;
    public static final int Widget_Leanback_PlaybackMediaListHeaderStyle = 0x7f1302bf;
    public static final int Widget_Leanback_PlaybackMediaListHeaderTitleStyle = 0x7f1302c0;
    public static final int Widget_Leanback_PlaybackRow = 0x7f1302c1;
    public static final int Widget_Leanback_Row = 0x7f1302c2;
    public static final int Widget_Leanback_Row_Header = 0x7f1302c3;
    public static final int Widget_Leanback_Row_Header_Description = 0x7f1302c4;
    public static final int Widget_Leanback_Row_HeaderDock = 0x7f1302c5;
    public static final int Widget_Leanback_Row_HorizontalGridView = 0x7f1302c6;
    public static final int Widget_Leanback_Row_HoverCardDescription = 0x7f1302c7;
    public static final int Widget_Leanback_Row_HoverCardTitle = 0x7f1302c8;
    public static final int Widget_Leanback_Rows = 0x7f1302c9;
    public static final int Widget_Leanback_Rows_VerticalGridView = 0x7f1302ca;
    public static final int Widget_Leanback_SearchOrbViewStyle = 0x7f1302cb;
    public static final int Widget_Leanback_Title = 0x7f1302cc;
    public static final int Widget_Leanback_Title_Icon = 0x7f1302cd;
    public static final int Widget_Leanback_Title_Text = 0x7f1302ce;
    /**
     * This entry closes the run at 0x7f1302cf: 0x2cf - 0x2a5 = 0x2a = 42, plus one, gives the 43
     * names from Widget_Leanback_ImageCardView_BadgeStyle to here. The following number,
     * 0x7f1302d0, is used by Widget_LeanbackBase at the end.
     */
    public static final int Widget_Leanback_TitleView = 0x7f1302cf;
    /**
     * At 0x7f1302f7 this value lies well past all the others and is the largest in the class.
     */
    public static final int Widget_Support_CoordinatorLayout = 0x7f1302f7;
    /**
     * The remaining seven entries are out of numeric order. Each fills a number skipped above or
     * sits just past a run: 0x7f130201, 0x7f1301fe, 0x7f1301fd, 0x7f1301c5, 0x7f1301c3, 0x7f1302a4
     * and 0x7f1302d0. Every value in the class stays distinct, and a new entry must take an unused
     * number, because two equal constants could not both be case labels in one switch and a lookup
     * by number could not tell them apart.
     */
    public static final int Theme_LeanbackBase = 0x7f130201;
    public static final int Theme_Leanback_GuidedStepBase = 0x7f1301fe;
    public static final int Theme_Leanback_GuidedStep_HalfBase = 0x7f1301fd;
    public static final int TextAppearance_LeanbackBase = 0x7f1301c5;
    public static final int TextAppearance_Leanback_SearchTextEdit = 0x7f1301c3;
    public static final int Widget_Leanback_ImageCardView = 0x7f1302a4;
    public static final int Widget_LeanbackBase = 0x7f1302d0;
}
