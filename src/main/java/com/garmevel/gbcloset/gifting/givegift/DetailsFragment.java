/*
 * Collects the gift details on step two of the give-a-gift flow: recipient name and email,
 * delivery date, and sender name and email. On creation it fills in the date with today and the
 * sender fields from stored preferences. The confirm button runs validateDetailsFields, which
 * checks the fields in a fixed order and the network, then asks GiftingDetailsPresenter to look up
 * the recipient's state. The presenter answers through this class's contract methods:
 * navigateToConfirm, an error dialog or toast, hideProgress and sendGA. Dates chosen in the picker
 * arrive as a sticky EventBus event, and only while the fragment is registered between onStart and
 * onStop.
 */
package com.garmevel.gbcloset.gifting.givegift;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.garmevel.gbcloset.EventBusEvents;
import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.network.NetworkService;
import com.garmevel.gbcloset.common.objects.ToastMessageTypes;
import com.garmevel.gbcloset.common.preferences.Preference;
import com.garmevel.gbcloset.common.ui.GBActivity;
import com.garmevel.gbcloset.common.utils.CustomFonts;
import com.garmevel.gbcloset.common.utils.DateFormatUtils;
import com.garmevel.gbcloset.common.utils.GBGoogleAnalytics;
import com.garmevel.gbcloset.gifting.progressindicator.StateProgressBar;
import com.garmevel.gbcloset.gifting.utils.DatePickerFragment;
import com.garmevel.gbcloset.login.Utils.EmailValidation;

import java.util.Calendar;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * DetailsFragment to enter the all details of the gift and the recipent.
 */
public class DetailsFragment extends BaseGiveAGiftFragment implements IDetailsFragmentContract.DetailsFragmentView{

    /**
     * Keys under which navigateToConfirm stores the entered values in the arguments for
     * ConfirmPlanFragment.
     */
    public static final String DATE = "date";
    public static final String RECEPIENT_EMAIL = "recepient_email";
    public static final String RECEPIENT_NAME = "recepient_name";
    public static final String SENDER_NAME = "sender_name";
    public static final String SENDER_EMAIL = "sender_email";
    public static final String IMMEDIATELY_AVAILABLE= "immediately_available";
    /**
     * Pattern for the stored date text; compareDate compares strings built with this same pattern,
     * so a different pattern here and there would never match today.
     */
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    private Button mDetailsConfirmationButton;
    private EditText mRecepientUsername;
    private EditText mRecepientEmail;
    private RelativeLayout mDateRelativeLayout;
    private TextView mDateText;
    private TextView mShowDateTextView;
    private EditText mSenderName;
    private EditText mSenderEmail;
    /**
     * Arguments from the previous screen, holding "index" and "giftingQuote", which are forwarded
     * unchanged; when null, navigateToConfirm shows the error toast instead of moving on.
     */
    private Bundle mQuoteBundle;
    private ProgressBar mProgressBar;
    /**
     * Created at the end of onViewCreated; validateTheStateOfUser calls it, which the confirm
     * button can only trigger after that point.
     */
    private GiftingDetailsPresenter mGiftingDetailsPresenter;

