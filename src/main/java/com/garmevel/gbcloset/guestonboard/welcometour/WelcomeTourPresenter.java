/*
 * Keeps the tour's navigation state and reacts to the view's events. Each page selection sends
 * analytics, repaints the active dot and relabels the header text. A header tap either moves
 * forward one page or, in the non-catalogue flow, ends the tour. Ending the tour posts a
 * "welcome_tour_completed" state to a remote endpoint, stores it in preferences and opens the size
 * quiz. mCurrentPageIndex and mDoNotPushGAEvent carry state between calls, and the view must also
 * be a Fragment, because postCurrentStateToUPS casts it to one.
 */
package com.garmevel.gbcloset.guestonboard.welcometour;

import androidx.fragment.app.Fragment;

import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.utils.GBAppConfig;
import com.garmevel.gbcloset.common.utils.GBEndpointConfig;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;

import org.json.JSONException;
import org.json.JSONObject;

import platform.caastle.com.caastleinfa.network.GBHttpClient;
import platform.nordatix.com.caastleinfa.network.GBNetworkRequest;

public class WelcomeTourPresenter implements IWelcomeTourContract.Presenter {
    private IWelcomeTourContract.View mWelcomeTourFragment;

    /**
     * Set by a header tap so that the page selection it causes is not also reported as a swipe.
     * onPageSelected clears it after one selection.
     */
    private boolean mDoNotPushGAEvent;

    /**
     * The last page this presenter saw, starting at 0 like the pager. Swipe events are labelled
     * with this page, the one being left.
     */
    private int mCurrentPageIndex;
    

    public WelcomeTourPresenter(IWelcomeTourContract.View welcomeTourFragment) {
        mWelcomeTourFragment = welcomeTourFragment;
    }
    
    /**
     * Holds one analytics heading per tour page, indexed by pager position, so it needs an entry
     * for each of the adapter's five pages.
     */
    private  final String[] PAGE_HEADING_FOR_GA = {"Welcome", "Try", "Wear", "Love", "Repeat"};

    @Override
    public void onPageSelected(int position) {
        sendOpenScreenGaEvent(position);
        mWelcomeTourFragment.updateActiveNavigationDot(position);

        int totalPage = mWelcomeTourFragment.getTotalPage();
        int currentPageIndex = mWelcomeTourFragment.getCurrentPageIndex();

        // In catalogue mode, pages 0 to 3 show a tappable NEXT and the last page hides the header.
        // Otherwise, page 0 shows NEXT, pages 1 to 3 show SKIP and page 4 hides it.
        if (mWelcomeTourFragment.showOrHideElementsOption()) {
            if (currentPageIndex < totalPage - 1) {
                mWelcomeTourFragment.updateHeaderNavigationText("NEXT", true);
            } else {
                mWelcomeTourFragment.updateHeaderNavigationText("SKIP", false);
            }
        } else {
            if (currentPageIndex == 0) {
                mWelcomeTourFragment.updateHeaderNavigationText("NEXT", true);
            } else if (currentPageIndex < totalPage - 1) {
                mWelcomeTourFragment.updateHeaderNavigationText("SKIP", true);
            } else {
                mWelcomeTourFragment.updateHeaderNavigationText("SKIP", false);
            }
        }

        if (!mDoNotPushGAEvent) {
            // The direction comes from comparing the new position with the page being left. For
            // example, moving from 1 to 2 pushes "Tour - Try" with SwipeTourRight, and moving from
            // 2 to 1 pushes "Tour - Wear" with SwipeTourLeft.
            if (position > mCurrentPageIndex) {
                GBGoogleAnalytics.pushCustomEvent("Tour - " + PAGE_HEADING_FOR_GA[mCurrentPageIndex],
                    "Tour - " + PAGE_HEADING_FOR_GA[mCurrentPageIndex], "SwipeTourRight", "");

            } else {
                GBGoogleAnalytics.pushCustomEvent("Tour - " + PAGE_HEADING_FOR_GA[mCurrentPageIndex],
                    "Tour - " + PAGE_HEADING_FOR_GA[mCurrentPageIndex], "SwipeTourLeft", "");
            }
        }
        // The flag is reset on every selection and the index is updated last, so the swipe event
        // above still sees the page being left.
        mDoNotPushGAEvent = false;
        mCurrentPageIndex = position;
    }

