/*
 * Wraps an Android Context for IContextWrapper; the files-directory path is read once, at
 * construction.
 */
package jp.obvanex.sdk.android.v2

import android.content.Context

class ContextWrapper(val context: Context) : IContextWrapper {
    override val getContext: Context = context

    override val getFileDirectory: String = context.filesDir.absolutePath
}
