package dialogs

/** The backup screen's action choice: its fragment tag and the listener that gets the action. */
class BackupActionDialog {

    interface Listener {
        fun onActionChosen(action: Int)
    }

    companion object {
        const val TAG = "BACKUP ACTION DIALOG"
    }
}
