/*
 * Asks the viewer to confirm they meet a program's parental rating before it plays on TV.
 * Injection happens in the init block at construction, and onAttach builds the yes and no actions
 * with ids 0 and 1. onCreateActions then only adds them, so it depends on onAttach having run
 * first. The program is read from the fragment arguments under TVActivity.EXTRA_PLAY_PROGRAM, once
 * for the title and again on confirmation. Confirming starts playback and finishes the activity;
 * declining only finishes it.
 */
package com.quanero.android.leanback

import androidx.appcompat.content.res.AppCompatResources
import android.content.Context
import android.os.Bundle
import androidx.leanback.app.GuidedStepSupportFragment
import androidx.leanback.widget.GuidanceStylist
import androidx.leanback.widget.GuidedAction

import com.quanero.android.AQuaneRoApplication
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.common.models.PlaybackMode
import com.quanero.android.common.statistics.ga.AnalyticsTracker
import com.quanero.android.core.logging.openVideo
import com.quanero.android.core.user.UserService

import javax.inject.Inject

import no.quanero.android.R

class AgeRestrictionFragment : GuidedStepSupportFragment() {

    @Inject
    protected lateinit var userService: UserService

    @Inject
    protected lateinit var googleAnalyticsHelper: AnalyticsTracker

    private lateinit var confirmAgeAction: GuidedAction
    private lateinit var cancelAction: GuidedAction

    init {
        AQuaneRoApplication.getApplication().component.inject(this)
    }

    override fun onCreateGuidance(savedInstanceState: Bundle?): GuidanceStylist.Guidance {

        // The cast throws if the arguments lack the program, so this page needs one, as
        // showAgeRestrictionPage provides.
        val program: ProgramObject = arguments?.getParcelable<ProgramObject>(TVActivity.EXTRA_PLAY_PROGRAM) as ProgramObject

        // parentalRating fills both format arguments of the string.
        val title = getString(R.string.videoplayer_minimum_age, program.parentalRating, program.parentalRating)
        val icon = AppCompatResources.getDrawable(requireContext(), R.mipmap.ic_launcher)

        return GuidanceStylist.Guidance(null, title, null, icon)
    }

    override fun onCreateActions(actions: MutableList<GuidedAction>, savedInstanceState: Bundle?) {

        actions.add(confirmAgeAction)
        actions.add(cancelAction)
    }

    override fun onGuidedActionClicked(action: GuidedAction?) {

        // Ids 0 and 1 match those set in onAttach; a null action or any other id does nothing.
        when (action?.id) {
            0L -> {
                val program: ProgramObject = arguments?.getParcelable<ProgramObject>(TVActivity.EXTRA_PLAY_PROGRAM) as ProgramObject
                // Passes skipAgeCheck = true because the viewer has just confirmed the rating on
                // this page.
                program.openVideo(activity!!, userService.isLoggedIn, googleAnalyticsHelper, PlaybackMode.DEFAULT, false, skipAgeCheck = true)
                activity!!.finish()
            }
            1L -> activity!!.finish()
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)

        val confirmBuilder = GuidedAction.Builder(context)
        confirmBuilder.title(R.string.common_button_yes)
        confirmBuilder.id(0)
        confirmAgeAction = confirmBuilder.build()

        val cancelBuilder = GuidedAction.Builder(context)
        cancelBuilder.title(R.string.common_button_no)
        cancelBuilder.id(1)
        cancelAction = cancelBuilder.build()
    }

    companion object
}
