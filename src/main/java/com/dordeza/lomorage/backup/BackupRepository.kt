package com.dordeza.lomorage.backup

/** Where BackupViewModel takes its assets from: the Lomod and the database, through AssetRepository. */
class BackupRepository
