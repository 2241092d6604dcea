/*
 * Backs LomoDatabase with Room and one table, lomo_asset_table, which has a composite key and one
 * index. assetDao lazily builds a single LomoAssetDaoImpl bound to this database. createOpenHelper
 * wraps a schema-version-9 delegate in a RoomOpenHelper and hands it to the configured SQLite
 * helper factory. The delegate creates, drops and validates the table and forwards create, open
 * and destructive-migration events to every registered callback. clearAllTables deletes all rows
 * in a transaction, then checkpoints the log and compacts the file.
 */
package com.dordeza.lomorage.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LomoDatabase_Impl extends LomoDatabase {
  // Volatile, so the unlocked read in assetDao sees a fully built instance that another thread
  // published.
  private volatile AssetDao assetDao;

  @Override
  public AssetDao assetDao() {
    // Fast path: once the DAO exists, callers get it without taking the lock.
    if (assetDao != null) {
      return assetDao;
    } else {
      synchronized(this) {
        // The null check is repeated under the lock because two threads can both pass the first
        // one; only the first creates the DAO, so every caller shares one instance.
        if(assetDao == null) {
          assetDao = new LomoAssetDaoImpl(this);
        }
        return assetDao;
      }
    }
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no shadow tables or views, so the tracker watches only lomo_asset_table and
    // notifies observers when it changes.
    HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "lomo_asset_table");
  }

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration config) {
    // The first string after the delegate is the identity hash that RoomOpenHelper compares with
    // the value stored in room_master_table on open.
    RoomOpenHelper _openCallback = new RoomOpenHelper(config, new RoomOpenHelper.Delegate(9) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Rows are keyed by (id, hash), so one id with two different hashes gives two rows. Every
        // column is NOT NULL. The column names, spelling included, must match the map in
        // onValidateSchema, or validation fails.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `lomo_asset_table` (`id` TEXT NOT NULL, `createTimeMillis` INTEGER NOT NULL, `createTime` TEXT NOT NULL, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `url` TEXT NOT NULL, `filename` TEXT NOT NULL, `hash` TEXT NOT NULL, `uploaded` INTEGER NOT NULL, `uploadTime` TEXT NOT NULL, `ext_name` TEXT NOT NULL, `device_name` TEXT NOT NULL, `duration` TEXT NOT NULL, `size` TEXT NOT NULL, `preview_file_url1` TEXT NOT NULL, `preivew_file_url2` TEXT NOT NULL, `preivew_file_url3` TEXT NOT NULL, `original_file_url` TEXT NOT NULL, `preivew_file_local1` TEXT NOT NULL, `preivew_file_local2` TEXT NOT NULL, `preivew_file_local3` TEXT NOT NULL, `original_file_local` TEXT NOT NULL, `status` TEXT NOT NULL, `state` INTEGER NOT NULL, `lomo_server_id` TEXT NOT NULL, `phash` TEXT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `bucket_display_name` TEXT NOT NULL, PRIMARY KEY(`id`, `hash`))");
        // A non-unique index on filename then hash. It must match the index entry that
        // onValidateSchema expects.
        _db.execSQL("CREATE INDEX IF NOT EXISTS `index_lomo_asset_table_filename_hash` ON `lomo_asset_table` (`filename`, `hash`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // This writes the same identity string that is passed to RoomOpenHelper; INSERT OR REPLACE
        // keeps a single row for this id even when the step runs again.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e4c4931915f7f5cda6a79949a6453033')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops the table, then passes the database to each entry of mCallbacks in list order.
        _db.execSQL("DROP TABLE IF EXISTS `lomo_asset_table`");
        // mCallbacks can be null when no callbacks were registered; the loop then does nothing.
        if(LomoDatabase_Impl.this.mCallbacks != null) {
          int _size = LomoDatabase_Impl.this.mCallbacks.size();

          for(int _i = 0; _i < _size; ++_i) {
            LomoDatabase_Impl.this.mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }

      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Runs after createAllTables, so callbacks see the new table.
        if(LomoDatabase_Impl.this.mCallbacks != null) {
          int _size = LomoDatabase_Impl.this.mCallbacks.size();

          for(int _i = 0; _i < _size; ++_i) {
            LomoDatabase_Impl.this.mCallbacks.get(_i).onCreate(_db);
          }
        }

      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // The database is stored before internalInitInvalidationTracker and the callbacks run, so
        // they see it already set.
        LomoDatabase_Impl.this.mDatabase = _db;
        // This sets up change tracking on this connection before the callbacks run, so writes they
        // make are tracked.
        LomoDatabase_Impl.this.internalInitInvalidationTracker(_db);
        if(LomoDatabase_Impl.this.mCallbacks != null) {
          int _size = LomoDatabase_Impl.this.mCallbacks.size();

          for(int _i = 0; _i < _size; ++_i) {
            LomoDatabase_Impl.this.mCallbacks.get(_i).onOpen(_db);
          }
        }

      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before migration steps are applied.
        androidx.room.util.DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // The capacity of 30 matches the 30 columns. Each entry gives name, type, not-null = true,
        // primary-key position and no default.
        HashMap<String, TableInfo.Column> _columnsAssetTable = new HashMap<>(30);
        // Key position 1 for id and 2 for hash reproduces PRIMARY KEY(`id`, `hash`); 0 means the
        // column is not in the key.
        _columnsAssetTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("createTimeMillis", new TableInfo.Column("createTimeMillis", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("createTime", new TableInfo.Column("createTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("year", new TableInfo.Column("year", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("month", new TableInfo.Column("month", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("day", new TableInfo.Column("day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("url", new TableInfo.Column("url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("filename", new TableInfo.Column("filename", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("hash", new TableInfo.Column("hash", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("uploaded", new TableInfo.Column("uploaded", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("uploadTime", new TableInfo.Column("uploadTime", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("ext_name", new TableInfo.Column("ext_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("device_name", new TableInfo.Column("device_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("duration", new TableInfo.Column("duration", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("size", new TableInfo.Column("size", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("preview_file_url1", new TableInfo.Column("preview_file_url1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("preivew_file_url2", new TableInfo.Column("preivew_file_url2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("preivew_file_url3", new TableInfo.Column("preivew_file_url3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("original_file_url", new TableInfo.Column("original_file_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("preivew_file_local1", new TableInfo.Column("preivew_file_local1", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("preivew_file_local2", new TableInfo.Column("preivew_file_local2", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("preivew_file_local3", new TableInfo.Column("preivew_file_local3", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("original_file_local", new TableInfo.Column("original_file_local", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("status", new TableInfo.Column("status", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("state", new TableInfo.Column("state", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("lomo_server_id", new TableInfo.Column("lomo_server_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("phash", new TableInfo.Column("phash", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("width", new TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("height", new TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsAssetTable.put("bucket_display_name", new TableInfo.Column("bucket_display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        HashSet<TableInfo.ForeignKey> _foreignKeysAssetTable = new HashSet<>(0);
        HashSet<TableInfo.Index> _indicesAssetTable = new HashSet<>(1);
        // false marks the index as non-unique. Its column order, filename then hash, must match
        // the CREATE INDEX statement.
        _indicesAssetTable.add(new TableInfo.Index("index_lomo_asset_table_filename_hash", false, Arrays.asList("filename", "hash")));
        TableInfo _infoAssetTable = new TableInfo("lomo_asset_table", _columnsAssetTable, _foreignKeysAssetTable, _indicesAssetTable);
        // Reads the real schema of the table from the database being opened.
        TableInfo _existingAssetTable = TableInfo.read(_db, "lomo_asset_table");
        // Any difference in a column, type, nullability, key position or index makes the tables
        // unequal. The failure message prints the expected and the found schema.
        return !_infoAssetTable.equals(_existingAssetTable) ? new RoomOpenHelper.ValidationResult(false, "lomo_asset_table(com.dordeza.lomorage.database.LomoAssetItem).\n Expected:\n" + _infoAssetTable + "\n Found:\n" + _existingAssetTable) : new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "e4c4931915f7f5cda6a79949a6453033", "dfefdc06eb362d9132b27164f520113e");
    // Context and name come from config, and the open callback is attached before building.
    SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openCallback).build();
    // The helper is built by the factory taken from the configuration, not created directly here.
    return config.sqliteOpenHelperFactory.create(_sqliteConfig);
  }

  @Override
  public void clearAllTables() {
    // Refuses to run on the main thread, because the delete and the VACUUM below block.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Doing the delete in one transaction removes either all rows or none.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `lomo_asset_table`");
      super.setTransactionSuccessful();
    } finally {
      // Ending the transaction in finally releases it even if the delete throws; without
      // setTransactionSuccessful it rolls back.
      super.endTransaction();
      // A full checkpoint copies the write-ahead log into the main file; the returned cursor is
      // closed at once.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      // SQLite cannot VACUUM inside a transaction, so compaction is skipped while an enclosing
      // transaction is still open.
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }
}
