/*
 * Stores and reads catch rows in the db_catches table and their image rows in db_catch_images over
 * a Room SQLite connection, implementing CatchDao. Writes go through four adapters built once in
 * init, each pairing entity properties with SQL parameters by position. Reads prepare a statement,
 * bind a user filter, step through rows and copy each column back into an entity using that same
 * pairing, so the write and read sides must be changed together. Every read scopes rows by a user
 * id: most treat a null id as matching rows whose user column is null, while the two dirty-row
 * queries return nothing for null. The two methods that return catches with images read in two
 * passes: they collect catch ids, batch-load the images for those ids, then attach the filled
 * lists.
 */
package unnamed

import androidx.collection.ArrayMap
import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndex
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performBlocking
import androidx.room.util.performSuspending
import androidx.room.util.recursiveFetchArrayMap
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.melvenix.fishingpoints.database.models.FP_Catch

/**
 * Implements CatchDao on one RoomDatabase. Blocking methods run on the caller's thread through
 * performBlocking and suspend methods through performSuspending; the two booleans passed to each
 * are Room's read-only and in-transaction flags. Besides the database, the only state is the four
 * adapters, each assigned once in init and reused by every call.
 */
@Suppress("unchecked_cast")
class CatchDao2 (
	__db: RoomDatabase
): CatchDao {
	/**
	 * The database every call runs against; it supplies the connection that each adapter and
	 * prepared statement works on.
	 */
	private val __db: RoomDatabase

	/**
	 * Writes a CatchEntity with INSERT OR IGNORE, so inserting a c_id that already exists leaves
	 * the stored row untouched instead of failing or overwriting it.
	 */
	private val __insertionAdapterOfCatchEntity: EntityInsertAdapter<CatchEntity>

	/**
	 * Writes a DB_CatchImage with INSERT OR IGNORE keyed by ci_id, with the same skip-on-conflict
	 * behaviour as the catch insert adapter.
	 */
	private val __insertionAdapterOfDB_CatchImage: EntityInsertAdapter<DB_CatchImage>

	/**
	 * Rewrites every column of one catch row located by c_id; both updateCatch and
	 * updateCatchEntity use it.
	 */
	private val __updateAdapterOfCatchEntity: EntityDeleteOrUpdateAdapter<CatchEntity>

	/**
	 * Rewrites every column of one image row located by ci_id; updateCatchImage uses it, and
	 * replaceCatchImage reaches it through updateCatchImage.
	 */
	private val __updateAdapterOfDB_CatchImage: EntityDeleteOrUpdateAdapter<DB_CatchImage>

	init {
		this.__db = __db
		// In each adapter the bind order must match createQuery: parameter N fills the Nth column
		// named in the SQL, so adding, removing or reordering a column means editing both the SQL
		// text and the bind body, and the matching read loops below.
		this.__insertionAdapterOfCatchEntity = object : EntityInsertAdapter<CatchEntity>() {
			// Lists 18 columns and 18 placeholders; bind must set exactly parameters 1 through 18.
			protected override fun createQuery(): String = "INSERT OR IGNORE INTO `db_catches` (`c_id`,`c_location_id`,`c_create_date`,`c_catch_name`,`c_catch_date`,`c_catch_length`,`c_catch_weight`,`c_latitude`,`c_longitude`,`c_local_timezone`,`c_saved_timezone`,`c_notes`,`c_user_id`,`c_last_change_timestamp`,`c_last_sync_timestamp_local`,`c_last_sync_timestamp_server`,`c_deleted`,`c_is_dirty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

			// Non-null properties are bound directly, while each nullable property is checked
			// first and gets bindNull when absent, so a null in the entity becomes SQL NULL rather
			// than a default value.
			protected override fun bind(statement: SQLiteStatement, entity: CatchEntity) {
				// Parameter 1 is the c_id key taken from catchId; it is non-null and is the value
				// the update adapter's WHERE clause and the image relation later match on.
				statement.bindText(1, entity.catchId)
				val _tmpLocationId: String? = entity.locationId
				if (_tmpLocationId == null) {
					statement.bindNull(2)
				} else {
					statement.bindText(2, _tmpLocationId)
				}
				// Parameter 3 (c_create_date) takes createdAt; parameter 4 (c_catch_name) takes
				// uuid as text; parameter 5 (c_catch_date) takes userId as a Long.
				statement.bindLong(3, entity.createdAt)
				val _tmpUuid: String? = entity.uuid
				if (_tmpUuid == null) {
					statement.bindNull(4)
				} else {
					statement.bindText(4, _tmpUuid)
				}
				val _tmpUserId: Long? = entity.userId
				if (_tmpUserId == null) {
					statement.bindNull(5)
				} else {
					statement.bindLong(5, _tmpUserId)
				}
				// Parameter 6 (c_catch_length) takes quantity and parameter 7 (c_catch_weight)
				// takes pictureCount; both are Int properties widened to Long because
				// SQLiteStatement binds only 64-bit integers.
				statement.bindLong(6, entity.quantity.toLong())
				statement.bindLong(7, entity.pictureCount.toLong())
				// Parameter 8 (c_latitude) takes weight and parameter 9 (c_longitude) takes
				// length, both as doubles or NULL.
				val _tmpWeight: Double? = entity.weight
				if (_tmpWeight == null) {
					statement.bindNull(8)
				} else {
					statement.bindDouble(8, _tmpWeight)
				}
				val _tmpLength: Double? = entity.length
				if (_tmpLength == null) {
					statement.bindNull(9)
				} else {
					statement.bindDouble(9, _tmpLength)
				}
				// Parameters 10 to 13 take lureName, baitName, description and tags, landing in
				// c_local_timezone, c_saved_timezone, c_notes and c_user_id. The value stored from
				// tags in c_user_id is what every user filter in the read queries compares
				// against.
				val _tmpLureName: String? = entity.lureName
				if (_tmpLureName == null) {
					statement.bindNull(10)
				} else {
					statement.bindText(10, _tmpLureName)
				}
				val _tmpBaitName: String? = entity.baitName
				if (_tmpBaitName == null) {
					statement.bindNull(11)
				} else {
					statement.bindText(11, _tmpBaitName)
				}
				val _tmpDescription: String? = entity.description
				if (_tmpDescription == null) {
					statement.bindNull(12)
				} else {
					statement.bindText(12, _tmpDescription)
				}
				val _tmpTags: String? = entity.tags
				if (_tmpTags == null) {
					statement.bindNull(13)
				} else {
					statement.bindText(13, _tmpTags)
				}
				// Parameter 14 (c_last_change_timestamp) takes updateDate; it is a non-null Long,
				// so a row always has a change timestamp.
				statement.bindLong(14, entity.updateDate)
				// Parameter 15 (c_last_sync_timestamp_local) takes latitude and parameter 16
				// (c_last_sync_timestamp_server) takes longitude. A NULL in parameter 15 is one of
				// the conditions getDirtyCatches selects on.
				val _tmpLatitude: Long? = entity.latitude
				if (_tmpLatitude == null) {
					statement.bindNull(15)
				} else {
					statement.bindLong(15, _tmpLatitude)
				}
				val _tmpLongitude: Long? = entity.longitude
				if (_tmpLongitude == null) {
					statement.bindNull(16)
				} else {
					statement.bindLong(16, _tmpLongitude)
				}
				// Booleans are stored as 1 or 0: isUploaded fills c_deleted and isPending fills
				// c_is_dirty. The c_deleted = 0 filters in the reads therefore keep rows written
				// with isUploaded false, and c_is_dirty = 1 keeps rows written with isPending
				// true.
				val _tmp: Int = if (entity.isUploaded) 1 else 0
				statement.bindLong(17, _tmp.toLong())
				val _tmp_1: Int = if (entity.isPending) 1 else 0
				statement.bindLong(18, _tmp_1.toLong())
			}
		}
		// Lists 13 image columns and 13 placeholders; the bind below must set parameters 1 through
		// 13 in the same order.
		this.__insertionAdapterOfDB_CatchImage = object : EntityInsertAdapter<DB_CatchImage>() {
			protected override fun createQuery(): String = "INSERT OR IGNORE INTO `db_catch_images` (`ci_id`,`ci_catch_id`,`ci_filename`,`ci_create_date`,`ci_default_image`,`ci_image_url`,`ci_image_local_uri`,`ci_user_id`,`ci_last_change_timestamp`,`ci_last_sync_timestamp_local`,`ci_last_sync_timestamp_server`,`ci_deleted`,`ci_is_dirty`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?)"

			// Parameters 1 to 4 (ci_id, ci_catch_id, ci_filename, ci_create_date) are all
			// non-null. ci_catch_id is the link that the batched image fetch groups images by.
			protected override fun bind(statement: SQLiteStatement, entity: DB_CatchImage) {
				statement.bindText(1, entity.imageId)
				statement.bindText(2, entity.catchId)
				statement.bindText(3, entity.filename)
				statement.bindLong(4, entity.createDate)
				// isUploaded is stored in ci_default_image as 1 or 0.
				val _tmp: Int = if (entity.isUploaded) 1 else 0
				statement.bindLong(5, _tmp.toLong())
				// Parameters 6 to 8 take note, tag and remoteId, landing in ci_image_url,
				// ci_image_local_uri and ci_user_id; the ci_user_id value is what the image reads
				// filter users on.
				val _tmpNote: String? = entity.note
				if (_tmpNote == null) {
					statement.bindNull(6)
				} else {
					statement.bindText(6, _tmpNote)
				}
				val _tmpTag: String? = entity.tag
				if (_tmpTag == null) {
					statement.bindNull(7)
				} else {
					statement.bindText(7, _tmpTag)
				}
				val _tmpRemoteId: String? = entity.remoteId
				if (_tmpRemoteId == null) {
					statement.bindNull(8)
				} else {
					statement.bindText(8, _tmpRemoteId)
				}
				// Parameter 9 (ci_last_change_timestamp) takes timestamp; latitude and longitude
				// fill the local and server sync timestamp columns, and a NULL local one is what
				// getDirtyImages looks for.
				statement.bindLong(9, entity.timestamp)
				val _tmpLatitude: Long? = entity.latitude
				if (_tmpLatitude == null) {
					statement.bindNull(10)
				} else {
					statement.bindLong(10, _tmpLatitude)
				}
				val _tmpLongitude: Long? = entity.longitude
				if (_tmpLongitude == null) {
					statement.bindNull(11)
				} else {
					statement.bindLong(11, _tmpLongitude)
				}
				// isFlagged fills ci_deleted and isHidden fills ci_is_dirty, each as 1 or 0, so
				// the image queries' ci_deleted and ci_is_dirty tests act on these two flags.
				val _tmp_1: Int = if (entity.isFlagged) 1 else 0
				statement.bindLong(12, _tmp_1.toLong())
				val _tmp_2: Int = if (entity.isHidden) 1 else 0
				statement.bindLong(13, _tmp_2.toLong())
			}
		}
		// SETs all 18 columns and adds a 19th placeholder for the WHERE key; UPDATE OR IGNORE
		// skips the row instead of failing when the new values would break a constraint.
		this.__updateAdapterOfCatchEntity = object : EntityDeleteOrUpdateAdapter<CatchEntity>() {
			protected override fun createQuery(): String = "UPDATE OR IGNORE `db_catches` SET `c_id` = ?,`c_location_id` = ?,`c_create_date` = ?,`c_catch_name` = ?,`c_catch_date` = ?,`c_catch_length` = ?,`c_catch_weight` = ?,`c_latitude` = ?,`c_longitude` = ?,`c_local_timezone` = ?,`c_saved_timezone` = ?,`c_notes` = ?,`c_user_id` = ?,`c_last_change_timestamp` = ?,`c_last_sync_timestamp_local` = ?,`c_last_sync_timestamp_server` = ?,`c_deleted` = ?,`c_is_dirty` = ? WHERE `c_id` = ?"

			// Parameters 1 to 18 are bound exactly as in the insert adapter; keep the two bodies
			// identical so a row written by insert reads back the same after an update.
			protected override fun bind(statement: SQLiteStatement, entity: CatchEntity) {
				statement.bindText(1, entity.catchId)
				val _tmpLocationId: String? = entity.locationId
				if (_tmpLocationId == null) {
					statement.bindNull(2)
				} else {
					statement.bindText(2, _tmpLocationId)
				}
				statement.bindLong(3, entity.createdAt)
				val _tmpUuid: String? = entity.uuid
				if (_tmpUuid == null) {
					statement.bindNull(4)
				} else {
					statement.bindText(4, _tmpUuid)
				}
				val _tmpUserId: Long? = entity.userId
				if (_tmpUserId == null) {
					statement.bindNull(5)
				} else {
					statement.bindLong(5, _tmpUserId)
				}
				statement.bindLong(6, entity.quantity.toLong())
				statement.bindLong(7, entity.pictureCount.toLong())
				val _tmpWeight: Double? = entity.weight
				if (_tmpWeight == null) {
					statement.bindNull(8)
				} else {
					statement.bindDouble(8, _tmpWeight)
				}
				val _tmpLength: Double? = entity.length
				if (_tmpLength == null) {
					statement.bindNull(9)
				} else {
					statement.bindDouble(9, _tmpLength)
				}
				val _tmpLureName: String? = entity.lureName
				if (_tmpLureName == null) {
					statement.bindNull(10)
				} else {
					statement.bindText(10, _tmpLureName)
				}
				val _tmpBaitName: String? = entity.baitName
				if (_tmpBaitName == null) {
					statement.bindNull(11)
				} else {
					statement.bindText(11, _tmpBaitName)
				}
				val _tmpDescription: String? = entity.description
				if (_tmpDescription == null) {
					statement.bindNull(12)
				} else {
					statement.bindText(12, _tmpDescription)
				}
				val _tmpTags: String? = entity.tags
				if (_tmpTags == null) {
					statement.bindNull(13)
				} else {
					statement.bindText(13, _tmpTags)
				}
				statement.bindLong(14, entity.updateDate)
				val _tmpLatitude: Long? = entity.latitude
				if (_tmpLatitude == null) {
					statement.bindNull(15)
				} else {
					statement.bindLong(15, _tmpLatitude)
				}
				val _tmpLongitude: Long? = entity.longitude
				if (_tmpLongitude == null) {
					statement.bindNull(16)
				} else {
					statement.bindLong(16, _tmpLongitude)
				}
				val _tmp: Int = if (entity.isUploaded) 1 else 0
				statement.bindLong(17, _tmp.toLong())
				val _tmp_1: Int = if (entity.isPending) 1 else 0
				statement.bindLong(18, _tmp_1.toLong())
				// Parameter 19 is the WHERE key and uses the same catchId as parameter 1, so c_id
				// is rewritten to its own value. Changing catchId on an entity therefore targets a
				// different row rather than renaming one: an entity with catchId "a" can only
				// update row "a".
				statement.bindText(19, entity.catchId)
			}
		}
		// Same shape as the catch update adapter: 13 SET parameters followed by a 14th for WHERE
		// ci_id.
		this.__updateAdapterOfDB_CatchImage = object : EntityDeleteOrUpdateAdapter<DB_CatchImage>() {
			protected override fun createQuery(): String = "UPDATE OR IGNORE `db_catch_images` SET `ci_id` = ?,`ci_catch_id` = ?,`ci_filename` = ?,`ci_create_date` = ?,`ci_default_image` = ?,`ci_image_url` = ?,`ci_image_local_uri` = ?,`ci_user_id` = ?,`ci_last_change_timestamp` = ?,`ci_last_sync_timestamp_local` = ?,`ci_last_sync_timestamp_server` = ?,`ci_deleted` = ?,`ci_is_dirty` = ? WHERE `ci_id` = ?"

			protected override fun bind(statement: SQLiteStatement, entity: DB_CatchImage) {
				statement.bindText(1, entity.imageId)
				statement.bindText(2, entity.catchId)
				statement.bindText(3, entity.filename)
				statement.bindLong(4, entity.createDate)
				val _tmp: Int = if (entity.isUploaded) 1 else 0
				statement.bindLong(5, _tmp.toLong())
				val _tmpNote: String? = entity.note
				if (_tmpNote == null) {
					statement.bindNull(6)
				} else {
					statement.bindText(6, _tmpNote)
				}
				val _tmpTag: String? = entity.tag
				if (_tmpTag == null) {
					statement.bindNull(7)
				} else {
					statement.bindText(7, _tmpTag)
				}
				val _tmpRemoteId: String? = entity.remoteId
				if (_tmpRemoteId == null) {
					statement.bindNull(8)
				} else {
					statement.bindText(8, _tmpRemoteId)
				}
				statement.bindLong(9, entity.timestamp)
				val _tmpLatitude: Long? = entity.latitude
				if (_tmpLatitude == null) {
					statement.bindNull(10)
				} else {
					statement.bindLong(10, _tmpLatitude)
				}
				val _tmpLongitude: Long? = entity.longitude
				if (_tmpLongitude == null) {
					statement.bindNull(11)
				} else {
					statement.bindLong(11, _tmpLongitude)
				}
				val _tmp_1: Int = if (entity.isFlagged) 1 else 0
				statement.bindLong(12, _tmp_1.toLong())
				val _tmp_2: Int = if (entity.isHidden) 1 else 0
				statement.bindLong(13, _tmp_2.toLong())
				// Parameter 14 repeats imageId as the lookup key, so ci_id is set to the value it
				// is matched on and cannot be changed through this adapter.
				statement.bindText(14, entity.imageId)
			}
		}
	}

	/**
	 * Insert a catch entity, ignored if a catch with the same ID already exists
	 *
	 * [catch_] Catch entity
	 */
	override fun insertCatch(catch_: CatchEntity): Long {
		// Runs as a writable call inside a transaction. insertAndReturnId gives the new row id; by
		// Room's insert contract, a row skipped by OR IGNORE yields -1 rather than the id of the
		// row already there.
		val _tmp: Long = performBlocking(__db, false, true) { _connection ->
			__insertionAdapterOfCatchEntity.insertAndReturnId(_connection, catch_)
		}
		return _tmp
	}

	/**
	 * Insert a catch image, ignored if an image with the same ID already exists
	 *
	 * [catchImage] Image entity
	 */
	override fun insertCatchImage(catchImage: DB_CatchImage): Long {
		// Same flow as insertCatch for images: a writable transaction, with -1 when an image with
		// that ci_id already exists.
		val _tmp: Long = performBlocking(__db, false, true) { _connection ->
			__insertionAdapterOfDB_CatchImage.insertAndReturnId(_connection, catchImage)
		}
		return _tmp
	}

	/**
	 * Update a catch entity in the library
	 *
	 * [catch_] Catch entity
	 */
	override fun updateCatch(catch_: CatchEntity): Int {
		// handle returns the number of rows the UPDATE changed: 1 when a row with that c_id
		// exists, 0 when none does or when OR IGNORE skipped it.
		val _tmp: Int = performBlocking(__db, false, true) { _connection ->
			__updateAdapterOfCatchEntity.handle(_connection, catch_)
		}
		return _tmp
	}

	/**
	 * Update a catch image
	 *
	 * [catchImage] Catch Image entity
	 */
	override fun updateCatchImage(catchImage: DB_CatchImage): Int {
		// Returns 1 when the ci_id row was rewritten and 0 when there is no such row; nothing is
		// inserted on a miss.
		val _tmp: Int = performBlocking(__db, false, true) { _connection ->
			__updateAdapterOfDB_CatchImage.handle(_connection, catchImage)
		}
		return _tmp
	}

	/**
	 * Returns the single catch with this id that belongs to userId, or null. A catch that exists
	 * under a different user also gives null.
	 */
	override fun getCatch(catchId: String, userId: String?): CatchEntity? {
		// The user clause lets one statement serve both cases. With userId "42" the first branch
		// is false and the second keeps rows whose c_user_id equals "42". With null, the first
		// branch keeps rows whose c_user_id is NULL, and the second is false because NULL IS NOT
		// NULL fails.
		val _sql: String = "SELECT * FROM db_catches WHERE c_id = ? AND ((? IS NULL AND c_user_id IS NULL) OR (? IS NOT NULL AND c_user_id = ?)) LIMIT 1"
		// Read-only and outside a transaction, since only one statement runs.
		return performBlocking(__db, true, false) { _connection ->
			val _statement: SQLiteStatement = _connection.prepare(_sql)
			try {
				// userId is bound three times, into slots 2, 3 and 4, because each ? in SQLite is
				// its own positional parameter even when it carries the same value.
				var _argIndex: Int = 1
				_statement.bindText(_argIndex, catchId)
				_argIndex = 2
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				_argIndex = 3
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				_argIndex = 4
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				// SELECT * is resolved by column name, so the physical column order of the table
				// does not matter; getColumnIndexOrThrow throws if a named column is absent from
				// the result.
				val _columnIndexOfCId: Int = getColumnIndexOrThrow(_statement, "c_id")
				val _columnIndexOfCLocationId: Int = getColumnIndexOrThrow(_statement, "c_location_id")
				val _columnIndexOfCCreateDate: Int = getColumnIndexOrThrow(_statement, "c_create_date")
				val _columnIndexOfCCatchName: Int = getColumnIndexOrThrow(_statement, "c_catch_name")
				val _columnIndexOfCCatchDate: Int = getColumnIndexOrThrow(_statement, "c_catch_date")
				val _columnIndexOfCCatchLength: Int = getColumnIndexOrThrow(_statement, "c_catch_length")
				val _columnIndexOfCCatchWeight: Int = getColumnIndexOrThrow(_statement, "c_catch_weight")
				val _columnIndexOfCLatitude: Int = getColumnIndexOrThrow(_statement, "c_latitude")
				val _columnIndexOfCLongitude: Int = getColumnIndexOrThrow(_statement, "c_longitude")
				val _columnIndexOfCLocalTimezone: Int = getColumnIndexOrThrow(_statement, "c_local_timezone")
				val _columnIndexOfCSavedTimezone: Int = getColumnIndexOrThrow(_statement, "c_saved_timezone")
				val _columnIndexOfCNotes: Int = getColumnIndexOrThrow(_statement, "c_notes")
				val _columnIndexOfCUserId: Int = getColumnIndexOrThrow(_statement, "c_user_id")
				val _columnIndexOfCLastChangeTimestamp: Int = getColumnIndexOrThrow(_statement, "c_last_change_timestamp")
				val _columnIndexOfCLastSyncTimestampLocal: Int = getColumnIndexOrThrow(_statement, "c_last_sync_timestamp_local")
				val _columnIndexOfCLastSyncTimestampServer: Int = getColumnIndexOrThrow(_statement, "c_last_sync_timestamp_server")
				val _columnIndexOfCDeleted: Int = getColumnIndexOrThrow(_statement, "c_deleted")
				val _columnIndexOfCIsDirty: Int = getColumnIndexOrThrow(_statement, "c_is_dirty")
				val _result: CatchEntity?
				if (_statement.step()) {
					val _tmpCatchId: String
					// c_id, c_location_id and c_create_date go to the constructor; every other
					// property is assigned afterwards on the new object.
					_tmpCatchId = _statement.getText(_columnIndexOfCId)
					val _tmpLocationId: String?
					if (_statement.isNull(_columnIndexOfCLocationId)) {
						_tmpLocationId = null
					} else {
						_tmpLocationId = _statement.getText(_columnIndexOfCLocationId)
					}
					val _tmpCreatedAt: Long
					_tmpCreatedAt = _statement.getLong(_columnIndexOfCCreateDate)
					_result = CatchEntity(_tmpCatchId,_tmpLocationId,_tmpCreatedAt)
					// Each read mirrors the adapters' pairing: c_catch_name goes back into uuid,
					// c_catch_date into userId, and so on down to c_is_dirty into isPending. A
					// nullable column is checked with isNull first, since getText and getLong do
					// not return null.
					val _tmpUuid: String?
					if (_statement.isNull(_columnIndexOfCCatchName)) {
						_tmpUuid = null
					} else {
						_tmpUuid = _statement.getText(_columnIndexOfCCatchName)
					}
					_result.uuid = _tmpUuid
					val _tmpUserId: Long?
					if (_statement.isNull(_columnIndexOfCCatchDate)) {
						_tmpUserId = null
					} else {
						_tmpUserId = _statement.getLong(_columnIndexOfCCatchDate)
					}
					_result.userId = _tmpUserId
					val _tmpQuantity: Int
					// quantity and pictureCount are read as Long and narrowed with toInt, which
					// keeps only the low 32 bits; a stored 4294967297 would come back as 1.
					_tmpQuantity= _statement.getLong(_columnIndexOfCCatchLength).toInt()
					_result.quantity = _tmpQuantity
					val _tmpPictureCount: Int
					_tmpPictureCount= _statement.getLong(_columnIndexOfCCatchWeight).toInt()
					_result.pictureCount = _tmpPictureCount
					val _tmpWeight: Double?
					if (_statement.isNull(_columnIndexOfCLatitude)) {
						_tmpWeight = null
					} else {
						_tmpWeight = _statement.getDouble(_columnIndexOfCLatitude)
					}
					_result.weight = _tmpWeight
					val _tmpLength: Double?
					if (_statement.isNull(_columnIndexOfCLongitude)) {
						_tmpLength = null
					} else {
						_tmpLength = _statement.getDouble(_columnIndexOfCLongitude)
					}
					_result.length = _tmpLength
					val _tmpLureName: String?
					if (_statement.isNull(_columnIndexOfCLocalTimezone)) {
						_tmpLureName = null
					} else {
						_tmpLureName = _statement.getText(_columnIndexOfCLocalTimezone)
					}
					_result.lureName = _tmpLureName
					val _tmpBaitName: String?
					if (_statement.isNull(_columnIndexOfCSavedTimezone)) {
						_tmpBaitName = null
					} else {
						_tmpBaitName = _statement.getText(_columnIndexOfCSavedTimezone)
					}
					_result.baitName = _tmpBaitName
					val _tmpDescription: String?
					if (_statement.isNull(_columnIndexOfCNotes)) {
						_tmpDescription = null
					} else {
						_tmpDescription = _statement.getText(_columnIndexOfCNotes)
					}
					_result.description = _tmpDescription
					val _tmpTags: String?
					if (_statement.isNull(_columnIndexOfCUserId)) {
						_tmpTags = null
					} else {
						_tmpTags = _statement.getText(_columnIndexOfCUserId)
					}
					_result.tags = _tmpTags
					val _tmpUpdateDate: Long
					_tmpUpdateDate = _statement.getLong(_columnIndexOfCLastChangeTimestamp)
					_result.updateDate = _tmpUpdateDate
					val _tmpLatitude: Long?
					if (_statement.isNull(_columnIndexOfCLastSyncTimestampLocal)) {
						_tmpLatitude = null
					} else {
						_tmpLatitude = _statement.getLong(_columnIndexOfCLastSyncTimestampLocal)
					}
					_result.latitude = _tmpLatitude
					val _tmpLongitude: Long?
					if (_statement.isNull(_columnIndexOfCLastSyncTimestampServer)) {
						_tmpLongitude = null
					} else {
						_tmpLongitude = _statement.getLong(_columnIndexOfCLastSyncTimestampServer)
					}
					_result.longitude = _tmpLongitude
					// Any nonzero integer reads as true, so a stored 2 in c_deleted gives
					// isUploaded true even though the adapters only ever write 1 or 0.
					val _tmpIsUploaded: Boolean
					val _tmp: Int
					_tmp = _statement.getLong(_columnIndexOfCDeleted).toInt()
					_tmpIsUploaded = _tmp != 0
					_result.isUploaded = _tmpIsUploaded
					val _tmpIsPending: Boolean
					val _tmp_1: Int
					_tmp_1 = _statement.getLong(_columnIndexOfCIsDirty).toInt()
					_tmpIsPending = _tmp_1 != 0
					_result.isPending = _tmpIsPending
				} else {
					_result = null
				}
				// The value of the try block is the lambda's result; finally closes the statement
				// whether mapping succeeds or throws, for example when getColumnIndexOrThrow
				// fails.
				_result
			} finally {
				_statement.close()
			}
		}
	}

	/**
	 * Returns every catch of the user whose c_deleted is 0, as a new list; the list is empty when
	 * none match. The SQL has no ORDER BY, so the order is whatever SQLite returns.
	 */
	override fun getActiveCatches(userId: String?): List<CatchEntity> {
		// The same user clause as getCatch, but without an id, so three user slots instead of
		// four.
		val _sql: String = "SELECT * FROM db_catches WHERE c_deleted = 0 AND ((? IS NULL AND c_user_id IS NULL) OR (? IS NOT NULL AND c_user_id = ?))"
		return performBlocking(__db, true, false) { _connection ->
			val _statement: SQLiteStatement = _connection.prepare(_sql)
			try {
				var _argIndex: Int = 1
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				_argIndex = 2
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				_argIndex = 3
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				val _columnIndexOfCId: Int = getColumnIndexOrThrow(_statement, "c_id")
				val _columnIndexOfCLocationId: Int = getColumnIndexOrThrow(_statement, "c_location_id")
				val _columnIndexOfCCreateDate: Int = getColumnIndexOrThrow(_statement, "c_create_date")
				val _columnIndexOfCCatchName: Int = getColumnIndexOrThrow(_statement, "c_catch_name")
				val _columnIndexOfCCatchDate: Int = getColumnIndexOrThrow(_statement, "c_catch_date")
				val _columnIndexOfCCatchLength: Int = getColumnIndexOrThrow(_statement, "c_catch_length")
				val _columnIndexOfCCatchWeight: Int = getColumnIndexOrThrow(_statement, "c_catch_weight")
				val _columnIndexOfCLatitude: Int = getColumnIndexOrThrow(_statement, "c_latitude")
				val _columnIndexOfCLongitude: Int = getColumnIndexOrThrow(_statement, "c_longitude")
				val _columnIndexOfCLocalTimezone: Int = getColumnIndexOrThrow(_statement, "c_local_timezone")
				val _columnIndexOfCSavedTimezone: Int = getColumnIndexOrThrow(_statement, "c_saved_timezone")
				val _columnIndexOfCNotes: Int = getColumnIndexOrThrow(_statement, "c_notes")
				val _columnIndexOfCUserId: Int = getColumnIndexOrThrow(_statement, "c_user_id")
				val _columnIndexOfCLastChangeTimestamp: Int = getColumnIndexOrThrow(_statement, "c_last_change_timestamp")
				val _columnIndexOfCLastSyncTimestampLocal: Int = getColumnIndexOrThrow(_statement, "c_last_sync_timestamp_local")
				val _columnIndexOfCLastSyncTimestampServer: Int = getColumnIndexOrThrow(_statement, "c_last_sync_timestamp_server")
				val _columnIndexOfCDeleted: Int = getColumnIndexOrThrow(_statement, "c_deleted")
				val _columnIndexOfCIsDirty: Int = getColumnIndexOrThrow(_statement, "c_is_dirty")
				val _result: MutableList<CatchEntity> = mutableListOf<CatchEntity>()
				// Each step yields one row, mapped into a fresh CatchEntity; the loop ends when
				// step returns false after the last row.
				while (_statement.step()) {
					val _item: CatchEntity
					val _tmpCatchId: String
					_tmpCatchId = _statement.getText(_columnIndexOfCId)
					val _tmpLocationId: String?
					if (_statement.isNull(_columnIndexOfCLocationId)) {
						_tmpLocationId = null
					} else {
						_tmpLocationId = _statement.getText(_columnIndexOfCLocationId)
					}
					val _tmpCreatedAt: Long
					_tmpCreatedAt = _statement.getLong(_columnIndexOfCCreateDate)
					_item = CatchEntity(_tmpCatchId,_tmpLocationId,_tmpCreatedAt)
					val _tmpUuid: String?
					if (_statement.isNull(_columnIndexOfCCatchName)) {
						_tmpUuid = null
					} else {
						_tmpUuid = _statement.getText(_columnIndexOfCCatchName)
					}
					_item.uuid = _tmpUuid
					val _tmpUserId: Long?
					if (_statement.isNull(_columnIndexOfCCatchDate)) {
						_tmpUserId = null
					} else {
						_tmpUserId = _statement.getLong(_columnIndexOfCCatchDate)
					}
					_item.userId = _tmpUserId
					val _tmpQuantity: Int
					_tmpQuantity= _statement.getLong(_columnIndexOfCCatchLength).toInt()
					_item.quantity = _tmpQuantity
					val _tmpPictureCount: Int
					_tmpPictureCount= _statement.getLong(_columnIndexOfCCatchWeight).toInt()
					_item.pictureCount = _tmpPictureCount
					val _tmpWeight: Double?
					if (_statement.isNull(_columnIndexOfCLatitude)) {
						_tmpWeight = null
					} else {
						_tmpWeight = _statement.getDouble(_columnIndexOfCLatitude)
					}
					_item.weight = _tmpWeight
					val _tmpLength: Double?
					if (_statement.isNull(_columnIndexOfCLongitude)) {
						_tmpLength = null
					} else {
						_tmpLength = _statement.getDouble(_columnIndexOfCLongitude)
					}
					_item.length = _tmpLength
					val _tmpLureName: String?
					if (_statement.isNull(_columnIndexOfCLocalTimezone)) {
						_tmpLureName = null
					} else {
						_tmpLureName = _statement.getText(_columnIndexOfCLocalTimezone)
					}
					_item.lureName = _tmpLureName
					val _tmpBaitName: String?
					if (_statement.isNull(_columnIndexOfCSavedTimezone)) {
						_tmpBaitName = null
					} else {
						_tmpBaitName = _statement.getText(_columnIndexOfCSavedTimezone)
					}
					_item.baitName = _tmpBaitName
					val _tmpDescription: String?
					if (_statement.isNull(_columnIndexOfCNotes)) {
						_tmpDescription = null
					} else {
						_tmpDescription = _statement.getText(_columnIndexOfCNotes)
					}
					_item.description = _tmpDescription
					val _tmpTags: String?
					if (_statement.isNull(_columnIndexOfCUserId)) {
						_tmpTags = null
					} else {
						_tmpTags = _statement.getText(_columnIndexOfCUserId)
					}
					_item.tags = _tmpTags
					val _tmpUpdateDate: Long
					_tmpUpdateDate = _statement.getLong(_columnIndexOfCLastChangeTimestamp)
					_item.updateDate = _tmpUpdateDate
					val _tmpLatitude: Long?
					if (_statement.isNull(_columnIndexOfCLastSyncTimestampLocal)) {
						_tmpLatitude = null
					} else {
						_tmpLatitude = _statement.getLong(_columnIndexOfCLastSyncTimestampLocal)
					}
					_item.latitude = _tmpLatitude
					val _tmpLongitude: Long?
					if (_statement.isNull(_columnIndexOfCLastSyncTimestampServer)) {
						_tmpLongitude = null
					} else {
						_tmpLongitude = _statement.getLong(_columnIndexOfCLastSyncTimestampServer)
					}
					_item.longitude = _tmpLongitude
					val _tmpIsUploaded: Boolean
					val _tmp: Int
					_tmp = _statement.getLong(_columnIndexOfCDeleted).toInt()
					_tmpIsUploaded = _tmp != 0
					_item.isUploaded = _tmpIsUploaded
					val _tmpIsPending: Boolean
					val _tmp_1: Int
					_tmp_1 = _statement.getLong(_columnIndexOfCIsDirty).toInt()
					_tmpIsPending = _tmp_1 != 0
					_item.isPending = _tmpIsPending
					// Entities are appended in row order, so the list has exactly one entity per
					// matched row.
					_result.add(_item)
				}
				_result
			} finally {
				_statement.close()
			}
		}
	}

	/**
	 * Returns all active catches for a specific user ID
	 */
	override suspend fun getCatchesWithImages(userId: String?): List<CatchWithImages> {
		// Selects the same rows as getActiveCatches; the c_deleted test is table-qualified but
		// filters the same column.
		val _sql: String = "SELECT * FROM db_catches WHERE db_catches.c_deleted = 0 AND ((? IS NULL AND c_user_id IS NULL) OR (? IS NOT NULL AND c_user_id = ?))"
		// Read-only but inside a transaction, so the catch query, the image query and the second
		// catch pass all run in one transaction.
		return performSuspending(__db, true, true) { _connection ->
			val _statement: SQLiteStatement = _connection.prepare(_sql)
			try {
				var _argIndex: Int = 1
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				_argIndex = 2
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				_argIndex = 3
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				val _columnIndexOfCId: Int = getColumnIndexOrThrow(_statement, "c_id")
				val _columnIndexOfCLocationId: Int = getColumnIndexOrThrow(_statement, "c_location_id")
				val _columnIndexOfCCreateDate: Int = getColumnIndexOrThrow(_statement, "c_create_date")
				val _columnIndexOfCCatchName: Int = getColumnIndexOrThrow(_statement, "c_catch_name")
				val _columnIndexOfCCatchDate: Int = getColumnIndexOrThrow(_statement, "c_catch_date")
				val _columnIndexOfCCatchLength: Int = getColumnIndexOrThrow(_statement, "c_catch_length")
				val _columnIndexOfCCatchWeight: Int = getColumnIndexOrThrow(_statement, "c_catch_weight")
				val _columnIndexOfCLatitude: Int = getColumnIndexOrThrow(_statement, "c_latitude")
				val _columnIndexOfCLongitude: Int = getColumnIndexOrThrow(_statement, "c_longitude")
				val _columnIndexOfCLocalTimezone: Int = getColumnIndexOrThrow(_statement, "c_local_timezone")
				val _columnIndexOfCSavedTimezone: Int = getColumnIndexOrThrow(_statement, "c_saved_timezone")
				val _columnIndexOfCNotes: Int = getColumnIndexOrThrow(_statement, "c_notes")
				val _columnIndexOfCUserId: Int = getColumnIndexOrThrow(_statement, "c_user_id")
				val _columnIndexOfCLastChangeTimestamp: Int = getColumnIndexOrThrow(_statement, "c_last_change_timestamp")
				val _columnIndexOfCLastSyncTimestampLocal: Int = getColumnIndexOrThrow(_statement, "c_last_sync_timestamp_local")
				val _columnIndexOfCLastSyncTimestampServer: Int = getColumnIndexOrThrow(_statement, "c_last_sync_timestamp_server")
				val _columnIndexOfCDeleted: Int = getColumnIndexOrThrow(_statement, "c_deleted")
				val _columnIndexOfCIsDirty: Int = getColumnIndexOrThrow(_statement, "c_is_dirty")
				// Maps each c_id to the list that will receive its images; the same list objects
				// are later handed to CatchWithImages, so filling them in place is how the results
				// get their images.
				val _collectionImages: ArrayMap<String, MutableList<DB_CatchImage>> = ArrayMap<String, MutableList<DB_CatchImage>>()
				while (_statement.step()) {
					val _tmpKey: String
					_tmpKey = _statement.getText(_columnIndexOfCId)
					// The guard keeps the first list for a key, so a c_id that appears more than
					// once still gets only one list and one image fetch.
					if (!_collectionImages.containsKey(_tmpKey)) {
						_collectionImages.put(_tmpKey, mutableListOf<DB_CatchImage>())
					}
				}
				// reset rewinds the statement to before its first row while keeping the bound user
				// values, so the second loop reruns the same query from the start.
				_statement.reset()
				// Images must be loaded before the second pass, because that pass looks up each
				// catch's list with getValue and attaches it as-is.
				__fetchRelationshipdbCatchImages(_connection, _collectionImages)
				val _result: MutableList<CatchWithImages> = mutableListOf<CatchWithImages>()
				// The second pass builds the entities; it repeats the column mapping used in
				// getActiveCatches.
				while (_statement.step()) {
					val _item: CatchWithImages
					val _tmpCatch_1: CatchEntity
					val _tmpCatchId: String
					_tmpCatchId = _statement.getText(_columnIndexOfCId)
					val _tmpLocationId: String?
					if (_statement.isNull(_columnIndexOfCLocationId)) {
						_tmpLocationId = null
					} else {
						_tmpLocationId = _statement.getText(_columnIndexOfCLocationId)
					}
					val _tmpCreatedAt: Long
					_tmpCreatedAt = _statement.getLong(_columnIndexOfCCreateDate)
					_tmpCatch_1 = CatchEntity(_tmpCatchId,_tmpLocationId,_tmpCreatedAt)
					val _tmpUuid: String?
					if (_statement.isNull(_columnIndexOfCCatchName)) {
						_tmpUuid = null
					} else {
						_tmpUuid = _statement.getText(_columnIndexOfCCatchName)
					}
					_tmpCatch_1.uuid = _tmpUuid
					val _tmpUserId: Long?
					if (_statement.isNull(_columnIndexOfCCatchDate)) {
						_tmpUserId = null
					} else {
						_tmpUserId = _statement.getLong(_columnIndexOfCCatchDate)
					}
					_tmpCatch_1.userId = _tmpUserId
					val _tmpQuantity: Int
					_tmpQuantity= _statement.getLong(_columnIndexOfCCatchLength).toInt()
					_tmpCatch_1.quantity = _tmpQuantity
					val _tmpPictureCount: Int
					_tmpPictureCount= _statement.getLong(_columnIndexOfCCatchWeight).toInt()
					_tmpCatch_1.pictureCount = _tmpPictureCount
					val _tmpWeight: Double?
					if (_statement.isNull(_columnIndexOfCLatitude)) {
						_tmpWeight = null
					} else {
						_tmpWeight = _statement.getDouble(_columnIndexOfCLatitude)
					}
					_tmpCatch_1.weight = _tmpWeight
					val _tmpLength: Double?
					if (_statement.isNull(_columnIndexOfCLongitude)) {
						_tmpLength = null
					} else {
						_tmpLength = _statement.getDouble(_columnIndexOfCLongitude)
					}
					_tmpCatch_1.length = _tmpLength
					val _tmpLureName: String?
					if (_statement.isNull(_columnIndexOfCLocalTimezone)) {
						_tmpLureName = null
					} else {
						_tmpLureName = _statement.getText(_columnIndexOfCLocalTimezone)
					}
					_tmpCatch_1.lureName = _tmpLureName
					val _tmpBaitName: String?
					if (_statement.isNull(_columnIndexOfCSavedTimezone)) {
						_tmpBaitName = null
					} else {
						_tmpBaitName = _statement.getText(_columnIndexOfCSavedTimezone)
					}
					_tmpCatch_1.baitName = _tmpBaitName
					val _tmpDescription: String?
					if (_statement.isNull(_columnIndexOfCNotes)) {
						_tmpDescription = null
					} else {
						_tmpDescription = _statement.getText(_columnIndexOfCNotes)
					}
					_tmpCatch_1.description = _tmpDescription
					val _tmpTags: String?
					if (_statement.isNull(_columnIndexOfCUserId)) {
						_tmpTags = null
					} else {
						_tmpTags = _statement.getText(_columnIndexOfCUserId)
					}
					_tmpCatch_1.tags = _tmpTags
					val _tmpUpdateDate: Long
					_tmpUpdateDate = _statement.getLong(_columnIndexOfCLastChangeTimestamp)
					_tmpCatch_1.updateDate = _tmpUpdateDate
					val _tmpLatitude: Long?
					if (_statement.isNull(_columnIndexOfCLastSyncTimestampLocal)) {
						_tmpLatitude = null
					} else {
						_tmpLatitude = _statement.getLong(_columnIndexOfCLastSyncTimestampLocal)
					}
					_tmpCatch_1.latitude = _tmpLatitude
					val _tmpLongitude: Long?
					if (_statement.isNull(_columnIndexOfCLastSyncTimestampServer)) {
						_tmpLongitude = null
					} else {
						_tmpLongitude = _statement.getLong(_columnIndexOfCLastSyncTimestampServer)
					}
					_tmpCatch_1.longitude = _tmpLongitude
					val _tmpIsUploaded: Boolean
					val _tmp: Int
					_tmp = _statement.getLong(_columnIndexOfCDeleted).toInt()
					_tmpIsUploaded = _tmp != 0
					_tmpCatch_1.isUploaded = _tmpIsUploaded
					val _tmpIsPending: Boolean
					val _tmp_1: Int
					_tmp_1 = _statement.getLong(_columnIndexOfCIsDirty).toInt()
					_tmpIsPending = _tmp_1 != 0
					_tmpCatch_1.isPending = _tmpIsPending
					val _tmpImagesCollection: MutableList<DB_CatchImage>
					val _tmpKey_1: String
					_tmpKey_1 = _statement.getText(_columnIndexOfCId)
					// getValue throws if the key is missing. Every c_id seen in the first pass
					// already has an entry, and the second pass reads the same rows inside the
					// same transaction.
					_tmpImagesCollection = _collectionImages.getValue(_tmpKey_1)
					// The attached list holds every image whose ci_catch_id matches, in fetch
					// order, with no filter on ci_deleted or ci_user_id; it is empty when the
					// catch has no images.
					_item = CatchWithImages(_tmpCatch_1,_tmpImagesCollection)
					_result.add(_item)
				}
				// An empty list is returned when no catch matches; in that case the map is empty
				// and no image query runs at all.
				_result
			} finally {
				_statement.close()
			}
		}
	}

	/**
	 * Runs the CatchDao interface's own body through super; any calls that body makes to this
	 * DAO's abstract methods dispatch to the implementations in this class.
	 */
	override suspend fun updateCatchById(
		userId: String?,
		id: Long,
		newCatch: CatchEntity,
	) = super.updateCatchById(userId, id, newCatch)

	/**
	 * Also delegates to the interface body; inserts it makes go through the OR IGNORE adapters
	 * above.
	 */
	override suspend fun insertImageById(
		userId: String?,
		id: Long,
		img: DB_CatchImage,
	) = super.insertImageById(userId, id, img)

	/**
	 * Delegates to the interface body with the given FP_Catch and userId and returns its Long
	 * unchanged.
	 */
	override fun insertFpCatch(fpCatch: FP_Catch, userId: String?): Long = super.insertFpCatch(fpCatch, userId)

	/**
	 * Returns the catch with its images for the specific catch ID
	 *
	 * [catchId] Catch ID
	 */
	override suspend fun getCatchWithImages(catchId: String, userId: String?): CatchWithImages? {
		// Uses the same single-row query and user clause as getCatch.
		val _sql: String = "SELECT * FROM db_catches WHERE c_id = ? AND ((? IS NULL AND c_user_id IS NULL) OR (? IS NOT NULL AND c_user_id = ?)) LIMIT 1"
		return performSuspending(__db, true, true) { _connection ->
			val _statement: SQLiteStatement = _connection.prepare(_sql)
			try {
				var _argIndex: Int = 1
				_statement.bindText(_argIndex, catchId)
				_argIndex = 2
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				_argIndex = 3
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				_argIndex = 4
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				val _columnIndexOfCId: Int = getColumnIndexOrThrow(_statement, "c_id")
				val _columnIndexOfCLocationId: Int = getColumnIndexOrThrow(_statement, "c_location_id")
				val _columnIndexOfCCreateDate: Int = getColumnIndexOrThrow(_statement, "c_create_date")
				val _columnIndexOfCCatchName: Int = getColumnIndexOrThrow(_statement, "c_catch_name")
				val _columnIndexOfCCatchDate: Int = getColumnIndexOrThrow(_statement, "c_catch_date")
				val _columnIndexOfCCatchLength: Int = getColumnIndexOrThrow(_statement, "c_catch_length")
				val _columnIndexOfCCatchWeight: Int = getColumnIndexOrThrow(_statement, "c_catch_weight")
				val _columnIndexOfCLatitude: Int = getColumnIndexOrThrow(_statement, "c_latitude")
				val _columnIndexOfCLongitude: Int = getColumnIndexOrThrow(_statement, "c_longitude")
				val _columnIndexOfCLocalTimezone: Int = getColumnIndexOrThrow(_statement, "c_local_timezone")
				val _columnIndexOfCSavedTimezone: Int = getColumnIndexOrThrow(_statement, "c_saved_timezone")
				val _columnIndexOfCNotes: Int = getColumnIndexOrThrow(_statement, "c_notes")
				val _columnIndexOfCUserId: Int = getColumnIndexOrThrow(_statement, "c_user_id")
				val _columnIndexOfCLastChangeTimestamp: Int = getColumnIndexOrThrow(_statement, "c_last_change_timestamp")
				val _columnIndexOfCLastSyncTimestampLocal: Int = getColumnIndexOrThrow(_statement, "c_last_sync_timestamp_local")
				val _columnIndexOfCLastSyncTimestampServer: Int = getColumnIndexOrThrow(_statement, "c_last_sync_timestamp_server")
				val _columnIndexOfCDeleted: Int = getColumnIndexOrThrow(_statement, "c_deleted")
				val _columnIndexOfCIsDirty: Int = getColumnIndexOrThrow(_statement, "c_is_dirty")
				val _collectionImages: ArrayMap<String, MutableList<DB_CatchImage>> = ArrayMap<String, MutableList<DB_CatchImage>>()
				// Because of LIMIT 1 this first pass sees at most one row, so the map holds zero
				// or one key; with zero keys the fetch returns at once without querying.
				while (_statement.step()) {
					val _tmpKey: String
					_tmpKey = _statement.getText(_columnIndexOfCId)
					if (!_collectionImages.containsKey(_tmpKey)) {
						_collectionImages.put(_tmpKey, mutableListOf<DB_CatchImage>())
					}
				}
				// Rewinds to reread the single row after its images are loaded; the bindings in
				// slots 1 to 4 stay in place.
				_statement.reset()
				__fetchRelationshipdbCatchImages(_connection, _collectionImages)
				val _result: CatchWithImages?
				if (_statement.step()) {
					val _tmpCatch_1: CatchEntity
					val _tmpCatchId: String
					_tmpCatchId = _statement.getText(_columnIndexOfCId)
					val _tmpLocationId: String?
					if (_statement.isNull(_columnIndexOfCLocationId)) {
						_tmpLocationId = null
					} else {
						_tmpLocationId = _statement.getText(_columnIndexOfCLocationId)
					}
					val _tmpCreatedAt: Long
					_tmpCreatedAt = _statement.getLong(_columnIndexOfCCreateDate)
					_tmpCatch_1 = CatchEntity(_tmpCatchId,_tmpLocationId,_tmpCreatedAt)
					val _tmpUuid: String?
					if (_statement.isNull(_columnIndexOfCCatchName)) {
						_tmpUuid = null
					} else {
						_tmpUuid = _statement.getText(_columnIndexOfCCatchName)
					}
					_tmpCatch_1.uuid = _tmpUuid
					val _tmpUserId: Long?
					if (_statement.isNull(_columnIndexOfCCatchDate)) {
						_tmpUserId = null
					} else {
						_tmpUserId = _statement.getLong(_columnIndexOfCCatchDate)
					}
					_tmpCatch_1.userId = _tmpUserId
					val _tmpQuantity: Int
					_tmpQuantity= _statement.getLong(_columnIndexOfCCatchLength).toInt()
					_tmpCatch_1.quantity = _tmpQuantity
					val _tmpPictureCount: Int
					_tmpPictureCount= _statement.getLong(_columnIndexOfCCatchWeight).toInt()
					_tmpCatch_1.pictureCount = _tmpPictureCount
					val _tmpWeight: Double?
					if (_statement.isNull(_columnIndexOfCLatitude)) {
						_tmpWeight = null
					} else {
						_tmpWeight = _statement.getDouble(_columnIndexOfCLatitude)
					}
					_tmpCatch_1.weight = _tmpWeight
					val _tmpLength: Double?
					if (_statement.isNull(_columnIndexOfCLongitude)) {
						_tmpLength = null
					} else {
						_tmpLength = _statement.getDouble(_columnIndexOfCLongitude)
					}
					_tmpCatch_1.length = _tmpLength
					val _tmpLureName: String?
					if (_statement.isNull(_columnIndexOfCLocalTimezone)) {
						_tmpLureName = null
					} else {
						_tmpLureName = _statement.getText(_columnIndexOfCLocalTimezone)
					}
					_tmpCatch_1.lureName = _tmpLureName
					val _tmpBaitName: String?
					if (_statement.isNull(_columnIndexOfCSavedTimezone)) {
						_tmpBaitName = null
					} else {
						_tmpBaitName = _statement.getText(_columnIndexOfCSavedTimezone)
					}
					_tmpCatch_1.baitName = _tmpBaitName
					val _tmpDescription: String?
					if (_statement.isNull(_columnIndexOfCNotes)) {
						_tmpDescription = null
					} else {
						_tmpDescription = _statement.getText(_columnIndexOfCNotes)
					}
					_tmpCatch_1.description = _tmpDescription
					val _tmpTags: String?
					if (_statement.isNull(_columnIndexOfCUserId)) {
						_tmpTags = null
					} else {
						_tmpTags = _statement.getText(_columnIndexOfCUserId)
					}
					_tmpCatch_1.tags = _tmpTags
					val _tmpUpdateDate: Long
					_tmpUpdateDate = _statement.getLong(_columnIndexOfCLastChangeTimestamp)
					_tmpCatch_1.updateDate = _tmpUpdateDate
					val _tmpLatitude: Long?
					if (_statement.isNull(_columnIndexOfCLastSyncTimestampLocal)) {
						_tmpLatitude = null
					} else {
						_tmpLatitude = _statement.getLong(_columnIndexOfCLastSyncTimestampLocal)
					}
					_tmpCatch_1.latitude = _tmpLatitude
					val _tmpLongitude: Long?
					if (_statement.isNull(_columnIndexOfCLastSyncTimestampServer)) {
						_tmpLongitude = null
					} else {
						_tmpLongitude = _statement.getLong(_columnIndexOfCLastSyncTimestampServer)
					}
					_tmpCatch_1.longitude = _tmpLongitude
					val _tmpIsUploaded: Boolean
					val _tmp: Int
					_tmp = _statement.getLong(_columnIndexOfCDeleted).toInt()
					_tmpIsUploaded = _tmp != 0
					_tmpCatch_1.isUploaded = _tmpIsUploaded
					val _tmpIsPending: Boolean
					val _tmp_1: Int
					_tmp_1 = _statement.getLong(_columnIndexOfCIsDirty).toInt()
					_tmpIsPending = _tmp_1 != 0
					_tmpCatch_1.isPending = _tmpIsPending
					val _tmpImagesCollection: MutableList<DB_CatchImage>
					val _tmpKey_1: String
					_tmpKey_1 = _statement.getText(_columnIndexOfCId)
					// The key was added in the first pass, so getValue finds the list that the
					// fetch filled.
					_tmpImagesCollection = _collectionImages.getValue(_tmpKey_1)
					_result = CatchWithImages(_tmpCatch_1,_tmpImagesCollection)
				} else {
					_result = null
				}
				_result
			} finally {
				_statement.close()
			}
		}
	}

	/**
	 * Returns the c_id of the catch that owns this image, or null when the image is unknown or its
	 * catch belongs to another user.
	 */
	override suspend fun findCatchIdByImage(imageId: String, userId: String?): String? {
		// The WHERE test on ci_id drops catches without images, because their joined ci_id is
		// NULL, so the LEFT JOIN behaves like an inner join here. The user clause checks the
		// catch's c_user_id, not the image's ci_user_id.
		val _sql: String = "SELECT c_id FROM db_catches LEFT JOIN db_catch_images ON db_catches.c_id = db_catch_images.ci_catch_id WHERE ci_id = ? AND ((? IS NULL AND c_user_id IS NULL) OR (? IS NOT NULL AND c_user_id = ?)) LIMIT 1"
		// Read-only and outside a transaction.
		return performSuspending(__db, true, false) { _connection ->
			val _statement: SQLiteStatement = _connection.prepare(_sql)
			try {
				var _argIndex: Int = 1
				_statement.bindText(_argIndex, imageId)
				_argIndex = 2
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				_argIndex = 3
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				_argIndex = 4
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				val _result: String?
				if (_statement.step()) {
					// Only c_id is selected, so it sits at index 0 and needs no name lookup. The
					// isNull check guards the value before getText.
					if (_statement.isNull(0)) {
						_result = null
					} else {
						_result = _statement.getText(0)
					}
				} else {
					_result = null
				}
				_result
			} finally {
				_statement.close()
			}
		}
	}

	/**
	 * Returns every image of the user whose ci_deleted is 0, meaning images written with isFlagged
	 * false.
	 */
	override suspend fun getActiveImages(userId: String?): List<DB_CatchImage> {
		// The user clause tests ci_user_id, the column the adapters fill from remoteId, using the
		// same null-matches-null rule as the catch queries.
		val _sql: String = "SELECT db_catch_images.* FROM db_catch_images WHERE db_catch_images.ci_deleted = 0 AND ((? IS NULL AND ci_user_id IS NULL) OR (? IS NOT NULL AND ci_user_id = ?))"
		// Read-only inside a transaction, like getCatchesWithImages.
		return performSuspending(__db, true, true) { _connection ->
			val _statement: SQLiteStatement = _connection.prepare(_sql)
			try {
				var _argIndex: Int = 1
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				_argIndex = 2
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				_argIndex = 3
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				val _columnIndexOfCiId: Int = getColumnIndexOrThrow(_statement, "ci_id")
				val _columnIndexOfCiCatchId: Int = getColumnIndexOrThrow(_statement, "ci_catch_id")
				val _columnIndexOfCiFilename: Int = getColumnIndexOrThrow(_statement, "ci_filename")
				val _columnIndexOfCiCreateDate: Int = getColumnIndexOrThrow(_statement, "ci_create_date")
				val _columnIndexOfCiDefaultImage: Int = getColumnIndexOrThrow(_statement, "ci_default_image")
				val _columnIndexOfCiImageUrl: Int = getColumnIndexOrThrow(_statement, "ci_image_url")
				val _columnIndexOfCiImageLocalUri: Int = getColumnIndexOrThrow(_statement, "ci_image_local_uri")
				val _columnIndexOfCiUserId: Int = getColumnIndexOrThrow(_statement, "ci_user_id")
				val _columnIndexOfCiLastChangeTimestamp: Int = getColumnIndexOrThrow(_statement, "ci_last_change_timestamp")
				val _columnIndexOfCiLastSyncTimestampLocal: Int = getColumnIndexOrThrow(_statement, "ci_last_sync_timestamp_local")
				val _columnIndexOfCiLastSyncTimestampServer: Int = getColumnIndexOrThrow(_statement, "ci_last_sync_timestamp_server")
				val _columnIndexOfCiDeleted: Int = getColumnIndexOrThrow(_statement, "ci_deleted")
				val _columnIndexOfCiIsDirty: Int = getColumnIndexOrThrow(_statement, "ci_is_dirty")
				val _result: MutableList<DB_CatchImage> = mutableListOf<DB_CatchImage>()
				while (_statement.step()) {
					val _item: DB_CatchImage
					val _tmpImageId: String
					_tmpImageId = _statement.getText(_columnIndexOfCiId)
					val _tmpCatchId: String
					_tmpCatchId = _statement.getText(_columnIndexOfCiCatchId)
					val _tmpFilename: String
					_tmpFilename = _statement.getText(_columnIndexOfCiFilename)
					val _tmpDate: Long
					_tmpDate = _statement.getLong(_columnIndexOfCiCreateDate)
					// ci_id, ci_catch_id, ci_filename and ci_create_date go to the constructor,
					// and getText is called on the first three without a null check, so those
					// columns must hold non-null values.
					_item = DB_CatchImage(_tmpImageId,_tmpCatchId,_tmpFilename,_tmpDate)
					val _tmpIsUploaded: Boolean
					val _tmp: Int
					// Mirrors the image adapter: ci_default_image goes back into isUploaded,
					// ci_image_url into note, ci_image_local_uri into tag, ci_user_id into
					// remoteId, and so on through ci_is_dirty into isHidden.
					_tmp = _statement.getLong(_columnIndexOfCiDefaultImage).toInt()
					_tmpIsUploaded = _tmp != 0
					_item.isUploaded = _tmpIsUploaded
					val _tmpNote: String?
					if (_statement.isNull(_columnIndexOfCiImageUrl)) {
						_tmpNote = null
					} else {
						_tmpNote = _statement.getText(_columnIndexOfCiImageUrl)
					}
					_item.note = _tmpNote
					val _tmpTag: String?
					if (_statement.isNull(_columnIndexOfCiImageLocalUri)) {
						_tmpTag = null
					} else {
						_tmpTag = _statement.getText(_columnIndexOfCiImageLocalUri)
					}
					_item.tag = _tmpTag
					val _tmpRemoteId: String?
					if (_statement.isNull(_columnIndexOfCiUserId)) {
						_tmpRemoteId = null
					} else {
						_tmpRemoteId = _statement.getText(_columnIndexOfCiUserId)
					}
					_item.remoteId = _tmpRemoteId
					val _tmpTimestamp: Long
					_tmpTimestamp = _statement.getLong(_columnIndexOfCiLastChangeTimestamp)
					_item.timestamp = _tmpTimestamp
					val _tmpLatitude: Long?
					if (_statement.isNull(_columnIndexOfCiLastSyncTimestampLocal)) {
						_tmpLatitude = null
					} else {
						_tmpLatitude = _statement.getLong(_columnIndexOfCiLastSyncTimestampLocal)
					}
					_item.latitude = _tmpLatitude
					val _tmpLongitude: Long?
					if (_statement.isNull(_columnIndexOfCiLastSyncTimestampServer)) {
						_tmpLongitude = null
					} else {
						_tmpLongitude = _statement.getLong(_columnIndexOfCiLastSyncTimestampServer)
					}
					_item.longitude = _tmpLongitude
					val _tmpIsFlagged: Boolean
					val _tmp_1: Int
					_tmp_1 = _statement.getLong(_columnIndexOfCiDeleted).toInt()
					_tmpIsFlagged = _tmp_1 != 0
					_item.isFlagged = _tmpIsFlagged
					val _tmpIsHidden: Boolean
					val _tmp_2: Int
					_tmp_2 = _statement.getLong(_columnIndexOfCiIsDirty).toInt()
					_tmpIsHidden = _tmp_2 != 0
					_item.isHidden = _tmpIsHidden
					_result.add(_item)
				}
				_result
			} finally {
				_statement.close()
			}
		}
	}

	/**
	 * Return catch image for the specific catch image ID
	 *
	 * [imageId] Catch image ID
	 */
	override fun getCatchImage(imageId: String, userId: String?): DB_CatchImage? {
		// Looks up one image by ci_id within the user scope; it returns null when the id is absent
		// or the image's ci_user_id does not match.
		val _sql: String = "SELECT * FROM db_catch_images WHERE ci_id = ? AND ((? IS NULL AND ci_user_id IS NULL) OR (? IS NOT NULL AND ci_user_id = ?)) LIMIT 1"
		return performBlocking(__db, true, false) { _connection ->
			val _statement: SQLiteStatement = _connection.prepare(_sql)
			try {
				var _argIndex: Int = 1
				_statement.bindText(_argIndex, imageId)
				_argIndex = 2
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				_argIndex = 3
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				_argIndex = 4
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				val _columnIndexOfCiId: Int = getColumnIndexOrThrow(_statement, "ci_id")
				val _columnIndexOfCiCatchId: Int = getColumnIndexOrThrow(_statement, "ci_catch_id")
				val _columnIndexOfCiFilename: Int = getColumnIndexOrThrow(_statement, "ci_filename")
				val _columnIndexOfCiCreateDate: Int = getColumnIndexOrThrow(_statement, "ci_create_date")
				val _columnIndexOfCiDefaultImage: Int = getColumnIndexOrThrow(_statement, "ci_default_image")
				val _columnIndexOfCiImageUrl: Int = getColumnIndexOrThrow(_statement, "ci_image_url")
				val _columnIndexOfCiImageLocalUri: Int = getColumnIndexOrThrow(_statement, "ci_image_local_uri")
				val _columnIndexOfCiUserId: Int = getColumnIndexOrThrow(_statement, "ci_user_id")
				val _columnIndexOfCiLastChangeTimestamp: Int = getColumnIndexOrThrow(_statement, "ci_last_change_timestamp")
				val _columnIndexOfCiLastSyncTimestampLocal: Int = getColumnIndexOrThrow(_statement, "ci_last_sync_timestamp_local")
				val _columnIndexOfCiLastSyncTimestampServer: Int = getColumnIndexOrThrow(_statement, "ci_last_sync_timestamp_server")
				val _columnIndexOfCiDeleted: Int = getColumnIndexOrThrow(_statement, "ci_deleted")
				val _columnIndexOfCiIsDirty: Int = getColumnIndexOrThrow(_statement, "ci_is_dirty")
				// A result is built only if step finds the single row allowed by LIMIT 1;
				// otherwise it stays null.
				val _result: DB_CatchImage?
				if (_statement.step()) {
					val _tmpImageId: String
					_tmpImageId = _statement.getText(_columnIndexOfCiId)
					val _tmpCatchId: String
					_tmpCatchId = _statement.getText(_columnIndexOfCiCatchId)
					val _tmpFilename: String
					_tmpFilename = _statement.getText(_columnIndexOfCiFilename)
					val _tmpDate: Long
					_tmpDate = _statement.getLong(_columnIndexOfCiCreateDate)
					_result = DB_CatchImage(_tmpImageId,_tmpCatchId,_tmpFilename,_tmpDate)
					val _tmpIsUploaded: Boolean
					val _tmp: Int
					_tmp = _statement.getLong(_columnIndexOfCiDefaultImage).toInt()
					_tmpIsUploaded = _tmp != 0
					_result.isUploaded = _tmpIsUploaded
					val _tmpNote: String?
					if (_statement.isNull(_columnIndexOfCiImageUrl)) {
						_tmpNote = null
					} else {
						_tmpNote = _statement.getText(_columnIndexOfCiImageUrl)
					}
					_result.note = _tmpNote
					val _tmpTag: String?
					if (_statement.isNull(_columnIndexOfCiImageLocalUri)) {
						_tmpTag = null
					} else {
						_tmpTag = _statement.getText(_columnIndexOfCiImageLocalUri)
					}
					_result.tag = _tmpTag
					val _tmpRemoteId: String?
					if (_statement.isNull(_columnIndexOfCiUserId)) {
						_tmpRemoteId = null
					} else {
						_tmpRemoteId = _statement.getText(_columnIndexOfCiUserId)
					}
					_result.remoteId = _tmpRemoteId
					val _tmpTimestamp: Long
					_tmpTimestamp = _statement.getLong(_columnIndexOfCiLastChangeTimestamp)
					_result.timestamp = _tmpTimestamp
					val _tmpLatitude: Long?
					if (_statement.isNull(_columnIndexOfCiLastSyncTimestampLocal)) {
						_tmpLatitude = null
					} else {
						_tmpLatitude = _statement.getLong(_columnIndexOfCiLastSyncTimestampLocal)
					}
					_result.latitude = _tmpLatitude
					val _tmpLongitude: Long?
					if (_statement.isNull(_columnIndexOfCiLastSyncTimestampServer)) {
						_tmpLongitude = null
					} else {
						_tmpLongitude = _statement.getLong(_columnIndexOfCiLastSyncTimestampServer)
					}
					_result.longitude = _tmpLongitude
					val _tmpIsFlagged: Boolean
					val _tmp_1: Int
					_tmp_1 = _statement.getLong(_columnIndexOfCiDeleted).toInt()
					_tmpIsFlagged = _tmp_1 != 0
					_result.isFlagged = _tmpIsFlagged
					val _tmpIsHidden: Boolean
					val _tmp_2: Int
					_tmp_2 = _statement.getLong(_columnIndexOfCiIsDirty).toInt()
					_tmpIsHidden = _tmp_2 != 0
					_result.isHidden = _tmpIsHidden
				} else {
					_result = null
				}
				_result
			} finally {
				_statement.close()
			}
		}
	}

	/**
	 * Replace the existing catch image
	 *
	 * [catchImage] New catch image, ci_id must be the same
	 */
	override fun replaceCatchImage(catchImage: DB_CatchImage): Int {
		// Replacing is only an update: it returns 0 and writes nothing when no image has this
		// ci_id, and it never falls back to an insert.
		val _tmp: Int
		_tmp = updateCatchImage(catchImage)
		return _tmp
	}

	/**
	 * Returns catches that need syncing for one user: rows marked dirty, or live rows that have no
	 * local sync timestamp yet.
	 */
	override suspend fun getDirtyCatches(userId: String?): MutableList<CatchEntity> {
		// The user clause only accepts a non-null id, so a null userId yields an empty list. With
		// userId "7", a row with c_is_dirty 1 is kept even if c_deleted is 1; a row with
		// c_is_dirty 0, c_deleted 0 and a NULL local sync time is kept; a row with c_is_dirty 0,
		// c_deleted 0 and local sync time 1000 is not.
		val _sql: String = "SELECT * FROM db_catches WHERE (c_is_dirty = 1 or (c_deleted = 0 and c_last_sync_timestamp_local is null)) AND (? IS NOT NULL AND c_user_id = ?)"
		// Read-only and outside a transaction; the result is returned as a MutableList the caller
		// may change.
		return performSuspending(__db, true, false) { _connection ->
			val _statement: SQLiteStatement = _connection.prepare(_sql)
			try {
				// Only two user slots here, since the clause has no IS NULL branch.
				var _argIndex: Int = 1
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				_argIndex = 2
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				val _columnIndexOfCId: Int = getColumnIndexOrThrow(_statement, "c_id")
				val _columnIndexOfCLocationId: Int = getColumnIndexOrThrow(_statement, "c_location_id")
				val _columnIndexOfCCreateDate: Int = getColumnIndexOrThrow(_statement, "c_create_date")
				val _columnIndexOfCCatchName: Int = getColumnIndexOrThrow(_statement, "c_catch_name")
				val _columnIndexOfCCatchDate: Int = getColumnIndexOrThrow(_statement, "c_catch_date")
				val _columnIndexOfCCatchLength: Int = getColumnIndexOrThrow(_statement, "c_catch_length")
				val _columnIndexOfCCatchWeight: Int = getColumnIndexOrThrow(_statement, "c_catch_weight")
				val _columnIndexOfCLatitude: Int = getColumnIndexOrThrow(_statement, "c_latitude")
				val _columnIndexOfCLongitude: Int = getColumnIndexOrThrow(_statement, "c_longitude")
				val _columnIndexOfCLocalTimezone: Int = getColumnIndexOrThrow(_statement, "c_local_timezone")
				val _columnIndexOfCSavedTimezone: Int = getColumnIndexOrThrow(_statement, "c_saved_timezone")
				val _columnIndexOfCNotes: Int = getColumnIndexOrThrow(_statement, "c_notes")
				val _columnIndexOfCUserId: Int = getColumnIndexOrThrow(_statement, "c_user_id")
				val _columnIndexOfCLastChangeTimestamp: Int = getColumnIndexOrThrow(_statement, "c_last_change_timestamp")
				val _columnIndexOfCLastSyncTimestampLocal: Int = getColumnIndexOrThrow(_statement, "c_last_sync_timestamp_local")
				val _columnIndexOfCLastSyncTimestampServer: Int = getColumnIndexOrThrow(_statement, "c_last_sync_timestamp_server")
				val _columnIndexOfCDeleted: Int = getColumnIndexOrThrow(_statement, "c_deleted")
				val _columnIndexOfCIsDirty: Int = getColumnIndexOrThrow(_statement, "c_is_dirty")
				val _result: MutableList<CatchEntity> = mutableListOf<CatchEntity>()
				while (_statement.step()) {
					val _item: CatchEntity
					val _tmpCatchId: String
					_tmpCatchId = _statement.getText(_columnIndexOfCId)
					val _tmpLocationId: String?
					if (_statement.isNull(_columnIndexOfCLocationId)) {
						_tmpLocationId = null
					} else {
						_tmpLocationId = _statement.getText(_columnIndexOfCLocationId)
					}
					val _tmpCreatedAt: Long
					_tmpCreatedAt = _statement.getLong(_columnIndexOfCCreateDate)
					_item = CatchEntity(_tmpCatchId,_tmpLocationId,_tmpCreatedAt)
					val _tmpUuid: String?
					if (_statement.isNull(_columnIndexOfCCatchName)) {
						_tmpUuid = null
					} else {
						_tmpUuid = _statement.getText(_columnIndexOfCCatchName)
					}
					_item.uuid = _tmpUuid
					val _tmpUserId: Long?
					if (_statement.isNull(_columnIndexOfCCatchDate)) {
						_tmpUserId = null
					} else {
						_tmpUserId = _statement.getLong(_columnIndexOfCCatchDate)
					}
					_item.userId = _tmpUserId
					val _tmpQuantity: Int
					_tmpQuantity= _statement.getLong(_columnIndexOfCCatchLength).toInt()
					_item.quantity = _tmpQuantity
					val _tmpPictureCount: Int
					_tmpPictureCount= _statement.getLong(_columnIndexOfCCatchWeight).toInt()
					_item.pictureCount = _tmpPictureCount
					val _tmpWeight: Double?
					if (_statement.isNull(_columnIndexOfCLatitude)) {
						_tmpWeight = null
					} else {
						_tmpWeight = _statement.getDouble(_columnIndexOfCLatitude)
					}
					_item.weight = _tmpWeight
					val _tmpLength: Double?
					if (_statement.isNull(_columnIndexOfCLongitude)) {
						_tmpLength = null
					} else {
						_tmpLength = _statement.getDouble(_columnIndexOfCLongitude)
					}
					_item.length = _tmpLength
					val _tmpLureName: String?
					if (_statement.isNull(_columnIndexOfCLocalTimezone)) {
						_tmpLureName = null
					} else {
						_tmpLureName = _statement.getText(_columnIndexOfCLocalTimezone)
					}
					_item.lureName = _tmpLureName
					val _tmpBaitName: String?
					if (_statement.isNull(_columnIndexOfCSavedTimezone)) {
						_tmpBaitName = null
					} else {
						_tmpBaitName = _statement.getText(_columnIndexOfCSavedTimezone)
					}
					_item.baitName = _tmpBaitName
					val _tmpDescription: String?
					if (_statement.isNull(_columnIndexOfCNotes)) {
						_tmpDescription = null
					} else {
						_tmpDescription = _statement.getText(_columnIndexOfCNotes)
					}
					_item.description = _tmpDescription
					val _tmpTags: String?
					if (_statement.isNull(_columnIndexOfCUserId)) {
						_tmpTags = null
					} else {
						_tmpTags = _statement.getText(_columnIndexOfCUserId)
					}
					_item.tags = _tmpTags
					val _tmpUpdateDate: Long
					_tmpUpdateDate = _statement.getLong(_columnIndexOfCLastChangeTimestamp)
					_item.updateDate = _tmpUpdateDate
					val _tmpLatitude: Long?
					if (_statement.isNull(_columnIndexOfCLastSyncTimestampLocal)) {
						_tmpLatitude = null
					} else {
						_tmpLatitude = _statement.getLong(_columnIndexOfCLastSyncTimestampLocal)
					}
					_item.latitude = _tmpLatitude
					val _tmpLongitude: Long?
					if (_statement.isNull(_columnIndexOfCLastSyncTimestampServer)) {
						_tmpLongitude = null
					} else {
						_tmpLongitude = _statement.getLong(_columnIndexOfCLastSyncTimestampServer)
					}
					_item.longitude = _tmpLongitude
					val _tmpIsUploaded: Boolean
					val _tmp: Int
					_tmp = _statement.getLong(_columnIndexOfCDeleted).toInt()
					_tmpIsUploaded = _tmp != 0
					_item.isUploaded = _tmpIsUploaded
					val _tmpIsPending: Boolean
					val _tmp_1: Int
					_tmp_1 = _statement.getLong(_columnIndexOfCIsDirty).toInt()
					_tmpIsPending = _tmp_1 != 0
					_item.isPending = _tmpIsPending
					_result.add(_item)
				}
				_result
			} finally {
				_statement.close()
			}
		}
	}

	/**
	 * The image analogue of getDirtyCatches: images whose ci_is_dirty is 1, or whose ci_deleted is
	 * 0 with a NULL local sync timestamp, for a non-null userId only.
	 */
	override suspend fun getDirtyImages(userId: String?): MutableList<DB_CatchImage> {
		// Matches on ci_is_dirty = 1 exactly, while the reader turns any nonzero value into
		// isHidden true, so a stored 2 would read as true yet not be selected.
		val _sql: String = "SELECT * FROM db_catch_images WHERE (ci_is_dirty = 1 or (ci_deleted = 0 and ci_last_sync_timestamp_local is null)) AND (? IS NOT NULL AND ci_user_id = ?)"
		return performSuspending(__db, true, false) { _connection ->
			val _statement: SQLiteStatement = _connection.prepare(_sql)
			try {
				var _argIndex: Int = 1
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				_argIndex = 2
				if (userId == null) {
					_statement.bindNull(_argIndex)
				} else {
					_statement.bindText(_argIndex, userId)
				}
				val _columnIndexOfCiId: Int = getColumnIndexOrThrow(_statement, "ci_id")
				val _columnIndexOfCiCatchId: Int = getColumnIndexOrThrow(_statement, "ci_catch_id")
				val _columnIndexOfCiFilename: Int = getColumnIndexOrThrow(_statement, "ci_filename")
				val _columnIndexOfCiCreateDate: Int = getColumnIndexOrThrow(_statement, "ci_create_date")
				val _columnIndexOfCiDefaultImage: Int = getColumnIndexOrThrow(_statement, "ci_default_image")
				val _columnIndexOfCiImageUrl: Int = getColumnIndexOrThrow(_statement, "ci_image_url")
				val _columnIndexOfCiImageLocalUri: Int = getColumnIndexOrThrow(_statement, "ci_image_local_uri")
				val _columnIndexOfCiUserId: Int = getColumnIndexOrThrow(_statement, "ci_user_id")
				val _columnIndexOfCiLastChangeTimestamp: Int = getColumnIndexOrThrow(_statement, "ci_last_change_timestamp")
				val _columnIndexOfCiLastSyncTimestampLocal: Int = getColumnIndexOrThrow(_statement, "ci_last_sync_timestamp_local")
				val _columnIndexOfCiLastSyncTimestampServer: Int = getColumnIndexOrThrow(_statement, "ci_last_sync_timestamp_server")
				val _columnIndexOfCiDeleted: Int = getColumnIndexOrThrow(_statement, "ci_deleted")
				val _columnIndexOfCiIsDirty: Int = getColumnIndexOrThrow(_statement, "ci_is_dirty")
				val _result: MutableList<DB_CatchImage> = mutableListOf<DB_CatchImage>()
				while (_statement.step()) {
					val _item: DB_CatchImage
					val _tmpImageId: String
					_tmpImageId = _statement.getText(_columnIndexOfCiId)
					val _tmpCatchId: String
					_tmpCatchId = _statement.getText(_columnIndexOfCiCatchId)
					val _tmpFilename: String
					_tmpFilename = _statement.getText(_columnIndexOfCiFilename)
					val _tmpDate: Long
					_tmpDate = _statement.getLong(_columnIndexOfCiCreateDate)
					_item = DB_CatchImage(_tmpImageId,_tmpCatchId,_tmpFilename,_tmpDate)
					val _tmpIsUploaded: Boolean
					val _tmp: Int
					_tmp = _statement.getLong(_columnIndexOfCiDefaultImage).toInt()
					_tmpIsUploaded = _tmp != 0
					_item.isUploaded = _tmpIsUploaded
					val _tmpNote: String?
					if (_statement.isNull(_columnIndexOfCiImageUrl)) {
						_tmpNote = null
					} else {
						_tmpNote = _statement.getText(_columnIndexOfCiImageUrl)
					}
					_item.note = _tmpNote
					val _tmpTag: String?
					if (_statement.isNull(_columnIndexOfCiImageLocalUri)) {
						_tmpTag = null
					} else {
						_tmpTag = _statement.getText(_columnIndexOfCiImageLocalUri)
					}
					_item.tag = _tmpTag
					val _tmpRemoteId: String?
					if (_statement.isNull(_columnIndexOfCiUserId)) {
						_tmpRemoteId = null
					} else {
						_tmpRemoteId = _statement.getText(_columnIndexOfCiUserId)
					}
					_item.remoteId = _tmpRemoteId
					val _tmpTimestamp: Long
					_tmpTimestamp = _statement.getLong(_columnIndexOfCiLastChangeTimestamp)
					_item.timestamp = _tmpTimestamp
					val _tmpLatitude: Long?
					if (_statement.isNull(_columnIndexOfCiLastSyncTimestampLocal)) {
						_tmpLatitude = null
					} else {
						_tmpLatitude = _statement.getLong(_columnIndexOfCiLastSyncTimestampLocal)
					}
					_item.latitude = _tmpLatitude
					val _tmpLongitude: Long?
					if (_statement.isNull(_columnIndexOfCiLastSyncTimestampServer)) {
						_tmpLongitude = null
					} else {
						_tmpLongitude = _statement.getLong(_columnIndexOfCiLastSyncTimestampServer)
					}
					_item.longitude = _tmpLongitude
					val _tmpIsFlagged: Boolean
					val _tmp_1: Int
					_tmp_1 = _statement.getLong(_columnIndexOfCiDeleted).toInt()
					_tmpIsFlagged = _tmp_1 != 0
					_item.isFlagged = _tmpIsFlagged
					val _tmpIsHidden: Boolean
					val _tmp_2: Int
					_tmp_2 = _statement.getLong(_columnIndexOfCiIsDirty).toInt()
					_tmpIsHidden = _tmp_2 != 0
					_item.isHidden = _tmpIsHidden
					_result.add(_item)
				}
				_result
			} finally {
				_statement.close()
			}
		}
	}

	/**
	 * Same statement and flags as updateCatch, so both return the same row count for the same
	 * entity.
	 */
	override fun updateCatchEntity(catch_: CatchEntity): Int {
		val _tmp: Int = performBlocking(__db, false, true) { _connection ->
			__updateAdapterOfCatchEntity.handle(_connection, catch_)
		}
		return _tmp
	}

	/**
	 * Fills the lists in _map with the images whose ci_catch_id equals each key, adding to the
	 * existing list objects in place and returning nothing.
	 */
	private fun __fetchRelationshipdbCatchImages(_connection: SQLiteConnection, _map: ArrayMap<String, MutableList<DB_CatchImage>>) {
		// The key set is iterated twice, once to size the placeholders and once to bind them, and
		// both passes must see it in the same order.
		val _keySet: Set<String> = _map.keys
		// With no keys an IN () clause would be invalid SQL, so the method returns before building
		// a query.
		if (_keySet.isEmpty()) {
			return
		}
		// Too many keys for one query's bound variables: fetch the map in chunks
		if (_map.size > 999) {
			// recursiveFetchArrayMap calls this method on smaller maps; the return after it keeps
			// the single large query below from also running.
			recursiveFetchArrayMap(_map, true) { _tmpMap ->
				__fetchRelationshipdbCatchImages(_connection, _tmpMap)
			}
			return
		}
		val _stringBuilder: StringBuilder = StringBuilder()
		// Columns are listed explicitly in the same order as the image table's fields, which is
		// what lets the fixed indexes further down stand in for name lookups.
		_stringBuilder.append("SELECT `ci_id`,`ci_catch_id`,`ci_filename`,`ci_create_date`,`ci_default_image`,`ci_image_url`,`ci_image_local_uri`,`ci_user_id`,`ci_last_change_timestamp`,`ci_last_sync_timestamp_local`,`ci_last_sync_timestamp_server`,`ci_deleted`,`ci_is_dirty` FROM `db_catch_images` WHERE `ci_catch_id` IN (")
		// Appends one comma-separated placeholder per key; three keys give "?,?,?", so the SQL
		// ends in IN (?,?,?).
		appendPlaceholders(_stringBuilder, _keySet.size)
		val _sql: String = _stringBuilder.append(")").toString()
		val _stmt: SQLiteStatement = _connection.prepare(_sql)
		var _argIndex: Int = 1
		// Keys are bound to parameters 1 through n in set iteration order, matching the
		// placeholders just appended.
		for (_item: String in _keySet) {
			_stmt.bindText(_argIndex, _item)
			_argIndex++
		}
		try {
			// getColumnIndex returns -1 instead of throwing when the column is missing; the early
			// return stays inside try, so finally still closes the statement.
			val _itemKeyIndex: Int = getColumnIndex(_stmt, "ci_catch_id")
			if (_itemKeyIndex == -1) {
				return
			}
			// Indexes 0 to 12 follow the order of the explicit SELECT list; reordering that list
			// without changing these numbers would put values into the wrong properties.
			val _columnIndexOfCiId: Int = 0
			val _columnIndexOfCiCatchId_1: Int = 1
			val _columnIndexOfCiFilename: Int = 2
			val _columnIndexOfCiCreateDate: Int = 3
			val _columnIndexOfCiDefaultImage: Int = 4
			val _columnIndexOfCiImageUrl: Int = 5
			val _columnIndexOfCiImageLocalUri: Int = 6
			val _columnIndexOfCiUserId: Int = 7
			val _columnIndexOfCiLastChangeTimestamp: Int = 8
			val _columnIndexOfCiLastSyncTimestampLocal: Int = 9
			val _columnIndexOfCiLastSyncTimestampServer: Int = 10
			val _columnIndexOfCiDeleted: Int = 11
			val _columnIndexOfCiIsDirty: Int = 12
			while (_stmt.step()) {
				val _tmpKey: String
				_tmpKey = _stmt.getText(_itemKeyIndex)
				// Finds the list for this image's catch; a row whose key is not in the map is
				// skipped instead of raising an error.
				val _tmpRelation: MutableList<DB_CatchImage>? = _map.get(_tmpKey)
				if (_tmpRelation != null) {
					val _item_1: DB_CatchImage
					val _tmpImageId: String
					_tmpImageId = _stmt.getText(_columnIndexOfCiId)
					val _tmpCatchId: String
					_tmpCatchId = _stmt.getText(_columnIndexOfCiCatchId_1)
					val _tmpFilename: String
					_tmpFilename = _stmt.getText(_columnIndexOfCiFilename)
					val _tmpDate: Long
					_tmpDate = _stmt.getLong(_columnIndexOfCiCreateDate)
					_item_1 = DB_CatchImage(_tmpImageId,_tmpCatchId,_tmpFilename,_tmpDate)
					val _tmpIsUploaded: Boolean
					val _tmp: Int
					_tmp = _stmt.getLong(_columnIndexOfCiDefaultImage).toInt()
					_tmpIsUploaded = _tmp != 0
					_item_1.isUploaded = _tmpIsUploaded
					val _tmpNote: String?
					if (_stmt.isNull(_columnIndexOfCiImageUrl)) {
						_tmpNote = null
					} else {
						_tmpNote = _stmt.getText(_columnIndexOfCiImageUrl)
					}
					_item_1.note = _tmpNote
					val _tmpTag: String?
					if (_stmt.isNull(_columnIndexOfCiImageLocalUri)) {
						_tmpTag = null
					} else {
						_tmpTag = _stmt.getText(_columnIndexOfCiImageLocalUri)
					}
					_item_1.tag = _tmpTag
					val _tmpRemoteId: String?
					if (_stmt.isNull(_columnIndexOfCiUserId)) {
						_tmpRemoteId = null
					} else {
						_tmpRemoteId = _stmt.getText(_columnIndexOfCiUserId)
					}
					_item_1.remoteId = _tmpRemoteId
					val _tmpTimestamp: Long
					_tmpTimestamp = _stmt.getLong(_columnIndexOfCiLastChangeTimestamp)
					_item_1.timestamp = _tmpTimestamp
					val _tmpLatitude: Long?
					if (_stmt.isNull(_columnIndexOfCiLastSyncTimestampLocal)) {
						_tmpLatitude = null
					} else {
						_tmpLatitude = _stmt.getLong(_columnIndexOfCiLastSyncTimestampLocal)
					}
					_item_1.latitude = _tmpLatitude
					val _tmpLongitude: Long?
					if (_stmt.isNull(_columnIndexOfCiLastSyncTimestampServer)) {
						_tmpLongitude = null
					} else {
						_tmpLongitude = _stmt.getLong(_columnIndexOfCiLastSyncTimestampServer)
					}
					_item_1.longitude = _tmpLongitude
					val _tmpIsFlagged: Boolean
					val _tmp_1: Int
					_tmp_1 = _stmt.getLong(_columnIndexOfCiDeleted).toInt()
					_tmpIsFlagged = _tmp_1 != 0
					_item_1.isFlagged = _tmpIsFlagged
					val _tmpIsHidden: Boolean
					val _tmp_2: Int
					_tmp_2 = _stmt.getLong(_columnIndexOfCiIsDirty).toInt()
					_tmpIsHidden = _tmp_2 != 0
					_item_1.isHidden = _tmpIsHidden
					// Adding to the shared list is what makes this image appear in the
					// CatchWithImages built later. There is no ORDER BY, so images appear in the
					// order SQLite returns them.
					_tmpRelation.add(_item_1)
				}
			}
		} finally {
			// Closes the batch statement on every path out of try, including the early return and
			// any exception raised while mapping.
			_stmt.close()
		}
	}

	/**
	 * Two static helpers that each return a fresh empty list.
	 */
	companion object {
		fun emptyList(): List<Any> = kotlin.collections.emptyList()

		/**
		 * No converter classes are reported, since every bind and read in this class uses SQLite's
		 * native text, integer and real types directly.
		 */
		fun getRequiredConverters(): List<kotlin.reflect.KClass<*>> = kotlin.collections.emptyList()
	}
}
