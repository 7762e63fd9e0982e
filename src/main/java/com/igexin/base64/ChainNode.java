/*
 * Nodes of a doubly linked chain, each holding a name, upstream and downstream links and a locked
 * flag. process recurses all the way upstream before calling apply, so the farthest upstream node
 * applies first and this node applies last. processResult runs transform on this node first and
 * hands the result upstream, stopping at a null, then casts the final value to ChainResult.
 * insertBefore, linkAfter and linkBefore splice nodes by rewriting the links on both sides, and
 * clearUpstream cuts off every upstream node unless the node is locked.
 */
package com.igexin.base64;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.task.api.ChainResult;

import java.io.IOException;
import java.util.Objects;

public abstract class ChainNode {

    /**
     * Holds three int constants; values hands out a clone, so callers cannot change VALUES.
     */
    public static final class State {

        private State(String s, int i) {
        }

        public static final int ONE = 1;
        public static final int TWO = 2;
        public static final int THREE = 3;
        private static final int[] VALUES = new int[]{1, 2, 3};

        private static int[] values() {
            return VALUES.clone();
        }
    }


    // Links node after the downstream node named targetName, or at the end of the chain.
    private static void linkAfter(ChainNode currentNode, String targetName, String newName, ChainNode node) {
        // The new name is checked before any link changes, so a null name leaves the chain
        // untouched.
        Objects.requireNonNull(newName, StringDecoder.decode("").intern());
        if (currentNode != null) {
            ChainNode currentDownstream = currentNode.downstream;
            if (currentNode.name.equals(targetName)) {
                node.upstream = currentNode;
                currentNode.downstream = node;
                node.downstream = currentDownstream;
                if (currentDownstream != null) currentDownstream.upstream = node;
            } else {
                ChainNode n = currentDownstream;
                while (n.downstream != null && !n.name.equals(targetName)) n = n.downstream;
                ChainNode dnode = n.downstream;
                if (dnode == null) {
                    n.downstream = node;
                    node.upstream = n;
                } else {
                    node.downstream = dnode;
                    n.downstream.upstream = node;
                    node.upstream = n;
                    n.downstream = node;
                }
            }
        }
        // With a null currentNode no links change and only the name is set.
        node.name = newName;
    }

    // Links node before the upstream node named targetName, or at the start of the chain.
    private static void linkBefore(ChainNode currentNode, String targetName, String newName, ChainNode node) {
        Objects.requireNonNull(newName, StringDecoder.decode("").intern());
        if (currentNode != null) {
            ChainNode currentUpstream = currentNode.upstream;
            if (currentNode.name.equals(targetName)) {
                currentNode.upstream = node;
                node.downstream = currentNode;
                node.upstream = currentUpstream;
                currentUpstream.downstream = node;
            } else {
                ChainNode n = currentUpstream;
                while (n.upstream != null && !n.name.equals(targetName)) n = n.upstream;
                ChainNode unode = n.upstream;
                if (unode == null) {
                    n.upstream = node;
                    node.downstream = n;
                } else {
                    unode.downstream = node;
                    node.upstream = unode;
                    node.downstream = n;
                    n.upstream = node;
                }
            }
        }
        node.name = newName;
    }

    private static int defaultMode() {
        // defaultMode and fallbackMode both give State.THREE.
        return State.THREE;
    }

    private static int fallbackMode() {
        return State.THREE;
    }

    private String getName() {
        return this.name;
    }

    public final Object process(ChainController chainController, Object input) {
        Objects.requireNonNull(input, StringDecoder.decode("").intern());
        Object value = input;
        ChainNode currentNode = upstream;
        if (currentNode != null) {
            // The upstream result, not the original input, is passed to apply; with upstream nodes
            // A above B, B.process returns B.apply(A.apply(input)).
            value = currentNode.process(chainController, input);
        }
        return apply(value);
    }

    public final ChainResult processResult(ChainController chainController, Object input) throws IOException {
        Object value = transform(input);
        ChainNode currentNode = upstream;
        // A null from transform stops the walk, and null is returned.
        if (currentNode != null && value != null) {
            value = currentNode.processResult(chainController, value);
        }
        return (ChainResult) value;
    }

    /**
     * Places this between node and its former upstream; any earlier links held by this are
     * overwritten without updating its old neighbours.
     */
    public final void insertBefore(ChainNode node) {
        if (node == null) return;
        ChainNode current = node.upstream;
        if (current != null) current.downstream = this;
        node.upstream = this;
        this.downstream = node;
        this.upstream = current;
    }

    public final void clearUpstream() {
        if (locked) return;
        // Each detached node loses its upstream link as the walk goes up, leaving this.upstream
        // null; their downstream links are not cleared.
        while (this.upstream != null) {
            ChainNode node = this.upstream.upstream;
            this.upstream.upstream = null;
            this.upstream = node;
        }
    }

    private ChainNode(String paramString) {
        name = paramString;
    }

    /**
     * Nodes built with this constructor are locked, so clearUpstream leaves them as they are.
     */
    public ChainNode(String paramString, byte paramByte) {
        name = paramString;
        locked = true;

    }

    public abstract Object apply(Object obj);

    public abstract Object transform(Object obj) throws IOException;

    public ChainNode upstream;
    public ChainNode downstream;
    public String name;
    public boolean locked;
}
