/*
 * Hosts each TV page in one frame and routes into it. The page comes from the intent: a data URI
 * picks it by path segment, otherwise an EXTRA_PAGE extra set by launchPage, otherwise MAIN. The
 * chosen fragment's arguments come from the URI's first segment or from EXTRA_BUNDLE. The
 * Navigator companion builds those intents. Deep link URIs from onCreate or onNewIntent go to
 * DeepLinkViewModel, whose destinations are observed to open a series page or start playback.
 */
package com.quanero.android.leanback

import androidx.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import android.view.View

import com.quanero.android.AQuaneRoApplication
import com.quanero.android.common.data.rest.dto.ProgramObject
import com.quanero.android.common.statistics.ga.AnalyticsTracker
import com.quanero.android.content.repository.model.Resource
import com.quanero.android.core.logging.Logger
import com.quanero.android.core.logging.openVideo
import com.quanero.android.core.user.UserService
import com.quanero.android.deeplink.DeepLinkTarget
import com.quanero.android.deeplink.DeepLinkViewModel
import com.quanero.android.leanback.formatpage.SeriesDetailsFragment
import com.quanero.android.leanback.recommendation.uris.RecommendationUris
import com.quanero.android.leanback.startpage.TVMainFragment

import javax.inject.Inject

import no.quanero.android.R

class TVActivity : FragmentActivity() {

    @Inject
    protected lateinit var userService: UserService

    @Inject
    protected lateinit var googleAnalyticsHelper: AnalyticsTracker

    private lateinit var deepLinkViewModel: DeepLinkViewModel

    /**
     * Intents without a data URI are ignored.
     */
    private fun handleDeepLink(data: Intent?) {
        if (data?.data != null) {
            deepLinkViewModel.handleUri(data.data!!)

            // clear the uri so the deep link is not resolved again
            data.data = null
            this.intent = null
        }
    }

    /**
     * Constant names are matched against uppercased URI segments and sent as Serializable extras,
     * so renaming one changes which URIs and intents reach it.
     */
    enum class TVPage {
        MAIN,
        LOGIN,
        AGE_RESTRICTION,
        SERIES_PAGE,
        CATEGORY_DETAILS;
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        AQuaneRoApplication.getApplication().component.inject(this)
        setContentView(R.layout.activity_main_tv)
        // Must exist before handleDeepLink and the observer below use it.
        deepLinkViewModel = ViewModelProviders.of(this).get(DeepLinkViewModel::class.java)

        // A URI with no path segments opens MAIN. Otherwise the second segment, uppercased, names
        // the TVPage, so "series_page" gives SERIES_PAGE; any other URI, such as a deep link,
        // opens MAIN.
        val page: TVPage = if (intent.data != null) {
            when {
                intent.data!!.pathSegments.isEmpty() -> TVPage.MAIN
                // getSecondSegment is called twice; the !! is only reached after the any check
                // matched, so the value is non-null there.
                TVPage.values().any { it.name == RecommendationUris.getSecondSegment(intent.data!!)?.toUpperCase() } -> TVPage.valueOf(RecommendationUris.getSecondSegment(intent.data!!)!!.toUpperCase())
                else -> TVPage.MAIN
            }
        } else if (intent.hasExtra(EXTRA_PAGE)) {
            // launchPage puts a TVPage under this key, so the cast holds for intents built by
            // Navigator.
            intent.getSerializableExtra(EXTRA_PAGE) as TVPage
        } else {
            TVPage.MAIN
        }

        // The main, series and category pages also set the frame background; the login and age
        // pages leave it unchanged.
        val fragment = when (page) {
            TVPage.MAIN -> {
                findViewById<View>(R.id.main_frame)?.setBackgroundResource(R.color.tv_main_background_color)
                TVMainFragment()
            }
            TVPage.LOGIN -> {
                LoginFragment()
            }
            TVPage.AGE_RESTRICTION -> {
                AgeRestrictionFragment()
            }
            TVPage.SERIES_PAGE -> {
                findViewById<View>(R.id.main_frame)?.setBackgroundResource(R.drawable.tv_series_page_background_gradient)
                SeriesDetailsFragment()
            }
            TVPage.CATEGORY_DETAILS -> {
                findViewById<View>(R.id.main_frame)?.setBackgroundResource(R.color.tv_main_background_color)
                ContentBrowseFragment()
            }
        }

