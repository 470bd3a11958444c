/*
 * Outcome of a node search: the list of DKNode objects found and the result type.
 */
package jp.co.peldarel.dknetlib.core;

import java.util.ArrayList;

import jp.co.peldarel.dknetlib.core.data.ResultType;
import jp.co.peldarel.dknetlib.dk.data.DKNode;

public interface ISearchResult {
    ArrayList<DKNode> getNodes();
    ResultType getType();
}
