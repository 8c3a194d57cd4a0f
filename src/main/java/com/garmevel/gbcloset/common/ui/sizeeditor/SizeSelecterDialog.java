/*
 * Shows a product's sizes in a popup window and lets the user pick one, acting as the view half of
 * a presenter pairing. The constructor builds a SizeInclusivePresenter and inflates the layout,
 * but no window exists until populateSizes runs. That method builds one grid cell per size label,
 * sets the update button state, and only then creates and shows the PopupWindow. The other
 * callbacks restyle cells by index in skuViews, switch the single update button between its buy,
 * add, adding, remove and in-closet states, and toggle the error and empty-size texts. The
 * presenter is registered on the default EventBus when the popup is created and unregistered when
 * the popup is dismissed.
 */
package com.garmevel.gbcloset.common.ui.sizeeditor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.utils.GBUtils;
import com.garmevel.gbcloset.common.utils.PixelConverterUtils;
import com.garmevel.gbcloset.product.objects.ClosetDataModel;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;
import com.garmevel.gbcloset.product.objects.response.SkusInCloset;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Popup dialog that can display available sizes and allow user to select a size. It also shows size advice to the user
 * 
 */
public class SizeSelecterDialog implements ISizeEditorContract.View {
    /**
     * Stored only to be handed back unchanged by getSourceScreenForSizeAdvisor.
     */
    private String sourceScreenForSizeAdvisor;
    /**
     * Inflated sizeeditor layout. Every view lookup goes through it, and getContext returns its
     * context, so it must be set before any method that touches views runs.
     */
    private View mRootView;
    /**
     * Its parent window hosts the popup, and its on-screen rectangle feeds the placement
     * calculation in initializePopupWindow.
     */
    private View mAnchor;
    private SizeInclusivePresenter mSizeEditorPresenter;

    /**
     * When true, the update button always takes the buy state, and selected or advised cells use
     * the pfh drawables and colors.
     */
    private boolean misLaunchedFromPFH;
    /**
     * Null until initializePopupWindow runs from populateSizes; dismiss dereferences it directly.
     */
    private PopupWindow mPopupWindow;
    /**
     * Grid cells in the same order as the text array given to populateSizes, so presenter indices
     * map straight to views. It is null before the first populateSizes call, and selectSize and
     * highlightSuggestedSize return early in that case or for an out-of-range index.
     */
    private List<View> skuViews;

