package unnamed

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContracts

/** The system's document picker for files of the given MIME types; with multiple set several can be picked. */
class OpenDocumentsContract(private val multiple: Boolean) : ActivityResultContracts.OpenMultipleDocuments() {
    override fun createIntent(context: Context, input: Array<String>): Intent =
        super.createIntent(context, input).putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple)
}
