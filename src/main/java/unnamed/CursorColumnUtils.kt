/*
 * Finds column positions by name on a SqlStatement. indexOfColumn does an exact-match linear scan,
 * and getColumnIndex delegates to CursorUtil. getColumnIndexOrThrow reports a failure whose
 * message lists every available column name.
 */
package unnamed

import java.util.ArrayList

abstract class CursorColumnUtils {
	companion object {
		@JvmStatic
		fun indexOfColumn(db: SqlStatement, name: String): Int {
			val count = db.columnCount
			var i = 0

			while (i < count) {
				if (name == db.getColumnName(i)) break
				i++
			}

			// Returns -1 when the scan ran past the last column without a match.
			return if (i >= count) -1 else i
		}

		@JvmStatic
		fun getColumnIndex(db: SqlStatement, name: String): Int = CursorUtil.getColumnIndex(db, name)

		@JvmStatic
		fun getColumnIndexOrThrow(db: SqlStatement, name: String): Int {
			val index = CursorUtil.getColumnIndex(
				db,
				name,
			)
			if (index >= 0) return index
			val count = db.columnCount
			val columnNames = ArrayList<String>(count)
			for (i in 0 until count) {
				columnNames.add(db.getColumnName(i))
			}
			ErrorHelper.fail(
				"Column '",
				name,
				"' does not exist. Available columns: [",
				columnNames.joinToString(),
				93,
			)
			return 0
		}
	}
}
