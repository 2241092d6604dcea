/*
 * Stores and reads AssetItem records in the SQLite table lomo_asset_table through Room. The
 * constructor builds, once per instance, three insert adapters that differ only in their conflict
 * clause, one update adapter and one delete adapter that both match a row on id plus hash, and a
 * set of single-statement updates and deletes, all bound to the one RoomDatabase. Each write runs
 * inside a begin, mark-successful, end sequence, so an exception before the mark rolls back
 * everything that call did. Each read binds its arguments into a pooled query, opens a cursor,
 * finds every column by name and builds one AssetItem per row before closing the cursor. Most
 * lookups are scoped by device_name, either equal to or different from the name the caller passes
 * in.
 */
package com.dordeza.lomorage.database;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;

import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.List;

/**
 * All fields are final and are set once in the constructor. Between calls the only thing that
 * changes is the values bound into a statement while it is acquired, and each method releases that
 * statement before it returns. The class is therefore a thin mapping layer: every rule about which
 * rows exist or conflict comes from the table and its constraints, not from anything kept here.
 */
public final class LomoAssetDaoImpl implements AssetDao {
    /**
     * Every adapter and statement built in the constructor is tied to this same object. Each
     * public method calls assertNotSuspendingTransaction() on it before it runs a statement or
     * opens a cursor.
     */
    private final RoomDatabase database;

    /**
     * Backs insertAsset and no other method. INSERT OR ABORT turns a constraint conflict into an
     * exception rather than a skipped or replaced row. That exception is how insertAsset reports a
     * duplicate or a missing required value to its caller.
     */
    private final EntityInsertionAdapter<AssetItem> insertAbortAdapter;

    /**
     * Backs replaceAssets and no other method. It has the same columns and bind order as the other
     * two insertion adapters. Only the conflict word differs, and here that word makes a
     * conflicting row give way to the new one.
     */
    private final EntityInsertionAdapter<AssetItem> insertReplaceAdapter;

    /**
     * Used only by insertAll. Its SQL is INSERT OR IGNORE, so rows that conflict with existing
     * ones are dropped without an error.
     */
    private final EntityInsertionAdapter<AssetItem> insertIgnoreAdapter;

    /**
     * Shared by updateAsset and updateAssets. It finds the target row by id and hash taken from
     * the entity itself, so an entity whose hash differs from the stored one updates nothing and
     * adds 0 to the returned count.
     */
    private final EntityDeletionOrUpdateAdapter<AssetItem> updateAdapter;

    /**
     * Backs deleteAssets. Like the update, it matches a row on both id and hash.
     */
    private final EntityDeletionOrUpdateAdapter<AssetItem> deleteAdapter;

    /**
     * Backs updateUpload. It changes only uploaded, status and preview_file_url1 on rows that
     * match both filename and hash. Every other column of those rows keeps its stored value.
     */
    private final SharedSQLiteStatement updateUploadStatusStatement;

    /**
     * Sets status on every row with the given hash, whatever the row's id or device_name. One call
     * can therefore touch several rows at once.
     */
    private final SharedSQLiteStatement updateStatusByHashStatement;

    /**
     * Backs updateStatus. Adding id to the hash condition narrows the change to the rows that
     * carry both values, instead of every row that shares the hash.
     */
    private final SharedSQLiteStatement updateStatusByHashAndIdStatement;

    /**
     * Has no WHERE clause, so executing it empties lomo_asset_table for every device at once.
     */
    private final SharedSQLiteStatement deleteAllStatement;

    /**
     * Deletes rows whose device_name differs from the bound value. Rows whose device_name is NULL
     * are not deleted, because a comparison with NULL is never true in SQL.
     */
    private final SharedSQLiteStatement deleteOtherDevicesStatement;

    /**
     * Backs deleteByHash. The condition is the hash alone, so matching rows are removed for every
     * device, including rows whose device_name is remote.
     */
    private final SharedSQLiteStatement deleteByHashStatement;

    /**
     * Used only by deleteById.
     */
    private final SharedSQLiteStatement deleteByIdStatement;

    /**
     * Used only by deleteFromOtherDevices. It keeps the rows that belong to the device name passed
     * in.
     */
    private final SharedSQLiteStatement deleteByHashExcludingDeviceStatement;

