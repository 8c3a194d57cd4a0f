/*
 * Popup anchored to a view in which the user picks a product size; it is the view side of the
 * size-editor contract. The constructor creates the presenter and inflates the layout. show() only
 * asks the presenter to load sizes, and the presenter calls populateSizes back. populateSizes
 * builds one grid cell per size, then creates and shows the popup and wires the size-guide button.
 * skuViews holds those cells by the same index the presenter uses, so the per-cell methods rely on
 * populateSizes having run. The presenter stays registered on the default EventBus from the
 * popup's creation until its dismissal.
 */
package com.garmevel.gbcloset.common.ui.sizeeditor;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Display;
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

import androidx.core.content.res.ResourcesCompat;

import com.garmevel.gbcloset.R;
import com.garmevel.gbcloset.common.utils.PixelConverterUtils;
import com.garmevel.gbcloset.product.objects.response.ProductInfo;
import com.garmevel.gbcloset.product.objects.response.SkusInCloset;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class SizeEditorDialog implements ISizeEditorContract.View {

	/**
	 * Created in initializePopupWindow, so it is null until populateSizes has run; dismiss depends
	 * on it.
	 */
	private PopupWindow mPopupWindow;
    private View mAnchor;
    /**
     * Inflated once in the constructor; every view lookup and getContext go through it, so
     * repopulating reuses the same button, grid and text views.
     */
    private View mRootView;
    private ISizeEditorContract.Presenter mSizeEditorPresenter;
    /**
     * Grid cells in the order of the sizes array; the index into this list is the index the
     * presenter passes and receives.
     */
    private List<View> skuViews;
    /**
     * Kept only to be returned by getSourceScreenForSizeAdvisor.
     */
    private String sourceScreenSizeAdvisor;
	
    public SizeEditorDialog(String sourceScreenSizeAdvisor, View anchor, ProductInfo productInfo, SkusInCloset skusInCloset, int sizeId, ISizeEditorListener sizeEditorListener) {
        mAnchor = anchor;
        this.sourceScreenSizeAdvisor = sourceScreenSizeAdvisor;
		mSizeEditorPresenter = new SizeEditorPresenter(this, productInfo, sizeId, skusInCloset, sizeEditorListener);
		// Inflated with no parent, so the root's XML layout params are not applied;
		// initializePopupWindow sets them before measuring.
		mRootView = LayoutInflater.from(anchor.getContext()).inflate(R.layout.sizeeditor, null);
	}
	
	public void show() {
        // Nothing is displayed here; the popup appears only when the presenter answers with
        // populateSizes.
        mSizeEditorPresenter.loadAvailableSizes(getContext());
    }

	@Override
	public void populateSizes(String[] sizes, boolean[] availability) {
		
		GridLayout glSkuSizes = mRootView.findViewById(R.id.gl_sku_sizes);
		// Cleared so repopulating replaces the cells instead of appending to them.
		glSkuSizes.removeAllViews();
		
	    RelativeLayout.LayoutParams lp;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view;
        int i;

        skuViews = new ArrayList<View>(sizes.length);
        
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Cells are sized from 90% of the display width, for example 972 px on a 1080 px screen.
        int maxWidth = (int) (size.x * 0.9);
        
        for (i = 0; i < sizes.length; i++) {
            view = inflater.inflate(R.layout.product_sku_size_item, null);
            final int skuIndex = i;
            TextView tv = view.findViewById(R.id.tv_size1);
            tv.setText(sizes[i]);
            
            // availability must be at least as long as sizes; unavailable cells get no click
            // listener and are dimmed to 0.2, so they never reach the presenter.
            if (availability[i]) {
                view.setOnClickListener(
                        new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                SizeEditorDialog.this.mSizeEditorPresenter.onSizeSelected(skuIndex);
                            }
                        }
                );
                view.setEnabled(true);
                view.setAlpha(1.0f);
            }
            else {
            	view.setEnabled(false);
            	view.setAlpha(0.2f);
            }

            // Each cell is a fifth of that width and 60 dp tall, for example 972 / 5 = 194 px, so
            // about five cells fit across.
            int gridViewMaxWidth = maxWidth / 5;
            int gridViewHeight = (int) PixelConverterUtils.convertDpToPixel(60f, getContext());
            lp = new RelativeLayout.LayoutParams(gridViewMaxWidth, gridViewHeight);
            view.setLayoutParams(lp);
            glSkuSizes.addView(view);
            skuViews.add(view);
        }

        mRootView.requestLayout();

        // Resets the update button to its enabled look and click handler each time sizes are
        // populated.
        setUpdateButtonStateToUpdate(true);
        // The popup spans the full display width, not the 90% used for the cells.
        initializePopupWindow(size.x);
        initializeSizeGuideButton();
	}
	
	/**
	 * Builds the popup at the given width with wrapped height, hooks dismissal, and registers the
	 * presenter on the EventBus. It then measures the content to pick an arrow side and shows the
	 * popup under the anchor.
	 */
	private void initializePopupWindow(int width) {
        // Create the popup window
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        final PopupWindow popupWindow = new PopupWindow(mRootView, width, height);
        // Outside touches and focus let a tap outside or the back key close the popup, and the
        // touch interceptor below handles the outside tap explicitly.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setClippingEnabled(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(getContext().getResources().getColor(R.color.transparent_background)));

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            	// Mirrors the registration below so the presenter stops getting events once the
            	// popup closes, before it is told of the dismissal.
            	EventBus.getDefault().unregister(SizeEditorDialog.this.mSizeEditorPresenter);
            	SizeEditorDialog.this.mSizeEditorPresenter.onDismiss();
            }
        });
        // EventBus refuses to register an object that declares no subscriber methods, so the
        // presenter must have at least one.
        EventBus.getDefault().register(mSizeEditorPresenter);
        // for touch event outside the popup
        mPopupWindow = popupWindow;
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touches outside the window are consumed; the rest pass on to the content
                // views.
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    mPopupWindow.dismiss();
                    return true;
                }
                return false;
            }
        });

        int[] location = new int[2];
        mAnchor.getLocationOnScreen(location);
        // Anchor bounds in screen coordinates, compared below with the screen height.
        Rect anchorRect = new Rect(location[0], location[1], location[0] + mAnchor.getWidth(), location[1] + mAnchor.getHeight());

        mRootView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An unspecified measure gives the content's natural size before the window is shown;
        // popupHeight and the arrow sizes read below and in showArrow depend on it.
        mRootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        final int popupHeight = mRootView.getMeasuredHeight();

        int screenHeight = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();

        // Space from the anchor's top to the bottom of the screen, less the arrow.
        final int topModifiedHeight = screenHeight - anchorRect.top - mRootView.findViewById(R.id.up_arrow).getMeasuredHeight();

        // Space from the top of the screen to the anchor's bottom, less the arrow.
        final int bottomModifiedHeight = anchorRect.bottom - mRootView.findViewById(R.id.up_arrow).getMeasuredHeight();

        boolean placePopupAboveView = true;

        // Place the popup below the anchor when it fits there, or when it fits neither way
        // and the anchor is not entirely in the lower half of the screen.
        if (topModifiedHeight > popupHeight) {
            placePopupAboveView = false;
        } else if (bottomModifiedHeight <= popupHeight && (anchorRect.bottom < screenHeight / 2 || anchorRect.top <= screenHeight / 2)) {
            placePopupAboveView = false;
        }
        
        showArrow(placePopupAboveView, anchorRect.centerX());
        View contentView = popupWindow.getContentView();
        contentView.measure(0, 0);
        int anchorHeight = mAnchor.getHeight();
        int popupContentHeight = contentView.getMeasuredHeight();
        int verticalMargin = (int) PixelConverterUtils.convertDpToPixel(-20f, getContext());
        // The negative offset pulls the popup 20 dp up so it overlaps the anchor's bottom edge.
        popupWindow.showAsDropDown(mAnchor, 0, verticalMargin);
    }

	
	/**
	 * Shows one arrow and lines it up with the anchor's centre. For example, centerX 540 and an
	 * arrow 40 px wide give a left margin of 520. The params are changed in place, so the layout
	 * pass when the popup shows applies them.
	 */
	private void showArrow(boolean placePopupAboveView, int centerX) {
	    View upArrow = mRootView.findViewById(R.id.up_arrow);
        View downArrow = mRootView.findViewById(R.id.down_arrow);
        int arrowWidth = upArrow.getMeasuredWidth();
        upArrow.setVisibility(placePopupAboveView ? View.GONE : View.VISIBLE);
        downArrow.setVisibility(placePopupAboveView ? View.VISIBLE : View.GONE);
        View visibleArrow = placePopupAboveView ? downArrow : upArrow;
        ViewGroup.MarginLayoutParams param = (ViewGroup.MarginLayoutParams) visibleArrow.getLayoutParams();
        param.leftMargin = centerX - (arrowWidth / 2);
    }

	private void initializeSizeGuideButton() {
		Button sizeGuideButton = mRootView.findViewById(R.id.size_guide_button);
		sizeGuideButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSizeEditorPresenter.onSizeGuideClicked();
			}
		});
	}

	@Override
	public void disableSku(int i) {
		// Same dimming as an unavailable cell; a disabled view no longer fires its click listener.
		View view = skuViews.get(i);
		view.setEnabled(false);
		view.setAlpha(0.2f);
	}

	@Override
	public void selectSize(int clickedSize, boolean itemIsOnRack, boolean skuSuggestedBool) {
		
		// An out-of-range index is ignored while the cell list exists.
		if(skuViews != null && (clickedSize < 0 || clickedSize >= skuViews.size())) {
        	return;
        }
		
		View clickedView = skuViews.get(clickedSize);
		// A cell already in the closet gets the selected background and white text. Otherwise it
		// is unselected with black text, and it shows the advised style in purple if it is the
		// suggested size.
		if (itemIsOnRack) {
			clickedView.setSelected(true);
			clickedView.findViewById(R.id.rl_product_sku_size).setBackground(getContext().getResources().getDrawable(R.drawable.sku_shapes_selected));
            ((TextView) clickedView.findViewById(R.id.tv_size1)).setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.white, null));
		} else {
			((TextView) clickedView.findViewById(R.id.tv_size1)).setTextColor(Color.BLACK);
			clickedView.setSelected(false);
			if (skuSuggestedBool) {
				clickedView.findViewById(R.id.rl_product_sku_size).setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.sku_shapes_advised, null));
	            ((TextView) clickedView.findViewById(R.id.tv_size1)).setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.purple_color, null));
			}
			else {
				clickedView.findViewById(R.id.rl_product_sku_size).setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.sku_shapes, null));
			}
		}
	}

	@Override
	public void enableUpdateSizeButton(boolean b) {
		Button updateSize = mRootView.findViewById(R.id.btn_update_size);
		updateSize.setEnabled(b);
	}

	@Override
	public void showNoSizeAvailableText(boolean b) {
		TextView noSku = mRootView.findViewById(R.id.product_no_sku_text);
        GridLayout sizes = mRootView.findViewById(R.id.gl_sku_sizes);
        
        // The message and the grid are mutually exclusive.
        if (b) {
            noSku.setVisibility(View.VISIBLE);
            sizes.setVisibility(View.GONE);
        }
        else {
            noSku.setVisibility(View.GONE);
            sizes.setVisibility(View.VISIBLE);
        }
	}
	
	@Override
	public void showNoSizeClosettableText(boolean areSkusRetired, boolean areSkusClosettable) {
		TextView noSku = mRootView.findViewById(R.id.product_no_sku_text);
        GridLayout sizes = mRootView.findViewById(R.id.gl_sku_sizes);
        // areSkusRetired is checked first and wins. The grid shows only when neither flag blocks it.
        if (areSkusRetired) {
            noSku.setVisibility(View.VISIBLE);
            noSku.setText(R.string.product_retiredskus_text);
            sizes.setVisibility(View.GONE);
        }
        else if (!areSkusClosettable) {
        	noSku.setVisibility(View.VISIBLE);
            noSku.setText(R.string.product_noclosettableskus_text);
            sizes.setVisibility(View.GONE);
        }
        else {
            noSku.setVisibility(View.GONE);
            sizes.setVisibility(View.VISIBLE);
        }
	}

	@Override
	public void showLoadingProgressBar(boolean b) {
		// Returns quietly when there is no root view or when the layout has no loading bar.
		if (mRootView == null) {
			return;
		}
		ProgressBar pb = mRootView.findViewById(R.id.pb_loading);
		if (pb == null) {
			return;
		}
		pb.setVisibility(b ? View.VISIBLE : View.GONE);
	}
	
	@Override
	public void makeUIVisible(boolean b) {

		if (mRootView == null) {
			return;
		}
		View rvSizesAvailable = mRootView.findViewById(R.id.rl_sizes_available);
		View btnUpdate = mRootView.findViewById(R.id.btn_update_size);
		
		if (rvSizesAvailable != null) {
			// INVISIBLE rather than GONE keeps their space in the layout, so hiding them does not
			// shrink the popup.
			rvSizesAvailable.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
		}
		
		if (btnUpdate != null) {
			btnUpdate.setVisibility(b ? View.VISIBLE : View.INVISIBLE);
		}
	}
	
	@Override
	public void showToastMessage(String message) {
		Toast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public String getSourceScreenForSizeAdvisor() {
		return sourceScreenSizeAdvisor;
	}

	@Override
	public void highlightSuggestedSize(int sizePrimaryKey, boolean b, boolean skuIsInCloset) {
		
		// sizePrimaryKey is used as a cell index, with the same bounds guard as selectSize.
		if(skuViews != null && (sizePrimaryKey < 0 || sizePrimaryKey >= skuViews.size())) {
        	return;
        }
		
		View thisView = skuViews.get(sizePrimaryKey);
		TextView sizeTv = thisView.findViewById(R.id.tv_size1);
		// For a cell already in the closet, only the advised label changes and the selected
		// styling from selectSize is kept.
		if (b) {
			thisView.findViewById(R.id.advised_text_layout).setVisibility(View.VISIBLE);
			if (!skuIsInCloset) {
				thisView.findViewById(R.id.rl_product_sku_size).setBackground(getContext().getResources().getDrawable(R.drawable.sku_shapes_advised));
				sizeTv.setTextColor(ResourcesCompat.getColor(getContext().getResources(), R.color.purple, null));
			}
		}
		else {
			thisView.findViewById(R.id.advised_text_layout).setVisibility(View.INVISIBLE);
			if (!skuIsInCloset) {
				sizeTv.setTextColor(Color.BLACK);
				thisView.findViewById(R.id.rl_product_sku_size).setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.sku_shapes, null));
			}
		}
	}

	@Override
	public void setUpdateButtonStateToUpdating() {
		final Button updateSizeButton = mRootView.findViewById(R.id.btn_update_size);
		updateSizeButton.setBackground(getContext().getResources().getDrawable(R.drawable.add_to_closet_button_backgroud_selected));
		updateSizeButton.setText(getContext().getResources().getString(R.string.size_editor_updating));
		updateSizeButton.setTextColor(Color.WHITE);
		updateSizeButton.setAlpha(0.5f);
		// With the listener removed and the button at half opacity, taps during an update do
		// nothing.
		updateSizeButton.setOnClickListener(null);
	}

	@Override
	public void setUpdateButtonStateToUpdate(boolean b) {
		final Button updateSizeButton = mRootView.findViewById(R.id.btn_update_size);
		// b only chooses the background; both branches restore the text, full opacity and click
		// handler that the updating state removed.
		if (b) {
			updateSizeButton.setBackground(getContext().getResources().getDrawable(R.drawable.add_to_closet_button_backgroud));
        }
		else {
			updateSizeButton.setBackground(getContext().getResources().getDrawable(R.drawable.add_to_closet_button_backgroud_selected));
		}
		
		updateSizeButton.setText(getContext().getResources().getString(R.string.size_editor_update_size));
		updateSizeButton.setTextColor(Color.WHITE);
		updateSizeButton.setAlpha(1.0f);
		updateSizeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSizeEditorPresenter.onUpdateButtonClicked();
				return;
			}
		});
	}
	
	@Override
	public void setUpdateButtonStateToRemoveThisItem(final int position, String size) {

		final Button updateSizeButton = mRootView.findViewById(R.id.btn_update_size);
		// Repurposes the update button. size fills the placeholder in the remove-size string, and
		// position is handed back to the presenter on tap.
		updateSizeButton.setBackground(getContext().getResources().getDrawable(R.drawable.round_button));
		updateSizeButton.setAlpha(1.0f);
		updateSizeButton.setTextColor(Color.BLACK);
		String formatted = getContext().getString(R.string.size_editor_remove_size, size);
		updateSizeButton.setText(formatted);
		updateSizeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mSizeEditorPresenter.onRemoveItemClicked(position);
				return;
			}
		});
	}

	@Override
	public void setUpdateButtonStateToInTheClosetState() {
	}

	@Override
	public void dismiss() {
		// Fails if the popup has not been created yet; dismissing triggers the listener that
		// unregisters the presenter and notifies it.
		mPopupWindow.dismiss();
	}
	
	@Override
	public void unHighlighteSizeGuideButton() {

	    Button sizeGuideButton = mRootView.findViewById(R.id.size_guide_button);
	    sizeGuideButton.setBackgroundColor(Color.WHITE);
	    sizeGuideButton.setTextColor(getContext().getResources().getColor(R.color.purple));
	    sizeGuideButton.setCompoundDrawablesWithIntrinsicBounds(getContext().getResources().getDrawable(R.drawable.ic_ruler_purple), null, null, null);
	    // Keeps the existing paint flags and adds underline, giving the plain link-like look.
	    sizeGuideButton.setPaintFlags(sizeGuideButton.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	}

	@Override
	public void showSizeAlreadyInClosetError() {
		// Shares tv_error with showIsTheOnlySizeAvailable, so the last call's text shows until
		// hideErrorMessage.
		TextView error = mRootView.findViewById(R.id.tv_error);
		error.setText(R.string.size_editor_already_in_closet_error);
		error.setVisibility(View.VISIBLE);
	}

	@Override
	public void showIsTheOnlySizeAvailable() {
		TextView error = mRootView.findViewById(R.id.tv_error);
		error.setText(R.string.size_editor_is_the_only_size_available);
		error.setVisibility(View.VISIBLE);
	}

	@Override
	public void hideErrorMessage() {
		((TextView) mRootView.findViewById(R.id.tv_error)).setVisibility(View.GONE);
	}

	private Context getContext() {
		// This is the anchor's context, because the root was inflated with it.
		return mRootView.getContext();
	}
	
	@Override
    public String getSectionName() {
	    // Fixed section name, the same for every instance.
	    return "onRack";
    }
}
