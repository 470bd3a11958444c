/*
 * Collects the nodes found by a device search in the order they are added; getNodes returns the
 * live list itself, so changes made by callers show up here.
 */
package jp.co.peldarel.dknetlib.dk.data;

import java.util.ArrayList;

/**
 * 端末検索の結果情報を持つクラス。
 */
public class DKSearchResult {

    private ArrayList<DKNode> mNodes;

    public DKSearchResult() {
        mNodes = new ArrayList<>();
    }

    public void addDevice(DKNode node) {
        mNodes.add(node);
    }

    public ArrayList<DKNode> getNodes() {
        return mNodes;
    }

}
