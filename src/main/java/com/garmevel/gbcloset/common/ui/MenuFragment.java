/*
 * Builds the navigation drawer menu and sends each item tap to the host activity through
 * IClickOnOptions, logging most taps to analytics first. onCreateView does all the setup: it looks
 * up the views, shows or hides items by user state, plan state and subscriber status, and attaches
 * the click handlers. The logout handler is the one item handled here in full: it clears stored
 * credentials and cookies, then restarts at the splash screen. The unread-notification badge is
 * drawn once in onCreateView and refreshed from sticky EventBus events while the fragment is
 * between onStart and onStop.
 */
package com.garmevel.gbcloset.common.ui;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.security.crypto.EncryptedSharedPreferences;
import androidx.security.crypto.MasterKey;

import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.WebView.StaticWebViewFragment;
import com.garmevel.gbcloset.common.cache.CustomLruCache;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.gbservices.GBServices;
import com.garmevel.gbcloset.login.ui.SplashPageActivity;

import java.io.IOException;
import java.security.GeneralSecurityException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Menu drawer fragment; the activity that hosts it must implement IClickOnOptions, because
 * onAttach casts it to that type.
 */
public class MenuFragment extends GBFragment {

    private static final Logger LOG = LoggerFactory.getLogger(MenuFragment.class);

    /**
     * Unread-count badge, filled in by onCreateView and by onMessageEvent with the same
     * padded-number format.
     */
    private TextView Notificationcount;

    /**
     * Host activity taken in onAttach; every menu click except logout and the two section toggles
     * calls into it.
     */
    private IClickOnOptions mCallback;
    /**
     * Only assigned inside the logout handler, where it is used to drop the saved filter entry.
     */
    private CustomLruCache mUserPreferenceCache;

    private TextView mMyAccount;
    private TextView mFaq;
    private TextView mReferAFriend;
    private TextView mAboutUs;
    private TextView mLogout;
    private TextView mSocialMedia;
    private TextView mPrivacyPolicy;
    private TextView mTermsOfService;
    private TextView mGBShop;
    private TextView mblog;
    private TextView mHowItWorks;
    private TextView mGBRewards;
    private TextView mUpgradeSubscribe;
    private TextView mAboutCompany;
    private TextView mVersionNumber;

    private RelativeLayout mTransparentScreen;
    private RelativeLayout maboutUsSection;
    private RelativeLayout mGiftingGuestSection;
    private RelativeLayout notificationCenterSection;
    /**
     * Application context from onCreateView, used for resources, preferences and the logout
     * intent.
     */
    private Context mContext;

    private LinearLayout mAboutUsExpandData;
    private LinearLayout mGiftingExpandData;

    /**
     * True while the About Us details are expanded; the section's click handler flips it on each
     * tap.
     */
    private boolean maboutUsSectionColapsed = false;
    /**
     * True while the gifting details are expanded; flipped on each tap of the gifting section.
     */
    private boolean mIsGuestGiftinSectionColapsed = false;

    private ImageView maboutUsExpendArrow;
    private ImageView mGiftingExpendArrow;

    private TextView mRedeemGift;
    private TextView mGiveGift;
    private TextView mGuestGiftingText;

