package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.contract.ActivityResultContract

/**
 * Picks one or more images of the given mime types: with openDocument through the document picker
 * (ACTION_OPEN_DOCUMENT, whose uris can be kept with a persistable grant), otherwise through
 * ACTION_GET_CONTENT. A cancelled pick gives an empty list.
 */
class MultipleImagesContract(private val openDocument: Boolean) : ActivityResultContract<Array<String>, List<Uri>>() {

	override fun createIntent(context: Context, input: Array<String>): Intent =
		Intent(if (openDocument) Intent.ACTION_OPEN_DOCUMENT else Intent.ACTION_GET_CONTENT)
			.addCategory(Intent.CATEGORY_OPENABLE)
			.setType(input.singleOrNull() ?: "*/*")
			.putExtra(Intent.EXTRA_MIME_TYPES, input)
			.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)

	override fun parseResult(resultCode: Int, intent: Intent?): List<Uri> {
		if (resultCode != Activity.RESULT_OK || intent == null) return emptyList()
		val uris = LinkedHashSet<Uri>()
		intent.data?.let { uris.add(it) }
		val clip = intent.clipData
		if (clip != null) for (i in 0 until clip.itemCount) clip.getItemAt(i).uri?.let { uris.add(it) }
		return uris.toList()
	}
}
