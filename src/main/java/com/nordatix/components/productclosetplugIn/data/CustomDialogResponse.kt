/*
 * Carries a dialog's content for up to three call-to-action buttons. The text fields are nullable
 * Int values that default to null, and each action defaults to an empty lambda, so it can be
 * invoked without a null check.
 */
package com.nordatix.components.productclosetplugin.data

data class CustomDialogResponse(var title: Int? = null,
                                    var subText1: Int? = null,
                                    var subText2: Int? = null,
                                    var cta1Text: Int? = null,
                                    var cta2Text: Int? = null,
                                    var cta3Text: Int? = null,
                                    var cta1Action: () -> Unit = {},
                                    var cta2Action: () -> Unit = {},
                                    var cta3Action: () -> Unit = {})
