/*
 * Collects one search outcome: a result type set through setType and any number of DKNode entries
 * appended through setNode, which callers read back through the ISearchResult getters.
 */
package jp.co.peldarel.dknetlib.core.data;

import java.util.ArrayList;

import jp.co.peldarel.dknetlib.core.ISearchResult;
import jp.co.peldarel.dknetlib.dk.data.DKNode;

/**
 * 検索結果クラス
 *
 *
 */
public class SearchResult implements ISearchResult {

    private ResultType mResult;

    private ArrayList mNodes = new ArrayList<>();


    /**
     * 成功？
     * @return      成功時true
     */
    public boolean isOK() {
        // False until setType has been called, because mResult starts as null.
        return mResult == ResultType.OK;
    }

    public void setType(ResultType type) {
        mResult = type;
    }

    public void setNode(DKNode node) {
        mNodes.add(node);
    }

    @Override
    public ResultType getType() {
        return mResult;
    }

    @Override
    public ArrayList getNodes() {
        return mNodes;
    }

}
