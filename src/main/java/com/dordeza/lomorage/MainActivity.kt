package com.dordeza.lomorage

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.RecyclerView
import com.afollestad.materialdialogs.MaterialDialog
import com.dordeza.lomorage.adapter.DeleteAssetEx
import com.dordeza.lomorage.database.AssetItem
import com.dordeza.lomorage.logic.LomodClient
import java.util.Comparator
import java.util.function.Predicate
import kotlinx.coroutines.CoroutineScope
import timber.log.Timber

class MainActivity : AppCompatActivity()
{
	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		LomorageApplication.mainActivity = this
		setContentView(R.layout.activity_main)
	}

	/**
	 * Ignores check changes.
	 */
	class ItemCheckedListener : (AssetItem, Boolean) -> Unit
	{
		override fun invoke(item: AssetItem, checked: Boolean)
		{
		}
	}


	class NoOpAction : () -> Unit
	{
		override fun invoke() = Unit
	}


	// Queries the server status while checking lomod
	class LomodStatusCheck
	{
		suspend operator fun invoke(scope: CoroutineScope): Boolean = LomodClient.checkStatus()
	}


	// Queries the server status before comparing with remote
	class CompareRemoteStatusCheck
	{
		suspend operator fun invoke(scope: CoroutineScope): Boolean = LomodClient.checkStatus()
	}


	class ScrollStateListener : RecyclerView.OnScrollListener()
	{
		override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int)
		{
		}

		override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int)
		{
			super.onScrollStateChanged(recyclerView, newState)
			val canScrollUp = recyclerView.canScrollVertically(-1)
			val canScrollDown = recyclerView.canScrollVertically(1)
		}
	}


	class CancelDialogLogger : (MaterialDialog) -> Unit
	{
		override fun invoke(dialog: MaterialDialog)
		{
			Timber.i("onCancel")
		}
	}


	/**
	 * Orders by nPos, lowest first. Every element must be a DeleteAssetEx, or the cast throws
	 * ClassCastException.
	 */
	class AscendingComparator<T> : Comparator<T>
	{
		override fun compare(a: T, b: T): Int = compareValues((a as DeleteAssetEx).nPos, (b as DeleteAssetEx).nPos)
	}


	/**
	 * Orders by nPos, highest first: positions 2, 7, 4 sort to 7, 4, 2.
	 */
	class DescendingComparator<T> : Comparator<T>
	{
		override fun compare(a: T, b: T): Int = compareValues((b as DeleteAssetEx).nPos, (a as DeleteAssetEx).nPos)
	}


	/**
	 * Matches on nPos, not on any id field.
	 */
	class MatchesIdPredicate<T>(private val targetNPos: Int) : Predicate<DeleteAssetEx>
	{
		override fun test(asset: DeleteAssetEx): Boolean = asset.nPos == targetNPos
	}


	/**
	 * Orders by date, newest first; elements must be AssetItem.
	 */
	class AssetDateComparator<T> : Comparator<T>
	{
		override fun compare(a: T, b: T): Int = compareValues((b as AssetItem).date, (a as AssetItem).date)
	}

}
