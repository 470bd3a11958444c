package jp.co.peldarel.dknetlib.dk.data;

import java.util.ArrayList;

/**
 * ログインユーザー情報を管理するクラス
 */
public class DKLoginInfos {
    private ArrayList<DKLoginInfo> mInfos = new ArrayList<>();

    /**
     * Push front of infos
     * @param info new DKLoginInfo
     */
    public void pushFront(DKLoginInfo info) {
        // The newest entry goes first and IDs are not de-duplicated. Lookup by ID returns the most
        // recently pushed match.
        mInfos.add(0, info);
    }

    /**
     * Get DKLoginInfo
     * @param id Login ID
     * @return DKLoginInfo
     */
    public DKLoginInfo get(String id) {
        for (DKLoginInfo i : mInfos) {
            if (i.getID().equals(id)) {
                return i;
            }
        }
        // An unknown ID yields a new empty info, never null. Check the returned ID to tell a miss
        // from a hit.
        return new DKLoginInfo();
    }

    /**
     * Get DKLoginInfo
     * @param idx infos Index
     * @return DKLoginInfo
     */
    public DKLoginInfo get(int idx) {
        // An out-of-range index, negative included, returns null instead of throwing.
        try {
            return mInfos.get(idx);
        } catch (IndexOutOfBoundsException e) {
            return null;
        }
    }

    /**
     * Get list of DKLoginInfo
     * @return List of DKLoginInfo
     */
    public ArrayList<DKLoginInfo> getList() {
        // Returns the live list, so changes made through it affect this object.
        return mInfos;
    }

    /**
     * Get size of infos
     * @return size of infos
     */
    public int size() {
        return mInfos.size();
    }

    /**
     * Clear infos
     */
    public void clear() {
        mInfos.clear();
    }

    int indexOf(String id) {
        for (int i = 0; i < mInfos.size(); i++) {
            if (mInfos.get(i).getID().equals(id)) {
                return i;
            }
        }
        // -1 means no entry has this exact, case-sensitive ID.
        return -1;
    }
}
