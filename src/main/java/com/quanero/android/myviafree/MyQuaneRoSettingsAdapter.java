/*
 * Builds and draws a settings list in a RecyclerView, picking rows from the listener's login
 * state, the device form (tablet or phone) and the application's static pages. rebuildItems fills
 * items and refreshes the whole list. getItemViewType turns each row's SettingType into a view
 * type, and onCreateViewHolder turns it back into a layout. onBindViewHolder fills the row and
 * wires its clicks, which call selectPosition for the tablet highlight and then onItemClicked.
 * onItemClicked either forwards to SettingsListener or flips application flags and rebuilds.
 * Picking an API environment saves it, schedules the splash activity to relaunch and then ends the
 * process.
 */
package com.quanero.android.myviafree;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;
import androidx.appcompat.widget.SwitchCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.quanero.android.SplashActivity;
import com.quanero.android.QuaneRoApplication;
import com.quanero.android.common.data.rest.dto.StaticPagesResponse;
import com.quanero.android.common.models.ApiEnvironment;
import com.quanero.android.common.models.User;
import com.quanero.android.common.statistics.ga.AnalyticsTracker;
import com.quanero.android.base.PostLoginHandler;
import com.quanero.android.core.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import no.quanero.android.R;

public class MyQuaneRoSettingsAdapter extends RecyclerView.Adapter {

    /**
     * Used as the log tag for every Logger call in this adapter.
     */
    private static final String TAG = MyQuaneRoSettingsAdapter.class.getSimpleName();

	/**
	 * Kept so that a toast still on screen from an earlier restartApp call is cancelled before a
	 * new one is shown.
	 */
	private Toast toast;

	/**
	 * Implemented by the host. The adapter asks it for login state and the user when it rebuilds
	 * and binds, and hands it every navigation action.
	 */
	public interface SettingsListener extends SettingsContract.LoginSignupListener {

        boolean isLoggedIn();
        User getUser();
        void openUsabilityRecruitment();
        void openChangePassword();
        void openUserDetails();
        void openChangeEmail();
        void openLoggedInStatus();
        void openCustomerSupport();
        void logout();
        void runAfterLogin(PostLoginHandler.PostLoginAction postLoginAction);

        AnalyticsTracker getAnalyticsTracker();
        void openStaticPage(String title, String url);
        void openLoginSignup();
    }

    /**
     * Each constant's ordinal doubles as the RecyclerView view type. onCreateViewHolder reverses
     * it with values()[viewType], so both sides always agree on the mapping.
     */
    enum SettingType {
        LOGIN_SIGNUP_PHONE,
        LOGIN_SIGNUP_TABLET,
        LOGGED_IN,
        USER_DETAILS,
        CHANGE_PASSWORD,
        CHANGE_EMAIL,
        NOTIFICATIONS,
        CUSTOMER_SUPPORT,
        USABILITY_RECRUITMENT,
        LOGOUT,
        STATIC_PAGE,
	    VERSION,
	    DIVIDER,
        API_ENVIRONMENT,
        FPS_MEASUREMENT,
        PUSH_TOKEN,
        DEBUG_VIDEO, SKIP_ADS,
    }

	private final Context appContext;
	private final SettingsListener listener;
	private boolean tablet;
	/**
	 * Index into items of the row highlighted on tablets; it starts at 0. rebuildItems leaves it
	 * unchanged even when the number of rows changes.
	 */
	private int selectedPosition = 0;
	private List<SettingsItem> items = new ArrayList<>();
	/**
	 * Read once when the adapter is created, so each later rebuild reuses this same list.
	 */
	private List<StaticPagesResponse.ContentItem> staticPages = QuaneRoApplication.getVisibleItems();

    /**
     * Keeps the application context rather than the given one, and builds the first rows right
     * away so getItemCount is correct before the first layout.
     */
    public MyQuaneRoSettingsAdapter(Context applicationContext, boolean tablet,
			SettingsListener listener) {
		this.appContext = applicationContext.getApplicationContext();
        this.app = (QuaneRoApplication) applicationContext.getApplicationContext();
		this.listener = listener;
		this.tablet = tablet;
		rebuildItems();
	}

