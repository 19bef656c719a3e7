/*
 * Numbers the groups, catches and images of an FP_BackupRestore in place and returns the same
 * object. Locations, trotlines and trollings share one running id sequence, in that order. The
 * catches of enabled groups are then numbered in the same order. Each image records its catch's
 * index and a running image index across all catches.
 */
package com.melvenix.fishingpoints.backup2

import com.melvenix.fishingpoints.backup2.models.FP_BackupCatch
import com.melvenix.fishingpoints.backup2.models.FP_BackupRestore

abstract class RestoreCatchIndexer {
    companion object {
        fun indexCatches(restore: FP_BackupRestore): FP_BackupRestore {
            val catchList = ArrayList<FP_BackupCatch>()
            // Example: 2 locations and 1 trotline get ids 0, 1 and 2, so ids never repeat across
            // the three lists.
            var index = 0

            // A null list is skipped without advancing the index.
            restore.backupLocations?.forEach { location ->
                location.id = index
                // Every item gets an index, but only enabled items add their catches.
                if (location.isEnabled) catchList.addAll(location.catches)
                index += 1
            }

            restore.backupTrotlines?.forEach { trotline ->
                trotline.id = index
                if (trotline.isEnabled) catchList.addAll(trotline.catches)
                index += 1
            }

            restore.backupTrollings?.forEach { trolling ->
                trolling.id = index
                if (trolling.isEnabled) catchList.addAll(trolling.catches)
                index += 1
            }

            // imageIndex keeps counting across catches. With 2 images on catch 0 and 1 image on
            // catch 1, the images get 0, 1 and 2.
            var imageIndex = 0
            var catchIndex = 0
            catchList.forEach { catch ->
                catch.setIndexAndDirty(catchIndex, false)
                catch.images?.forEach { image ->
                    image.catchIndex = catchIndex
                    image.imageIndex = imageIndex
                    imageIndex += 1
                }
                catchIndex += 1
            }

            return restore
        }
    }
}
