/*
 * Receives each batch of found nodes, and then the end of a search.
 */
package jp.co.peldarel.dknetlib;

import jp.co.peldarel.dknetlib.core.ISearchResult;

public interface ISearchListener {
    void onAddDevice(ISearchResult result);
    void onSearchFinished(ISearchResult result);
}
