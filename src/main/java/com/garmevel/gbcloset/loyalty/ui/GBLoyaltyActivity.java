package com.garmevel.gbcloset.loyalty.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.WebView.StaticWebViewFragment;
import com.garmevel.gbcloset.closet.ui.ClosetActivity;
import com.garmevel.gbcloset.closet.ui.CustomClosetViewPager;
import com.garmevel.gbcloset.closet.ui.SlotPurchaseFragment;
import com.garmevel.gbcloset.collections.ui.CollectionsActivity;
import com.garmevel.gbcloset.common.network.GBDownloaderStatusCodes;
import com.garmevel.gbcloset.common.network.IDownloadCompletedListener;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.ui.MenuFragment;
import com.garmevel.gbcloset.common.ui.navigationmenu.BottomNavigationMenu;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.common.utils.GBLogger;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.common.utils.GlobalDataFetcher;
import com.garmevel.gbcloset.gbservices.GBServices;
import com.garmevel.gbcloset.home.ui.HomeActivityV1;
import com.garmevel.gbcloset.loyalty.adapters.LoyaltyPagerAdapter;
import com.garmevel.gbcloset.loyalty.objects.LoyaltyResponse;

/**
 * Shows the user's loyalty points, rewards and how-to-earn sections in tabs.
 */
