package unnamed

import android.content.Intent
import android.net.Uri

abstract class IntentUris : BaseIntentHelper() {

    companion object {
        /**
         * Извлекает все [Uri] из переданного [Intent].
         *
         * @param intent Источник [Intent].
         * @return Список уникальных [Uri], сохраняющий порядок появления.
         */
        fun collectUris(intent: Intent): List<Uri> {
            // LinkedHashSet drops a Uri found in both data and clipData while keeping first-seen
            // order, with data first.
            val out = LinkedHashSet<Uri>()

            // data
            intent.data?.let { out.add(it) }

            // clipData
            val clip = intent.clipData ?: return if (out.isEmpty()) emptyList() else out.toList()
            val n = clip.itemCount
            for (i in 0 until n) {
                clip.getItemAt(i).uri?.let { out.add(it) }
            }

            return out.toList()
        }
    }
}