    /**
     * Loaded in onViewCreated and applied by showErrorDialog to its title, message and button.
     */
    private Typeface typeFaceProximaBold;
    private Typeface typeFaceProximaSemiBold;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.details_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Runs before the inherited stateprogressbar and mBackImageView fields are used below.
        injectCommonViews(view);
        pushOpenScreenEvent();
        mQuoteBundle = getArguments();
        typeFaceProximaBold = CustomFonts.proximaNovaBold(getActivity());
        typeFaceProximaSemiBold = CustomFonts.proximaNovaSemiBold(getActivity());
        // Marks step two of the gifting progress indicator as current.
        stateprogressbar.setCurrentStateNumber(StateProgressBar.StateNumber.TWO);
        mDateRelativeLayout = view.findViewById(R.id.rl_calendar_date_edit_text);
        mDateRelativeLayout.setOnClickListener(mOnClickListener);
        mProgressBar = view.findViewById(R.id.progress_bar);
        mBackImageView.setOnClickListener(mOnClickListener);
        mDetailsConfirmationButton = view.findViewById(R.id.gift_btn_confirmation);
        mDetailsConfirmationButton.setOnClickListener(mOnClickListener);
        mRecepientEmail = view.findViewById(R.id.gifting_email_edit_text);
        mRecepientUsername = view.findViewById(R.id.gifting_user_name_edit_text);
        mDateText = view.findViewById(R.id.calendar_date_edit_text);
        mShowDateTextView = view.findViewById(R.id.upto_three_months_text);
        // Must follow the lookups of mDateText and mShowDateTextView, since setCurrentDate writes
        // to both.
        setCurrentDate();
        mSenderEmail = view.findViewById(R.id.gifting_sender_email_edit_text);
        // Each setter runs only after its EditText has been found.
        setSenderEmail();
        mSenderName = view.findViewById(R.id.gifting_sender_name_edit_text);
        setSenderName();
        //Creation of presenter class.
        mGiftingDetailsPresenter = new GiftingDetailsPresenter(this);
    }

    @Override
    public void navigateToConfirm(){
        if(mQuoteBundle != null) {
            Bundle bundle = new Bundle();
            bundle.putInt("index", mQuoteBundle.getInt("index"));
            bundle.putSerializable("giftingQuote", mQuoteBundle.getSerializable("giftingQuote"));
            // The date text is always in DATE_FORMAT, because both setCurrentDate and
            // pushPFHGBEvent write it that way.
            bundle.putString(DATE, mDateText.getText().toString());
            bundle.putString(RECEPIENT_EMAIL, mRecepientEmail.getText().toString().trim());
            bundle.putString(RECEPIENT_NAME, mRecepientUsername.getText().toString());
            bundle.putString(SENDER_NAME, mSenderName.getText().toString());
            bundle.putString(SENDER_EMAIL, mSenderEmail.getText().toString().trim());
            // True only when the chosen date is today; picking any later day stores false.
            bundle.putBoolean(IMMEDIATELY_AVAILABLE, compareDate(mDateText.getText().toString()));
            // The new screen is placed in gift_fragment_view under the tag "ConfirmPlanFragment",
            // carrying the quote and the entered details.
            ConfirmPlanFragment fragment = new ConfirmPlanFragment();
            fragment.setArguments(bundle);
            ((GBActivity) (getActivity())).addFragment(R.id.gift_fragment_view, getActivity().getSupportFragmentManager(), fragment, "ConfirmPlanFragment");
        }
        else{
            showErrorToast();
        }
    }

    @Override
    public void onBackIconClick(){
        // Hides the soft keyboard before leaving the screen.
        if(getActivity() != null) {
            ((GBActivity) (getActivity())).hideVirtualKeyborad();
        }
        getActivity().onBackPressed();
    }

    @Override
    public void showDatePickerDialog(){
        // No date is returned here; the date field changes only when pushPFHGBEvent receives a
        // DatePickerCalendarNotification.
        DatePickerFragment datePickerFragment = new DatePickerFragment();
        datePickerFragment.show(getFragmentManager(), "datePicker");
    }

    @Override
    public void validateTheStateOfUser(String email){
        //Using the presenter class for performing Network Requests
        mRecepientEmail.clearFocus();
        // Both recipient fields lose focus before the lookup starts, while the progress bar is
        // shown.
        mRecepientUsername.clearFocus();
        // The presenter later calls back exactly one outcome (navigateToConfirm, a member dialog
        // or an error toast), followed by hideProgress and sendGA.
        mGiftingDetailsPresenter.fetchUserDetails(email);
    }

    @Override
    public void showErrorToast(){
        ((GBActivity)(getActivity())).showToast(ToastMessageTypes.SOMETHING_WENT_WRONG);
    }

    @Override
    public void showDialogForMemberEmailValidation() {
        showErrorDialog(getResources().getString(R.string.Error),
                getResources().getString(R.string.existing_member_error_message), getResources().getString(R.string.Close_Button));
    }

    @Override
    public void showDialogForAlreadyGiftMemberValidation(){
        showErrorDialog(getResources().getString(R.string.Error),
                getResources().getString(R.string.existing_giftee_error_message), getResources().getString(R.string.Close_Button));
    }

    /**
     * Checks run in this order and stop at the first failure: sender email, recipient email, a
     * non-empty date, both names, the fragment still being attached, then connectivity. For
     * example, with two valid emails and an empty recipient name, the required-fields dialog
     * appears and sendGA(false) is sent. Names are not trimmed, so a name made only of spaces
     * passes. With no network, only a toast is shown and no analytics event is sent. If the
     * fragment is not attached, nothing happens.
     */
    @Override
    public void validateDetailsFields() {
        if (getActivity() != null) {
            ((GBActivity) (getActivity())).hideVirtualKeyborad();
        }
        if(EmailValidation.isValidEmail(mSenderEmail.getText().toString().trim())){
            if (EmailValidation.isValidEmail(mRecepientEmail.getText().toString().trim())) {
                // The date text starts as today and is only ever replaced by formatted dates, so
                // this branch is reached only if the text is cleared.
                if (mDateText != null && mDateText.length() > 0) {
                    if(mSenderName.getText().length()>0 && mRecepientUsername.getText().length() > 0) {
                        if(isAdded() && !isRemoving() &&! isDetached()) {
                            // Connectivity is checked last, so the network is queried only for
                            // input that has already passed every field check.
                            boolean connected = NetworkService.getConnectivityInfo().isConnected(getActivity());
                            if (!connected) {
                                ((GBActivity)(getActivity())).showToast(ToastMessageTypes.NO_NETWORK);
                            } else {
                                validateTheStateOfUser(mRecepientEmail.getText().toString().trim());
                            }
                        }
                    } else {
                        showRequiredFieldsDialog();
                        sendGA(false);
                    }
                } else {
                    showErrorToast();
                    sendGA(false);
                }
            }
            else{
                // The same invalid-email message is used for a bad recipient email and for a bad
                // sender email.
                showErrorDialog(getResources().getString(R.string.Error),
                        getResources().getString(R.string.invalid_sign_up_email), getResources().getString(R.string.Close_Button));
                sendGA(false);
            }
        }
        else{
            showErrorDialog(getResources().getString(R.string.Error),
                    getResources().getString(R.string.invalid_sign_up_email), getResources().getString(R.string.Close_Button));
            sendGA(false);
        }
    }

    @Override
    public void setCurrentDate(){
        // The current date is formatted into the field first. The label is then built by parsing
        // that text back, so the label always matches the stored value and the time of day is
        // dropped; it shows the full month name, a two-digit day and a four-digit year.
        Date date = Calendar.getInstance().getTime();
        mDateText.setText(DateFormatUtils.getFormattedDate(DATE_FORMAT, date));
        mShowDateTextView.setText(DateFormatUtils.getFormattedDate("MMMM dd, yyyy",
                DateFormatUtils.getDateObject(mDateText.getText().toString(), DATE_FORMAT)));
    }

    @Override
    public void setSenderName(){
        // Fills in the sender name from the stored user full name; the user can still edit it
        // before confirming.
        Preference preference = Preference.getInstance(getActivity().getApplicationContext());
        mSenderName.setText(preference.getUserFullName());
    }

    @Override
    public void setSenderEmail(){
        // Fills in the sender email from the stored login email.
        Preference preference = Preference.getInstance(getActivity().getApplicationContext());
        mSenderEmail.setText(preference.getUserAuthEmail());
    }

    @Override
    public void showRequiredFieldsDialog() {
        showErrorDialog(getResources().getString(R.string.Error),
                getResources().getString(R.string.required_fields), getResources().getString(R.string.Close_Button));
    }

    @Override
    public void hideProgress(){
        // Called by the presenter on every result branch.
        mProgressBar.setVisibility(View.GONE);
    }

    @Override
    public void showProgress(){
        mProgressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void pushOpenScreenEvent() {
        GBGoogleAnalytics.pushOpenScreenEvent("Give A Gift Details");
    }

    /**
     * Builds a titleless custom dialog that touch-outside and the back key cannot dismiss, so only
     * its button closes it. It relies on the typefaces loaded in onViewCreated.
     */
    private void showErrorDialog(String heading, String textMessage, final String buttonText) {
        final Dialog warningNotificationDialog = new Dialog(getActivity());
        warningNotificationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        warningNotificationDialog.setContentView(R.layout.custom_alert_view_layout);
        warningNotificationDialog.setCanceledOnTouchOutside(false);
        warningNotificationDialog.setCancelable(false);
        TextView alertViewTitle = warningNotificationDialog.findViewById(R.id.custom_alert_view_title_text);
        alertViewTitle.setTypeface(typeFaceProximaBold);
        TextView
                alertViewMessage =
                (TextView) warningNotificationDialog.findViewById(R.id.custom_alert_view_message);
        alertViewMessage.setTypeface(typeFaceProximaSemiBold);
        final Button
                alertViewButton =
                (Button) warningNotificationDialog.findViewById(R.id.alertview_close_button);
        alertViewButton.setTypeface(typeFaceProximaBold);
        alertViewTitle.setText(heading);
        alertViewMessage.setText(textMessage);
        alertViewButton.setText(buttonText);
        warningNotificationDialog.show();
        alertViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                warningNotificationDialog.dismiss();
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registration is paired with unregister in onStop. Because the subscriber is sticky, a
        // date posted while the fragment was stopped is delivered as soon as it registers again.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);

    }

    /**
     * Runs on the main thread because it updates views. It formats the picked calendar time into
     * the field and builds the long-form label from that text, as setCurrentDate does.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void pushPFHGBEvent(EventBusEvents.DatePickerCalendarNotification calendarNotification){
        Calendar calendar = calendarNotification.getCalendar();
        Date date = calendar.getTime();
        mDateText.setText(DateFormatUtils.getFormattedDate(DATE_FORMAT, date));
        mShowDateTextView.setText(DateFormatUtils.getFormattedDate("MMMM dd, yyyy",
                DateFormatUtils.getDateObject(mDateText.getText().toString(), DATE_FORMAT)));
        // Removing the sticky event stops the same date from being applied again on the next
        // onStart.
        EventBus.getDefault().removeStickyEvent(calendarNotification);
    }

    /**
     * Compares strings, not instants: it formats today with DATE_FORMAT and tests for equality
     * ignoring case. Any text in another format returns false.
     */
    private boolean compareDate(String dateString){
        Date date = Calendar.getInstance().getTime();
        return DateFormatUtils.getFormattedDate(DATE_FORMAT, date).equalsIgnoreCase(dateString);
    }

    /**
     * Returns "today" or "future" for the analytics label; any date that is not today counts as
     * "future".
     */
    private String getDateStatus(){
        if(compareDate(mDateText.getText().toString())){
            return "today";
        }
        return "future";
    }

    /**
     * Builds a label such as "status=success,dateselected=today". The presenter calls this after
     * each result, and validateDetailsFields calls it on field errors.
     */
    @Override
    public void sendGA(boolean isSuccess) {
        if(isSuccess) {
            GBGoogleAnalytics.pushCustomEvent("Give A Gift Details", "Give A Gift Details", "TapConfirmGiftDetails",
                    "status=success,dateselected=" + getDateStatus());
        }
        else {
            GBGoogleAnalytics.pushCustomEvent("Give A Gift Details", "Give A Gift Details", "TapConfirmGiftDetails",
                    "status=failure,dateselected=" + getDateStatus());
        }
    }

    @Override
    public boolean onBackPressed(){
        // Logs which fields were filled, then pops the back stack itself and returns true.
        GBGoogleAnalytics.pushCustomEvent("Give A Gift Details", "Give A Gift Details", "TapBackButton", getGALabelForBackPress());
        popBackStack();
        return true;
    }

    /**
     * It gives the labels for the back press event in details fragment.
     * @return String to be posted for the details fragment back event.
     */
    private String getGALabelForBackPress(){

        // Yields five comma-separated flags, with no comma after the last. For example, a filled
        // recipient name, an empty recipient email, today's date and both sender fields filled
        // give "tonamefilled=y,toemailfilled=n,datefilled=c,fromnamefilled=y,fromemailfilled=y".
        // The date flag is c for today and f otherwise, and emptiness is tested without trimming.
        StringBuilder s = new StringBuilder("");
        if(mRecepientUsername.getText().toString().isEmpty()){
            s.append("tonamefilled=n,");
        }
        else{
            s.append("tonamefilled=y,");
        }

        if(mRecepientEmail.getText().toString().isEmpty()){
            s.append("toemailfilled=n,");
        }
        else{
            s.append("toemailfilled=y,");
        }

        if(compareDate(mDateText.getText().toString())){
            s.append("datefilled=c,");
        }
        else{
            s.append("datefilled=f,");
        }

        if(mSenderName.getText().toString().isEmpty()){
            s.append("fromnamefilled=n,");
        }
        else{
            s.append("fromnamefilled=y,");
        }

        if(mSenderEmail.getText().toString().isEmpty()){
            s.append("fromemailfilled=n");
        }
        else{
            s.append("fromemailfilled=y");
        }
        return s.toString();
    }

    /**
     * One listener is shared by the confirm button, the date row and the back icon, and it
     * dispatches on the clicked view's id. The field is initialised when the instance is
     * constructed, so it already exists when onViewCreated attaches it.
     */
    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            switch (view.getId()){
                case R.id.gift_btn_confirmation :
                    validateDetailsFields();
                    break;
                case R.id.rl_calendar_date_edit_text :
                    showDatePickerDialog();
                    break;
                case R.id.back_icon :
                    onBackIconClick();
                    break;
            }
        }
    };
}