    /**
     * Only builds objects here. Each adapter and statement keeps a reference to __db and supplies
     * its SQL through createQuery, and Room compiles that SQL when a statement is first acquired.
     * No SQL runs during construction, so the database does not need to be open yet.
     */
    public LomoAssetDaoImpl(RoomDatabase __db) {
        this.database = __db;
        // The three insertion adapters share one column list and one bind order. A column added to
        // the table must be added to all three lists and bind methods, to the update adapter, and
        // to every cursor mapping below. Otherwise the positional indexes no longer line up, and a
        // string lands in the wrong column without any error.
        this.insertAbortAdapter = new EntityInsertionAdapter<AssetItem>(__db) {
            @Override
            public String createQuery() {
                // There are 30 column names and 30 placeholders, and the binds in bind() fill
                // exactly indexes 1 to 30. OR ABORT makes a uniqueness or NOT NULL conflict fail
                // this statement, and the exception leaves insertAsset before
                // setTransactionSuccessful() is called.
                return "INSERT OR ABORT INTO `lomo_asset_table` (`id`,`createTimeMillis`,`createTime`,`year`,`month`,`day`,`url`,`filename`,`hash`,`uploaded`,`uploadTime`,`ext_name`,`device_name`,`duration`,`size`,`preview_file_url1`,`preivew_file_url2`,`preivew_file_url3`,`original_file_url`,`preivew_file_local1`,`preivew_file_local2`,`preivew_file_local3`,`original_file_local`,`status`,`state`,`lomo_server_id`,`phash`,`width`,`height`,`bucket_display_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Positions follow the column order written in createQuery. For example, id is 1, hash
            // is 9, uploaded is 10, state is 25 and bucket_display_name is 30. If two String lines
            // here are swapped, each value is stored in the other's column and SQLite raises no
            // error.
            @Override
            public void bind(SupportSQLiteStatement stmt, AssetItem entity) {
                // Each nullable String field is checked first. Null takes the bindNull branch, so
                // bindString is never called with a null value.
                if (entity.id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.id());
                }
                // createTimeMillis, year, month and day are primitives. They go straight to
                // bindLong with no null branch, so a missing value arrives as whatever number the entity
                // holds, often 0.
                stmt.bindLong(2, entity.createTimeMillis());
                // createTime is a text value stored beside the numeric createTimeMillis. The two
                // are bound independently, so nothing in this class keeps them in step with each
                // other.
                if (entity.createTime() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.createTime());
                }
                stmt.bindLong(4, entity.year());
                stmt.bindLong(5, entity.month());
                stmt.bindLong(6, entity.day());
                if (entity.url() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.url());
                }
                if (entity.filename() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, entity.filename());
                }
                if (entity.hash() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, entity.hash());
                }
                // The boolean is stored as an integer: true becomes 1 and false becomes 0. Every
                // read path in this class turns any nonzero value back into true, so a stored 2
                // would also read as uploaded.
                int _tmp = entity.isUploaded() ? 1 : 0;
                stmt.bindLong(10, _tmp);
                if (entity.uploadTime() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, entity.uploadTime());
                }
                if (entity.extName() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, entity.extName());
                }
                if (entity.deviceName() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, entity.deviceName());
                }
                // duration and size are Strings on the entity and go into the table as text. Any
                // ordering or comparison done on these columns in SQL is therefore textual: for
                // example, "9" sorts after "10".
                if (entity.duration() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, entity.duration());
                }
                if (entity.size() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, entity.size());
                }
                if (entity.previewFileUrl1() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, entity.previewFileUrl1());
                }
                if (entity.previewFileUrl2() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, entity.previewFileUrl2());
                }
                if (entity.previewFileUrl3() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, entity.previewFileUrl3());
                }
                if (entity.originalFileUrl() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, entity.originalFileUrl());
                }
                if (entity.previewFileLocal1() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, entity.previewFileLocal1());
                }
                if (entity.previewFileLocal2() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, entity.previewFileLocal2());
                }
                if (entity.previewFileLocal3() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, entity.previewFileLocal3());
                }
                if (entity.originalFileLocal() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, entity.originalFileLocal());
                }
                if (entity.status() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, entity.status());
                }
                // state is a primitive int and is always bound through bindLong. It can never be
                // NULL in a row written by this adapter.
                stmt.bindLong(25, entity.state());
                if (entity.lomoServerId() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, entity.lomoServerId());
                }
                if (entity.phash() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, entity.phash());
                }
                // width and height are primitive ints widened to long for bindLong. The read side
                // narrows them back with getInt, which keeps the full range of any value that
                // started as an int.
                stmt.bindLong(28, entity.width());
                stmt.bindLong(29, entity.height());
                if (entity.bucketDisplayName() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, entity.bucketDisplayName());
                }
            }
        };
        // Same 30 columns and 30 placeholders as the abort adapter. OR REPLACE makes SQLite delete
        // any existing row that would break a uniqueness rule and then insert the new row.
        this.insertReplaceAdapter = new EntityInsertionAdapter<AssetItem>(__db) {
            @Override
            public String createQuery() {
                // Because the conflicting row is deleted rather than merged, every column of the
                // stored row is overwritten by the entity's value. A local path or status the
                // entity does not carry becomes NULL or whatever the entity holds, not the
                // previously stored value.
                return "INSERT OR REPLACE INTO `lomo_asset_table` (`id`,`createTimeMillis`,`createTime`,`year`,`month`,`day`,`url`,`filename`,`hash`,`uploaded`,`uploadTime`,`ext_name`,`device_name`,`duration`,`size`,`preview_file_url1`,`preivew_file_url2`,`preivew_file_url3`,`original_file_url`,`preivew_file_local1`,`preivew_file_local2`,`preivew_file_local3`,`original_file_local`,`status`,`state`,`lomo_server_id`,`phash`,`width`,`height`,`bucket_display_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Binds exactly the same positions as the abort adapter's bind. The two methods must
            // change together, or replaceAssets and insertAsset will write the same entity in two
            // different layouts.
            @Override
            public void bind(SupportSQLiteStatement stmt, AssetItem entity) {
                if (entity.id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.id());
                }
                stmt.bindLong(2, entity.createTimeMillis());
                if (entity.createTime() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.createTime());
                }
                stmt.bindLong(4, entity.year());
                stmt.bindLong(5, entity.month());
                stmt.bindLong(6, entity.day());
                if (entity.url() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.url());
                }
                if (entity.filename() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, entity.filename());
                }
                if (entity.hash() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, entity.hash());
                }
                // Same 1 or 0 encoding as the other adapters, so a row written through
                // replaceAssets reads back the same way as one written through insertAsset.
                int _tmp = entity.isUploaded() ? 1 : 0;
                stmt.bindLong(10, _tmp);
                if (entity.uploadTime() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, entity.uploadTime());
                }
                if (entity.extName() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, entity.extName());
                }
                if (entity.deviceName() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, entity.deviceName());
                }
                if (entity.duration() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, entity.duration());
                }
                if (entity.size() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, entity.size());
                }
                if (entity.previewFileUrl1() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, entity.previewFileUrl1());
                }
                if (entity.previewFileUrl2() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, entity.previewFileUrl2());
                }
                if (entity.previewFileUrl3() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, entity.previewFileUrl3());
                }
                if (entity.originalFileUrl() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, entity.originalFileUrl());
                }
                if (entity.previewFileLocal1() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, entity.previewFileLocal1());
                }
                if (entity.previewFileLocal2() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, entity.previewFileLocal2());
                }
                if (entity.previewFileLocal3() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, entity.previewFileLocal3());
                }
                if (entity.originalFileLocal() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, entity.originalFileLocal());
                }
                if (entity.status() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, entity.status());
                }
                // state is written as a number on every replace. A replaced row takes the entity's
                // state, even when the stored row had a different one.
                stmt.bindLong(25, entity.state());
                if (entity.lomoServerId() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, entity.lomoServerId());
                }
                if (entity.phash() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, entity.phash());
                }
                stmt.bindLong(28, entity.width());
                stmt.bindLong(29, entity.height());
                if (entity.bucketDisplayName() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, entity.bucketDisplayName());
                }
            }
        };
        // Third copy of the column list and bind order. OR IGNORE is applied per row, so when one
        // entity in a list is skipped, the entities before and after it in the same list are still
        // inserted.
        this.insertIgnoreAdapter = new EntityInsertionAdapter<AssetItem>(__db) {
            @Override
            public String createQuery() {
                return "INSERT OR IGNORE INTO `lomo_asset_table` (`id`,`createTimeMillis`,`createTime`,`year`,`month`,`day`,`url`,`filename`,`hash`,`uploaded`,`uploadTime`,`ext_name`,`device_name`,`duration`,`size`,`preview_file_url1`,`preivew_file_url2`,`preivew_file_url3`,`original_file_url`,`preivew_file_local1`,`preivew_file_local2`,`preivew_file_local3`,`original_file_local`,`status`,`state`,`lomo_server_id`,`phash`,`width`,`height`,`bucket_display_name`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";
            }

            // Positions 1 to 30 match the other two insertion adapters. A row added through
            // insertAll therefore has the same layout as one added through insertAsset.
            @Override
            public void bind(SupportSQLiteStatement stmt, AssetItem entity) {
                if (entity.id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.id());
                }
                stmt.bindLong(2, entity.createTimeMillis());
                if (entity.createTime() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.createTime());
                }
                stmt.bindLong(4, entity.year());
                stmt.bindLong(5, entity.month());
                stmt.bindLong(6, entity.day());
                if (entity.url() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.url());
                }
                if (entity.filename() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, entity.filename());
                }
                if (entity.hash() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, entity.hash());
                }
                int _tmp = entity.isUploaded() ? 1 : 0;
                stmt.bindLong(10, _tmp);
                if (entity.uploadTime() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, entity.uploadTime());
                }
                if (entity.extName() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, entity.extName());
                }
                if (entity.deviceName() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, entity.deviceName());
                }
                if (entity.duration() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, entity.duration());
                }
                if (entity.size() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, entity.size());
                }
                if (entity.previewFileUrl1() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, entity.previewFileUrl1());
                }
                if (entity.previewFileUrl2() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, entity.previewFileUrl2());
                }
                if (entity.previewFileUrl3() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, entity.previewFileUrl3());
                }
                if (entity.originalFileUrl() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, entity.originalFileUrl());
                }
                if (entity.previewFileLocal1() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, entity.previewFileLocal1());
                }
                if (entity.previewFileLocal2() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, entity.previewFileLocal2());
                }
                if (entity.previewFileLocal3() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, entity.previewFileLocal3());
                }
                if (entity.originalFileLocal() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, entity.originalFileLocal());
                }
                if (entity.status() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, entity.status());
                }
                stmt.bindLong(25, entity.state());
                if (entity.lomoServerId() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, entity.lomoServerId());
                }
                if (entity.phash() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, entity.phash());
                }
                stmt.bindLong(28, entity.width());
                stmt.bindLong(29, entity.height());
                if (entity.bucketDisplayName() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, entity.bucketDisplayName());
                }
            }
        };
        // Used by updateAsset and updateAssets. Its 32 placeholders are the 30 SET values followed
        // by the two WHERE keys, id at 31 and hash at 32.
        this.updateAdapter = new EntityDeletionOrUpdateAdapter<AssetItem>(__db) {
            @Override
            public String createQuery() {
                // SET writes all 30 columns, including id and hash. The WHERE clause takes id and
                // hash from the same entity, so a matched row has those two written back
                // unchanged. Example: the entity has id a and hash h1, but the stored row has id a
                // and hash h0. No row matches, nothing is written, and handle returns 0. With OR
                // REPLACE, if the new values collide with a uniqueness rule on another row, SQLite
                // deletes that other row so the update can go through.
                return "UPDATE OR REPLACE `lomo_asset_table` SET `id` = ?,`createTimeMillis` = ?,`createTime` = ?,`year` = ?,`month` = ?,`day` = ?,`url` = ?,`filename` = ?,`hash` = ?,`uploaded` = ?,`uploadTime` = ?,`ext_name` = ?,`device_name` = ?,`duration` = ?,`size` = ?,`preview_file_url1` = ?,`preivew_file_url2` = ?,`preivew_file_url3` = ?,`original_file_url` = ?,`preivew_file_local1` = ?,`preivew_file_local2` = ?,`preivew_file_local3` = ?,`original_file_local` = ?,`status` = ?,`state` = ?,`lomo_server_id` = ?,`phash` = ?,`width` = ?,`height` = ?,`bucket_display_name` = ? WHERE `id` = ? AND `hash` = ?";
            }

            // The first 30 binds repeat the insertion order exactly. The extra binds at 31 and 32
            // reuse entity.id() and entity.hash(), so the row to change is always chosen by the
            // entity's own current key values.
            @Override
            public void bind(SupportSQLiteStatement stmt, AssetItem entity) {
                if (entity.id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.id());
                }
                stmt.bindLong(2, entity.createTimeMillis());
                if (entity.createTime() == null) {
                    stmt.bindNull(3);
                } else {
                    stmt.bindString(3, entity.createTime());
                }
                stmt.bindLong(4, entity.year());
                stmt.bindLong(5, entity.month());
                stmt.bindLong(6, entity.day());
                if (entity.url() == null) {
                    stmt.bindNull(7);
                } else {
                    stmt.bindString(7, entity.url());
                }
                if (entity.filename() == null) {
                    stmt.bindNull(8);
                } else {
                    stmt.bindString(8, entity.filename());
                }
                if (entity.hash() == null) {
                    stmt.bindNull(9);
                } else {
                    stmt.bindString(9, entity.hash());
                }
                int _tmp = entity.isUploaded() ? 1 : 0;
                stmt.bindLong(10, _tmp);
                if (entity.uploadTime() == null) {
                    stmt.bindNull(11);
                } else {
                    stmt.bindString(11, entity.uploadTime());
                }
                if (entity.extName() == null) {
                    stmt.bindNull(12);
                } else {
                    stmt.bindString(12, entity.extName());
                }
                if (entity.deviceName() == null) {
                    stmt.bindNull(13);
                } else {
                    stmt.bindString(13, entity.deviceName());
                }
                if (entity.duration() == null) {
                    stmt.bindNull(14);
                } else {
                    stmt.bindString(14, entity.duration());
                }
                if (entity.size() == null) {
                    stmt.bindNull(15);
                } else {
                    stmt.bindString(15, entity.size());
                }
                if (entity.previewFileUrl1() == null) {
                    stmt.bindNull(16);
                } else {
                    stmt.bindString(16, entity.previewFileUrl1());
                }
                if (entity.previewFileUrl2() == null) {
                    stmt.bindNull(17);
                } else {
                    stmt.bindString(17, entity.previewFileUrl2());
                }
                if (entity.previewFileUrl3() == null) {
                    stmt.bindNull(18);
                } else {
                    stmt.bindString(18, entity.previewFileUrl3());
                }
                if (entity.originalFileUrl() == null) {
                    stmt.bindNull(19);
                } else {
                    stmt.bindString(19, entity.originalFileUrl());
                }
                if (entity.previewFileLocal1() == null) {
                    stmt.bindNull(20);
                } else {
                    stmt.bindString(20, entity.previewFileLocal1());
                }
                if (entity.previewFileLocal2() == null) {
                    stmt.bindNull(21);
                } else {
                    stmt.bindString(21, entity.previewFileLocal2());
                }
                if (entity.previewFileLocal3() == null) {
                    stmt.bindNull(22);
                } else {
                    stmt.bindString(22, entity.previewFileLocal3());
                }
                if (entity.originalFileLocal() == null) {
                    stmt.bindNull(23);
                } else {
                    stmt.bindString(23, entity.originalFileLocal());
                }
                if (entity.status() == null) {
                    stmt.bindNull(24);
                } else {
                    stmt.bindString(24, entity.status());
                }
                stmt.bindLong(25, entity.state());
                if (entity.lomoServerId() == null) {
                    stmt.bindNull(26);
                } else {
                    stmt.bindString(26, entity.lomoServerId());
                }
                if (entity.phash() == null) {
                    stmt.bindNull(27);
                } else {
                    stmt.bindString(27, entity.phash());
                }
                stmt.bindLong(28, entity.width());
                stmt.bindLong(29, entity.height());
                if (entity.bucketDisplayName() == null) {
                    stmt.bindNull(30);
                } else {
                    stmt.bindString(30, entity.bucketDisplayName());
                }
                // WHERE clause: match on the existing id and hash
                if (entity.id() == null) {
                    stmt.bindNull(31);
                } else {
                    stmt.bindString(31, entity.id());
                }
                // A null hash binds NULL. Because `hash = NULL` is never true in SQL, an entity
                // with a null hash, or a null id at 31, updates no row and adds 0 to the count.
                if (entity.hash() == null) {
                    stmt.bindNull(32);
                } else {
                    stmt.bindString(32, entity.hash());
                }
            }
        };
        // Backs deleteAssets. Only id and hash are read from each entity, and all its other fields
        // are ignored. A stale copy of an asset therefore still deletes the current row, as long
        // as those two values match.
        this.deleteAdapter = new EntityDeletionOrUpdateAdapter<AssetItem>(__db) {
            @Override
            public String createQuery() {
                // Both conditions must hold for a row to be deleted. An entity whose id or hash is
                // null binds NULL, matches nothing, and deletes nothing.
                return "DELETE FROM `lomo_asset_table` WHERE `id` = ? AND `hash` = ?";
            }

            // Index 1 is id and index 2 is hash, in the order they appear in the WHERE clause
            // above.
            @Override
            public void bind(SupportSQLiteStatement stmt, AssetItem entity) {
                if (entity.id() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, entity.id());
                }
                if (entity.hash() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, entity.hash());
                }
            }
        };
        // Placeholders 1 to 3 are the new values and 4 to 5 are the match keys. This order differs
        // from updateUpload's parameter order of uploaded, filename, hash, status,
        // previewFileUrl1, and updateUpload binds each argument by position to match the SQL.
        this.updateUploadStatusStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Only three columns change, so uploadTime is left as stored even when uploaded
                // flips to true. If more than one row shares the filename and hash, every such row
                // is changed.
                return "UPDATE lomo_asset_table SET uploaded = ?, status = ?, preview_file_url1 = ? WHERE filename = ? AND hash = ?";
            }
        };
        this.updateStatusByHashStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // No device_name condition applies here, so copies of the same hash recorded for
                // different devices all receive the new status.
                return "UPDATE lomo_asset_table SET status = ? WHERE hash = ?";
            }
        };
        this.updateStatusByHashAndIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // SQL placeholder order is status, hash, id. updateStatus takes its arguments as
                // hash, id, status and rebinds them into this order.
                return "UPDATE lomo_asset_table SET status = ? WHERE hash = ? AND id = ?";
            }
        };
        this.deleteAllStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Unfiltered delete: after it runs, every query in this class returns null or an
                // empty list until rows are inserted again.
                return "DELETE FROM lomo_asset_table";
            }
        };
        this.deleteOtherDevicesStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // With NULL bound, `device_name != NULL` is never true and no row is deleted. Rows
                // whose stored device_name is NULL also survive any bound value.
                return "DELETE FROM lomo_asset_table WHERE device_name != ?";
            }
        };
        this.deleteByHashStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // The lowercase where is equivalent to WHERE in SQL. With no device condition, one
                // call clears the hash on every device.
                return "DELETE FROM lomo_asset_table where hash = ?";
            }
        };
        this.deleteByIdStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Rows are deleted only if their id matches and their device_name is not the text
                // remote. Rows stored under remote keep their entry even when a local row with the
                // same id is removed. Rows with a NULL device_name are also kept, because `!=`
                // against NULL is never true.
                return "DELETE FROM lomo_asset_table where id = ? AND device_name != \"remote\"";
            }
        };
        this.deleteByHashExcludingDeviceStatement = new SharedSQLiteStatement(__db) {
            @Override
            public String createQuery() {
                // Index 1 is the hash and index 2 is the device to keep. A row is deleted only
                // when its hash matches and it belongs to some other, non-NULL device.
                return "DELETE FROM lomo_asset_table where hash = ? AND device_name != ?";
            }
        };
    }

    /**
     * Inserts one row with the abort adapter and returns the SQLite row id that insertAndReturnId
     * reports for the new row. If the caller already holds a transaction, this one nests inside
     * it, and a failure here makes the outer transaction roll back as well.
     */
    @Override
    public long insertAsset(AssetItem asset) {
        // The check runs before beginTransaction, so a call made in the wrong transaction context
        // fails before any SQL is issued.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // If insertAndReturnId throws on a conflict, control skips setTransactionSuccessful()
            // and goes straight to the finally block. endTransaction() therefore runs on both the
            // success and the failure path.
            long _result = this.insertAbortAdapter.insertAndReturnId(asset);
            this.database.setTransactionSuccessful();
            return _result;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns the number of rows that the update adapter changed. That number is 0 when no stored
     * row has both the entity's id and its hash, and it can exceed 1 only if several rows share
     * that id and hash pair.
     */
    @Override
    public int updateAsset(AssetItem asset) {
        // Runs the single UPDATE inside its own transaction. An exception from handle leaves
        // before setTransactionSuccessful, so endTransaction rolls the change back.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The total is whatever handle returns, and it is returned only after
            // setTransactionSuccessful() has run.
            int _total = this.updateAdapter.handle(asset);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Sets the upload flag, status and first preview URL on rows matching filename and hash. It
     * returns nothing, so the caller cannot tell from this call whether any row was found.
     */
    @Override
    public void updateUpload(boolean uploaded, String filename, String hash, String status, String previewFileUrl1) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateUploadStatusStatement.acquire();
        // The boolean goes in as 1 or 0, the same encoding the insertion adapters use. Rows
        // changed here therefore read back consistently through every query below.
        int _tmp = uploaded ? 1 : 0;
        _stmt.bindLong(1, _tmp);
        // A null status or preview URL is written as SQL NULL rather than skipped. Passing null
        // clears the stored value instead of keeping it.
        if (status == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, status);
        }
        if (previewFileUrl1 == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, previewFileUrl1);
        }
        // A null filename or hash binds NULL, and `= NULL` never matches. A call with either key
        // null changes no row, yet still commits an empty transaction.
        if (filename == null) {
            _stmt.bindNull(4);
        } else {
            _stmt.bindString(4, filename);
        }
        if (hash == null) {
            _stmt.bindNull(5);
        } else {
            _stmt.bindString(5, hash);
        }
        // Binding happens before beginTransaction(), so only the execution of the statement sits
        // inside the try.
        this.database.beginTransaction();
        try {
            // The row count that executeUpdateDelete returns is discarded. Zero matching rows and
            // one matching row look the same to the caller.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            // release(_stmt) is in the finally block, so the statement taken from acquire() is
            // released whether executeUpdateDelete() succeeds or throws.
            this.updateUploadStatusStatement.release(_stmt);
        }
    }

    /**
     * Changes status only on rows that have both the given hash and the given id. A null hash or
     * id matches nothing, while a null status writes NULL into the matched rows.
     */
    @Override
    public void updateStatus(String hash, String id, String status) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.updateStatusByHashAndIdStatement.acquire();
        // Binding starts with status because it is placeholder 1 in the SQL, even though it is the
        // last argument of this method.
        if (status == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, status);
        }
        if (hash == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, hash);
        }
        if (id == null) {
            _stmt.bindNull(3);
        } else {
            _stmt.bindString(3, id);
        }
        // Everything before this line only fills the acquired statement. The UPDATE itself runs
        // inside the transaction, so an exception during execution is rolled back before the
        // statement is released.
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.updateStatusByHashAndIdStatement.release(_stmt);
        }
    }

    /**
     * Deletes the rows that share a hash but belong to devices other than deviceName, keeping the
     * row for deviceName itself. For example, with rows (h1, phone), (h1, tablet) and (h1, remote)
     * and arguments h1 and phone, the tablet and remote rows are deleted.
     */
    @Override
    public void deleteFromOtherDevices(String hash, String deviceName) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteByHashExcludingDeviceStatement.acquire();
        if (hash == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, hash);
        }
        // A null deviceName binds NULL. Since `device_name != NULL` is never true, that call
        // deletes nothing at all.
        if (deviceName == null) {
            _stmt.bindNull(2);
        } else {
            _stmt.bindString(2, deviceName);
        }
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByHashExcludingDeviceStatement.release(_stmt);
        }
    }

    /**
     * Removes the rows that have this id, except those whose device_name is remote or NULL.
     * Because id is the only other condition, one call can remove the same id from several devices
     * at once.
     */
    @Override
    public void deleteById(String id) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteByIdStatement.acquire();
        // A null id binds NULL and matches no row, so the call deletes nothing and still commits
        // an empty transaction.
        if (id == null) {
            _stmt.bindNull(1);
        } else {
            _stmt.bindString(1, id);
        }
        this.database.beginTransaction();
        try {
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByIdStatement.release(_stmt);
        }
    }

    /**
     * Returns the row whose filename and hash both match, or null when there is none. If several
     * rows match, only the first one the cursor yields is mapped, and without an ORDER BY which
     * row that is depends on SQLite.
     */
    @Override
    public AssetItem findByFilenameAndHash(String filename, String hash) {
        // Takes a RoomSQLiteQuery with room for 2 arguments from Room's shared pool. The release()
        // call in the finally block returns it to the pool, so the object must not be kept or used
        // after this method returns.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lomo_asset_table WHERE filename = ? AND hash = ?", 2);
        if (filename == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, filename);
        }
        if (hash == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, hash);
        }
        // Arguments are bound before this check. The check then runs before the cursor is opened,
        // so a call in the wrong transaction context fails without reading anything.
        this.database.assertNotSuspendingTransaction();
        // The false argument asks for the cursor as SQLite returns it, without first copying it
        // into memory. The null argument means the query cannot be cancelled from outside.
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            // Columns are found by name instead of by position, so the column order that SELECT *
            // produces does not matter. If a column were missing, getColumnIndexOrThrow would
            // throw here, before any row is read.
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCreateTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMillis");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTime");
            int _cursorIndexOfExtName = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_name");
            int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            int _cursorIndexOfPreviewFileUrl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_file_url1");
            int _cursorIndexOfPreviewFileUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_url2");
            int _cursorIndexOfPreviewFileUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_url3");
            int _cursorIndexOfOriginalFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_url");
            int _cursorIndexOfPreviewFileLocal1 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local1");
            int _cursorIndexOfPreviewFileLocal2 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local2");
            int _cursorIndexOfPreviewFileLocal3 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local3");
            int _cursorIndexOfOriginalFileLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_local");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            int _cursorIndexOfLomoServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "lomo_server_id");
            int _cursorIndexOfPhash = CursorUtil.getColumnIndexOrThrow(_cursor, "phash");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            AssetItem _result;
            // moveToFirst returns false on an empty cursor, which leads to the null result below
            // instead of an exception.
            if (_cursor.moveToFirst()) {
                String _tmpId = _cursor.getString(_cursorIndexOfId);
                long _tmpCreateTimeMillis = _cursor.getLong(_cursorIndexOfCreateTimeMillis);
                String _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                int _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                int _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
                int _tmpDay = _cursor.getInt(_cursorIndexOfDay);
                String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                String _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                String _tmpHash = _cursor.getString(_cursorIndexOfHash);
                // Any nonzero integer reads as true. This matches the 1 or 0 written by the
                // adapters and by updateUpload.
                boolean _tmpUploaded = _cursor.getInt(_cursorIndexOfUploaded) != 0;
                String _tmpUploadTime = _cursor.getString(_cursorIndexOfUploadTime);
                String _tmpExtName = _cursor.getString(_cursorIndexOfExtName);
                String _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
                String _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                String _tmpSize = _cursor.getString(_cursorIndexOfSize);
                String _tmpPreviewFileUrl1 = _cursor.getString(_cursorIndexOfPreviewFileUrl1);
                String _tmpPreviewFileUrl2 = _cursor.getString(_cursorIndexOfPreviewFileUrl2);
                String _tmpPreviewFileUrl3 = _cursor.getString(_cursorIndexOfPreviewFileUrl3);
                String _tmpOriginalFileUrl = _cursor.getString(_cursorIndexOfOriginalFileUrl);
                String _tmpPreviewFileLocal1 = _cursor.getString(_cursorIndexOfPreviewFileLocal1);
                String _tmpPreviewFileLocal2 = _cursor.getString(_cursorIndexOfPreviewFileLocal2);
                String _tmpPreviewFileLocal3 = _cursor.getString(_cursorIndexOfPreviewFileLocal3);
                String _tmpOriginalFileLocal = _cursor.getString(_cursorIndexOfOriginalFileLocal);
                String _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                // state is read with getInt into a primitive, so it always reaches the AssetItem
                // as a number, never as null.
                int _tmpState = _cursor.getInt(_cursorIndexOfState);
                String _tmpLomoServerId = _cursor.getString(_cursorIndexOfLomoServerId);
                String _tmpPhash = _cursor.getString(_cursorIndexOfPhash);
                int _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                int _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                String _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                // The constructor is called with all 30 values in positional order. That order
                // must match AssetItem's constructor exactly, because two adjacent String
                // arguments swapped here would compile and silently cross the fields.
                _result = new AssetItem(_tmpId, _tmpCreateTimeMillis, _tmpCreateTime, _tmpYear, _tmpMonth, _tmpDay, _tmpUrl, _tmpFilename, _tmpHash, _tmpUploaded, _tmpUploadTime, _tmpExtName, _tmpDeviceName, _tmpDuration, _tmpSize, _tmpPreviewFileUrl1, _tmpPreviewFileUrl2, _tmpPreviewFileUrl3, _tmpOriginalFileUrl, _tmpPreviewFileLocal1, _tmpPreviewFileLocal2, _tmpPreviewFileLocal3, _tmpOriginalFileLocal, _tmpStatus, _tmpState, _tmpLomoServerId, _tmpPhash, _tmpWidth, _tmpHeight, _tmpBucketDisplayName);
            } else {
                // null is the only signal this method gives that no row matched. Callers must
                // check for it before using the result.
                _result = null;
            }
            return _result;
        } finally {
            // Closing the cursor in the finally block releases it even when a read or the
            // constructor throws. release() on the statement follows.
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Looks up one asset by id within a single device. A row with the same id but another
     * device_name is not returned, and a null id or deviceName makes the result null.
     */
    @Override
    public AssetItem findById(String id, String deviceName) {
        // Placeholder 1 is id and 2 is deviceName, in the same order as the method's arguments.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lomo_asset_table WHERE id = ? AND device_name = ?", 2);
        if (id == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, id);
        }
        if (deviceName == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, deviceName);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCreateTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMillis");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTime");
            int _cursorIndexOfExtName = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_name");
            int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            int _cursorIndexOfPreviewFileUrl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_file_url1");
            int _cursorIndexOfPreviewFileUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_url2");
            int _cursorIndexOfPreviewFileUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_url3");
            int _cursorIndexOfOriginalFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_url");
            int _cursorIndexOfPreviewFileLocal1 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local1");
            int _cursorIndexOfPreviewFileLocal2 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local2");
            int _cursorIndexOfPreviewFileLocal3 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local3");
            int _cursorIndexOfOriginalFileLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_local");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            int _cursorIndexOfLomoServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "lomo_server_id");
            int _cursorIndexOfPhash = CursorUtil.getColumnIndexOrThrow(_cursor, "phash");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            AssetItem _result;
            // Only the first matching row is mapped. Because there is no ORDER BY, if several rows
            // share this id and device, which one is returned depends on SQLite.
            if (_cursor.moveToFirst()) {
                String _tmpId = _cursor.getString(_cursorIndexOfId);
                long _tmpCreateTimeMillis = _cursor.getLong(_cursorIndexOfCreateTimeMillis);
                String _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                int _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                int _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
                int _tmpDay = _cursor.getInt(_cursorIndexOfDay);
                String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                String _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                String _tmpHash = _cursor.getString(_cursorIndexOfHash);
                boolean _tmpUploaded = _cursor.getInt(_cursorIndexOfUploaded) != 0;
                String _tmpUploadTime = _cursor.getString(_cursorIndexOfUploadTime);
                String _tmpExtName = _cursor.getString(_cursorIndexOfExtName);
                String _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
                String _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                String _tmpSize = _cursor.getString(_cursorIndexOfSize);
                String _tmpPreviewFileUrl1 = _cursor.getString(_cursorIndexOfPreviewFileUrl1);
                String _tmpPreviewFileUrl2 = _cursor.getString(_cursorIndexOfPreviewFileUrl2);
                String _tmpPreviewFileUrl3 = _cursor.getString(_cursorIndexOfPreviewFileUrl3);
                String _tmpOriginalFileUrl = _cursor.getString(_cursorIndexOfOriginalFileUrl);
                String _tmpPreviewFileLocal1 = _cursor.getString(_cursorIndexOfPreviewFileLocal1);
                String _tmpPreviewFileLocal2 = _cursor.getString(_cursorIndexOfPreviewFileLocal2);
                String _tmpPreviewFileLocal3 = _cursor.getString(_cursorIndexOfPreviewFileLocal3);
                String _tmpOriginalFileLocal = _cursor.getString(_cursorIndexOfOriginalFileLocal);
                String _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                int _tmpState = _cursor.getInt(_cursorIndexOfState);
                String _tmpLomoServerId = _cursor.getString(_cursorIndexOfLomoServerId);
                String _tmpPhash = _cursor.getString(_cursorIndexOfPhash);
                int _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                int _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                String _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                _result = new AssetItem(_tmpId, _tmpCreateTimeMillis, _tmpCreateTime, _tmpYear, _tmpMonth, _tmpDay, _tmpUrl, _tmpFilename, _tmpHash, _tmpUploaded, _tmpUploadTime, _tmpExtName, _tmpDeviceName, _tmpDuration, _tmpSize, _tmpPreviewFileUrl1, _tmpPreviewFileUrl2, _tmpPreviewFileUrl3, _tmpOriginalFileUrl, _tmpPreviewFileLocal1, _tmpPreviewFileLocal2, _tmpPreviewFileLocal3, _tmpOriginalFileLocal, _tmpStatus, _tmpState, _tmpLomoServerId, _tmpPhash, _tmpWidth, _tmpHeight, _tmpBucketDisplayName);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Matches id, url and device all together, so an asset whose stored url has changed is not
     * found by its old url.
     */
    @Override
    public AssetItem findByIdAndUrl(String id, String url, String deviceName) {
        // The SQL lists device_name first. Binding therefore puts deviceName at index 1, id at 2
        // and url at 3, which is a different order from the method's arguments (id, url,
        // deviceName).
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lomo_asset_table where device_name = ? AND id = ? AND url = ?", 3);
        if (deviceName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, deviceName);
        }
        if (id == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, id);
        }
        if (url == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, url);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCreateTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMillis");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTime");
            int _cursorIndexOfExtName = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_name");
            int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            int _cursorIndexOfPreviewFileUrl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_file_url1");
            int _cursorIndexOfPreviewFileUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_url2");
            int _cursorIndexOfPreviewFileUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_url3");
            int _cursorIndexOfOriginalFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_url");
            int _cursorIndexOfPreviewFileLocal1 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local1");
            int _cursorIndexOfPreviewFileLocal2 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local2");
            int _cursorIndexOfPreviewFileLocal3 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local3");
            int _cursorIndexOfOriginalFileLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_local");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            int _cursorIndexOfLomoServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "lomo_server_id");
            int _cursorIndexOfPhash = CursorUtil.getColumnIndexOrThrow(_cursor, "phash");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            AssetItem _result;
            if (_cursor.moveToFirst()) {
                String _tmpId = _cursor.getString(_cursorIndexOfId);
                long _tmpCreateTimeMillis = _cursor.getLong(_cursorIndexOfCreateTimeMillis);
                String _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                int _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                int _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
                int _tmpDay = _cursor.getInt(_cursorIndexOfDay);
                String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                String _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                String _tmpHash = _cursor.getString(_cursorIndexOfHash);
                boolean _tmpUploaded = _cursor.getInt(_cursorIndexOfUploaded) != 0;
                String _tmpUploadTime = _cursor.getString(_cursorIndexOfUploadTime);
                String _tmpExtName = _cursor.getString(_cursorIndexOfExtName);
                String _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
                String _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                String _tmpSize = _cursor.getString(_cursorIndexOfSize);
                String _tmpPreviewFileUrl1 = _cursor.getString(_cursorIndexOfPreviewFileUrl1);
                String _tmpPreviewFileUrl2 = _cursor.getString(_cursorIndexOfPreviewFileUrl2);
                String _tmpPreviewFileUrl3 = _cursor.getString(_cursorIndexOfPreviewFileUrl3);
                String _tmpOriginalFileUrl = _cursor.getString(_cursorIndexOfOriginalFileUrl);
                String _tmpPreviewFileLocal1 = _cursor.getString(_cursorIndexOfPreviewFileLocal1);
                String _tmpPreviewFileLocal2 = _cursor.getString(_cursorIndexOfPreviewFileLocal2);
                String _tmpPreviewFileLocal3 = _cursor.getString(_cursorIndexOfPreviewFileLocal3);
                String _tmpOriginalFileLocal = _cursor.getString(_cursorIndexOfOriginalFileLocal);
                String _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                int _tmpState = _cursor.getInt(_cursorIndexOfState);
                String _tmpLomoServerId = _cursor.getString(_cursorIndexOfLomoServerId);
                String _tmpPhash = _cursor.getString(_cursorIndexOfPhash);
                int _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                int _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                String _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                _result = new AssetItem(_tmpId, _tmpCreateTimeMillis, _tmpCreateTime, _tmpYear, _tmpMonth, _tmpDay, _tmpUrl, _tmpFilename, _tmpHash, _tmpUploaded, _tmpUploadTime, _tmpExtName, _tmpDeviceName, _tmpDuration, _tmpSize, _tmpPreviewFileUrl1, _tmpPreviewFileUrl2, _tmpPreviewFileUrl3, _tmpOriginalFileUrl, _tmpPreviewFileLocal1, _tmpPreviewFileLocal2, _tmpPreviewFileLocal3, _tmpOriginalFileLocal, _tmpStatus, _tmpState, _tmpLomoServerId, _tmpPhash, _tmpWidth, _tmpHeight, _tmpBucketDisplayName);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one row with this hash from any device other than deviceName, or null. It answers
     * whether the same content is recorded elsewhere, and if several devices have it, only one is
     * returned.
     */
    @Override
    public AssetItem findOnOtherDevice(String hash, String deviceName) {
        // `device_name != ?` is false for NULL on either side. A null deviceName, or a row stored
        // with a NULL device_name, can never produce a match.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lomo_asset_table WHERE hash = ? AND device_name != ?", 2);
        if (hash == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, hash);
        }
        if (deviceName == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, deviceName);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCreateTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMillis");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTime");
            int _cursorIndexOfExtName = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_name");
            int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            int _cursorIndexOfPreviewFileUrl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_file_url1");
            int _cursorIndexOfPreviewFileUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_url2");
            int _cursorIndexOfPreviewFileUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_url3");
            int _cursorIndexOfOriginalFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_url");
            int _cursorIndexOfPreviewFileLocal1 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local1");
            int _cursorIndexOfPreviewFileLocal2 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local2");
            int _cursorIndexOfPreviewFileLocal3 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local3");
            int _cursorIndexOfOriginalFileLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_local");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            int _cursorIndexOfLomoServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "lomo_server_id");
            int _cursorIndexOfPhash = CursorUtil.getColumnIndexOrThrow(_cursor, "phash");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            AssetItem _result;
            if (_cursor.moveToFirst()) {
                String _tmpId = _cursor.getString(_cursorIndexOfId);
                long _tmpCreateTimeMillis = _cursor.getLong(_cursorIndexOfCreateTimeMillis);
                String _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                int _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                int _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
                int _tmpDay = _cursor.getInt(_cursorIndexOfDay);
                String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                String _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                String _tmpHash = _cursor.getString(_cursorIndexOfHash);
                boolean _tmpUploaded = _cursor.getInt(_cursorIndexOfUploaded) != 0;
                String _tmpUploadTime = _cursor.getString(_cursorIndexOfUploadTime);
                String _tmpExtName = _cursor.getString(_cursorIndexOfExtName);
                String _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
                String _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                String _tmpSize = _cursor.getString(_cursorIndexOfSize);
                String _tmpPreviewFileUrl1 = _cursor.getString(_cursorIndexOfPreviewFileUrl1);
                String _tmpPreviewFileUrl2 = _cursor.getString(_cursorIndexOfPreviewFileUrl2);
                String _tmpPreviewFileUrl3 = _cursor.getString(_cursorIndexOfPreviewFileUrl3);
                String _tmpOriginalFileUrl = _cursor.getString(_cursorIndexOfOriginalFileUrl);
                String _tmpPreviewFileLocal1 = _cursor.getString(_cursorIndexOfPreviewFileLocal1);
                String _tmpPreviewFileLocal2 = _cursor.getString(_cursorIndexOfPreviewFileLocal2);
                String _tmpPreviewFileLocal3 = _cursor.getString(_cursorIndexOfPreviewFileLocal3);
                String _tmpOriginalFileLocal = _cursor.getString(_cursorIndexOfOriginalFileLocal);
                String _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                int _tmpState = _cursor.getInt(_cursorIndexOfState);
                String _tmpLomoServerId = _cursor.getString(_cursorIndexOfLomoServerId);
                String _tmpPhash = _cursor.getString(_cursorIndexOfPhash);
                int _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                int _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                String _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                _result = new AssetItem(_tmpId, _tmpCreateTimeMillis, _tmpCreateTime, _tmpYear, _tmpMonth, _tmpDay, _tmpUrl, _tmpFilename, _tmpHash, _tmpUploaded, _tmpUploadTime, _tmpExtName, _tmpDeviceName, _tmpDuration, _tmpSize, _tmpPreviewFileUrl1, _tmpPreviewFileUrl2, _tmpPreviewFileUrl3, _tmpOriginalFileUrl, _tmpPreviewFileLocal1, _tmpPreviewFileLocal2, _tmpPreviewFileLocal3, _tmpOriginalFileLocal, _tmpStatus, _tmpState, _tmpLomoServerId, _tmpPhash, _tmpWidth, _tmpHeight, _tmpBucketDisplayName);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Requires all four of deviceName, id, url and lomoServerId to match. Any one of them being
     * null makes the result null, because `= NULL` never holds.
     */
    @Override
    public AssetItem findByPath(String id, String url, String lomoServerId, String deviceName) {
        // Binding order follows the SQL: deviceName 1, id 2, url 3, lomo_server_id 4. This differs
        // from the method's parameter order, where deviceName comes last.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lomo_asset_table where device_name = ? AND id = ? AND url = ? AND lomo_server_id = ?", 4);
        if (deviceName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, deviceName);
        }
        if (id == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, id);
        }
        if (url == null) {
            _statement.bindNull(3);
        } else {
            _statement.bindString(3, url);
        }
        if (lomoServerId == null) {
            _statement.bindNull(4);
        } else {
            _statement.bindString(4, lomoServerId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCreateTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMillis");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTime");
            int _cursorIndexOfExtName = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_name");
            int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            int _cursorIndexOfPreviewFileUrl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_file_url1");
            int _cursorIndexOfPreviewFileUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_url2");
            int _cursorIndexOfPreviewFileUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_url3");
            int _cursorIndexOfOriginalFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_url");
            int _cursorIndexOfPreviewFileLocal1 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local1");
            int _cursorIndexOfPreviewFileLocal2 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local2");
            int _cursorIndexOfPreviewFileLocal3 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local3");
            int _cursorIndexOfOriginalFileLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_local");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            int _cursorIndexOfLomoServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "lomo_server_id");
            int _cursorIndexOfPhash = CursorUtil.getColumnIndexOrThrow(_cursor, "phash");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            AssetItem _result;
            if (_cursor.moveToFirst()) {
                String _tmpId = _cursor.getString(_cursorIndexOfId);
                long _tmpCreateTimeMillis = _cursor.getLong(_cursorIndexOfCreateTimeMillis);
                String _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                int _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                int _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
                int _tmpDay = _cursor.getInt(_cursorIndexOfDay);
                String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                String _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                String _tmpHash = _cursor.getString(_cursorIndexOfHash);
                boolean _tmpUploaded = _cursor.getInt(_cursorIndexOfUploaded) != 0;
                String _tmpUploadTime = _cursor.getString(_cursorIndexOfUploadTime);
                String _tmpExtName = _cursor.getString(_cursorIndexOfExtName);
                String _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
                String _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                String _tmpSize = _cursor.getString(_cursorIndexOfSize);
                String _tmpPreviewFileUrl1 = _cursor.getString(_cursorIndexOfPreviewFileUrl1);
                String _tmpPreviewFileUrl2 = _cursor.getString(_cursorIndexOfPreviewFileUrl2);
                String _tmpPreviewFileUrl3 = _cursor.getString(_cursorIndexOfPreviewFileUrl3);
                String _tmpOriginalFileUrl = _cursor.getString(_cursorIndexOfOriginalFileUrl);
                String _tmpPreviewFileLocal1 = _cursor.getString(_cursorIndexOfPreviewFileLocal1);
                String _tmpPreviewFileLocal2 = _cursor.getString(_cursorIndexOfPreviewFileLocal2);
                String _tmpPreviewFileLocal3 = _cursor.getString(_cursorIndexOfPreviewFileLocal3);
                String _tmpOriginalFileLocal = _cursor.getString(_cursorIndexOfOriginalFileLocal);
                String _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                int _tmpState = _cursor.getInt(_cursorIndexOfState);
                String _tmpLomoServerId = _cursor.getString(_cursorIndexOfLomoServerId);
                String _tmpPhash = _cursor.getString(_cursorIndexOfPhash);
                int _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                int _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                String _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                _result = new AssetItem(_tmpId, _tmpCreateTimeMillis, _tmpCreateTime, _tmpYear, _tmpMonth, _tmpDay, _tmpUrl, _tmpFilename, _tmpHash, _tmpUploaded, _tmpUploadTime, _tmpExtName, _tmpDeviceName, _tmpDuration, _tmpSize, _tmpPreviewFileUrl1, _tmpPreviewFileUrl2, _tmpPreviewFileUrl3, _tmpOriginalFileUrl, _tmpPreviewFileLocal1, _tmpPreviewFileLocal2, _tmpPreviewFileLocal3, _tmpOriginalFileLocal, _tmpStatus, _tmpState, _tmpLomoServerId, _tmpPhash, _tmpWidth, _tmpHeight, _tmpBucketDisplayName);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row tied to lomoServerId that belongs to a device other than deviceName. The
     * list is empty, never null, when nothing matches.
     */
    @Override
    public List<AssetItem> queryOtherDevicesByServerId(String deviceName, String lomoServerId) {
        // With no ORDER BY, the list order is whatever SQLite produces. A null deviceName or
        // lomoServerId yields an empty list.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lomo_asset_table where device_name != ? AND lomo_server_id = ?", 2);
        if (deviceName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, deviceName);
        }
        if (lomoServerId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, lomoServerId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCreateTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMillis");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTime");
            int _cursorIndexOfExtName = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_name");
            int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            int _cursorIndexOfPreviewFileUrl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_file_url1");
            int _cursorIndexOfPreviewFileUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_url2");
            int _cursorIndexOfPreviewFileUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_url3");
            int _cursorIndexOfOriginalFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_url");
            int _cursorIndexOfPreviewFileLocal1 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local1");
            int _cursorIndexOfPreviewFileLocal2 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local2");
            int _cursorIndexOfPreviewFileLocal3 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local3");
            int _cursorIndexOfOriginalFileLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_local");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            int _cursorIndexOfLomoServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "lomo_server_id");
            int _cursorIndexOfPhash = CursorUtil.getColumnIndexOrThrow(_cursor, "phash");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            // The list is sized from the cursor's row count up front, so adding one AssetItem per
            // row does not grow it. An empty cursor gives an empty list with capacity 0.
            List<AssetItem> _result = new ArrayList<>(_cursor.getCount());
            // A new cursor starts before the first row, so moveToNext visits every row exactly
            // once, and the loop body does not run at all when there are no rows.
            while (_cursor.moveToNext()) {
                String _tmpId = _cursor.getString(_cursorIndexOfId);
                long _tmpCreateTimeMillis = _cursor.getLong(_cursorIndexOfCreateTimeMillis);
                String _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                int _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                int _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
                int _tmpDay = _cursor.getInt(_cursorIndexOfDay);
                String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                String _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                String _tmpHash = _cursor.getString(_cursorIndexOfHash);
                boolean _tmpUploaded = _cursor.getInt(_cursorIndexOfUploaded) != 0;
                String _tmpUploadTime = _cursor.getString(_cursorIndexOfUploadTime);
                String _tmpExtName = _cursor.getString(_cursorIndexOfExtName);
                String _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
                String _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                String _tmpSize = _cursor.getString(_cursorIndexOfSize);
                String _tmpPreviewFileUrl1 = _cursor.getString(_cursorIndexOfPreviewFileUrl1);
                String _tmpPreviewFileUrl2 = _cursor.getString(_cursorIndexOfPreviewFileUrl2);
                String _tmpPreviewFileUrl3 = _cursor.getString(_cursorIndexOfPreviewFileUrl3);
                String _tmpOriginalFileUrl = _cursor.getString(_cursorIndexOfOriginalFileUrl);
                String _tmpPreviewFileLocal1 = _cursor.getString(_cursorIndexOfPreviewFileLocal1);
                String _tmpPreviewFileLocal2 = _cursor.getString(_cursorIndexOfPreviewFileLocal2);
                String _tmpPreviewFileLocal3 = _cursor.getString(_cursorIndexOfPreviewFileLocal3);
                String _tmpOriginalFileLocal = _cursor.getString(_cursorIndexOfOriginalFileLocal);
                String _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                int _tmpState = _cursor.getInt(_cursorIndexOfState);
                String _tmpLomoServerId = _cursor.getString(_cursorIndexOfLomoServerId);
                String _tmpPhash = _cursor.getString(_cursorIndexOfPhash);
                int _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                int _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                String _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                _result.add(new AssetItem(_tmpId, _tmpCreateTimeMillis, _tmpCreateTime, _tmpYear, _tmpMonth, _tmpDay, _tmpUrl, _tmpFilename, _tmpHash, _tmpUploaded, _tmpUploadTime, _tmpExtName, _tmpDeviceName, _tmpDuration, _tmpSize, _tmpPreviewFileUrl1, _tmpPreviewFileUrl2, _tmpPreviewFileUrl3, _tmpOriginalFileUrl, _tmpPreviewFileLocal1, _tmpPreviewFileLocal2, _tmpPreviewFileLocal3, _tmpOriginalFileLocal, _tmpStatus, _tmpState, _tmpLomoServerId, _tmpPhash, _tmpWidth, _tmpHeight, _tmpBucketDisplayName));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Collects every row of one device that has this hash. Several rows can share a hash with
     * different ids, so the list can hold more than one entry.
     */
    @Override
    public List<AssetItem> queryByHash(String hash, String deviceName) {
        // The lowercase and is equivalent to AND. Both conditions must hold, and a null for either
        // argument gives an empty list.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lomo_asset_table WHERE hash = ? and device_name = ?", 2);
        if (hash == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, hash);
        }
        if (deviceName == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, deviceName);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCreateTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMillis");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTime");
            int _cursorIndexOfExtName = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_name");
            int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            int _cursorIndexOfPreviewFileUrl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_file_url1");
            int _cursorIndexOfPreviewFileUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_url2");
            int _cursorIndexOfPreviewFileUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_url3");
            int _cursorIndexOfOriginalFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_url");
            int _cursorIndexOfPreviewFileLocal1 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local1");
            int _cursorIndexOfPreviewFileLocal2 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local2");
            int _cursorIndexOfPreviewFileLocal3 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local3");
            int _cursorIndexOfOriginalFileLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_local");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            int _cursorIndexOfLomoServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "lomo_server_id");
            int _cursorIndexOfPhash = CursorUtil.getColumnIndexOrThrow(_cursor, "phash");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            List<AssetItem> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpId = _cursor.getString(_cursorIndexOfId);
                long _tmpCreateTimeMillis = _cursor.getLong(_cursorIndexOfCreateTimeMillis);
                String _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                int _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                int _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
                int _tmpDay = _cursor.getInt(_cursorIndexOfDay);
                String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                String _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                String _tmpHash = _cursor.getString(_cursorIndexOfHash);
                boolean _tmpUploaded = _cursor.getInt(_cursorIndexOfUploaded) != 0;
                String _tmpUploadTime = _cursor.getString(_cursorIndexOfUploadTime);
                String _tmpExtName = _cursor.getString(_cursorIndexOfExtName);
                String _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
                String _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                String _tmpSize = _cursor.getString(_cursorIndexOfSize);
                String _tmpPreviewFileUrl1 = _cursor.getString(_cursorIndexOfPreviewFileUrl1);
                String _tmpPreviewFileUrl2 = _cursor.getString(_cursorIndexOfPreviewFileUrl2);
                String _tmpPreviewFileUrl3 = _cursor.getString(_cursorIndexOfPreviewFileUrl3);
                String _tmpOriginalFileUrl = _cursor.getString(_cursorIndexOfOriginalFileUrl);
                String _tmpPreviewFileLocal1 = _cursor.getString(_cursorIndexOfPreviewFileLocal1);
                String _tmpPreviewFileLocal2 = _cursor.getString(_cursorIndexOfPreviewFileLocal2);
                String _tmpPreviewFileLocal3 = _cursor.getString(_cursorIndexOfPreviewFileLocal3);
                String _tmpOriginalFileLocal = _cursor.getString(_cursorIndexOfOriginalFileLocal);
                String _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                int _tmpState = _cursor.getInt(_cursorIndexOfState);
                String _tmpLomoServerId = _cursor.getString(_cursorIndexOfLomoServerId);
                String _tmpPhash = _cursor.getString(_cursorIndexOfPhash);
                int _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                int _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                String _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                _result.add(new AssetItem(_tmpId, _tmpCreateTimeMillis, _tmpCreateTime, _tmpYear, _tmpMonth, _tmpDay, _tmpUrl, _tmpFilename, _tmpHash, _tmpUploaded, _tmpUploadTime, _tmpExtName, _tmpDeviceName, _tmpDuration, _tmpSize, _tmpPreviewFileUrl1, _tmpPreviewFileUrl2, _tmpPreviewFileUrl3, _tmpOriginalFileUrl, _tmpPreviewFileLocal1, _tmpPreviewFileLocal2, _tmpPreviewFileLocal3, _tmpOriginalFileLocal, _tmpStatus, _tmpState, _tmpLomoServerId, _tmpPhash, _tmpWidth, _tmpHeight, _tmpBucketDisplayName));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns one device's rows whose status is not deleted, newest first by createTime. Rows
     * whose status is NULL are left out too, because `NULL != value` is not true in SQL.
     */
    @Override
    public List<AssetItem> queryUndeleted(String deviceName) {
        // createTime is stored as text, so DESC sorts it by string comparison. The order is
        // chronological only when every createTime uses one fixed-width format; for example, "2-1"
        // sorts after "10-1".
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from lomo_asset_table WHERE status !=\"deleted\" AND device_name =? ORDER by createTime DESC", 1);
        if (deviceName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, deviceName);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCreateTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMillis");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTime");
            int _cursorIndexOfExtName = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_name");
            int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            int _cursorIndexOfPreviewFileUrl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_file_url1");
            int _cursorIndexOfPreviewFileUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_url2");
            int _cursorIndexOfPreviewFileUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_url3");
            int _cursorIndexOfOriginalFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_url");
            int _cursorIndexOfPreviewFileLocal1 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local1");
            int _cursorIndexOfPreviewFileLocal2 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local2");
            int _cursorIndexOfPreviewFileLocal3 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local3");
            int _cursorIndexOfOriginalFileLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_local");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            int _cursorIndexOfLomoServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "lomo_server_id");
            int _cursorIndexOfPhash = CursorUtil.getColumnIndexOrThrow(_cursor, "phash");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            List<AssetItem> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpId = _cursor.getString(_cursorIndexOfId);
                long _tmpCreateTimeMillis = _cursor.getLong(_cursorIndexOfCreateTimeMillis);
                String _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                int _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                int _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
                int _tmpDay = _cursor.getInt(_cursorIndexOfDay);
                String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                String _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                String _tmpHash = _cursor.getString(_cursorIndexOfHash);
                boolean _tmpUploaded = _cursor.getInt(_cursorIndexOfUploaded) != 0;
                String _tmpUploadTime = _cursor.getString(_cursorIndexOfUploadTime);
                String _tmpExtName = _cursor.getString(_cursorIndexOfExtName);
                String _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
                String _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                String _tmpSize = _cursor.getString(_cursorIndexOfSize);
                String _tmpPreviewFileUrl1 = _cursor.getString(_cursorIndexOfPreviewFileUrl1);
                String _tmpPreviewFileUrl2 = _cursor.getString(_cursorIndexOfPreviewFileUrl2);
                String _tmpPreviewFileUrl3 = _cursor.getString(_cursorIndexOfPreviewFileUrl3);
                String _tmpOriginalFileUrl = _cursor.getString(_cursorIndexOfOriginalFileUrl);
                String _tmpPreviewFileLocal1 = _cursor.getString(_cursorIndexOfPreviewFileLocal1);
                String _tmpPreviewFileLocal2 = _cursor.getString(_cursorIndexOfPreviewFileLocal2);
                String _tmpPreviewFileLocal3 = _cursor.getString(_cursorIndexOfPreviewFileLocal3);
                String _tmpOriginalFileLocal = _cursor.getString(_cursorIndexOfOriginalFileLocal);
                String _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                int _tmpState = _cursor.getInt(_cursorIndexOfState);
                String _tmpLomoServerId = _cursor.getString(_cursorIndexOfLomoServerId);
                String _tmpPhash = _cursor.getString(_cursorIndexOfPhash);
                int _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                int _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                String _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                _result.add(new AssetItem(_tmpId, _tmpCreateTimeMillis, _tmpCreateTime, _tmpYear, _tmpMonth, _tmpDay, _tmpUrl, _tmpFilename, _tmpHash, _tmpUploaded, _tmpUploadTime, _tmpExtName, _tmpDeviceName, _tmpDuration, _tmpSize, _tmpPreviewFileUrl1, _tmpPreviewFileUrl2, _tmpPreviewFileUrl3, _tmpOriginalFileUrl, _tmpPreviewFileLocal1, _tmpPreviewFileLocal2, _tmpPreviewFileLocal3, _tmpOriginalFileLocal, _tmpStatus, _tmpState, _tmpLomoServerId, _tmpPhash, _tmpWidth, _tmpHeight, _tmpBucketDisplayName));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Collects one device's rows with an exact status value. Passing null returns an empty list,
     * not the rows whose status is NULL.
     */
    @Override
    public List<AssetItem> queryByStatus(String status, String deviceName) {
        // Placeholder 1 is status and 2 is deviceName, bound in the method's argument order.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * from lomo_asset_table WHERE status =? AND device_name =?", 2);
        if (status == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, status);
        }
        if (deviceName == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, deviceName);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCreateTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMillis");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTime");
            int _cursorIndexOfExtName = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_name");
            int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            int _cursorIndexOfPreviewFileUrl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_file_url1");
            int _cursorIndexOfPreviewFileUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_url2");
            int _cursorIndexOfPreviewFileUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_url3");
            int _cursorIndexOfOriginalFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_url");
            int _cursorIndexOfPreviewFileLocal1 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local1");
            int _cursorIndexOfPreviewFileLocal2 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local2");
            int _cursorIndexOfPreviewFileLocal3 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local3");
            int _cursorIndexOfOriginalFileLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_local");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            int _cursorIndexOfLomoServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "lomo_server_id");
            int _cursorIndexOfPhash = CursorUtil.getColumnIndexOrThrow(_cursor, "phash");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            List<AssetItem> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpId = _cursor.getString(_cursorIndexOfId);
                long _tmpCreateTimeMillis = _cursor.getLong(_cursorIndexOfCreateTimeMillis);
                String _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                int _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                int _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
                int _tmpDay = _cursor.getInt(_cursorIndexOfDay);
                String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                String _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                String _tmpHash = _cursor.getString(_cursorIndexOfHash);
                boolean _tmpUploaded = _cursor.getInt(_cursorIndexOfUploaded) != 0;
                String _tmpUploadTime = _cursor.getString(_cursorIndexOfUploadTime);
                String _tmpExtName = _cursor.getString(_cursorIndexOfExtName);
                String _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
                String _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                String _tmpSize = _cursor.getString(_cursorIndexOfSize);
                String _tmpPreviewFileUrl1 = _cursor.getString(_cursorIndexOfPreviewFileUrl1);
                String _tmpPreviewFileUrl2 = _cursor.getString(_cursorIndexOfPreviewFileUrl2);
                String _tmpPreviewFileUrl3 = _cursor.getString(_cursorIndexOfPreviewFileUrl3);
                String _tmpOriginalFileUrl = _cursor.getString(_cursorIndexOfOriginalFileUrl);
                String _tmpPreviewFileLocal1 = _cursor.getString(_cursorIndexOfPreviewFileLocal1);
                String _tmpPreviewFileLocal2 = _cursor.getString(_cursorIndexOfPreviewFileLocal2);
                String _tmpPreviewFileLocal3 = _cursor.getString(_cursorIndexOfPreviewFileLocal3);
                String _tmpOriginalFileLocal = _cursor.getString(_cursorIndexOfOriginalFileLocal);
                String _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                int _tmpState = _cursor.getInt(_cursorIndexOfState);
                String _tmpLomoServerId = _cursor.getString(_cursorIndexOfLomoServerId);
                String _tmpPhash = _cursor.getString(_cursorIndexOfPhash);
                int _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                int _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                String _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                _result.add(new AssetItem(_tmpId, _tmpCreateTimeMillis, _tmpCreateTime, _tmpYear, _tmpMonth, _tmpDay, _tmpUrl, _tmpFilename, _tmpHash, _tmpUploaded, _tmpUploadTime, _tmpExtName, _tmpDeviceName, _tmpDuration, _tmpSize, _tmpPreviewFileUrl1, _tmpPreviewFileUrl2, _tmpPreviewFileUrl3, _tmpOriginalFileUrl, _tmpPreviewFileLocal1, _tmpPreviewFileLocal2, _tmpPreviewFileLocal3, _tmpOriginalFileLocal, _tmpStatus, _tmpState, _tmpLomoServerId, _tmpPhash, _tmpWidth, _tmpHeight, _tmpBucketDisplayName));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Returns every row whose device_name differs from deviceName. Rows with a NULL device_name
     * are never included, and a null deviceName returns an empty list.
     */
    @Override
    public List<AssetItem> queryOtherDevices(String deviceName) {
        // No ORDER BY and no limit, so the whole matching set is loaded into memory in SQLite's
        // order.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lomo_asset_table where device_name != ?", 1);
        if (deviceName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, deviceName);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCreateTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMillis");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTime");
            int _cursorIndexOfExtName = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_name");
            int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            int _cursorIndexOfPreviewFileUrl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_file_url1");
            int _cursorIndexOfPreviewFileUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_url2");
            int _cursorIndexOfPreviewFileUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_url3");
            int _cursorIndexOfOriginalFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_url");
            int _cursorIndexOfPreviewFileLocal1 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local1");
            int _cursorIndexOfPreviewFileLocal2 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local2");
            int _cursorIndexOfPreviewFileLocal3 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local3");
            int _cursorIndexOfOriginalFileLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_local");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            int _cursorIndexOfLomoServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "lomo_server_id");
            int _cursorIndexOfPhash = CursorUtil.getColumnIndexOrThrow(_cursor, "phash");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            List<AssetItem> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpId = _cursor.getString(_cursorIndexOfId);
                long _tmpCreateTimeMillis = _cursor.getLong(_cursorIndexOfCreateTimeMillis);
                String _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                int _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                int _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
                int _tmpDay = _cursor.getInt(_cursorIndexOfDay);
                String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                String _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                String _tmpHash = _cursor.getString(_cursorIndexOfHash);
                boolean _tmpUploaded = _cursor.getInt(_cursorIndexOfUploaded) != 0;
                String _tmpUploadTime = _cursor.getString(_cursorIndexOfUploadTime);
                String _tmpExtName = _cursor.getString(_cursorIndexOfExtName);
                String _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
                String _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                String _tmpSize = _cursor.getString(_cursorIndexOfSize);
                String _tmpPreviewFileUrl1 = _cursor.getString(_cursorIndexOfPreviewFileUrl1);
                String _tmpPreviewFileUrl2 = _cursor.getString(_cursorIndexOfPreviewFileUrl2);
                String _tmpPreviewFileUrl3 = _cursor.getString(_cursorIndexOfPreviewFileUrl3);
                String _tmpOriginalFileUrl = _cursor.getString(_cursorIndexOfOriginalFileUrl);
                String _tmpPreviewFileLocal1 = _cursor.getString(_cursorIndexOfPreviewFileLocal1);
                String _tmpPreviewFileLocal2 = _cursor.getString(_cursorIndexOfPreviewFileLocal2);
                String _tmpPreviewFileLocal3 = _cursor.getString(_cursorIndexOfPreviewFileLocal3);
                String _tmpOriginalFileLocal = _cursor.getString(_cursorIndexOfOriginalFileLocal);
                String _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                int _tmpState = _cursor.getInt(_cursorIndexOfState);
                String _tmpLomoServerId = _cursor.getString(_cursorIndexOfLomoServerId);
                String _tmpPhash = _cursor.getString(_cursorIndexOfPhash);
                int _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                int _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                String _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                _result.add(new AssetItem(_tmpId, _tmpCreateTimeMillis, _tmpCreateTime, _tmpYear, _tmpMonth, _tmpDay, _tmpUrl, _tmpFilename, _tmpHash, _tmpUploaded, _tmpUploadTime, _tmpExtName, _tmpDeviceName, _tmpDuration, _tmpSize, _tmpPreviewFileUrl1, _tmpPreviewFileUrl2, _tmpPreviewFileUrl3, _tmpOriginalFileUrl, _tmpPreviewFileLocal1, _tmpPreviewFileLocal2, _tmpPreviewFileLocal3, _tmpOriginalFileLocal, _tmpStatus, _tmpState, _tmpLomoServerId, _tmpPhash, _tmpWidth, _tmpHeight, _tmpBucketDisplayName));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Applies the update adapter to each asset in turn inside one transaction and returns how many
     * rows changed in total. Example: for three assets where two match a stored id and hash pair,
     * the result is 2. An empty list returns 0 after an empty transaction.
     */
    @Override
    public int updateAssets(List<AssetItem> assets) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // handleMultiple runs the UPDATE once per entity and adds up the per-row counts. If
            // any entity's update throws, the earlier ones in this call are rolled back with it.
            int _total = 0 + this.updateAdapter.handleMultiple(assets);
            this.database.setTransactionSuccessful();
            return _total;
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Writes every asset with INSERT OR REPLACE, so each one either creates a row or fully
     * replaces the conflicting row. No count or row ids are returned.
     */
    @Override
    public void replaceAssets(List<AssetItem> assets) {
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The whole list goes in under one transaction. An exception on any entity rolls back
            // the entities already written in this call, so the table sees all of the list or none
            // of it.
            this.insertReplaceAdapter.insert(assets);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Deletes every row with this hash, for all devices, inside one transaction. The number of
     * rows removed is not returned to the caller.
     */
    @Override
    public void deleteByHash(String hash) {
        this.database.assertNotSuspendingTransaction();
        SupportSQLiteStatement _stmt = this.deleteByHashStatement.acquire();
        _stmt.bindString(1, hash);
        this.database.beginTransaction();
        try {
            // Only the DELETE runs inside the try, so a failure while binding happens before any
            // transaction is opened.
            _stmt.executeUpdateDelete();
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
            this.deleteByHashStatement.release(_stmt);
        }
    }

    // Inserts the assets, ignoring rows that conflict with existing ones
    @Override
    public void insertAll(List<AssetItem> assets) {
        // The whole list is inserted in a single transaction. An exception that OR IGNORE does not
        // absorb rolls back the rows already inserted in this call.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // A skipped row raises no error and the method returns nothing, so the caller cannot
            // learn from here how many rows were added.
            this.insertIgnoreAdapter.insert(assets);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    // Deletes the rows with the assets' id and hash
    @Override
    public void deleteAssets(List<AssetItem> assets) {
        // Deletes each asset's row by its id and hash inside one transaction. Entities with no
        // matching row are passed over without error.
        this.database.assertNotSuspendingTransaction();
        this.database.beginTransaction();
        try {
            // The per-entity counts that handleMultiple adds up are discarded. The caller cannot
            // tell from this call how many rows were actually removed.
            this.deleteAdapter.handleMultiple(assets);
            this.database.setTransactionSuccessful();
        } finally {
            this.database.endTransaction();
        }
    }

    /**
     * Returns every row of one device that is tied to lomoServerId. It is the same-device
     * counterpart of queryOtherDevicesByServerId, which uses `!=` on device_name instead of `=`.
     */
    @Override
    public List<AssetItem> queryByServerId(String deviceName, String lomoServerId) {
        // Placeholder 1 is deviceName and 2 is lomoServerId, matching the method's argument order.
        // A null for either gives an empty list.
        RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire("SELECT * FROM lomo_asset_table where device_name = ? AND lomo_server_id = ?", 2);
        if (deviceName == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, deviceName);
        }
        if (lomoServerId == null) {
            _statement.bindNull(2);
        } else {
            _statement.bindString(2, lomoServerId);
        }
        this.database.assertNotSuspendingTransaction();
        Cursor _cursor = DBUtil.query(this.database, _statement, false, null);
        try {
            int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
            int _cursorIndexOfCreateTimeMillis = CursorUtil.getColumnIndexOrThrow(_cursor, "createTimeMillis");
            int _cursorIndexOfCreateTime = CursorUtil.getColumnIndexOrThrow(_cursor, "createTime");
            int _cursorIndexOfYear = CursorUtil.getColumnIndexOrThrow(_cursor, "year");
            int _cursorIndexOfMonth = CursorUtil.getColumnIndexOrThrow(_cursor, "month");
            int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
            int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url");
            int _cursorIndexOfFilename = CursorUtil.getColumnIndexOrThrow(_cursor, "filename");
            int _cursorIndexOfHash = CursorUtil.getColumnIndexOrThrow(_cursor, "hash");
            int _cursorIndexOfUploaded = CursorUtil.getColumnIndexOrThrow(_cursor, "uploaded");
            int _cursorIndexOfUploadTime = CursorUtil.getColumnIndexOrThrow(_cursor, "uploadTime");
            int _cursorIndexOfExtName = CursorUtil.getColumnIndexOrThrow(_cursor, "ext_name");
            int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "device_name");
            int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
            int _cursorIndexOfSize = CursorUtil.getColumnIndexOrThrow(_cursor, "size");
            int _cursorIndexOfPreviewFileUrl1 = CursorUtil.getColumnIndexOrThrow(_cursor, "preview_file_url1");
            int _cursorIndexOfPreviewFileUrl2 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_url2");
            int _cursorIndexOfPreviewFileUrl3 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_url3");
            int _cursorIndexOfOriginalFileUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_url");
            int _cursorIndexOfPreviewFileLocal1 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local1");
            int _cursorIndexOfPreviewFileLocal2 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local2");
            int _cursorIndexOfPreviewFileLocal3 = CursorUtil.getColumnIndexOrThrow(_cursor, "preivew_file_local3");
            int _cursorIndexOfOriginalFileLocal = CursorUtil.getColumnIndexOrThrow(_cursor, "original_file_local");
            int _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status");
            int _cursorIndexOfState = CursorUtil.getColumnIndexOrThrow(_cursor, "state");
            int _cursorIndexOfLomoServerId = CursorUtil.getColumnIndexOrThrow(_cursor, "lomo_server_id");
            int _cursorIndexOfPhash = CursorUtil.getColumnIndexOrThrow(_cursor, "phash");
            int _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width");
            int _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height");
            int _cursorIndexOfBucketDisplayName = CursorUtil.getColumnIndexOrThrow(_cursor, "bucket_display_name");
            // Sized to the row count before the loop, as in the other list queries. The returned
            // list is a fresh ArrayList that the caller may modify without affecting the cursor or
            // the table.
            List<AssetItem> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                String _tmpId = _cursor.getString(_cursorIndexOfId);
                long _tmpCreateTimeMillis = _cursor.getLong(_cursorIndexOfCreateTimeMillis);
                String _tmpCreateTime = _cursor.getString(_cursorIndexOfCreateTime);
                int _tmpYear = _cursor.getInt(_cursorIndexOfYear);
                int _tmpMonth = _cursor.getInt(_cursorIndexOfMonth);
                int _tmpDay = _cursor.getInt(_cursorIndexOfDay);
                String _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
                String _tmpFilename = _cursor.getString(_cursorIndexOfFilename);
                String _tmpHash = _cursor.getString(_cursorIndexOfHash);
                boolean _tmpUploaded = _cursor.getInt(_cursorIndexOfUploaded) != 0;
                String _tmpUploadTime = _cursor.getString(_cursorIndexOfUploadTime);
                String _tmpExtName = _cursor.getString(_cursorIndexOfExtName);
                String _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
                String _tmpDuration = _cursor.getString(_cursorIndexOfDuration);
                String _tmpSize = _cursor.getString(_cursorIndexOfSize);
                String _tmpPreviewFileUrl1 = _cursor.getString(_cursorIndexOfPreviewFileUrl1);
                String _tmpPreviewFileUrl2 = _cursor.getString(_cursorIndexOfPreviewFileUrl2);
                String _tmpPreviewFileUrl3 = _cursor.getString(_cursorIndexOfPreviewFileUrl3);
                String _tmpOriginalFileUrl = _cursor.getString(_cursorIndexOfOriginalFileUrl);
                String _tmpPreviewFileLocal1 = _cursor.getString(_cursorIndexOfPreviewFileLocal1);
                String _tmpPreviewFileLocal2 = _cursor.getString(_cursorIndexOfPreviewFileLocal2);
                String _tmpPreviewFileLocal3 = _cursor.getString(_cursorIndexOfPreviewFileLocal3);
                String _tmpOriginalFileLocal = _cursor.getString(_cursorIndexOfOriginalFileLocal);
                String _tmpStatus = _cursor.getString(_cursorIndexOfStatus);
                int _tmpState = _cursor.getInt(_cursorIndexOfState);
                String _tmpLomoServerId = _cursor.getString(_cursorIndexOfLomoServerId);
                String _tmpPhash = _cursor.getString(_cursorIndexOfPhash);
                int _tmpWidth = _cursor.getInt(_cursorIndexOfWidth);
                int _tmpHeight = _cursor.getInt(_cursorIndexOfHeight);
                String _tmpBucketDisplayName = _cursor.getString(_cursorIndexOfBucketDisplayName);
                _result.add(new AssetItem(_tmpId, _tmpCreateTimeMillis, _tmpCreateTime, _tmpYear, _tmpMonth, _tmpDay, _tmpUrl, _tmpFilename, _tmpHash, _tmpUploaded, _tmpUploadTime, _tmpExtName, _tmpDeviceName, _tmpDuration, _tmpSize, _tmpPreviewFileUrl1, _tmpPreviewFileUrl2, _tmpPreviewFileUrl3, _tmpOriginalFileUrl, _tmpPreviewFileLocal1, _tmpPreviewFileLocal2, _tmpPreviewFileLocal3, _tmpOriginalFileLocal, _tmpStatus, _tmpState, _tmpLomoServerId, _tmpPhash, _tmpWidth, _tmpHeight, _tmpBucketDisplayName));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }
}
