package com.dordeza.lomorage.database;

import androidx.room.g_2;
import androidx.room.j_2;
import androidx.room.l_2;
import androidx.room.t.f_2;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class LomoDatabase_Impl extends LomoDatabase {
  // The field is volatile so that the lazy double-checked creation in assetDao shows other threads
  // a fully built DAO.
  private volatile AssetDao assetDao;

  @Override
  public AssetDao assetDao() {
    if (assetDao != null) {
      return assetDao;
    } else {
      synchronized(this) {
        // The second check under the lock stops two racing threads from each creating a DAO.
        if(assetDao == null) {
          assetDao = new LomoAssetDaoImpl(this);
        }
        return assetDao;
      }
    }
  }

  @Override
  protected g_2 e() {
    // Both maps are empty because no shadow or view tables are declared. Only lomo_asset_table is
    // named.
    HashMap<String, String> _shadowTablesMap = new HashMap<>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<>(0);
    return new g_2(this, _shadowTablesMap, _viewTables, "lomo_asset_table");
  }

  @Override
  protected f.n.a.c f(androidx.room.a config) {
    // The first hash string passed at the end must equal the identity_hash written into
    // room_master_table. A schema change must update both.
    l_2 _openCallback = new l_2(config, new l_2.a(9) {
      @Override
      public void a(f.n.a.b _db) {
        // PRIMARY KEY(id, hash) means the same id with a different hash is a separate row. Every
        // column is NOT NULL. Column names such as preivew_file_url2 are spelled this way in the
        // table and must be matched exactly.
        _db.o("CREATE TABLE IF NOT EXISTS `lomo_asset_table` (`id` TEXT NOT NULL, `createTimeMillis` INTEGER NOT NULL, `createTime` TEXT NOT NULL, `year` INTEGER NOT NULL, `month` INTEGER NOT NULL, `day` INTEGER NOT NULL, `url` TEXT NOT NULL, `filename` TEXT NOT NULL, `hash` TEXT NOT NULL, `uploaded` INTEGER NOT NULL, `uploadTime` TEXT NOT NULL, `ext_name` TEXT NOT NULL, `device_name` TEXT NOT NULL, `duration` TEXT NOT NULL, `size` TEXT NOT NULL, `preview_file_url1` TEXT NOT NULL, `preivew_file_url2` TEXT NOT NULL, `preivew_file_url3` TEXT NOT NULL, `original_file_url` TEXT NOT NULL, `preivew_file_local1` TEXT NOT NULL, `preivew_file_local2` TEXT NOT NULL, `preivew_file_local3` TEXT NOT NULL, `original_file_local` TEXT NOT NULL, `status` TEXT NOT NULL, `state` INTEGER NOT NULL, `lomo_server_id` TEXT NOT NULL, `phash` TEXT NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `bucket_display_name` TEXT NOT NULL, PRIMARY KEY(`id`, `hash`))");
        // A non-unique index on filename then hash. It must match the index entry that g expects.
        _db.o("CREATE INDEX IF NOT EXISTS `index_lomo_asset_table_filename_hash` ON `lomo_asset_table` (`filename`, `hash`)");
        _db.o("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // Row 42 holds the identity hash. INSERT OR REPLACE keeps a single row when this runs
        // again.
        _db.o("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'e4c4931915f7f5cda6a79949a6453033')");
      }

      @Override
      public void b(f.n.a.b _db) {
        // Drops the table, then passes the database to each entry of h in list order.
        _db.o("DROP TABLE IF EXISTS `lomo_asset_table`");
        if(LomoDatabase_Impl.this.h != null) {
          int _size = LomoDatabase_Impl.this.h.size();

          for(int _i = 0; _i < _size; ++_i) {
            ((j_2.b)LomoDatabase_Impl.this.h.get(_i)).b(_db);
          }
        }

      }

      @Override
      protected void c(f.n.a.b _db) {
        if(LomoDatabase_Impl.this.h != null) {
          int _size = LomoDatabase_Impl.this.h.size();

          for(int _i = 0; _i < _size; ++_i) {
            ((j_2.b)LomoDatabase_Impl.this.h.get(_i)).a(_db);
          }
        }

      }

      @Override
      public void d(f.n.a.b _db) {
        // The database is stored before o and the callbacks run, so they see it already set.
        LomoDatabase_Impl.this.a_4 = _db;
        LomoDatabase_Impl.this.o(_db);
        if(LomoDatabase_Impl.this.h != null) {
          int _size = LomoDatabase_Impl.this.h.size();

          for(int _i = 0; _i < _size; ++_i) {
            ((j_2.b)LomoDatabase_Impl.this.h.get(_i)).c(_db);
          }
        }

      }

      @Override
      public void e(f.n.a.b _db) {
      }

      @Override
      public void f(f.n.a.b _db) {
        androidx.room.t.c.a(_db);
      }

      @Override
      protected l_2.b g(f.n.a.b _db) {
        // Expected layout has 30 columns. The fourth argument is the primary-key position: 1 for
        // id, 2 for hash, 0 for every other column, matching PRIMARY KEY(id, hash).
        HashMap<String, f_2.a> _columnsAssetTable = new HashMap<>(30);
        _columnsAssetTable.put("id", new f_2.a("id", "TEXT", true, 1, (String)null, 1));
        _columnsAssetTable.put("createTimeMillis", new f_2.a("createTimeMillis", "INTEGER", true, 0, (String)null, 1));
        _columnsAssetTable.put("createTime", new f_2.a("createTime", "TEXT", true, 0, (String)null, 1));
        _columnsAssetTable.put("year", new f_2.a("year", "INTEGER", true, 0, (String)null, 1));
        _columnsAssetTable.put("month", new f_2.a("month", "INTEGER", true, 0, (String)null, 1));
        _columnsAssetTable.put("day", new f_2.a("day", "INTEGER", true, 0, (String)null, 1));
        _columnsAssetTable.put("url", new f_2.a("url", "TEXT", true, 0, (String)null, 1));
        _columnsAssetTable.put("filename", new f_2.a("filename", "TEXT", true, 0, (String)null, 1));
        _columnsAssetTable.put("hash", new f_2.a("hash", "TEXT", true, 2, (String)null, 1));
        _columnsAssetTable.put("uploaded", new f_2.a("uploaded", "INTEGER", true, 0, (String)null, 1));
        _columnsAssetTable.put("uploadTime", new f_2.a("uploadTime", "TEXT", true, 0, (String)null, 1));
        _columnsAssetTable.put("ext_name", new f_2.a("ext_name", "TEXT", true, 0, (String)null, 1));
        _columnsAssetTable.put("device_name", new f_2.a("device_name", "TEXT", true, 0, (String)null, 1));
        _columnsAssetTable.put("duration", new f_2.a("duration", "TEXT", true, 0, (String)null, 1));
        _columnsAssetTable.put("size", new f_2.a("size", "TEXT", true, 0, (String)null, 1));
        _columnsAssetTable.put("preview_file_url1", new f_2.a("preview_file_url1", "TEXT", true, 0, (String)null, 1));
        _columnsAssetTable.put("preivew_file_url2", new f_2.a("preivew_file_url2", "TEXT", true, 0, (String)null, 1));
        _columnsAssetTable.put("preivew_file_url3", new f_2.a("preivew_file_url3", "TEXT", true, 0, (String)null, 1));
        _columnsAssetTable.put("original_file_url", new f_2.a("original_file_url", "TEXT", true, 0, (String)null, 1));
        _columnsAssetTable.put("preivew_file_local1", new f_2.a("preivew_file_local1", "TEXT", true, 0, (String)null, 1));
        _columnsAssetTable.put("preivew_file_local2", new f_2.a("preivew_file_local2", "TEXT", true, 0, (String)null, 1));
        _columnsAssetTable.put("preivew_file_local3", new f_2.a("preivew_file_local3", "TEXT", true, 0, (String)null, 1));
        _columnsAssetTable.put("original_file_local", new f_2.a("original_file_local", "TEXT", true, 0, (String)null, 1));
        _columnsAssetTable.put("status", new f_2.a("status", "TEXT", true, 0, (String)null, 1));
        _columnsAssetTable.put("state", new f_2.a("state", "INTEGER", true, 0, (String)null, 1));
        _columnsAssetTable.put("lomo_server_id", new f_2.a("lomo_server_id", "TEXT", true, 0, (String)null, 1));
        _columnsAssetTable.put("phash", new f_2.a("phash", "TEXT", true, 0, (String)null, 1));
        _columnsAssetTable.put("width", new f_2.a("width", "INTEGER", true, 0, (String)null, 1));
        _columnsAssetTable.put("height", new f_2.a("height", "INTEGER", true, 0, (String)null, 1));
        _columnsAssetTable.put("bucket_display_name", new f_2.a("bucket_display_name", "TEXT", true, 0, (String)null, 1));
        HashSet<f_2.b> _foreignKeysAssetTable = new HashSet<>(0);
        HashSet<f_2.d> _indicesAssetTable = new HashSet<>(1);
        // Must match the CREATE INDEX above, with the same name, non-unique, and filename before
        // hash.
        _indicesAssetTable.add(new f_2.d("index_lomo_asset_table_filename_hash", false, Arrays.asList("filename", "hash")));
        f_2 _infoAssetTable = new f_2("lomo_asset_table", _columnsAssetTable, _foreignKeysAssetTable, _indicesAssetTable);
        f_2 _existingAssetTable = f_2.a(_db, "lomo_asset_table");
        // Any difference between the expected and found table yields false, with both dumps in the
        // message. A match yields true with no message.
        return !_infoAssetTable.equals(_existingAssetTable) ? new l_2.b(false, "lomo_asset_table(com.dordeza.lomorage.database.LomoAssetItem).\n Expected:\n" + _infoAssetTable + "\n Found:\n" + _existingAssetTable) : new l_2.b(true, (String)null);
      }
    }, "e4c4931915f7f5cda6a79949a6453033", "dfefdc06eb362d9132b27164f520113e");
    // Name and a second setting come from config.b and config.c, and the open callback is attached
    // before building.
    f.n.a.c.b _sqliteConfig = f.n.a.c.b.a(config.b).c(config.c).b(_openCallback).a();
    return config.a.a(_sqliteConfig);
  }
}
