/*
 * Supplies the size editor dialog component; callers must handle null.
 */
package com.nordatix.components.contracts.sizeeditor

interface ISizeEditorModule {
    fun getSizeEditorDialogInitializer(): ISizeEditorDialogComponent?
}