    @Override
    public void onNavigationHeaderTextClicked() {
        // The tap is reported for the page the user is on before any move.
        sendHeaderTextTapGaEvent(mWelcomeTourFragment.getCurrentPageIndex());
        mDoNotPushGAEvent = true;
        // In catalogue mode each tap advances one page and never ends the tour; on the last page
        // nothing happens, and the header is hidden there anyway.
        if (mWelcomeTourFragment.showOrHideElementsOption()) {
            if (mWelcomeTourFragment.getCurrentPageIndex() < mWelcomeTourFragment.getTotalPage() - 1) {

                mCurrentPageIndex++;
                mWelcomeTourFragment.updateActiveNavigationDot(mCurrentPageIndex);

                mWelcomeTourFragment.showPage(mCurrentPageIndex);
            }
        } else {
            // On page 0 the header reads NEXT and goes to page 1. On pages 1 to 3 it reads SKIP
            // and finishes the tour straight into the size quiz.
            if (mWelcomeTourFragment.getCurrentPageIndex() == 0) {
                mCurrentPageIndex = 1;

                // show next tour page
                mWelcomeTourFragment.updateActiveNavigationDot(mCurrentPageIndex);
                mWelcomeTourFragment.showPage(mCurrentPageIndex);
            } else {
                postCurrentStateToUPS();
                mWelcomeTourFragment.showSizeQuiz();
            }
        }

    }

    @Override
    public void onStartSizeQuizButtonClicked() {
        // The completed state is recorded before the quiz is shown, as in the skip path of
        // onNavigationHeaderTextClicked.
        postCurrentStateToUPS();
        GBGoogleAnalytics.pushCustomEvent("Tour - Repeat", "Tour - Repeat", "TapStartStyleQuiz", "");
        mWelcomeTourFragment.showSizeQuiz();
    }

    @Override
    public void postCurrentStateToUPS() {
        
        
        try {
            JSONObject onboardingStateJson = new JSONObject();
            // The body sent is {"key":"guest_onboarding_state","value":"welcome_tour_completed"}.
            onboardingStateJson.put("key", "guest_onboarding_state");
            onboardingStateJson.put("value", "welcome_tour_completed");

            String postData = onboardingStateJson.toString();

            GBNetworkRequest request = new GBNetworkRequest();
            request.setType(GBHttpClient.GBRequestType.POST);
            // The {UUID} placeholder in the app data URL is replaced with the app's UUID.
            request.setBaseUrl(GBEndpointConfig.getsAppDataPostUrl().replace("{UUID}", GBAppConfig.getUUID()));
            request.setPostData(postData);
            request.setContentType("application/json");
            NetworkService.getDownloader().executeRequest(request, null, null);
            // The local preference is updated right after executeRequest returns, without looking
            // at any response. The cast means the view must be a Fragment with a context.
            Preference.getInstance(((Fragment) mWelcomeTourFragment).getContext()).updateGuestOnboardingState(
                    "welcome_tour_completed");
            
        } catch (JSONException e) {
        }
    }

    @Override
    public void sendHeaderTextTapGaEvent(int position) {
        // Page 0 reports TapNextWelcome and pages 1 to 3 report TapSkipTour under their own
        // heading. Page 4 and any other position send nothing.
        switch (position) {
        case 0:
            GBGoogleAnalytics.pushCustomEvent("Tour - Welcome", "Tour - Welcome", "TapNextWelcome", "");
            break;

        case 1:
            GBGoogleAnalytics.pushCustomEvent("Tour - Try", "Tour - Try", "TapSkipTour", "");
            break;
            
        case 2:
            GBGoogleAnalytics.pushCustomEvent("Tour - Wear", "Tour - Wear", "TapSkipTour", "");
            break;
            
        case 3:
            GBGoogleAnalytics.pushCustomEvent("Tour - Love", "Tour - Love", "TapSkipTour", "");
            break;

        default:
            break;
        }
    }

    @Override
    public void sendOpenScreenGaEvent(int position) {
        // Uses the same headings as PAGE_HEADING_FOR_GA for pages 0 to 4. Any other position sends
        // nothing.
        switch (position) {
        case 0:
            GBGoogleAnalytics.pushOpenScreenEvent("Tour - Welcome");
            break;

        case 1:
            GBGoogleAnalytics.pushOpenScreenEvent("Tour - Try");
            break;
            
        case 2:
            GBGoogleAnalytics.pushOpenScreenEvent("Tour - Wear");
            break;
            
        case 3:
            GBGoogleAnalytics.pushOpenScreenEvent("Tour - Love");
            break;
            
        case 4:
            GBGoogleAnalytics.pushOpenScreenEvent("Tour - Repeat");
            break;

        default:
            break;
        }

    }
    
    /**
     * Returns the heading for the pager's current item, so that index must fall within the five
     * entries.
     */
    public String getCurrentPageHeading() {
        return PAGE_HEADING_FOR_GA[mWelcomeTourFragment.getCurrentPageIndex()];
    }

}
