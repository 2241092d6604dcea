package com.dordeza.lomorage.database;

import java.util.List;

/**
 * Queries for lomo_asset_table. A row is identified by its id and hash pair, which is the table's
 * composite primary key.
 */
public interface AssetDao {
  long insertAsset(AssetItem asset);

  int updateAsset(AssetItem asset);

  void updateStatus(String id, String hash, String newStatus);

  void updateUpload(boolean uploaded, String id, String hash, String uploadTime, String serverId);

  List<AssetItem> queryByBucket(String bucket, String deviceName);

  AssetItem findLatest(String deviceName, String bucket);

  /**
   * Both id and hash are needed, since neither alone identifies a row.
   */
  void deleteAsset(String id, String hash);

  void deleteAssets(List<AssetItem> list);

  /** Adds the assets that are not stored yet. */
  void insertAll(List<AssetItem> list);

  /** Inserts the assets, replacing the rows with the same id and hash. */
  void replaceAssets(List<AssetItem> list);

  void deleteByHash(String hash);

  int updateAssets(List<AssetItem> list);

  AssetItem findByHash(String hash, String deviceName);

  AssetItem findByPath(String url, String filename, String hash, String deviceName);

  AssetItem findByFilename(String filename, String hash, String deviceName);

  AssetItem findByFilenameAndHash(String filename, String hash);

  List<AssetItem> queryByDevice(String deviceName);

  List<AssetItem> queryUnuploaded(String deviceName, String deviceState);

  List<AssetItem> queryByStatus(String state);

  List<AssetItem> queryAssets(String deviceName, String lomoServerId);

  List<AssetItem> queryAssetsByDate(String year, String deviceName);

  void deleteByServerId(String serverId);
}
