/*
 * Defines the contract between the welcome tour's presenter and its view. The presenter receives
 * page selections and taps from the view, and the view hands back page counts and the paging and
 * display updates.
 */
package com.garmevel.gbcloset.guestonboard.welcometour;

public interface IWelcomeTourContract {
    interface Presenter {
        void onPageSelected(int position);

        void onNavigationHeaderTextClicked();

        void onStartSizeQuizButtonClicked();

        void postCurrentStateToUPS();

        void sendHeaderTextTapGaEvent(int position);

        void sendOpenScreenGaEvent(int position);
    }

    interface View {
        void showSizeQuiz();

        void showPage(int page);

        int getTotalPage();

        int getCurrentPageIndex();

        void updateActiveNavigationDot(int index);

        void updateHeaderNavigationText(String text, boolean navigationTextTapable);

        boolean showOrHideElementsOption();
        
        void showHomePageForVisitor();
    }
}
