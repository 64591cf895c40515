/*
 * Finds every occurrence of a set of keywords in a text in one pass, using an Aho-Corasick
 * automaton. addKeyword inserts each keyword's chars into a trie of TrieNode objects and stores
 * the Keyword on its last node. search builds the failure links once, breadth first, then walks
 * the text one char at a time with TrieNode.step and emits a SearchHit for every keyword stored on
 * each node it reaches. The built flag links the two: addKeyword clears it, so the next search
 * rebuilds the links. Matching compares Java chars exactly, with no case folding.
 */
package com.kuaishou.game.security.core.scan.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

/**
 * 用于多关键字匹配
 */
public final class AhoCorasick {

    /**
     * Root of the trie. It is created with the root flag set, so a failed step from it stays at
     * the root instead of following a failure link.
     */
    private TrieNode root;

    /**
     * Set once the failure links exist. search builds them on first use, and again after
     * addKeyword has cleared it.
     */
    private boolean built = false;

    public AhoCorasick() {
        this.root = new TrieNode(true);
    }

    private void ensureBuilt() {
        if (!built) {
            buildFailureLinks();
        }
    }

    /**
     * Builds the failure links between the nodes.
     * build as well the links from node to outputs.
     */
    private void buildFailureLinks() {
        // Breadth-first order matters here. A node's failure target is always shallower, so by the
        // time a node is reached, its target already has its own failure link and merged keywords.
        final Queue<TrieNode> nodesQueue = new LinkedList<>();

        //init the queue
        for (final TrieNode startNode : this.root.getChildren()) {
            // Every depth-one node falls back to the root, because the longest proper suffix of a
            // one-char prefix is empty.
            startNode.setFailure(this.root);
            nodesQueue.add(startNode);
        }

        //start calculate failure
        built = true;
        while (!nodesQueue.isEmpty()) {
            final TrieNode currentNode = nodesQueue.poll();
            //iterate over all the possible transitions from the children
            for (final Character transition : currentNode.getChildCharacters()) {
                final TrieNode targetNode = currentNode.getChild(transition);
                nodesQueue.add(targetNode);

                // The failure target is wherever the parent's fallback goes on the same char.
                // Example with keywords "she" and "he": the node for "sh" fails to "h", and
                // stepping "h" by 'e' gives the "he" node, so "she" fails to "he".
                TrieNode trace = TrieNode.step(currentNode.getFailure(), transition);
                targetNode.setFailure(trace);

                //is there any keywords for the trace node?
                targetNode.addKeywords(trace.getKeywords());
            }
        }
    }

    /**
     * Search for each string.
     *
     * @param searchText text to search
     */
    public Collection<SearchHit> search(final String searchText) {
        ensureBuilt();

        // Search the text
        TrieNode node = this.root;
        List<SearchHit> collectedEmits = new ArrayList<>();

        for (int position = 0; position < searchText.length(); position++) {
            final char character = searchText.charAt(position);
            // step follows failure links until a child for the char exists or the root is reached.
            // The node therefore always stands for the longest keyword prefix that ends at this
            // position.
            node = TrieNode.step(node, character);
            final Collection<Keyword> emits = node.getKeywords();
            if (emits != null && !emits.isEmpty()) {
                for (Keyword keyword : emits) {
                    // end is inclusive, and start is derived from the keyword length. Example:
                    // "he" found at position 2 of "she" gives start 2 - 2 + 1 = 1 and end 2.
                    collectedEmits.add(
                            new SearchHit(position - keyword.text.length() + 1, position, keyword)
                    );
                }
            }
        }

        return collectedEmits;
    }

    public void addKeyword(final Keyword kw) {
        // Null and empty keywords are dropped, so the root never carries a keyword.
        if (kw == null || kw.text.length() == 0) {
            return;
        }

        TrieNode currentState = this.root;
        // Shared prefixes reuse existing nodes through addChild. Adding the same text twice stores
        // two Keyword objects on one node, and both are emitted.
        for (final Character character : kw.text.toCharArray()) {
            currentState = currentState.addChild(character);
        }
        currentState.addKeyword(kw);
        // Nodes added here have no failure links yet, so the next search has to rebuild all of
        // them.
        built = false;
    }

    /**
     * A keyword plus the caller's index for it, which search hands back in each hit. The
     * one-argument constructor sets the index to -1.
     */
    public static final class Keyword {
        public final String text;
        public final int index;

        public Keyword(final String keyword, final int kwIndex) {
            this.text = keyword;
            this.index = kwIndex;
        }

        public Keyword(final String keyword) {
            this.text = keyword;
            this.index = -1;
        }
    }

    /**
     * One match, where start and end are inclusive char positions in the searched text.
     */
    public static class SearchHit {
        public final int start;
        public final int end;
        public final Keyword keyword;

        public SearchHit(final int start, final int end, final Keyword keyword) {
            this.start = start;
            this.end = end;
            this.keyword = keyword;
        }

        public String getKeywordText() {
            return keyword.text;
        }

        @Override
        public String toString() {
            return super.toString() + "=" + keyword;
        }
    }

    public static class TrieNode {

        private Map<Character, TrieNode> children;
        private TrieNode failure;
        private List<Keyword> keywords;
        private boolean root = false;

        public TrieNode() {
            this.children = new HashMap<>();
            this.keywords = new ArrayList<>();
        }

        public TrieNode(final boolean root) {
            this();
            this.root = root;
        }

        public static TrieNode step(TrieNode currentState, final Character character) {
            return currentState.followOrFail(character);
        }

        /**
         * Recurses along the failure chain. Every non-root node must already have a failure link,
         * which ensureBuilt provides before any search.
         */
        private TrieNode followOrFail(final Character character) {
            final TrieNode result = getChild(character);
            if (result != null) {
                return result;
            }

            if (this.root) {
                return this;
            }

            return this.failure.followOrFail(character);
        }

        public TrieNode getChild(final Character character) {
            return this.children.get(character);
        }

        public Collection<TrieNode> getChildren() {
            return this.children.values();
        }

        public void addKeywords(final Collection<Keyword> newKeywords) {
            // A rebuild merges the same keywords again; each is kept once.
            for (final Keyword keyword : newKeywords) {
                // contains compares Keyword objects by identity, because Keyword does not override
                // equals. Two distinct keywords with the same text are therefore both kept.
                if (!this.keywords.contains(keyword)) {
                    this.keywords.add(keyword);
                }
            }
        }

        public void addKeyword(final Keyword keyword) {
            this.keywords.add(keyword);
        }

        public void setFailure(final TrieNode node) {
            this.failure = node;
        }

        public TrieNode addChild(final Character character) {
            TrieNode result = this.children.get(character);
            if (result == null) {
                result = new TrieNode();
                this.children.put(character, result);
            }
            return result;
        }

        /**
         * Get keywords found in this state.
         */
        public Collection<Keyword> getKeywords() {
            return this.keywords == null ? Collections.emptyList() : this.keywords;
        }

        /**
         * Gets failure state
         */
        public TrieNode getFailure() {
            return this.failure;
        }

        public Set<Character> getChildCharacters() {
            return this.children.keySet();
        }
    }

}