public class GBLoyaltyActivity extends GBActivity
		implements LoyaltyPointsSummaryFragment.ILoyaltyRewardListener, LoyaltyRewardsFragment.IOnRewardsSectionsEventsListener,
		LoyaltyHowToEarnFragment.IOnHowToEarnSectionsEventsListener, ArcProgress.CustomViewClickListener {
	// Tag used to print log
	private GBLogger LOG = new GBLogger(GBLoyaltyActivity.class);

	private TabLayout mTitleStrip; // Used to show tabs
	private CustomClosetViewPager mViewPager; // Pager holding the tab sections

	private LoyaltyPagerAdapter mRewardPagerAdapter; // Adapter object for view pager

	private LoyaltyActivitiesHistoryFragment loyaltyActivitiesHistoryFragment;
		// Fragment showing the user's activity history.

	private FrameLayout mMenuContainer; // Used to show menu on navigation

	private TextView mRewardHeaderTabSubtitle; // Used to show number of rewards
	// points of user.
	private TextView mRewardsTabTitle; // Title of Rewards tab.
	private ImageView mBackIcon; // Button to close this screen.
	private ImageView mRedeemImageView; // Redeem star shown on the Rewards tab.
	private ImageView mMenuIcon; // Button to open the menu.
	private ImageView mCollectionIcon; // Button to go to Collection sections of app.

	private int mCurrentSectionId = 0; // Current selected tab
	// (My POINTS/Rewards/HowtoEarn).
	private MenuFragment mMenuFragment; // Menu fragment.
	private int mRewardsPoints; // Number of points of user.
	private TextView mMyPointsTabTitle; // Title of My Points tab.
	private TextView mHowToEarnTabTitle; // Title of How To Earn tab.
	private TextView mMyPointsTabSubtitle; // Subtitle of My Points tab.
	private boolean mLaunchedFrom;
	private boolean mMenuOptionsAttached = false; // Used to check whether menu
	// options are attached or not.
	private boolean isUserActivitiesHistoryFragmentAttached = false;
	private boolean mIsItemUpgradeFragmentAttached = false;

	private final int MINIMUM_REWARD_POINT = 2500;

	/**
	 * Sets up the tabs, header icons and their listeners.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gb_loyalty_activity);
		// Section to open comes from the "rewards_section" extra; 0 (My Points) when absent.
		// setTabsColor relies on this value to pick which title to highlight.
		mCurrentSectionId = this.getIntent().getIntExtra("rewards_section", 0);
		mTitleStrip = this.findViewById(R.id.rewards_pager_title_strip);
		mViewPager = this.findViewById(R.id.rewards_view_pager);
		mRewardHeaderTabSubtitle = findViewById(R.id.rewards_header_subtitle_text);
		mMenuContainer = findViewById(R.id.rewards_frame_container);
		mCollectionIcon = findViewById(R.id.move_to_collections_icon);
		mRewardPagerAdapter = new LoyaltyPagerAdapter(getApplicationContext(), getSupportFragmentManager());
		mViewPager.setAdapter(mRewardPagerAdapter);
		mTitleStrip.setupWithViewPager(mViewPager);
		mViewPager.setCurrentItem(mCurrentSectionId);

		mBackIcon = findViewById(R.id.rewards_back_icon);
		mMenuIcon = findViewById(R.id.rewards_activity_menu_icon);
		// INVISIBLE keeps the icons' space in the header, unlike the GONE used for the bottom-menu
		// case below.
		if (GBUtils.isShopFeatureVisibleToUser()) {
			mCollectionIcon.setVisibility(View.INVISIBLE);
			mMenuIcon.setVisibility(View.INVISIBLE);
		}
		if (GBServices.Companion.getAbTestingService().isVariationActive("BottomNavigationMenuV2",
				"BottomNavigationMenuVisible")) {
			BottomNavigationMenu bottomNavigationMenu = getBottomNavigationMenu();
			// The menu can be null; header navigation icons are hidden only when the bottom menu
			// actually shows the rewards item.
			if (bottomNavigationMenu != null && bottomNavigationMenu.isGBRewardMenuItemVisible()) {
				mBackIcon.setVisibility(View.GONE);
				mCollectionIcon.setVisibility(View.GONE);
				mMenuIcon.setVisibility(View.GONE);
			}
		}

		// Must run after setupWithViewPager, because getTabAt(0..2) returns the tabs that the
		// adapter's pages create; called earlier, those tabs would be null.
		setTabsTitle();

		getReactivationView().toShowReactivationUi(true);

		mTitleStrip.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			// Function executed on tab change i.e. when Tab is selected move
			// accordingly and set tab texts color accordingly
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				int position = tab.getPosition();
				LOG.debug("GBLoyaltyActivity >> onTabSelected() Selected tab in rewards is " + position);
				mCurrentSectionId = position;
				switch (position) {

					case 0:
						mMyPointsTabTitle.setTextColor(getResources().getColor(R.color.black));
						mViewPager.setCurrentItem(0);
						LOG.debug("GBLoyaltyActivity >> onTabSelected() selected tab is MY POINTS");
						GBGoogleAnalytics.pushCustomEvent("My Points : My Points", "My Points : My Points",
								"TapMyPoints", GBAppConfig.getUUID());
						// push Google analytics screen-view data
						GBGoogleAnalytics.pushOpenScreenEvent("My Points : My Points");

						break;
					case 1:
						mRewardsTabTitle.setTextColor(getResources().getColor(R.color.black));
						mViewPager.setCurrentItem(1);
						LOG.debug("GBLoyaltyActivity >> onTabSelected() selected tab is Rewards");
						//Push custom event to GA
						GBGoogleAnalytics.pushCustomEvent("My Points : Rewards Section", "My Points : Rewards Section",
								"TapRewards", GBAppConfig.getUUID());
						// Push Google analytics screen-view data
						GBGoogleAnalytics.pushOpenScreenEvent("My Points : Rewards Section");


						break;
					case 2:
						mHowToEarnTabTitle.setTextColor(getResources().getColor(R.color.black));
						mViewPager.setCurrentItem(2);
						LOG.debug("GBLoyaltyActivity >> onTabSelected() selected tab is How To Earn");
						//Push custom event to GA
						GBGoogleAnalytics.pushCustomEvent("My Points : How to Earn", "My Points : How to Earn",
								"TapHowToEarn", GBAppConfig.getUUID());
						// Push Google analytics screen-view data
						GBGoogleAnalytics.pushOpenScreenEvent("My Points : How to Earn");


						break;
					default:
						break;

				}

			}

			// Function executed on tab change i.e. when Tab is unselected set tab texts color accordingly.
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				// Positions outside 0..2 fall through with no colour change.
				LOG.debug("GBLoyaltyActivity >> onTabUnselected() uun selected tab in rewards is " + tab.getPosition());
				int position = tab.getPosition();
				switch (position) {
					case 0:
						mMyPointsTabTitle.setTextColor(getResources().getColor(
								R.color.closet_tabs_color));
						break;
					case 1:
						mRewardsTabTitle.setTextColor(getResources().getColor(
								R.color.closet_tabs_color));
						break;

					case 2:
						mHowToEarnTabTitle.setTextColor(getResources().getColor(
								R.color.closet_tabs_color));
						break;
				}
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		});

		mBackIcon.setOnClickListener(new View.OnClickListener() {
			// click listener to Go back to previously opened activity.
			@Override
			public void onClick(View v) {
				GBLoyaltyActivity.this.finish();
			}
		});

		mMenuIcon.setOnClickListener(new View.OnClickListener() {

			// click listener to show the menu with a slide-in animation.
			@Override
			public void onClick(View v) {
				LOG.debug("GBLoyaltyActivity >> Menu icon click from User rewards sections activity");
				mMenuContainer.setVisibility(View.VISIBLE);
				mMenuFragment = new MenuFragment();
				// Slides the menu up from 1000 to 50 pixels below its position over 200 ms.
				TranslateAnimation animation = new TranslateAnimation(0, 0, 1000, 50);
				animation.setDuration(200);
				mMenuContainer.startAnimation(animation);
				mMenuOptionsAttached = true;
				addFragment(R.id.rewards_frame_container, getSupportFragmentManager(), mMenuFragment, "MenuFragment");

			}
		});

		mCollectionIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// For a section outside 0..2 the event is still pushed, with an empty label.
				String action = "";
				switch (mCurrentSectionId) {
				case 0:
					action = "My Points : My Points";
					break;
				case 1:
					action = "My Points : Rewards Section";
					break;
				case 2:
					action = "My Points : How to Earn";
					break;
				default:
					break;
				}
				GBGoogleAnalytics.pushCustomEvent(action, action,
						"TapCollectionsIcon", "");
				LOG.debug("Clicked on collection icon. Passing on to Home activity.");

				Intent mIntent = new Intent(GBLoyaltyActivity.this, HomeActivityV1.class);
				// Adding these two distinct single-bit flags equals OR-ing them. Clearing the task
				// makes Home the only activity left. NEW_TASK is also required because the start
				// uses the application context, not an activity.
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
				mIntent.putExtra("open_collection_page", true);
				startActivity(getApplicationContext(), mIntent, true);

			}
		});
		// Refresh the points shown in the header once rewards points are downloaded
		GlobalDataFetcher.attachRewardsPointsListener(this.getClass(), new IDownloadCompletedListener() {

			@Override
			public void onDownloaded(GBDownloaderStatusCodes statusCode, Object response) {
				// The download can finish after the screen has closed, so views are only touched
				// while the activity is alive. The header shows the stored points from
				// GBAppConfig, not fields of the response.
				if (!isFinishing() && !isDestroyed() && response != null && response instanceof LoyaltyResponse) {
					mRewardHeaderTabSubtitle.setText(getResources().getString(
							R.string.rewards_tab_subtitle,
							Utils.addCommasToNumber(GBAppConfig.getUserRewardsPoints())));
				}

			}
		});
		//Push open screen event to GA.
		GBGoogleAnalytics.pushOpenScreenEvent("GB Rewards");

		processDeepLinkingAction(null, null);

	}

	@Override
	public void processDeepLinkingAction(String action, String source) {
		super.processDeepLinkingAction(action, source);
		// Any exception while routing is swallowed, so a bad action never stops the screen from
		// opening.
		try {
			// onCreate passes null, so the action then comes from the launching intent.
			if (action == null) {
				action = this.getIntent().getAction();
			}
			if (action != null) {

				// Order matters because contains() matches prefixes:
				// "/loyalty/mypoints/activities" also contains "/loyalty/mypoints", so the longer
				// paths must be tested before the shorter one.
				if (action.contains("/loyalty/mypoints/activities")) {
					//user is opening my points Activitie section
					mViewPager.setCurrentItem(0);
				} else if (action.contains("/loyalty/mypoints/aboutrewards")) {
					//about rewards page is opened from my points sections
					mViewPager.setCurrentItem(0);
					onAboutGBRewardsClick();
				} else if (action.contains("/loyalty/mypoints")) {
					//just opening My points sections
					mViewPager.setCurrentItem(0);
				} else if (action.contains("/loyalty/howtoearn")) {
					//opening how to earn section
					mViewPager.setCurrentItem(2);
				} else if (action.contains("/loyalty/rewards")) {
					//opening rewards page
					mViewPager.setCurrentItem(1);
				} else {
					// An unmatched action leaves the pager where it is and only reports the My
					// Points screen view.
					GBGoogleAnalytics.pushCustomEvent("My Points : My Points",
							"My Points : My Points", "TapMyPoints", GBAppConfig.getUUID());
					// Push Google analytics screen-view data
					GBGoogleAnalytics.pushOpenScreenEvent("My Points : My Points");

				}
			} else {
				GBGoogleAnalytics.pushCustomEvent("My Points : My Points",
						"My Points : My Points", "TapMyPoints", GBAppConfig.getUUID());
				// Push Google analytics screen-view data
				GBGoogleAnalytics.pushOpenScreenEvent("My Points : My Points");
			}
		} catch (Exception ex){
			/* no-op */
		}
	}

	/**
	 * Used to set tabs titles and there colors with respect to selected tab So as to show tabs data accordingly
	 */
	private void setTabsTitle() {
		LOG.debug("GBLoyaltyActivity >> setTabsTitle() for the sections ");
 		LOG.debug("GBLoyaltyActivity >> setTabsTitle() on my points with points " + GBAppConfig.getUserRewardsPoints());
 		mRewardHeaderTabSubtitle.setText(getResources().getString(
				R.string.rewards_tab_subtitle,
				Utils.addCommasToNumber(GBAppConfig.getUserRewardsPoints())));

		// Inflated without a parent; the tab supplies the layout params once the view is set as
		// its custom view.
		View mMyPointsView = LayoutInflater.from(this).inflate(R.layout.custom_loyalty_tabs_layout, null);
		mMyPointsTabTitle = mMyPointsView.findViewById(R.id.title);
		mMyPointsTabTitle.setText(getResources().getString(R.string.loyality_activity));
		LOG.debug("GBLoyaltyActivity >> setTabsTitle() User points balance is " + Utils.addCommasToNumber(GBAppConfig.getUserRewardsPoints()));
		// Tab indexes must match the adapter's page order: 0 My Points, 1 Rewards, 2 How To Earn.
		mTitleStrip.getTabAt(0).setCustomView(mMyPointsView);
		mMyPointsView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(0);
			}
		});

		View mHowToEarnView = LayoutInflater.from(this).inflate(R.layout.custom_loyalty_tabs_layout, null);
		mHowToEarnTabTitle = mHowToEarnView.findViewById(R.id.title);
		mHowToEarnTabTitle.setText(getResources().getString(R.string.loyalty_how_to_earn));
		mTitleStrip.getTabAt(2).setCustomView(mHowToEarnView);
		mHowToEarnView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(2);
			}
		});

		View mRewardsTabView = LayoutInflater.from(this).inflate(R.layout.custom_loyalty_tabs_layout, null);
		mRewardsTabTitle = (TextView) mRewardsTabView
				.findViewById(R.id.title);
		mRewardsTabTitle.setText(getResources().getString(R.string.loyalty_rewards));
		mRedeemImageView = mRewardsTabView.findViewById(R.id.image);
		// Strictly greater: at exactly 2500 points the star is not shown, and the image keeps its
		// layout visibility.
		if (GBAppConfig.getUserRewardsPoints() > MINIMUM_REWARD_POINT) {
			mRedeemImageView.setVisibility(View.VISIBLE);
			mRedeemImageView.setImageResource(R.drawable.ic_icon_redeem_star_2x);
		}
		mTitleStrip.getTabAt(1).setCustomView(mRewardsTabView);

		mRewardsTabView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mViewPager.setCurrentItem(1);
			}
		});

		// All titles are reset to the unselected colour first, so setTabsColor only has to darken
		// the current one.
		mMyPointsTabTitle.setTextColor(getResources().getColor(R.color.closet_tabs_color));
		mHowToEarnTabTitle.setTextColor(getResources().getColor(
				R.color.closet_tabs_color));
		mRewardsTabTitle.setTextColor(getResources().getColor(
				R.color.closet_tabs_color));

		setTabsColor();

	}

	/**
	 * Highlights the title of the tab for the current section.
	 */
	public void setTabsColor() {

		switch (mCurrentSectionId) {
			case 0:
				mMyPointsTabTitle.setTextColor(getResources().getColor(
						R.color.black));
				break;
			case 1:
				mRewardsTabTitle.setTextColor(getResources().getColor(
						R.color.black));
				break;
			case 2:
				mHowToEarnTabTitle.setTextColor(getResources().getColor(
						R.color.black));
				break;
		}

	}

	/**
	 * Opens the activity history of the user, unless it is already shown.
	 */
	@Override
	public void onMyActivityButtonClick() {
		// Prevents stacking a second history fragment on repeated taps; onBackPressed clears the
		// flag.
		if (!isUserActivitiesHistoryFragmentAttached) {

			loyaltyActivitiesHistoryFragment = new LoyaltyActivitiesHistoryFragment();
			addFragment(R.id.rewards_frame_container, getSupportFragmentManager(), loyaltyActivitiesHistoryFragment, "user_activity_fragment");

			isUserActivitiesHistoryFragmentAttached = true;
		}
	}

	/**
	 * Opens the About GB Rewards web page, unless a web view is already shown.
	 */
	@Override
	public void onAboutGBRewardsClick() {
		// isWebViewAttached is inherited from GBActivity and shared with any other web view this
		// screen opens, so only one is added at a time.
		if (!isWebViewAttached) {

			Fragment mFragment = new StaticWebViewFragment();
			Bundle args = new Bundle();
			args.putInt("ClickFrom", FROM_ABOUT_GB_REWARDS);
			mFragment.setArguments(args);
			addFragment(R.id.rewards_frame_container, getSupportFragmentManager(), mFragment, "StaticWebViewFragment");
			isWebViewAttached = true;
		}
	}

	/**
	 * Used to update rewards points on the header of GBLoyalty Activity.
	 */
	@Override
	public void onPointsUpdate() {
		// The header may not be bound yet if a fragment reports points before onCreate has found
		// the views.
		if(null != mRewardHeaderTabSubtitle) {
			mRewardHeaderTabSubtitle.setText(getResources().getString(
					R.string.rewards_tab_subtitle,
					Utils.addCommasToNumber(GBAppConfig.getUserRewardsPoints())));
		}
	}

	/**
	 * response to ItemUpgrade if clicked in sections activity.
	 */
	@Override
	public void onItemUpgradeButtonClickedFromRewards() {
		Fragment mFragment = new SlotPurchaseFragment();
		addFragment(R.id.rewards_frame_container, getSupportFragmentManager(), mFragment, "SlotPurchaseFragment");
	}

	/**
	 * Clears the flag of the fragment being closed, then goes back.
	 */
	@Override
	public void onBackPressed() {

		// At most one flag is cleared per back press, the history flag first, then super pops the
		// top entry.
		if (isUserActivitiesHistoryFragmentAttached) {
			isUserActivitiesHistoryFragmentAttached = false;

		} else if (isWebViewAttached) {
			isWebViewAttached = false;
		}
		super.onBackPressed();
	}

	/**
	 * response to whether clicked on Home button from the inside of the sections activity.
	 */
	@Override
	public void onAtHomeButtonClickedFromRewards() {
		handleAtHomeClick();
	}

	@Override
	public void onAtHomeButtonClickedFromHowToEarn() {
		handleAtHomeClick();
	}

	/**
	 * response to whether clicked on PurchaseButton button from the inside of the sections activity.
	 */
	@Override
	public void onPurchaseButtonClickFromHowToEarn() {
		handleAtHomeClick();
	}

	/**
	 * Whether the AtHome button is clicked, Navigation from Activities to the At Home sections.
	 */
	public void handleAtHomeClick() {
		Intent mIntent = new Intent(GBLoyaltyActivity.this, ClosetActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mIntent.putExtra("open_closet_page", true);
		mIntent.putExtra("launch_at_home", true);
		mIntent.putExtra("section_id", 1);
		startActivity(getApplicationContext(), mIntent, false);
	}

	/**
	 * Opens the top rated collection when collections is clicked in the How To Earn section.
	 */
	@Override
	public void onCollectionsClickedFromHowToEarn() {
		Intent mIntent = new Intent(GBLoyaltyActivity.this, CollectionsActivity.class);
		mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK + Intent.FLAG_ACTIVITY_CLEAR_TASK);
		mIntent.putExtra("launch_top_rated_collection", true);
		mIntent.putExtra("section_id", 0);
		startActivity(getApplicationContext(), mIntent, false);

	}

	// Switches to the How To Earn tab.
	@Override
	public void customTextClick() {
		// Opens the How To Earn tab, index 2.
		mViewPager.setCurrentItem(2);
	}

	/**
	 * When activity is destroyed.
	 */
	@Override
	protected void onDestroy() {
		// Hides the reactivation UI that onCreate and onResume turned on.
		getReactivationView().toShowReactivationUi(false);
		super.onDestroy();
		// Detach uses the same class key as the attach in onCreate, so any instance of this class
		// removes the shared listener.
		GlobalDataFetcher.detachRewardsPointsListener(this.getClass());
	}

	@Override
	protected void onResume() {
		// Turned on again each time the screen returns to the foreground.
		getReactivationView().toShowReactivationUi(true);
		super.onResume();
	}
}
