/*
 * Shows each timezone row as its text plus a check-mark image. The check is visible only when the
 * row's item has isCheck set. Rows come from a list of SettingsEditTimezoneItem objects that the
 * calling fragment builds and later edits in place.
 */
package jp.co.peldarel.wwapp.view.timezone;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import ch.peldarel.remoapp.R;

import java.util.List;

public class SettingsEditTimezoneAdapter extends ArrayAdapter<SettingsEditTimezoneItem> {

    /**
     * Fetched once in the constructor from the context's system service, then reused for every row
     * that has to be inflated.
     */
    private LayoutInflater mLayoutInflater;

    public SettingsEditTimezoneAdapter(Context context, int resource, List<SettingsEditTimezoneItem> objects) {
        super(context, resource, objects);

        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //指定した位置のデータを取得
        SettingsEditTimezoneItem item = (SettingsEditTimezoneItem) getItem(position);

        //受け取ったビューがnullの場合
        if(null == convertView){
            //布置したレイアウトを読み込む
            convertView = mLayoutInflater.inflate(R.layout.settings_edit_timezone_item, null);
        }

        // タイムゾーンのテキストを表示する
        TextView textView = (TextView) convertView.findViewById(R.id.TextViewTimezone);
        textView.setText(item.timeZoneText);

        // INVISIBLE rather than GONE keeps the image's space, so checked and unchecked rows keep
        // the same text position.
        if (item.isCheck)
            convertView.findViewById(R.id.ImageViewTimezoneCheck).setVisibility(View.VISIBLE);
        else
            convertView.findViewById(R.id.ImageViewTimezoneCheck).setVisibility(View.INVISIBLE);

        return convertView;
    }
}
