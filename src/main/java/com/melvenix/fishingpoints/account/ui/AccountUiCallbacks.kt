/*
 * Builds a dialog whose only control is a checkbox bound to AppSettingsStore.mobileSyncMode: 1
 * when checked, 0 when not. Each toggle writes straight to the store. The OK button therefore has
 * no listener and only closes the dialog.
 */
package com.melvenix.fishingpoints.account.ui

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import android.widget.CheckBox
import com.melvenix.fishingpoints.R
import unnamed.AppSettingsStore
import unnamed.BaseDialogFragment3

/**
 * The sync screen's settings: what sync does, and whether it may run over mobile data without
 * asking first (AppSettingsStore.mobileSyncMode 1).
 */
class AccountUiCallbacks : BaseDialogFragment3() {

    /**
     * A new store is created on every call, using the fragment's context at that moment.
     */
    private fun settings() = AppSettingsStore(requireContext())

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val mobileData = CheckBox(requireContext()).apply {
            setText(R.string.string_sync_mobile_data)
            // Any stored mode other than 1 shows as unchecked. The first toggle then overwrites it
            // with 1 or 0.
            isChecked = settings().mobileSyncMode == 1
            setOnCheckedChangeListener { _, checked -> settings().mobileSyncMode = if (checked) 1 else 0 }
            // 20 dp converted to pixels; at density 2.0 that is 40 px. It is applied to the left,
            // top and right edges, not the bottom.
            val padding = (20 * resources.displayMetrics.density).toInt()
            setPadding(padding, padding, padding, 0)
        }
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.string_sync_title)
            .setMessage(R.string.string_sync_info)
            .setView(mobileData)
            .setPositiveButton(R.string.string_dialog_ok, null)
            .create()
    }

    companion object {
        fun newInstance(): AccountUiCallbacks = AccountUiCallbacks()

        /**
         * The tag's value is fixed, so callers can use it to look up a dialog that is already
         * shown.
         */
        fun dialogTag(): String = "sync_settings"
    }
}
