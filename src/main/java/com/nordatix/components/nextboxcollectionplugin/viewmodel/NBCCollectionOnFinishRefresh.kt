/*
 * When invoked, starts a refreshing collection fetch on the view model, then calls load.
 */
package com.nordatix.components.nextboxcollectionplugin.viewmodel

internal class NBCCollectionOnFinishRefresh(
    private val viewModel: NBCCollectionViewModel
) : () -> Unit {
    override fun invoke() {
        viewModel.fetchCollection(NBCCollectionViewModel.LoadingType.REFRESHING)
        viewModel.load()
    }
}
