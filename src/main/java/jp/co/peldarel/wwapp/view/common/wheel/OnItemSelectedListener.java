package jp.co.peldarel.wwapp.view.common.wheel;

/**
 * Told the index of the item that a LoopView has come to rest on.
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