    /**
     * @param sourceScreenForSizeAdvisor
     *            It is the screen from where SizeEditor is launched.
     * @param anchor
     *            This is the view the popup belongs to; the popup is shown over the anchor's parent
     * @param productInfo
     *            ProductInfo of the product for which available sizes need to be shown
     * @param skuInCloset
     *            SkuInCloset object if the product is already in closet
     * @param position
     *            Position of the product in the sequential list from which SizeEditor is called.
     * @param updateSizeListener
     *            The listener for different size editor callbacks
     * @param closetDataModel
     *            Closet data passed on to the presenter
     * @param misLaunchedFromPFH
     *            Whether the editor was launched from PFH, which switches the update button to the buy state
     */
    public SizeSelecterDialog(String sourceScreenForSizeAdvisor, View anchor,
            ProductInfo productInfo, SkusInCloset skuInCloset, int position,
            ISizeEditorListener updateSizeListener, ClosetDataModel closetDataModel, boolean misLaunchedFromPFH) {
        this.misLaunchedFromPFH = misLaunchedFromPFH;
        mAnchor = anchor;
        this.sourceScreenForSizeAdvisor = sourceScreenForSizeAdvisor;
        mSizeEditorPresenter = new SizeInclusivePresenter(this, productInfo, position, skuInCloset,
                updateSizeListener, closetDataModel, misLaunchedFromPFH);
        // Inflated with a null parent, so the root gets no layout params from a container;
        // initializePopupWindow sets WRAP_CONTENT params on it explicitly.
        mRootView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.sizeeditor, null);
        ViewGroup rlPopup = mRootView.findViewById(R.id.rl_popup);
        rlPopup.setBackground(ContextCompat.getDrawable(anchor.getContext(), R.drawable.size_selector_background));
        // Elevation exists only from API 21, so older devices get the background drawable without
        // the shadow.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            rlPopup.setElevation(30.0f);
        }
    }

    /**
     * Only asks the presenter to load sizes; the popup window itself is created later, when
     * populateSizes runs.
     */
    public void show() {
        mSizeEditorPresenter.loadAvailableSizes(this.getContext());
    }

    /**
     * text and isSkuAvailable are parallel arrays, and isSkuAvailable must be at least as long as
     * text. The grid and skuViews are rebuilt from scratch on each call, and the popup is created
     * and shown at the end.
     */
    @Override
    public void populateSizes(String[] text, boolean[] isSkuAvailable) {

        GridLayout grid1 = mRootView.findViewById(R.id.gl_sku_sizes);
        grid1.removeAllViews();
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        skuViews = new ArrayList<>(text.length);
        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Example: a 1080 px wide display gives (int)(1080 * 0.95) = 1026, and each cell later
        // gets 1026 / 5 = 205 px.
        int cellWidth = (int)(size.x * 0.95);
        for (int i = 0; i < text.length; i++) {
            View viewItem = inflater.inflate(R.layout.product_sku_size_item, null);
            TextView tv = viewItem.findViewById(R.id.tv_size1);
            tv.setText(text[i]);

            // Unavailable cells are dimmed to alpha 0.2 and get no click listener. Available cells
            // report their own index, copied into a final local so the listener captures that
            // index rather than the changing loop variable.
            if (isSkuAvailable[i]) {
                final int skuIndex = i;
                viewItem.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        mSizeEditorPresenter.onSizeSelected(skuIndex);
                    }
                });
                viewItem.setEnabled(true);
                viewItem.setAlpha(1.0f);
            } else {
                viewItem.setEnabled(false);
                viewItem.setAlpha(0.2f);
            }

            // The same dp-to-pixel value is recomputed on every pass; each cell is 60 dp high.
            int cellHeight = (int)PixelConverterUtils.convertDpToPixel(60.0f, getContext());
            RelativeLayout.LayoutParams cellLayoutParams = new RelativeLayout.LayoutParams(cellWidth / 5, cellHeight);

            viewItem.setLayoutParams(cellLayoutParams);
            grid1.addView(viewItem);
            skuViews.add(viewItem);
        }
        mRootView.requestLayout();
        // The size guide layout starts hidden, although the size guide button still gets its click
        // handler below.
        mRootView.findViewById(R.id.size_guide_layout).setVisibility(View.GONE);

        // The PFH launch path always starts in the buy state; otherwise the add button starts
        // enabled.
        if (misLaunchedFromPFH) {
            setUpdateButtonStateToBuy();
        } else {
            setUpdateButtonStateToUpdate(true);
        }

        // The popup spans the full display width taken from size.x.
        initializePopupWindow(size.x);
        initializeSizeGuideButton();
    }

    /**
     * Creates the popup window, wires its dismissal and outside-touch handling to the presenter,
     * registers the presenter on EventBus, and shows the window. The EventBus registration made
     * here is undone only by the dismiss listener, so it lasts exactly as long as the window.
     */
    private void initializePopupWindow( int width) {

        // Creating the PopupWindow
        PopupWindow popUp = new PopupWindow(mRootView, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popUp.setOutsideTouchable(true);
        popUp.setFocusable(true);
        // With clipping disabled, the window may extend past the screen edges.
        popUp.setClippingEnabled(false);
        // A background is given in a transparent color, so the layout's own
        // size_selector_background stays what is visible.
        popUp.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.transparent_background)));

        popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                EventBus.getDefault().unregister(mSizeEditorPresenter);
                mSizeEditorPresenter.onDismiss();
            }
        });
        // Paired with the unregister call in onDismiss above.
        EventBus.getDefault().register(mSizeEditorPresenter);

        mPopupWindow = popUp;

        // Touches outside the popup close it through the presenter
        popUp.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Outside touches are delivered as ACTION_OUTSIDE because the window is
                // outside-touchable. They are consumed and routed to presenter.closePopup.
                // Returning false for every other event lets the window handle it normally.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mSizeEditorPresenter.closePopup();
                    return true;
                }
                return false;
            }
        });

        // This gets the coordinates of the anchor w.r.t the screen
        int[] location = new int[2];
        mAnchor.getLocationOnScreen(location);
        // Rect of anchor
        Rect anchorRect = new Rect(location[0], location[1], location[0] + mAnchor.getWidth(), location[1]
                + mAnchor.getHeight());

        // The popup height is measured before the window is shown, since nothing has been laid out
        // yet.
        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mRootView.measure( ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int popUpHeight = mRootView.getMeasuredHeight();

        WindowManager wm = (WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();

        int screenHeight = display.getHeight();

        // Space below the anchor's top edge and above its bottom edge, each less the up arrow's
        // height. Example: on a 1920 px screen with an anchor spanning 1500 to 1700 and an arrow
        // height of 0, fromTop = 420 and fromBottom = 1700.
        int visibleAvailableHeightFromTop = screenHeight - anchorRect.top - mRootView.findViewById(R.id.up_arrow).getHeight();
        int visibleAvailableHeightFromBottom = anchorRect.bottom - mRootView.findViewById(R.id.up_arrow).getHeight();

        boolean FlagShowUpArrow = true;
        int popUpYCoordinate;

        // If either space fits the popup, an anchor ending above mid-screen puts Y at its bottom
        // edge, and otherwise at its top. With the numbers above, 1700 > 960, so Y = 1500. If
        // neither space fits, Y is also the anchor top.
        if ((visibleAvailableHeightFromTop > popUpHeight) || (visibleAvailableHeightFromBottom > popUpHeight)) {
            if (anchorRect.bottom < (screenHeight / 2)) {
                popUpYCoordinate = anchorRect.bottom;
            } else {
                popUpYCoordinate = anchorRect.top;
            }

        } else {
            FlagShowUpArrow = false;
            popUpYCoordinate = anchorRect.top;
        }
        // Both pointer arrows stay hidden for the shown popup.
        mRootView.findViewById(R.id.up_arrow).setVisibility(View.GONE);
        mRootView.findViewById(R.id.down_arrow).setVisibility(View.GONE);

        // the actual popping up here
        popUp.setAnimationStyle(R.style.PopupAnimations);
        // Gravity.BOTTOM makes the y offset count up from the bottom edge. The full-width popup
        // therefore sits above a gap the height of the navigation drawer value from GBUtils,
        // inside the window of the anchor's parent.
        popUp.showAtLocation((View)mAnchor.getParent(), Gravity.BOTTOM, 0, GBUtils.getNavigationDrawerHeight(this.getContext()));
    }

    /**
     * Returns 0 until the root view has been laid out.
     */
    public int getHeight() {
        return mRootView.getHeight();
    }

    /**
     * Shows the down arrow when the popup sits above the anchor and the up arrow otherwise, then
     * sets the visible arrow's left margin to center it on popupCenterX. Example: center 540 and
     * arrow width 40 give a margin of 520. It relies on the up arrow having been measured for its
     * width.
     */
    private void showArrow(boolean placePopupAboveView, int popupCenterX) {
        View upArrow = mRootView.findViewById(R.id.up_arrow);
        View downArrow = mRootView.findViewById(R.id.down_arrow);

        int arrowWidth = upArrow.getMeasuredWidth();

        if (placePopupAboveView) {
            upArrow.setVisibility(View.GONE);
            downArrow.setVisibility(View.VISIBLE);
        } else {
            upArrow.setVisibility(View.VISIBLE);
            downArrow.setVisibility(View.GONE);
        }

        ViewGroup.MarginLayoutParams param;

        if (placePopupAboveView) {
            param = (ViewGroup.MarginLayoutParams)downArrow.getLayoutParams();
        } else {
            param = (ViewGroup.MarginLayoutParams)upArrow.getLayoutParams();

        }

        param.leftMargin = popupCenterX - arrowWidth / 2;
    }

    // SIZE GUIDE BUTTON HANDLING
    private void initializeSizeGuideButton() {
        // Clicks on the size guide button go to the presenter.
        Button b = mRootView.findViewById(R.id.size_guide_button);
        b.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSizeEditorPresenter.onSizeGuideClicked();
            }

        });
    }

    /**
     * Gives a cell the same dimmed look that populateSizes gives unavailable sizes.
     * setEnabled(false) stops the existing click listener from firing. The index is not
     * range-checked, so populateSizes must have run and the index must be valid.
     */
    @Override
    public void disableSku(int index) {
        View viewItem = skuViews.get(index);
        viewItem.setEnabled(false);
        viewItem.setAlpha(0.2f);
    }

    /**
     * A cell has three looks. Selected uses a filled background with white text, in the pfh
     * variant when launched from PFH. Advised uses the advised outline with blue or purple text.
     * Plain uses black text and the base sku_shapes background. The selected flag is set or
     * cleared alongside the look.
     */
    @Override
    public void selectSize(int index, boolean shouldSkuBeSelectedVisual, boolean isAdvised) {
        if (skuViews == null || index < 0 || index >= skuViews.size()) {
            return;
        }

        View viewItem = skuViews.get(index);

        if (shouldSkuBeSelectedVisual) {
            viewItem.setSelected(true);
            if (misLaunchedFromPFH) {
                viewItem.findViewById(R.id.rl_product_sku_size).setBackground(
                        getContext().getResources().getDrawable(R.drawable.skus_shapes_selected_pfh));
            } else {
                viewItem.findViewById(R.id.rl_product_sku_size).setBackground(
                        getContext().getResources().getDrawable(R.drawable.sku_shapes_selected));
            }
            ((TextView)viewItem.findViewById(R.id.tv_size1)).setTextColor(ResourcesCompat.getColor(
                    getContext().getResources(), R.color.white, null));
        } else {
            ((TextView)viewItem.findViewById(R.id.tv_size1)).setTextColor(Color.BLACK);
            viewItem.setSelected(false);
            // The advised look is applied only to an unselected cell. A selected cell keeps the
            // selected look whatever isAdvised says.
            if (isAdvised) {
                if (misLaunchedFromPFH) {
                    viewItem.findViewById(R.id.rl_product_sku_size).setBackground(
                            ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.sku_shapes_advised_pfh,
                                    null));
                    ((TextView)viewItem.findViewById(R.id.tv_size1)).setTextColor(ResourcesCompat.getColor(
                            getContext().getResources(), R.color.pfh_layout_blue, null));
                } else {
                    viewItem.findViewById(R.id.rl_product_sku_size).setBackground(
                            ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.sku_shapes_advised,
                                    null));
                    ((TextView)viewItem.findViewById(R.id.tv_size1)).setTextColor(ResourcesCompat.getColor(
                            getContext().getResources(), R.color.purple_color, null));
                }
            } else {
                viewItem.findViewById(R.id.rl_product_sku_size).setBackground(
                        ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.sku_shapes, null));
            }
        }
    }

    @Override
    public void enableUpdateSizeButton(boolean shouldEnable) {
        Button btnUpdate = mRootView.findViewById(R.id.btn_update_size);
        btnUpdate.setEnabled(shouldEnable);
    }

    @Override
    public void showNoSizeAvailableText(boolean visible) {
        // Shares product_no_sku_text and the grid with showNoSizeClosettableText. The two are
        // mutually exclusive: showing the text hides the grid, and the other way round.
        TextView noSkuText = mRootView.findViewById(R.id.product_no_sku_text);
        GridLayout grid = mRootView.findViewById(R.id.gl_sku_sizes);
        if (visible) {
            noSkuText.setVisibility(View.VISIBLE);
            grid.setVisibility(View.GONE);
        } else {
            noSkuText.setVisibility(View.GONE);
            grid.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showNoSizeClosettableText(boolean areSkusRetired, boolean areSkusClosettable) {
        TextView noSkuText = mRootView.findViewById(R.id.product_no_sku_text);
        GridLayout grid = mRootView.findViewById(R.id.gl_sku_sizes);
        // Retired SKUs take precedence over the non-closettable message. The grid is shown again
        // only when neither applies.
        if (areSkusRetired) {
            noSkuText.setVisibility(View.VISIBLE);
            noSkuText.setText(R.string.product_retiredskus_text);
            grid.setVisibility(View.GONE);
        } else if (!areSkusClosettable) {
            noSkuText.setVisibility(View.VISIBLE);
            noSkuText.setText(R.string.product_noclosettableskus_text);
            grid.setVisibility(View.GONE);
        }  else {
            noSkuText.setVisibility(View.GONE);
            grid.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showLoadingProgressBar(boolean visible) {
        // Null checks let this run safely before or without the expected layout pieces.
        if (mRootView == null) {
            return;
        }
        ProgressBar pb = mRootView.findViewById(R.id.pb_loading);
        if (pb == null) {
            return;
        }
        pb.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void makeUIVisible(boolean visible) {
        if (mRootView == null) {
            return;
        }

        View rlSizesAvailable = mRootView.findViewById(R.id.rl_sizes_available);
        View btnUpdateSize = mRootView.findViewById(R.id.btn_update_size);
        if (rlSizesAvailable != null) {
            // INVISIBLE rather than GONE keeps the space of the sizes area and the button, so the
            // popup does not change height while content loads.
            rlSizesAvailable.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
        if (btnUpdateSize != null) {
            btnUpdateSize.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Override
    public void showToastMessage(String string) {
        Toast.makeText(getContext(), string, Toast.LENGTH_SHORT).show();
    }

    @Override
    public String getSourceScreenForSizeAdvisor() {
        return sourceScreenForSizeAdvisor;
    }

    /**
     * isSizeDisplayedFirst controls the advised label on a cell. When syncForSelectedGB is true,
     * only that label changes, and the cell's background and text color are left as they are.
     */
    @Override
    public void highlightSuggestedSize(int index, boolean isSizeDisplayedFirst, boolean syncForSelectedGB) {
        if (skuViews == null || index < 0 || index >= skuViews.size()) {
            return;
        }
        View viewItem = skuViews.get(index);

        TextView tvSize = viewItem.findViewById(R.id.tv_size1);

        if (isSizeDisplayedFirst) {
            viewItem.findViewById(R.id.advised_text_layout).setVisibility(View.VISIBLE);
            if (!syncForSelectedGB) {
                if (misLaunchedFromPFH) {
                    viewItem.findViewById(R.id.rl_product_sku_size).setBackground(
                            getContext().getResources().getDrawable(R.drawable.sku_shapes_advised_pfh));
                    tvSize.setTextColor(ResourcesCompat.getColor(
                            getContext().getResources(), R.color.pfh_layout_blue, null));
                } else {
                    viewItem.findViewById(R.id.rl_product_sku_size).setBackground(
                            getContext().getResources().getDrawable(R.drawable.sku_shapes_advised));
                    tvSize.setTextColor(ResourcesCompat.getColor(
                            getContext().getResources(), R.color.purple, null));
                }
            }

        } else {
            // INVISIBLE keeps the label's space, so cells with and without the advised label stay
            // the same height.
            viewItem.findViewById(R.id.advised_text_layout).setVisibility(View.INVISIBLE);
            if (!syncForSelectedGB) {
                tvSize.setTextColor(Color.BLACK);
                viewItem.findViewById(R.id.rl_product_sku_size).setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.sku_shapes, null));
            }
        }
    }

    @Override
    public String getSectionName() {
        return "";
    }

    // UPDATE BUTTON HANDLING
    private void setUpdateButtonStateToBuy() {
        Button btnUpdate = mRootView.findViewById(R.id.btn_update_size);
        btnUpdate.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.pfh_buy_confirm_background));
        btnUpdate.setText(R.string.buy_it);
        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSizeEditorPresenter.onUpdateButtonClicked();
            }
        });
    }

    /**
     * The listener is removed and the button is dimmed to alpha 0.5, so taps do nothing while the
     * add is in progress.
     */
    @Override
    public void setUpdateButtonStateToUpdating() {
        Button btnUpdate = mRootView.findViewById(R.id.btn_update_size);
        btnUpdate.setBackground(getContext().getResources().getDrawable(R.drawable.add_to_closet_button_backgroud_selected));
        btnUpdate.setText(getContext().getResources().getString(R.string.size_editor_adding));
        btnUpdate.setTextColor(Color.WHITE);

        btnUpdate.setAlpha(.5f);
        btnUpdate.setOnClickListener(null);
    }

    /**
     * On the PFH path, the buy state replaces this state entirely and enable is ignored. Otherwise
     * enable only picks the background: a click listener is attached either way, and the enabled
     * flag is left to enableUpdateSizeButton. Alpha returns to 1, undoing the updating state.
     */
    @Override
    public void setUpdateButtonStateToUpdate(boolean enable) {
        if (misLaunchedFromPFH) {
            setUpdateButtonStateToBuy();
            return;
        }
        Button btnUpdate = mRootView.findViewById(R.id.btn_update_size);
        if (enable) {
            btnUpdate.setBackground(getContext().getResources().getDrawable(R.drawable.add_to_closet_button_backgroud));
        } else {
            btnUpdate.setBackground(getContext().getResources().getDrawable(R.drawable.add_to_closet_button_backgroud_selected));
        }

        btnUpdate.setText(getContext().getResources().getString(R.string.button_add_to_closet));
        btnUpdate.setTextColor(Color.WHITE);

        btnUpdate.setAlpha(1f);

        btnUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mSizeEditorPresenter.onUpdateButtonClicked();
            }
        });
    }

    /**
     * The captured position is passed back to the presenter on click, and displaySize fills the
     * button text.
     */
    @Override
    public void setUpdateButtonStateToRemoveThisItem(final int position, String displaySize) {
        Button btnUpdate = mRootView.findViewById(R.id.btn_update_size);
        btnUpdate.setBackground(getContext().getResources().getDrawable(R.drawable.round_button));
        btnUpdate.setAlpha(1f);
        btnUpdate.setTextColor(Color.BLACK);
        btnUpdate.setText(getContext().getString(R.string.size_editor_remove_size, displaySize));
        btnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                mSizeEditorPresenter.onRemoveItemClicked(position);
            }
        });
    }

    /**
     * Removing the listener makes the button inert. Alpha and text color are not reset, so they
     * remain as the previous state left them.
     */
    @Override
    public void setUpdateButtonStateToInTheClosetState() {
        Button btnUpdate = mRootView.findViewById(R.id.btn_update_size);
        btnUpdate.setBackground(ContextCompat.getDrawable(getContext(), R.drawable.add_to_closet_button_backgroud));
        btnUpdate.setText(R.string.in_the_closet);

        btnUpdate.setOnClickListener(null);
    }

    /**
     * Requires populateSizes to have created the window. Dismissing fires the dismiss listener,
     * which unregisters the presenter from EventBus and notifies it.
     */
    @Override
    public void dismiss() {
        mPopupWindow.dismiss();
    }

    /**
     * Restores the size guide button to a white background with purple text and the ruler icon.
     * The underline flag is ORed into the existing paint flags, so other flags are kept.
     */
    @Override
    public void unHighlighteSizeGuideButton() {
        Button btnSizeGuide = mRootView.findViewById(R.id.size_guide_button);
        btnSizeGuide.setBackgroundColor(Color.WHITE);
        btnSizeGuide.setTextColor(getContext().getResources().getColor(R.color.purple));
        btnSizeGuide.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_ruler_purple), null, null, null);
        btnSizeGuide.setPaintFlags(btnSizeGuide.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void showSizeAlreadyInClosetError() {
        // Both error messages share tv_error, so the latest call decides the text;
        // hideErrorMessage removes it from the layout.
        TextView edtError = mRootView.findViewById(R.id.tv_error);
        edtError.setText(R.string.size_editor_already_in_closet_error);
        edtError.setVisibility(View.VISIBLE);
    }

    @Override
    public void showIsTheOnlySizeAvailable() {
        TextView edtError = mRootView.findViewById(R.id.tv_error);
        edtError.setText(R.string.size_editor_is_the_only_size_available);
        edtError.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideErrorMessage() {
        TextView edtError = mRootView.findViewById(R.id.tv_error);
        edtError.setVisibility(View.GONE);
    }

    /**
     * Passes the suggested sku on to the presenter.
     * 
     * @param suggestedSku
     *            - sku suggested by the size advice
     */
    public void updateSuggestedSku(String suggestedSku) {
        // Forwards the suggestion to the presenter unchanged.
        mSizeEditorPresenter.updateSuggestedSku(suggestedSku);
    }

    /**
     * This is the anchor's context, since the root view was inflated from it.
     */
    private Context getContext() {
        return mRootView.getContext();
    }
}
