/*
 * Holds the process-wide Room database of assets and builds it on first use. The volatile field is
 * read without a lock and then checked again inside synchronized, so only one instance is built.
 */
package com.dordeza.lomorage.database

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase

abstract class LomoDatabase : RoomDatabase()
{
	abstract fun assetDao(): AssetDao

	companion object
	{
		@Volatile
		private var instance: LomoDatabase? = null

		/** The one database of the process, opened on first use. */
		fun get(context: Context): LomoDatabase = instance ?: synchronized(this) {
			// The application context avoids holding an activity, and allowMainThreadQueries lets
			// DAO calls run on the main thread.
			instance ?: Room.databaseBuilder(context.applicationContext, LomoDatabase::class.java, "lomo_database")
				.allowMainThreadQueries().build().also { instance = it }
		}
	}
}
