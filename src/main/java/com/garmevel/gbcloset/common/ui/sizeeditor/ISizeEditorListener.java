/*
 * Callbacks through which the size editor reports to its host: a size added or replacing another,
 * a size removed or selected, the size guide opened, and dismissal.
 */
package com.garmevel.gbcloset.common.ui.sizeeditor;

import com.garmevel.gbcloset.product.objects.response.ProductInfo;

public interface ISizeEditorListener {
	void onSizeAdded(ProductInfo productInfo, int sizePrimaryKey, boolean isReplace);
	void onSizeRemoved(ProductInfo productInfo, int sizePrimaryKey);
	void onSizeGuideOpened(ProductInfo productInfo);
	void onDismiss();
	void onSizeSelected(ProductInfo productInfo, int sizeLineItemId);
}
