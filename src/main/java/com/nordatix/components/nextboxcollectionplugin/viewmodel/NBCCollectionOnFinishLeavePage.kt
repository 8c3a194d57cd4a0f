/*
 * When invoked, forwards a leave-page choice to the collection view model.
 */
package com.nordatix.components.nextboxcollectionplugin.viewmodel

internal class NBCCollectionOnFinishLeavePage(
    private val viewModel: NBCCollectionViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.collectionDialogLeavePageClicked()
    }
}
