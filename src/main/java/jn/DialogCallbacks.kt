package jn

/** Callbacks of the location list's dialogs. */
class DialogCallbacks {
    interface Callback {
        fun onDialogDismissed()
        fun onDialogCancelled()
    }
}
