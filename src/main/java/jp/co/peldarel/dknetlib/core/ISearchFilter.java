/*
 * Predicate that decides whether a node found by a search is accepted.
 */
package jp.co.peldarel.dknetlib.core;

import jp.co.peldarel.dknetlib.core.data.INode;

public interface ISearchFilter {
    public boolean isAccept(INode node);
}
