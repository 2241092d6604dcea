package com.dordeza.lomorage.database;

import java.util.List;

/**
 * Queries for lomo_asset_table. A row is identified by its id and hash pair, which is the table's
 * composite primary key.
 */
public interface AssetDao {
  long insertAsset(AssetItem asset);

  int updateAsset(AssetItem asset);

  void updateStatus(String hash, String id, String status);

  void updateUpload(boolean uploaded, String filename, String hash, String status, String previewFileUrl1);

  List<AssetItem> queryByServerId(String deviceName, String lomoServerId);

  AssetItem findOnOtherDevice(String hash, String deviceName);

  /** Deletes the rows with this hash, but for those of that device. */
  void deleteFromOtherDevices(String hash, String deviceName);

  void deleteAssets(List<AssetItem> list);

  /** Adds the assets that are not stored yet. */
  void insertAll(List<AssetItem> list);

  /** Inserts the assets, replacing the rows with the same id and hash. */
  void replaceAssets(List<AssetItem> list);

  void deleteByHash(String hash);

  int updateAssets(List<AssetItem> list);

  AssetItem findById(String id, String deviceName);

  AssetItem findByPath(String id, String url, String lomoServerId, String deviceName);

  AssetItem findByIdAndUrl(String id, String url, String deviceName);

  AssetItem findByFilenameAndHash(String filename, String hash);

  List<AssetItem> queryOtherDevices(String deviceName);

  List<AssetItem> queryByHash(String hash, String deviceName);

  List<AssetItem> queryUndeleted(String deviceName);

  List<AssetItem> queryOtherDevicesByServerId(String deviceName, String lomoServerId);

  List<AssetItem> queryByStatus(String status, String deviceName);

  void deleteById(String id);
}
