/*
 * Builds a tree of nodes, each with an integer id and a hash string, where each node keeps its own
 * children sorted by id or by hash according to its order. Links down the tree are strong
 * references in children, while the link back up is a WeakReference, so a child never keeps its
 * parent alive. computeHash works bottom-up and overwrites each inner node's hash with a hash of
 * its children's hashes, concatenated in list order. That result therefore depends on the sort
 * order that addChild maintains.
 */
package com.dordeza.lomorage.logic

import java.lang.ref.WeakReference

/**
 * order is fixed at construction and governs only where addChild places this node's own children.
 */
open class FileNode(var nodeId: Int = 0, var hash: String = "", val order :SortOrder= SortOrder.orderById) {

    var meta: NodeMeta = NodeMeta()
    val children = mutableListOf<FileNode>()
    /**
     * Only addChild sets this, so a root's getParent returns null, as does a node whose parent has
     * been garbage collected.
     */
    private var parent: WeakReference<FileNode> = WeakReference(null)

    enum class SortOrder {
        orderById,
        orderByHash
    }

    /**
     * Linear scan that returns the first match; it does not use the sort order, so the cost is
     * O(n).
     */
    fun findChildById(id: Int): FileNode? {
        children.forEach{
            if(it.nodeId == id){
                return it
            }
        }
        return null
    }

    fun findChildByHash(hash:String): FileNode? {
        children.forEach{
            if(it.hash == hash){
                return it
            }
        }
        return null
    }

    fun getParent(): FileNode? = parent.get()


    // Inserts the child after the last child that sorts before it, keeping children ordered
    fun addChild(child: FileNode): FileNode {
        when (order) {
            SortOrder.orderById -> {
            // Example: for ids [1,3,5], adding 4 skips 5, stops at 3 with nextIndex 1 and inserts
            // at 2, giving [1,3,4,5]; adding a second 3 stops at 1 and lands before the existing
            // 3.
            var inserted = -1
            val iterator = children.listIterator(children.size)
            while (iterator.hasPrevious()) {
                val sibling = iterator.previous()
                if (sibling.nodeId < child.nodeId) {
                    // After previous(), nextIndex() is the index of sibling itself; -1 remaining means
                    // the child goes first.
                    inserted = iterator.nextIndex()
                    break
                }
            }
            // If no sibling sorts lower, inserted stays -1 and the child goes to index 0.
            children.add(inserted+1, child)
                if(inserted != -1){
                    // Kotlin assert runs only when JVM assertions are enabled, and it checks only
                    // the left neighbour.
                    assert(child.nodeId >  children[inserted].nodeId)
            }
                }
            SortOrder.orderByHash -> {
                var inserted = -1
                val iterator = children.listIterator(children.size)
                while (iterator.hasPrevious()) {
                    val sibling = iterator.previous()
                    // Hashes compare lexicographically by character code.
                    if (sibling.hash < child.hash) {
                        inserted = iterator.nextIndex()
                        break
                    }
                }
                children.add(inserted+1, child)
                if(inserted != -1){
                    assert(child.hash !=  children[inserted].hash)
                }
            }
        }

        // Only the back link changes; the child is not removed from the children of any earlier
        // parent.
        child.parent = WeakReference(this)
        return child
    }

    /**
     * An empty hash keeps the current one, so update(5, "") changes only the id; the parent's
     * children are not re-sorted.
     */
    fun update(nodeId: Int, hash: String) {
        this.nodeId = nodeId
        if (hash.isNotEmpty()) {
            this.hash = hash
        }
    }

    // A node with children takes the hash of its children's concatenated hashes
    fun computeHash():String{

        // Leaves keep their stored hash. For example, leaves "a" and "b" give the parent
        // hashString("ab"), and swapping the two leaves changes the result.
        if(children.isNotEmpty()) {
            var concatenated = ""
            children.forEach {
                val hash = it.computeHash()
                it.hash = hash
                concatenated += it.hash
            }
            this.hash = HashUtil.hashString(concatenated)
        }
        return this.hash
    }
}
