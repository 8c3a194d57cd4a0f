/*
 * Contract for the plan-choice screen: the presenter's loadData supplies the view with choices and
 * a GiftQuote through populateData, alongside loading and error hooks.
 */
package com.garmevel.gbcloset.gifting.givegift;

import com.garmevel.gbcloset.gifting.Response.Choice;
import com.garmevel.gbcloset.gifting.Response.GiftQuote;

import java.util.ArrayList;

/**
 * GiftingPresenterInterface to add another layer of abstraction.
 */
public interface IGiftingContract {

    interface ChooseFragmentView{
        void onBackIconClick();

        void pushOpenScreenEvent();

        void showErrorToast();

        void populateData(ArrayList<Choice> choiceArrayList, GiftQuote giftQuote);

        void hideLoading();

        void showLoading();

    }

    interface Presenter{
        void loadData();
    }
}
