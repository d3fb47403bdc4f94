package app.ext

import com.quadedex.base.dialog.BaseDialog

/**
 * A top-level list shared process-wide; entries stay until removed.
 */
val dialogs = mutableListOf<BaseDialog>()
