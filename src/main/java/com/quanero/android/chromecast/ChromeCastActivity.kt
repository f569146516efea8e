/*
 * Hands a video to a cast device and waits until it plays. Session callbacks, added in onResume
 * and removed in onPause, set castSession and call startPlayback. That method either starts at the
 * position from the intent or, when that position is zero and a video id is given, first asks
 * ChromeCastViewModel for saved progress. startCastAt registers mediaCallback and loads the play
 * URL with user data attached; once the receiver reports playing, the callback opens
 * ExpandedControlsActivity and finishes this screen. Connection failures replace the progress bar
 * with a no-connection message.
 */
package com.quanero.android.chromecast

import android.app.Activity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import android.text.TextUtils
import android.view.Menu
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import butterknife.BindView

import com.google.android.gms.cast.MediaInfo
import com.google.android.gms.cast.MediaLoadOptions
import com.google.android.gms.cast.MediaStatus
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastSession
import com.google.android.gms.cast.framework.SessionManagerListener
import com.google.android.gms.cast.framework.media.RemoteMediaClient
import com.quanero.android.AQuaneRoApplication
import com.quanero.android.content.repository.model.Resource
import com.quanero.android.core.logging.Logger
import com.quanero.android.core.BaseActivity

import no.quanero.android.R

import org.json.JSONObject

/**
 * Plays video on remote screen/speakers.
 */
class ChromeCastActivity : BaseActivity() {

    /**
     * Set from the session manager in onCreate or by the session listener; startCastAt does
     * nothing while it is null.
     */
    private var castSession: CastSession? = null
    private var sessionListener: SessionManagerListener<CastSession>? = null

    @BindView(R.id.chromecast_text)
    lateinit var infoTextView: TextView

    @BindView(R.id.chromecast_progressbar_container)
    lateinit var progressBar: LinearLayout

    override protected fun getLayoutResId(): Int {
        return R.layout.activity_chromecast
    }

    override fun getBackgroundColorResId(): Int {
        return R.color.offwhite_dark_tone
    }

    override fun getScreenName(): String {
        return "ChromeCastActivity"
    }

    override fun getTrackingName(): String? {
        return null
    }

    override fun hasToolbar(): Boolean {
        return true
    }

    /**
     * Swaps the spinner for a fixed message; used when the session is lost or cannot be resumed.
     */
    private fun setInfoMessage(res: Int) {
        progressBar.visibility = View.GONE
        infoTextView.visibility = View.VISIBLE
        infoTextView.setText(res)
    }

    /**
     * Called from onResume and on every session start or resume, so it may run several times for
     * one screen.
     */
    private fun startPlayback() {
        if(!isCastEnabled()) {
            return
        }
        val startingPoint = intent.getLongExtra(VIDEO_STARTING_POINT, 0)
        val videoId = intent.getStringExtra(VIDEO_ID)
        // A zero start with a video id means resume from stored progress: for example, id "abc"
        // with start 0 loads its progress and casts from there, while start 90000 casts straight
        // from 90000 ms.
        if(startingPoint == 0L && !TextUtils.isEmpty(videoId)) {
            val model = ViewModelProviders.of(this).get(ChromeCastViewModel::class.java)
            // Observed once per screen; each later call only reloads the progress.
            if (!model.videoResult.hasObservers()) model.videoResult.observe(this, object : Observer<Resource<Long>> {
                override fun onChanged(resource: Resource<Long>?) {
                    // LOADING results are skipped; success and failure both start the cast, at the
                    // loaded position or at 0 when there is no data.
                    if (resource?.status != Resource.Status.LOADING) {
                        startCastAt(resource?.data?:0)
                    }
                }

            })
            model.loadVideo(videoId!!)
        } else {
            startCastAt(startingPoint)
        }
    }

    /**
     * Hides the spinner before delegating, so the error is not shown under a running progress bar.
     */
    override fun showError(res: Int) {
        progressBar.visibility = View.GONE
        super.showError(res)
    }