        // A URI gives the fragment only EXTRA_PAGE_URL from its first segment; otherwise the
        // Navigator bundle is passed through, and it is null when EXTRA_BUNDLE is absent.
        val data = intent.data
        if (data != null) {
            fragment.arguments = Bundle().apply { putString(EXTRA_PAGE_URL, RecommendationUris.getFirstSegment(data)) }
        } else {
            fragment.arguments = intent.getBundleExtra(EXTRA_BUNDLE)
        }

        supportFragmentManager
                .beginTransaction()
                .replace(R.id.main_frame, fragment)
                .commit()

        // Runs after page selection and arguments because handleDeepLink nulls the intent and its
        // data.
        handleDeepLink(intent)
        // Only SUCCESS results act; any other status is ignored.
        deepLinkViewModel.destinations.observe(this, androidx.lifecycle.Observer { deeplink ->

            if (deeplink?.status == Resource.Status.SUCCESS) {
                when (deeplink.data) {

                    DeepLinkTarget.SERIES -> {
                        // An empty URL is used when the bundle lacks the key.
                        val seriesPageUrl = deeplink.data.value.getString("bundle_link_key", "")
                        Navigator.showSeriesPage(this, seriesPageUrl)
                    }
                    DeepLinkTarget.PLAYER -> {
                        // Since the when matched PLAYER, this is the same bundle as
                        // deeplink.data.value; the cast throws if the program is missing.
                        val program = DeepLinkTarget.PLAYER.value.getParcelable<ProgramObject>("bundle_program_key") as ProgramObject

                        program.openVideo(this, userService.isLoggedIn, googleAnalyticsHelper)
                    }
                    else -> Logger.debug("TVActivity", "do nothing! we couldn't resolve the deeplink")
                }
            }
        })
    }

    /**
     * A deep link arriving while the activity runs goes to the view model; the page shown is not
     * rebuilt.
     */
    override fun onNewIntent(newIntent: Intent?) {
        super.onNewIntent(newIntent)
        handleDeepLink(newIntent)
    }

    companion object Navigator {
        /**
         * EXTRA_PAGE and EXTRA_BUNDLE stay private because only launchPage writes them; the URL
         * and program keys are public for the fragments reading their arguments.
         */
        private const val EXTRA_PAGE = "EXTRA_PAGE"
        private const val EXTRA_BUNDLE = "EXTRA_BUNDLE"
        const val EXTRA_PAGE_URL = "EXTRA_PAGE_URL"
        const val EXTRA_PLAY_PROGRAM = "EXTRA_PLAY_PROGRAM"

        /**
         * program may be null, and the bundle then holds a null parcelable.
         */
        fun showLoginPage(context: Context, program: ProgramObject? = null) {
            val bundle = Bundle().apply { putParcelable(EXTRA_PLAY_PROGRAM, program) }
            launchPage(context, TVPage.LOGIN, bundle)
        }

        fun showSeriesPageForProgram(context: Context, programObject: ProgramObject) {
            // A program without a series link gives an empty URL.
            val seriesPageUrl = programObject.links?.series?.url.orEmpty()
            val bundle = Bundle().apply { putString(EXTRA_PAGE_URL, seriesPageUrl) }
            launchPage(context, TVPage.SERIES_PAGE, bundle)
        }

        fun showAgeRestrictionPage(context: Context, programObject: ProgramObject) {
            val bundle = Bundle().apply { putParcelable(EXTRA_PLAY_PROGRAM, programObject) }
            launchPage(context, TVPage.AGE_RESTRICTION, bundle)
        }

        fun showSeriesPage(context: Context, pageUrl: String) {
            val bundle = Bundle().apply { putString(EXTRA_PAGE_URL, pageUrl) }
            launchPage(context, TVPage.SERIES_PAGE, bundle)
        }

        fun showCategoryDetailsPage(context: Context, pageUrl: String) {
            val bundle = Bundle().apply { putString(EXTRA_PAGE_URL, pageUrl) }
            launchPage(context, TVPage.CATEGORY_DETAILS, bundle)
        }

        /**
         * Every call starts a new TVActivity, with the page as a Serializable enum extra and the
         * fragment arguments as a nested bundle.
         */
        private fun launchPage(context: Context, page: TVPage, bundle: Bundle) {
            val intent = Intent(context, TVActivity::class.java)
            intent.putExtra(EXTRA_PAGE, page)
            intent.putExtra(EXTRA_BUNDLE, bundle)
            context.startActivity(intent)
        }
    }
}