    private String mUserStatus;
    /**
     * Only assigned during logout: the encrypted preferences, or the plain file with the same name
     * if those cannot be opened.
     */
    private SharedPreferences mSharedPreferences;
    private StaticWebViewFragment staticWebViewFragment;
    /**
     * Context handed to onAttach; onAttach runs before onCreateView, so the badge calls there see
     * it already set.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Application context rather than the activity, so handlers that keep mContext do not hold
        // on to the activity.
        mContext = getActivity().getApplicationContext();
        View view = inflater.inflate(R.layout.menu_drawer, container, false);
        mTransparentScreen = view.findViewById(R.id.transparent_screen);
        mMyAccount = view.findViewById(R.id.my_account);
        mFaq = view.findViewById(R.id.faq);
        mReferAFriend = view.findViewById(R.id.refer_a_friend);
        mAboutUs = view.findViewById(R.id.about_us_us);
        mLogout = view.findViewById(R.id.logout);

        maboutUsSection = view.findViewById(R.id.about_us_section);
        mAboutUsExpandData = view.findViewById(R.id.about_us_expand_data);
        maboutUsExpendArrow = view.findViewById(R.id.about_us_expand_arrow);
        notificationCenterSection = view.findViewById(R.id.notificationCenterSection);

        // The notification center is shown only above KitKat; at KitKat or below the section is
        // hidden and the badge is cleared instead of updated.
        if (GBAppConfig.getAndroidBuildVersion() > Build.VERSION_CODES.KITKAT) {
            notificationCenterSection.setVisibility(View.VISIBLE);
            GBServices.Companion.getNotificationCenter().updateNotificationBadgeCount(context);
        } else {
            notificationCenterSection.setVisibility(View.GONE);
            GBServices.Companion.getNotificationCenter().clearNotificationBadger(context);
        }

        mAboutCompany = view.findViewById(R.id.the_company);
        mHowItWorks = view.findViewById(R.id.how_it_works);
        mblog = view.findViewById(R.id.blog);
        mTermsOfService = view.findViewById(R.id.terms_of_service);
        mPrivacyPolicy = view.findViewById(R.id.privacy_policy);
        mSocialMedia = view.findViewById(R.id.social_mediay);
        mVersionNumber = view.findViewById(R.id.version_number);
        mGBShop = view.findViewById(R.id.shop_id);

        Notificationcount = view.findViewById(R.id.Notificationcount);
        // Count padded with a space on each side, e.g. 3 unread gives " 3 "; a count of zero hides
        // the badge.
        Notificationcount.setText(String.format(" %d ", GBServices.Companion.getNotificationCenter().getUnreadMessageCount()));
        Notificationcount.setVisibility(GBServices.Companion.getNotificationCenter().getUnreadMessageCount() == 0 ? View.GONE : View.VISIBLE);

        mUpgradeSubscribe = view.findViewById(R.id.upgrade_subscribe);
        mGBRewards = view.findViewById(R.id.gb_rewards);

        // First pass of visibility by user state: GUEST hides both items, DELINQUENT and PAID PAST
        // DUE keep upgrade but hide rewards, and the other listed states show both. A state not
        // listed leaves the layout defaults. The PAUSED check and the subscriber block further
        // down can override what is set here.
        switch (GBAppConfig.getUserState()) {
            case "GUEST":
                mUpgradeSubscribe.setVisibility(View.GONE);
                mGBRewards.setVisibility(View.GONE);
                break;
            case "FREE TRIAL":
                mUpgradeSubscribe.setVisibility(View.VISIBLE);
                mGBRewards.setVisibility(View.VISIBLE);
                break;
            case "CANCELLED":
                mUpgradeSubscribe.setVisibility(View.VISIBLE);
                mGBRewards.setVisibility(View.VISIBLE);
                break;
            case "PAID":
                mUpgradeSubscribe.setVisibility(View.VISIBLE);
                mGBRewards.setVisibility(View.VISIBLE);
                break;
            case "DELINQUENT":
                mUpgradeSubscribe.setVisibility(View.VISIBLE);
                mGBRewards.setVisibility(View.GONE);
                break;
            case "PAID PAST DUE":
                mUpgradeSubscribe.setVisibility(View.VISIBLE);
                mGBRewards.setVisibility(View.GONE);
                break;
        }

        // A paused plan hides rewards and shows upgrade whatever the user state set above.
        if (GBAppConfig.getUserPlanState() != null && "PAUSED".equalsIgnoreCase(GBAppConfig.getUserPlanState())) {
            mUpgradeSubscribe.setVisibility(View.VISIBLE);
            mGBRewards.setVisibility(View.GONE);
        }

        // The label shows the upgrade text for subscribers and the subscribe text otherwise; the
        // click handler repeats this check so the action matches the label.
        if (getResources().getString(R.string.subscriber).equals(GBAppConfig.getUserStatus())) {
            mUpgradeSubscribe.setText(getResources().getString(R.string.upgrade));
        } else {
            mUpgradeSubscribe.setText(getResources().getString(R.string.subscribeTabLink));
        }

        // If the package lookup fails, the version text keeps whatever the layout provides.
        try {
            String versionName = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
            mVersionNumber.setText(getString(R.string.version_name, versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // With the network profiler enabled, tapping the version number dumps its statistics
        if (NetworkService.getNetworkProfiler().isProfilerEnabled()) {
            mVersionNumber.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Print the collected network statistics
                    NetworkService.getNetworkProfiler().printAllStatistics();
                }
            });
        }

        mGiftingGuestSection = view.findViewById(R.id.gifting_section);
        mGiftingExpandData = view.findViewById(R.id.gifting_expand_data);
        mGiveGift = view.findViewById(R.id.give_a_gift);
        mRedeemGift = view.findViewById(R.id.redeem_gift_text_view);
        mGiftingExpendArrow = view.findViewById(R.id.gifting_expand_arrow);
        mGuestGiftingText = view.findViewById(R.id.gifing_guest_text);

        GBGoogleAnalytics.pushOpenScreenEvent("Menu");
        GBGoogleAnalytics.pushCustomEvent("Menu", "Menu", "TapMenuMoreItems", "");

        // when user click on black area of left navigation drawer left navigation should close
        mTransparentScreen.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        // Logout, or login for visitors, since the visitor branch below only relabels this same
        // view.
        mLogout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                LOG.debug("Logout clicked");
                // Resets the app to a first-run state with tenure month "0" before the stored user
                // is removed.
                GBAppConfig.setIsAppOpenedForFirstTime(true);
                GBAppConfig.setUserCurrentTenureMonth("0");

                Preference.getInstance(mContext).removeUser();

                // A cache instance is made here on demand; the fragment does not create one
                // anywhere else.
                mUserPreferenceCache = CustomLruCache.createInstance(mContext);

                if (mUserPreferenceCache.getObjectFromMemCache("user_applied_filters") != null) {
                    mUserPreferenceCache.removeObjectFromCache("user_applied_filters");
                }

                GBServices.Companion.getNotificationCenter().onLogout();

                // If the master key cannot be built it stays null, creating the encrypted
                // preferences is then expected to fail, and the plain-file fallback below takes
                // over.
                MasterKey masterKey = null;
                try {
                    masterKey = new MasterKey.Builder(mContext)
                            .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                            .build();
                } catch (GeneralSecurityException | IOException | RuntimeException securityException) {
                    securityException.printStackTrace();
                }

                try {
                    mSharedPreferences =
                            EncryptedSharedPreferences.create(
                                    mContext,
                                    mContext.getResources().getString(R.string.preference_file_key),
                                    masterKey,
                                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                            );
                } catch (GeneralSecurityException | IOException | RuntimeException e) {
                    e.printStackTrace();
                }
                // Without an Android keystore (e.g. under Robolectric) the same file is kept unencrypted.
                if (mSharedPreferences == null) {
                    mSharedPreferences = mContext.getSharedPreferences(
                            mContext.getResources().getString(R.string.preference_file_key), Context.MODE_PRIVATE);
                }

                // Removes the seven stored session entries from the same file name used by either
                // branch; apply() writes them asynchronously.
                SharedPreferences.Editor sharedPreferenceEditor = mSharedPreferences.edit();

                sharedPreferenceEditor.remove(mContext.getResources().getString(R.string.uuid));
                sharedPreferenceEditor.remove(mContext.getResources().getString(R.string.api_access_token));
                sharedPreferenceEditor.remove(mContext.getResources().getString(R.string.pluck_cookie_name));
                sharedPreferenceEditor.remove(mContext.getResources().getString(R.string.pluck_cookie_value));
                sharedPreferenceEditor.remove(mContext.getResources().getString(R.string.persistent_cookie_name));
                sharedPreferenceEditor.remove(mContext.getResources().getString(R.string.persistent_cookie_value));
                sharedPreferenceEditor.remove(mContext.getResources().getString(R.string.persistent_cookie_expiry));
                sharedPreferenceEditor.apply();

                // Called after the removals are queued and before cookies are cleared.
                GBAppConfig.setFields();

                // Since Lollipop, cookies are cleared with the asynchronous removeAllCookies;
                // older platforms use the deprecated synchronous call.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    CookieManager.getInstance().removeAllCookies(null);
                } else {
                    CookieManager.getInstance().removeAllCookie();
                }

                Intent intent = new Intent(mContext, SplashPageActivity.class);
                // CLEAR_TASK must be combined with NEW_TASK; together they close the current task
                // so Back cannot return to the logged-in screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
            }
        });

        mFaq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                GBGoogleAnalytics.pushCustomEvent("Menu", "Menu", "TapMenuHelp&Support", "");

                mCallback.onFaqClick();
            }
        });

        notificationCenterSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics label carries both the total and the pending notification counts,
                // e.g. "totalCount=5,pendingCount=2".
                GBGoogleAnalytics.pushCustomEvent("Menu", "Menu", "TapOnNotificationCenter", "totalCount=" + GBAppConfig.getNotificationCenterTotalCount() + ",pendingCount=" + GBAppConfig.getNotificationCenterCount());
                mCallback.onNotificationCenterClick();
            }
        });

        mReferAFriend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                GBGoogleAnalytics.pushCustomEvent("Menu", "Menu", "TapMenuReferAFriend", "");

                mCallback.onReferAFriendClick();
            }
        });

        mAboutCompany.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mCallback.onTheCompanyClick();
            }
        });

        mHowItWorks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBGoogleAnalytics.pushCustomEvent("Menu", "Menu", "TapHowItWorks", "");
                mCallback.onHowItWorksClick();
            }
        });

        mblog.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                mCallback.onBlogClick();
            }
        });

        mTermsOfService.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onTermsOfServiceClick();
            }
        });

        mPrivacyPolicy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onPrivacyPolicyClick();
            }
        });
        mSocialMedia.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onSocialMediaClick();
            }
        });
        mMyAccount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBGoogleAnalytics.pushCustomEvent("Menu", "Menu", "TapMenuMyAccount", GBAppConfig.getUUID());
                mCallback.onAccountsClick();
            }
        });

        mGBShop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GBGoogleAnalytics.pushCustomEvent("Menu", "Menu", "TapMenuGBOutlet", "");
                // Null means no particular shop part is requested.
                mCallback.onGBShopClick(null);
            }
        });

        mRedeemGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onRedeemGiftClick();
            }
        });

        mGiveGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onGiveGiftClick();
            }
        });

        mGBRewards.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.onGBRewardsClick();
                // Here the callback runs before the analytics event, the reverse of most other
                // items.
                GBGoogleAnalytics.pushCustomEvent("Menu", "Menu", "TapMenuGBRewards", GBAppConfig.getUUID());
            }
        });

        mUpgradeSubscribe.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Status is read again at click time, so it matches the label only if it has not
                // changed since the view was built.
                if (getResources().getString(R.string.subscriber).equals(GBAppConfig.getUserStatus())) {
                    mCallback.onUpgradePlanOptionClick();
                    GBGoogleAnalytics.pushCustomEvent("Menu", "Menu", "TapMenuUpgrade", GBAppConfig.getUUID());

                } else {
                    mCallback.onSubscribeOptionClick();
                    GBGoogleAnalytics.pushCustomEvent("Menu", "Menu", "TapMenuSubscribe", GBAppConfig.getUUID());

                }
            }
        });

        maboutUsSection.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                GBGoogleAnalytics.pushCustomEvent("Menu", "Menu", "TapAboutUs", "");
                // Collapse branch: a black label and the expand arrow. The expand branch shows the
                // details with the grey arrow and a purple label.
                if (maboutUsSectionColapsed) {

                    maboutUsSectionColapsed = false;
                    maboutUsExpendArrow.setImageResource(R.drawable.expand_arrow);
                    mAboutUsExpandData.setVisibility(View.GONE);
                    mAboutUs.setTextColor(mContext.getResources().getColor(R.color.black));
                    LOG.debug("collapsed about us details");

                } else {

                    maboutUsSectionColapsed = true;
                    maboutUsExpendArrow.setImageResource(R.drawable.expand_arrow_grey);
                    mAboutUsExpandData.setVisibility(View.VISIBLE);
                    mAboutUs.setTextColor(mContext.getResources().getColor(R.color.purple));
                    LOG.debug("expanded about us details");
                }
            }
        });

        mGiftingGuestSection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern as About Us, tracked by its own flag so the two sections
                // open and close independently.
                if (mIsGuestGiftinSectionColapsed) {

                    mIsGuestGiftinSectionColapsed = false;
                    mGiftingExpendArrow.setImageResource(R.drawable.expand_arrow);
                    mGiftingExpandData.setVisibility(View.GONE);
                    mGuestGiftingText.setTextColor(mContext.getResources().getColor(R.color.black));
                    LOG.debug("collapsed Gifting Details details");
                } else {

                    mIsGuestGiftinSectionColapsed = true;
                    mGiftingExpendArrow.setImageResource(R.drawable.expand_arrow_grey);
                    mGiftingExpandData.setVisibility(View.VISIBLE);
                    mGuestGiftingText.setTextColor(mContext.getResources().getColor(R.color.purple));
                    LOG.debug("expanded Gifting details");

                }
            }
        });

        // Final visibility pass, applied last, so it overrides the switch and the PAUSED check
        // above. Subscribers get account, upgrade and give-gift, with rewards only when the shop
        // feature is visible to them. Everyone else gets redeem-gift only, with upgrade shown just
        // for guest or cancelled states.
        if (GBUtils.isCurrentUserSubscriber()) {

            mMyAccount.setVisibility(View.VISIBLE);
            mUpgradeSubscribe.setVisibility(View.VISIBLE);
            // The shop item is hidden in both branches.
            mGBShop.setVisibility(View.GONE);
            if (!GBUtils.isShopFeatureVisibleToUser()) {
                mGBRewards.setVisibility(View.GONE);
            } else {
                mGBRewards.setVisibility(View.VISIBLE);
            }

            mRedeemGift.setVisibility(View.GONE);
            mGiveGift.setVisibility(View.VISIBLE);

        } else {

            // Visitors lose refer-a-friend, and the logout item is relabelled as login, though it
            // still runs the logout handler.
            if ("VISITOR".equals(GBAppConfig.getUserState())) {

                mReferAFriend.setVisibility(View.GONE);
                mLogout.setText(getResources().getString(R.string.login));
            }

            // Compares against localized resource strings, unlike the literal state strings in the
            // switch above.
            if (getActivity().getResources().getString(R.string.guest).equals(GBAppConfig.getUserState()) || getActivity().getResources().getString(R.string.cancelled).equals(GBAppConfig.getUserState())) {
                mUpgradeSubscribe.setVisibility(View.VISIBLE);
            } else {
                mUpgradeSubscribe.setVisibility(View.GONE);
            }

            mMyAccount.setVisibility(View.GONE);
            mGBShop.setVisibility(View.GONE);
            mGBRewards.setVisibility(View.GONE);

            mRedeemGift.setVisibility(View.VISIBLE);
            mGiveGift.setVisibility(View.GONE);
        }

        return view;
    }

    /**
     * Sticky delivery on the main thread means a count posted while the fragment was stopped is
     * applied as soon as onStart registers it.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onMessageEvent(EventBusEvents.NotificationCenterCountEvent event) {
        Notificationcount.setText(String.format(" %d ", GBServices.Companion.getNotificationCenter().getUnreadMessageCount()));
        Notificationcount.setVisibility(GBServices.Companion.getNotificationCenter().getUnreadMessageCount() == 0 ? View.GONE : View.VISIBLE);

        // Removing the sticky event stops it from being delivered again at the next registration.
        EventBus.getDefault().removeStickyEvent(event);
    }

    // Container Activity must implement this interface
    public interface IClickOnOptions {

        void onFaqClick();

        void onReferAFriendClick();

        void onBlogClick();

        void onTheCompanyClick();

        void onTermsOfServiceClick();

        void onPrivacyPolicyClick();

        void onAccountsClick();

        /**
         * onCreateView's handler always passes null here.
         */
        void onGBShopClick(String shopPartId);

        void onSubscribeOptionClick();

        void onUpgradePlanOptionClick();

        void onGBRewardsClick();

        void onHowItWorksClick();

        void onSocialMediaClick();

        void onNotificationCenterClick();

        void onRedeemGiftClick();

        void onGiveGiftClick();
    }

    @Override
    public void onAttach(Context context) {
        // Throws ClassCastException if the host activity does not implement IClickOnOptions.
        mCallback = (IClickOnOptions) getActivity();
        this.context = context;
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered only while started, so badge updates reach a view that onCreateView has
        // already built.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Unregistering when stopped keeps EventBus from holding this fragment; counts posted
        // meanwhile stay sticky until the next onStart.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        // When the fragment's context is a GBActivity that has a reactivation view, that view is
        // told to show its reactivation UI once this menu is destroyed.
        if ((GBActivity) getContext() != null && ((GBActivity) getContext()).getReactivationView() != null) {
            ((GBActivity) getContext()).getReactivationView().toShowReactivationUi(true);
        }
        super.onDestroy();
    }
}