    fun onPlaybackReady() {
        // Nothing to do here
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowTitleEnabled(false)
        // Every start and resume path funnels into onConnected, which stores the session and
        // starts playback. End, start-failure and resume-failure paths show the no-connection
        // message through onDisconnected, while a suspension goes through showError instead.
        sessionListener = object : SessionManagerListener<CastSession> {

            private fun onConnected(session: CastSession) {
                Logger.debug("ChromeCastActivity", "onApplicationConnected()")
                this@ChromeCastActivity.castSession = session
                startPlayback()
            }

            override fun onSessionResumeFailed(session: CastSession, errorCode: Int) {
                Logger.warn("ChromeCastActivity", "onSessionResumeFailed(), error code: $errorCode");
                onDisconnected()
                setInfoMessage(R.string.chromecast_no_connection)
            }

            override fun onSessionResumed(session: CastSession, wasSuspended: Boolean) {
                onConnected(session)
            }

            override fun onSessionEnding(session: CastSession) {
                Logger.debug("ChromeCastActivity", "onSessionEnding()")
            }

            override fun onSessionResuming(session: CastSession, sessionId: String) {
                Logger.debug("ChromeCastActivity", "onSessionResuming()")
            }

            override fun onSessionEnded(session: CastSession, error: Int) {
                Logger.warn("ChromeCastActivity", "onSessionEnded(), error code: $error");
                onDisconnected()
            }

            override fun onSessionSuspended(session: CastSession, reason: Int) {
                Logger.warn("ChromeCastActivity", "onSessionSuspended(), reason: $reason");
                this@ChromeCastActivity.showError(R.string.chromecast_no_connection)
            }

            override fun onSessionStarting(session: CastSession) {
                Logger.debug("ChromeCastActivity", "onSessionStarting()")
            }

            override fun onSessionStartFailed(session: CastSession, error: Int) {
                Logger.warn("ChromeCastActivity", "onSessionStartFailed(), error code: $error");
                onDisconnected()
            }

            override fun onSessionStarted(session: CastSession, sessionId: String) {
                Logger.debug("ChromeCastActivity", "onSessionStarted(), sessionId: $sessionId")
                onConnected(session)
            }

            private fun onDisconnected() {
                Logger.debug("ChromeCastActivity", "onApplicationDisconnected()")
                setInfoMessage(R.string.chromecast_no_connection)
            }
        }
        // Picks up a session that was already connected before this screen opened, so onResume can
        // cast without waiting for a new session callback; nothing is taken when isCastAvailable
        // reports false.
        castContext?.apply {
            val context = if(isCastAvailable()) { this } else { null }
            context?.sessionManager?.run{
                castSession = currentCastSession
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_format, menu)
        val mediaRouteMenuItem = CastButtonFactory.setUpMediaRouteButton(applicationContext,
            menu,
            R.id.media_route_menu_item)
        // The cast button is created but hidden when the application reports Chromecast as
        // disabled.
        val chromecastEnabled = (applicationContext as AQuaneRoApplication).isChromecastEnabled
        mediaRouteMenuItem.isVisible = chromecastEnabled
        return true
    }



    public override fun onDestroy() {
        // Drops the media listener so the session's client no longer calls into a destroyed
        // activity.
        if(castSession != null && castSession!!.remoteMediaClient != null) {
            castSession?.remoteMediaClient?.unregisterCallback(mediaCallback);
        }
        super.onDestroy()
    }

    /**
     * Removing the listener here pairs with adding it in onResume, so session events only reach
     * the screen while it is in front.
     */
    public override fun onPause() {
        super.onPause()
        castContext?.apply {
            sessionManager?.run {
                removeSessionManagerListener(sessionListener,
                    CastSession::class.java)
            }
        }

    }

    public override fun onResume() {
        super.onResume()
        castContext?.apply {
            sessionManager?.run {
                addSessionManagerListener(sessionListener,
                    CastSession::class.java)
            }
        }
        // The listener is added before this check so the pairing with onPause stays balanced even
        // when the screen closes right away.
        if(!isCastEnabled()) {
            finish()
            return
        }
        startPlayback()
    }

    /**
     * Starts playing video from the given position.
     */
    private fun startCastAt(startPositionMillis: Long) {
        // Both checks return silently; playback then waits for a later session callback to call
        // startPlayback again.
        if (castSession == null) {
            Logger.debug("ChromeCastActivity", "castVideo(), castSession is null")
            return;
        }

        val remoteMediaClient = castSession?.remoteMediaClient
        if (remoteMediaClient == null) {
            Logger.debug("ChromeCastActivity", "castVideo(), remoteMediaClient is null")
            return
        }

        // Registered before load so the first status update after loading reaches mediaCallback.
        remoteMediaClient.registerCallback(mediaCallback);

        // Custom data travels with the load request to the receiver: the current user id, the
        // refresh token and a fixed country code.
        val customData = JSONObject()
        mUserService.apply {
            customData.put("userId", user?.getUserId())
            customData.put("refreshToken", refreshToken)
            customData.put("countryCode", "no")
        }
        remoteMediaClient.load(
                MediaInfo.Builder(intent.getStringExtra(VIDEO_PLAY_URL)).build(),
                MediaLoadOptions.Builder()
                        .setAutoplay(true)
                        .setPlayPosition(startPositionMillis)
                        .setCustomData(customData)
                        .build())
    }

    /**
     * Only onStatusUpdated acts; the other overrides just log.
     */
    private val mediaCallback = object : RemoteMediaClient.Callback() {

        override fun onPreloadStatusUpdated() {
            Logger.debug("ChromeCastActivity", "onPreloadStatusUpdated()")
        }

        override fun onAdBreakStatusUpdated() {
            Logger.debug("ChromeCastActivity", "onAdBreakStatusUpdated()")
        }

        override fun onMetadataUpdated() {
            Logger.debug("ChromeCastActivity", "onMetadataUpdated()")
        }

        override fun onSendingRemoteMediaRequest() {
            Logger.debug("ChromeCastActivity", "onSendingRemoteMediaRequest()")
        }

        override fun onStatusUpdated() {
            // Once finish has been called, further status updates are ignored so the controls
            // screen is not opened twice.
            if(isFinishing) {
                return
            }
            val client = castSession?.remoteMediaClient
            if (client != null) {
                // The handover happens only on PLAYING; buffering, paused or idle states leave
                // this screen waiting.
                if (client.playerState == MediaStatus.PLAYER_STATE_PLAYING) {
                    val intent = Intent(applicationContext, ExpandedControlsActivity::class.java)
                    startActivity(intent)
                    castSession?.remoteMediaClient?.unregisterCallback(this)
                    finish()
                }
            }
        }

        override fun onQueueStatusUpdated() {
            Logger.debug("ChromeCastActivity", "onQueueStatusUpdated()")
        }
    }

    companion object {

        private const val VIDEO_PLAY_URL = "VIDEO_PLAY_URL"
        private const val VIDEO_STARTING_POINT = "VIDEO_STARTING_POINT"
        private const val VIDEO_ID = "VIDEO_ID"

        /**
         * videoId may be null; startPlayback then casts from videoStartingPoint as given.
         */
        fun launch(context: Context,
                   playUrl: String,
                   videoId: String?,
                   videoStartingPoint: Long) {
            val intent = Intent(context, ChromeCastActivity::class.java)
            intent.putExtra(VIDEO_PLAY_URL, playUrl)
            intent.putExtra(VIDEO_STARTING_POINT, videoStartingPoint)
            intent.putExtra(VIDEO_ID, videoId)
            // Starting an activity from a non-activity context, such as the application, requires
            // a new task.
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }



}
