/*
 * Predicate that matches DeleteAssetEx entries whose nPos equals the given grid position.
 */
package com.dordeza.lomorage.inbox

import com.dordeza.lomorage.adapter.DeleteAssetEx

import java.util.function.Predicate

internal class PositionMatcher(private val position: Int) : Predicate<DeleteAssetEx> {
    override fun test(it: DeleteAssetEx): Boolean {
        return it.nPos == position
    }
}
