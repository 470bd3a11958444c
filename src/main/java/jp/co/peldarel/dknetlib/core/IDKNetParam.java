package jp.co.peldarel.dknetlib.core;

/**
 * Parameter set derived from stored data and refreshed through update.
 */
public interface IDKNetParam {
    /**
     * DKNetDataが更新された際に、IParamを更新する
     * @param data DKNetData
     */
    void update(IData data);

    /**
     * IParam自身にデータが保持されているかどうか
     * @return true: 保持されている  false: 保持されていない
     */
    boolean isValid();
}