	/**
	 * Shows a notice and asks AlarmManager to open SplashActivity 200 ms from now, then kills this
	 * process after 100 ms. The alarm therefore fires once the old process is gone and the app
	 * starts fresh with the new setting.
	 */
	private void restartApp() {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(app, "Restart app in order to apply changes", Toast.LENGTH_SHORT);
		toast.show();

		Context context = appContext.getApplicationContext();
		Intent mStartActivity = new Intent(context, SplashActivity.class);
		// The class hash is used as the request code, and FLAG_CANCEL_CURRENT replaces any pending
		// intent with that code, so repeated restarts leave only one launch scheduled.
		int mPendingIntentId = SplashActivity.class.hashCode();
		PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, mStartActivity, PendingIntent.FLAG_CANCEL_CURRENT);
		AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 200, mPendingIntent);

		// new Handler() uses the calling thread's looper. It is reached from the spinner callback,
		// so it runs on the UI thread.
		new Handler().postDelayed(() -> android.os.Process.killProcess(android.os.Process.myPid()), 100);
	}

	/**
	 * Reads the type of the first row instead of asking the listener, so the answer reflects the
	 * last rebuild. The licence and version rows are always added, so position 0 always exists.
	 */
	public boolean isLoggedIn() {
		return getItemViewType(0) == SettingType.LOGGED_IN.ordinal();
	}

	/**
	 * Runs the action for the selected row directly. It skips runAfterLogin, the analytics event
	 * and selectPosition, which the click listeners in onBindViewHolder do apply.
	 */
	void triggerCurrentItem() {
		SettingsItem currentItem = items.get(selectedPosition);
		Logger.debug(TAG, "Trigger listener for %s with type %s", currentItem.title, currentItem.type.name());
		onItemClicked(currentItem.type);
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	@Override
	public int getItemViewType(int position) {
		return items.get(position).type.ordinal();
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final SettingsItem item = items.get(position);
		// A logged-out phone gets an off-white first row. A first row in any other case keeps the
		// background from its layout. Later rows are white on phones, and on tablets are
		// highlighted only at selectedPosition and transparent otherwise.
		if (position == 0 && !tablet && !listener.isLoggedIn()) {
			holder.itemView.setBackgroundColor(ContextCompat.getColor(appContext, R.color.offwhite));
		}
		else if (position > 0) {
			if (tablet) {
				if (selectedPosition == position) {
					holder.itemView.setBackgroundColor(ContextCompat.getColor(appContext, R.color.selectable_bg));
				}
				else {
					holder.itemView.setBackgroundColor(Color.TRANSPARENT);
				}
			}
			else {
				holder.itemView.setBackgroundColor(ContextCompat.getColor(appContext, R.color.white));
			}
		}
		switch(item.type) {
			case STATIC_PAGE:
			case LOGOUT:
			case USER_DETAILS:
			case CHANGE_PASSWORD:
			case CHANGE_EMAIL:
			case NOTIFICATIONS:
			case CUSTOMER_SUPPORT:
			case USABILITY_RECRUITMENT:
            case FPS_MEASUREMENT:
			case PUSH_TOKEN:
            case DEBUG_VIDEO:
            case SKIP_ADS:
				// This cast holds because onCreateViewHolder gives every type in this group a
				// SettingViewHolder.
				final SettingViewHolder settingViewHolder = (SettingViewHolder) holder;
				settingViewHolder.titleView.setText(item.title);
				settingViewHolder.summaryView.setText(item.summary);
				settingViewHolder.summaryView.setVisibility(item.summary != null ? View.VISIBLE : View.GONE);
				if(item.hasSwitch) {
					settingViewHolder.toggle.setVisibility(View.VISIBLE);
					// The switch is checked when the app holds a non-empty push token, whatever
					// the row's type.
					settingViewHolder.toggle.setChecked(!TextUtils.isEmpty(app.getFcmPushToken()));
					// Rows with a switch react only through the toggle. Clearing the row's click
					// listener stops a recycled holder from keeping the handler it had for an
					// earlier row.
					settingViewHolder.itemView.setOnClickListener(null);
					settingViewHolder.toggle.setOnCheckedChangeListener((compoundButton, isChecked) -> onItemToggled(item.type, isChecked));
				}
				else {
					settingViewHolder.toggle.setVisibility(View.GONE);
					settingViewHolder.itemView.setOnClickListener(view -> {
						// These types run an action rather than open a detail pane, so they leave
						// the highlight where it was. Every other row in this group becomes
						// selected first, using the position captured when it was bound.
						if (item.type != SettingType.LOGOUT
								&& item.type != SettingType.CUSTOMER_SUPPORT
								&& item.type != SettingType.USABILITY_RECRUITMENT
								&& item.type != SettingType.API_ENVIRONMENT
								&& item.type != SettingType.FPS_MEASUREMENT
								&& item.type != SettingType.PUSH_TOKEN
								&& item.type != SettingType.DEBUG_VIDEO
								&& item.type != SettingType.SKIP_ADS) {
							selectPosition(position);
						}
						// Static pages open at once with their title and url. Every other row's
						// action is passed to runAfterLogin, which decides when it runs.
						if (item.type == SettingType.STATIC_PAGE) {
							listener.openStaticPage(item.title, item.url);
						}
						else {
							listener.runAfterLogin(() -> {
								if (item.type == SettingType.USER_DETAILS) {
									listener.getAnalyticsTracker().trackEvent("settings page logged in", "my profile");
								}
								onItemClicked(item.type);
							});
						}
					});
				}
				break;
			case LOGIN_SIGNUP_TABLET:
				// The tablet login row reuses the logged-in layout: the name text becomes the
				// sign-up prompt and the avatar icon is hidden.
				LoggedInViewHolder loginStatusTabletHolder = (LoggedInViewHolder) holder;
				((TextView) loginStatusTabletHolder.itemView.findViewById(R.id.my_quanero_name_text)).setText(R.string.myviafree_signup_login_text);
				loginStatusTabletHolder.itemView.findViewById(R.id.my_quanero_name_icon).setVisibility(View.GONE);

				loginStatusTabletHolder.itemView.setOnClickListener(view -> {
					listener.openLoginSignup();
					selectPosition(position);
				});
				break;
			case LOGGED_IN:
				LoggedInViewHolder loginStatusHolder = (LoggedInViewHolder) holder;
				// The icon is shown again because a recycled holder may come from the tablet login
				// row, which hid it.
				loginStatusHolder.itemView.findViewById(R.id.my_quanero_name_icon).setVisibility(View.VISIBLE);
				((TextView)loginStatusHolder.itemView.findViewById(R.id.my_quanero_name_text)).setText(listener.getUser() != null ? listener.getUser().getDisplayName() : "");
				loginStatusHolder.itemView.setOnClickListener(view -> {
					selectPosition(position);
					onItemClicked(item.type);
				});
				break;
			case LOGIN_SIGNUP_PHONE:
				LoginViewHolder loginViewHolder = (LoginViewHolder) holder;
				// The phone login row calls the listener straight from its buttons and never
				// changes the selection.
				loginViewHolder.loginButton.setOnClickListener(view -> listener.onLoginClicked());
				loginViewHolder.createAccountButton.setOnClickListener(view -> listener.onCreateAccountClicked());
				break;
			case VERSION:
				StaticPageViewHolder staticPageViewHolder = (StaticPageViewHolder) holder;
				// The version label is the localized prefix followed by fixed version and build
				// text.
				String version = appContext.getString(R.string.settings_version_label) + " 4.5.2 - " +
					"no".toUpperCase() + " (Build 148)";
				staticPageViewHolder.titleView.setText(version);
				staticPageViewHolder.titleView.setTextColor(ContextCompat.getColor(appContext, R.color.manatee));
				break;
			case API_ENVIRONMENT:
				SpinnerViewHolder spinnerHolder = (SpinnerViewHolder) holder;
                spinnerHolder.titleView.setText(item.title);
                ((ArrayAdapter) spinnerHolder.spinner.getAdapter()).clear();
				((ArrayAdapter)spinnerHolder.spinner.getAdapter()).addAll((Object[]) ApiEnvironment.values());

				// The spinner holds ApiEnvironment.values() in declaration order, so the current
				// environment's ordinal is also its index.
				spinnerHolder.spinner.setSelection(QuaneRoApplication.getInstance().getApiEnvironment().ordinal());
				spinnerHolder.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					// The first callback comes from setting the initial selection
					private boolean initialized = false;

					@Override
					public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
						// A new listener, and a new flag, is created on every bind, so the first
						// callback after each bind is ignored. Only a later choice by the user
						// saves the environment and restarts.
						if(!initialized) {
							initialized = true;
							return;
						}
						ApiEnvironment apiEnv = (ApiEnvironment) ((ArrayAdapter)spinnerHolder.spinner.getAdapter()).getItem(position);
						QuaneRoApplication.getInstance().setApiEnvironment(apiEnv);
						restartApp();
					}

					@Override
					public void onNothingSelected(AdapterView<?> parent) { }
				});
                break;
		}
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Every SettingType has a case here, so each valid view type gets a holder.
		switch (SettingType.values()[viewType]) {
			case LOGIN_SIGNUP_PHONE:
				return createLoginViewHolder(parent);
			case LOGIN_SIGNUP_TABLET:
				return createLoggedInViewHolder(parent);
			case LOGGED_IN:
				return createLoggedInViewHolder(parent);
			case LOGOUT:
			case USER_DETAILS:
			case CHANGE_PASSWORD:
			case CHANGE_EMAIL:
			case NOTIFICATIONS:
			case CUSTOMER_SUPPORT:
			case USABILITY_RECRUITMENT:
            case FPS_MEASUREMENT:
			case PUSH_TOKEN:
            case DEBUG_VIDEO:
            case SKIP_ADS:
			case STATIC_PAGE:
				return createSettingViewHolder(parent);
			case VERSION:
				return createStaticPageViewHolder(parent);
			case DIVIDER:
				return createDividerViewHolder(parent);
			case API_ENVIRONMENT:
				return createSpinnerViewHolder(parent);
		}
		return null;
	}

	private LoginViewHolder createLoginViewHolder(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.fragment_login_signup, parent, false);
		return new LoginViewHolder(view);
	}

	private SettingViewHolder createSettingViewHolder(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.myviafree_item_setting, parent, false);
		return new SettingViewHolder(view);
	}

    private StaticPageViewHolder createStaticPageViewHolder(ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        View view = inflater.inflate(R.layout.myviafree_item_static_page, parent, false);
        return new StaticPageViewHolder(view);
    }

	/**
	 * Rows are added in a fixed order: the account section, logout, visible static pages,
	 * licences, version. For example, a logged-in user with a password gets LOGGED_IN,
	 * USER_DETAILS, CHANGE_PASSWORD, CHANGE_EMAIL, LOGOUT, the pages, licences, VERSION. A
	 * logged-out tablet gets LOGIN_SIGNUP_TABLET, the pages, licences, VERSION.
	 */
	public void rebuildItems() {
        items.clear();
		if (listener.isLoggedIn()) {
            items.add(new SettingsItem(SettingType.LOGGED_IN));
			items.add(new SettingsItem(SettingType.USER_DETAILS, appContext.getString(R.string.user_details_title)));
			// When isLoggedIn is true, getUser must return a user here, because hasPassword is
			// called on it without a check.
			if (listener.getUser().hasPassword()) {
				items.add(new SettingsItem(SettingType.CHANGE_PASSWORD, appContext.getString(R.string.myviafree_change_password)));
				items.add(new SettingsItem(SettingType.CHANGE_EMAIL, appContext.getString(R.string.change_email_title)));
			}
		}
		else {
            if (tablet) {
                items.add(new SettingsItem(SettingType.LOGIN_SIGNUP_TABLET));
            }
            else {
                items.add(new SettingsItem(SettingType.LOGIN_SIGNUP_PHONE));
            }
        }

        // The notifications item is built but not added to the list
        SettingsItem notificationsItem = new SettingsItem(SettingType.NOTIFICATIONS, appContext.getString(R.string.myviafree_notifications));
        notificationsItem.setHasSwitch(true);

		if (listener.isLoggedIn()) {
			items.add(new SettingsItem(SettingType.LOGOUT, appContext.getString(R.string.myviafree_logout)));
		}

		if (staticPages != null) {
			for (StaticPagesResponse.ContentItem staticPage : staticPages) {
				// Pages flagged hidden get no row.
				if (!staticPage.isHidden()) {
					SettingsItem item = new SettingsItem(SettingType.STATIC_PAGE, staticPage.getTitle());
					item.setUrl(staticPage.getUrl());
					items.add(item);
				}
			}
		}

        SettingsItem licenseItem = new SettingsItem(SettingType.STATIC_PAGE, appContext.getString(R.string.settings_licenses_title));
        // The licences row takes its url from a string resource, which openStaticPage later
        // receives like any page url.
        licenseItem.setUrl(appContext.getString(R.string.license_text));
        items.add(licenseItem);

		items.add(new SettingsItem(SettingType.VERSION));

        // A full refresh is used because the number and types of rows can change between rebuilds.
        notifyDataSetChanged();
	}

	private SpinnerViewHolder createSpinnerViewHolder(ViewGroup parent) {
		return new SpinnerViewHolder(LayoutInflater.from(parent.getContext()).
			inflate(R.layout.myviafee_multi_selector_setting, parent, false));
	}

	public int getSelectedPosition() {
		return selectedPosition;
	}

	/**
	 * Only stores the index and does not redraw any row. selectPosition does redraw.
	 */
	public void setSelectedPosition(int tabletModePosition) {
		this.selectedPosition = tabletModePosition;
	}

	public void selectPosition(int position) {
		// The old row is notified before the field changes, so both rows rebind. For example,
		// moving from 2 to 5 clears the highlight on row 2 and draws it on row 5.
		notifyItemChanged(selectedPosition);
		selectedPosition = position;
		notifyItemChanged(selectedPosition);
	}

	private LoggedInViewHolder createLoggedInViewHolder(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.myviafree_item_logged_in_status, parent, false);
		return new LoggedInViewHolder(view);
	}

	private static class LoginViewHolder extends RecyclerView.ViewHolder {

		private final View loginButton;
		private final View createAccountButton;

		public LoginViewHolder(View itemView) {
			super(itemView);
			loginButton = itemView.findViewById(R.id.myviafree_item_login_button);
			createAccountButton = itemView.findViewById(R.id.myviafree_item_create_account_button);
		}
	}

	private static class LoggedInViewHolder extends RecyclerView.ViewHolder {

		public LoggedInViewHolder(View itemView) {
			super(itemView);
		}
	}

    private static class SettingViewHolder extends RecyclerView.ViewHolder {

		private final TextView titleView;
		private final TextView summaryView;
		private final SwitchCompat toggle;

		public SettingViewHolder(View itemView) {
			super(itemView);
			titleView = itemView.findViewById(R.id.myviafree_item_settings_title);
			summaryView = itemView.findViewById(R.id.myviafree_item_settings_summary);
			toggle = itemView.findViewById(R.id.myviafree_item_settings_switch);
		}
	}

    private static class StaticPageViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;

        public StaticPageViewHolder(View itemView) {
            super(itemView);
			titleView = itemView.findViewById(R.id.myviafree_item_static_page_title);
        }
    }

	private static class DividerViewHolder extends RecyclerView.ViewHolder {

		public DividerViewHolder(View itemView) {
			super(itemView);
		}
	}

	private static class SpinnerViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleView;
        private final Spinner spinner;

		public SpinnerViewHolder(View itemView) {
			super(itemView);
            titleView = itemView.findViewById(R.id.myviafree_item_settings_title);
            spinner = itemView.findViewById(R.id.myviafree_item_settings_spinner);

            // Each holder gets its own empty adapter. Entries are added at bind time.
            ArrayAdapter dataAdapter = new ArrayAdapter(itemView.getContext(), android.R.layout.simple_spinner_item);
            dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(dataAdapter);
		}
	}

    /**
     * One settings row. url is set only for static pages and the licences row. summary has no
     * setter here, so it stays null and binding hides the summary view.
     */
    private static class SettingsItem {

        private String url;
        private SettingType type;
	    private String title;
	    private String summary;
        private boolean hasSwitch;

	    public SettingsItem(SettingType type) {
		    this.type = type;
	    }

        public SettingsItem(SettingType type, String title) {
            this.type = type;
            this.title = title;
        }

	    public void setUrl(String url) {
            this.url = url;
	    }

        public void setHasSwitch(boolean hasSwitch) {
            this.hasSwitch = hasSwitch;
        }
    }

	/**
	 * Debug rows change application flags and then rebuild so the list shows the new state. Types
	 * with no action here, such as STATIC_PAGE and VERSION, only log a warning.
	 */
	private void onItemClicked(SettingType type) {
		switch (type) {
			case LOGIN_SIGNUP_TABLET:
				listener.openLoginSignup();
				break;
			case LOGGED_IN:
				listener.openLoggedInStatus();
				break;
			case LOGOUT:
				listener.logout();
				break;
			case USER_DETAILS:
				listener.openUserDetails();
				break;
			case CHANGE_PASSWORD:
				listener.openChangePassword();
				break;
			case CHANGE_EMAIL:
				listener.openChangeEmail();
				break;
			case CUSTOMER_SUPPORT:
				listener.openCustomerSupport();
				break;
			case USABILITY_RECRUITMENT:
				listener.openUsabilityRecruitment();
				break;
            case FPS_MEASUREMENT:
                app.onPauseHook();
				rebuildItems();
				break;
            case PUSH_TOKEN:
                ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
                // Copies the push token as plain text under the label "Push token".
                ClipData clip = ClipData.newPlainText("Push token", app.getFcmPushToken());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(app, "Text copied to clipboard", Toast.LENGTH_SHORT).show();
                break;
            case DEBUG_VIDEO:
                // Flips the flag by reading its current value and storing the opposite.
                app.setVideoPlayerDebugEnabled(!app.isVideoPlayerDebugEnabled());
                rebuildItems();
                break;

            case SKIP_ADS:
                app.setVideoPlayerSkipAds(!app.isVideoPlayerSkipAds());
                rebuildItems();
                break;
			default:
				Logger.warn(TAG, "Click not implemented for item type: " + type.name());
				break;
		}
	}

    /**
     * The enabled value is not used. NOTIFICATIONS only logs a warning, and every other type does
     * nothing.
     */
    private void onItemToggled(SettingType type, boolean enabled) {
        switch (type) {
            case NOTIFICATIONS:
                Logger.warn(TAG, "Click not implemented for item type: " + type.name());
                break;
            default:
                break;
        }
    }

    private DividerViewHolder createDividerViewHolder(ViewGroup parent) {
		LayoutInflater inflater = LayoutInflater.from(parent.getContext());
		View view = inflater.inflate(R.layout.myviafree_item_divider, parent, false);
		return new DividerViewHolder(view);
	}

	/**
	 * Assigned in the constructor from the application context. It is used for toasts, the push
	 * token, the clipboard service and the debug flags.
	 */
	private final QuaneRoApplication app;
}
