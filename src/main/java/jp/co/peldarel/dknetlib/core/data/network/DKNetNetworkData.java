/*
 * Bundles Wi-Fi, IPv4 and proxy settings plus a list of scanned access points, and converts them
 * to and from the flat string map mMap inherited from DKNetData. toMap writes each section's keys
 * into mMap before handing off to the parent; fromMap and update fill mMap first and then re-parse
 * every section from it. Each section parser throws NullPointerException when one of its keys is
 * absent, and callers catch that per section so the others still load; empty values keep the
 * current setting.
 */
package jp.co.peldarel.dknetlib.core.data.network;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import jp.co.peldarel.dknetlib.core.IData;
import jp.co.peldarel.dknetlib.core.data.DKNetData;
import jp.co.peldarel.dknetlib.core.data.DataType;

public class DKNetNetworkData extends DKNetData
{
    // ------------------------------------------------------------------------
    //  データ
    // ------------------------------------------------------------------------
    private DKNetWifiInfo mWifi = new DKNetWifiInfo();
    private DKNetIPv4Info mIPv4 = new DKNetIPv4Info();
    private DKNetProxyInfo mProxy = new DKNetProxyInfo();
    /**
     * Replaced wholesale on each parse; serialized under 1-based indexed keys such as ssid1, sec1,
     * radio1.
     */
    private ArrayList<DKNetWifiScanInfo> mWifiScanInfo = new ArrayList<>();

    public DKNetNetworkData()
    {
        super();

        mType = DataType.DKNetNetworkInfo;
    }

    /**
     * Returns the live map rather than a copy, so update can read another instance's entries and
     * changes through it alter this object.
     */
    public HashMap<String, String> getMap() {
        return mMap;
    }


    //------------------------------------------------------------------------
    // 動作
    //------------------------------------------------------------------------
    // 【オーバーライド】マップに変換して再作成
    @Override
    public HashMap<String, String> toMap()
    {
        HashMap<String, String> work;

        // Sections are merged into mMap rather than replacing it, so unrelated keys stay and
        // same-named keys are overwritten; scan keys always carry an index, so "ssid1" never
        // clashes with the Wi-Fi "ssid".
        work = toMapWifi();
        for (Map.Entry<String, String> entry : work.entrySet()) {
            String key = entry.getKey();
            String strVal = entry.getValue();

            mMap.put(key, strVal);
        }

        work = toMapIPv4();
        for (Map.Entry<String, String> entry : work.entrySet()) {
            String key = entry.getKey();
            String strVal = entry.getValue();

            mMap.put(key, strVal);
        }

        work = toMapProxy();
        for (Map.Entry<String, String> entry : work.entrySet()) {
            String key = entry.getKey();
            String strVal = entry.getValue();

            mMap.put(key, strVal);
        }

        work = toMapWifiScanInfos();
        for (Map.Entry<String, String> entry : work.entrySet()) {
            String key = entry.getKey();
            String strVal = entry.getValue();

            mMap.put(key, strVal);
        }

        // Runs only after all four sections are in mMap, so the parent sees the complete set.
        return super.toMap();
    }

    // 【オーバーライド】マップデータを解析
    @Override
    public void fromMap(HashMap<String, String> map)
    {
        // The parent runs first; the section parsers below read mMap, not the argument.
        super.fromMap(map);

        // Separate try blocks let a missing key skip only the rest of its own section, while
        // fields set before that key keep their new values; only NullPointerException is caught,
        // so a bad proxy_port or radio number propagates.
        try {
            fromMapWifi(mMap);
        }
        catch(NullPointerException ex) {
            ex.printStackTrace();
        }

        try {
            fromMapIPv4(mMap);
        }
        catch(NullPointerException ex) {
            ex.printStackTrace();
        }

        try {
            fromMapProxy(mMap);
        }
        catch(NullPointerException ex) {
            ex.printStackTrace();
        }

        try {
            fromMapWifiScanInfos(mMap);
        }
        catch(NullPointerException ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void update(IData data)
    {
        if (data == null) return;

        // Only another DKNetNetworkData contributes entries, taken from its map as last written
        // (for example by its toMap) rather than from its field objects; any other non-null type
        // just re-parses the current map.
        if (data instanceof DKNetNetworkData) {
            DKNetNetworkData dmyData = (DKNetNetworkData)data;
            HashMap<String, String> map = dmyData.getMap();
            for (Map.Entry<String, String> entry : map.entrySet()) {
                String key = entry.getKey();
                String strVal = entry.getValue();

                mMap.put(key, strVal);
            }
        }

        try {
            fromMapWifi(mMap);
        }
        catch(NullPointerException ex) {
            ex.printStackTrace();
        }

        try {
            fromMapIPv4(mMap);
        }
        catch(NullPointerException ex) {
            ex.printStackTrace();
        }

        try {
            fromMapProxy(mMap);
        }
        catch(NullPointerException ex) {
            ex.printStackTrace();
        }

        try {
            fromMapWifiScanInfos(mMap);
        }
        catch(NullPointerException ex) {
            ex.printStackTrace();
        }
    }










    public HashMap<String, String> toMapWifi()
    {
        HashMap<String, String> map = new HashMap<>();

        map.put("ssid", mWifi.getSsid());
        map.put("key", mWifi.getKey());
        map.put("security", mWifi.getSecurity());

        return map;
    }

    public void fromMapWifi(HashMap<String, String> map)
    {
        // An empty value keeps the current field, so a setting cannot be cleared through the map;
        // a missing key throws NullPointerException.
        if (!map.get("ssid").isEmpty()) mWifi.setSsid (map.get("ssid"));
        if (!map.get("key").isEmpty()) mWifi.setKey (map.get("key"));
        if (!map.get("security").isEmpty()) mWifi.setSecurity (map.get("security"));
    }


    public HashMap<String, String> toMapIPv4()
    {
        HashMap<String, String> map = new HashMap<>();

        // Both keys carry the same single DHCP flag.
        map.put("auto_ip", mIPv4.getUseDHCP());
        map.put("auto_dns", mIPv4.getUseDHCP());
        map.put("ipaddr", mIPv4.getAddr());
        map.put("gateway", mIPv4.getGateway());
        map.put("netmask", mIPv4.getSubnetMask());
        map.put("dns1", mIPv4.getDns1());
        map.put("dns2", mIPv4.getDns2());

        return map;
    }

    public void fromMapIPv4(HashMap<String, String> map)
    {
        // auto_dns is applied after auto_ip and wins: auto_ip "1" with auto_dns "0" leaves DHCP
        // off.
        if (!map.get("auto_ip").isEmpty()) mIPv4.setUseDHCP (map.get("auto_ip"));
        if (!map.get("auto_dns").isEmpty()) mIPv4.setUseDHCP (map.get("auto_dns"));
        if (!map.get("ipaddr").isEmpty()) mIPv4.setAddr (map.get("ipaddr"));
        if (!map.get("gateway").isEmpty()) mIPv4.setGateway (map.get("gateway"));
        if (!map.get("netmask").isEmpty()) mIPv4.setSubnetMask (map.get("netmask"));
        if (!map.get("dns1").isEmpty()) mIPv4.setDns1 (map.get("dns1"));
        if (!map.get("dns2").isEmpty()) mIPv4.setDns2 (map.get("dns2"));
    }


    public HashMap<String, String> toMapProxy()
    {
        HashMap<String, String> map = new HashMap<>();

        map.put("use_proxy", mProxy.getUseProxy());
        map.put("proxy", mProxy.getServerAddr());
        // The port goes out as decimal text, which setPort parses back.
        map.put("proxy_port", mProxy.getPort());

        return map;
    }

    public void fromMapProxy(HashMap<String, String> map)
    {
        if (!map.get("use_proxy").isEmpty()) mProxy.setUseProxy (map.get("use_proxy"));
        if (!map.get("proxy").isEmpty()) mProxy.setServerAddr (map.get("proxy"));
        // A non-numeric port throws NumberFormatException, which neither fromMap nor update
        // catches.
        if (!map.get("proxy_port").isEmpty()) mProxy.setPort (map.get("proxy_port"));
    }


    public HashMap<String, String> toMapWifiScanInfos()
    {
        HashMap<String, String> map = new HashMap<>();

        int cnt = mWifiScanInfo.size();
        // Two entries produce cnt "2", then ssid1, sec1, radio1, ssid2, sec2, radio2.
        map.put("cnt", String.valueOf(cnt));

        for(int i = 0 ; i < cnt ; ++i) {
            int idx = i + 1;

            DKNetWifiScanInfo info = mWifiScanInfo.get(i);

            map.put("ssid" + String.valueOf(idx), info.getSsid());
            map.put("sec" + String.valueOf(idx), info.getSecurity());
            map.put("radio" + String.valueOf(idx), info.getRadio());
        }

        return map;
    }

    public void fromMapWifiScanInfos(HashMap<String, String> map)
    {
        // Cleared first so the list is replaced, not appended to; if parsing fails partway, the
        // entries read so far remain.
        mWifiScanInfo.clear();
        int cnt = 0;

        try {
            // A missing or non-numeric cnt (parseInt on null also throws NumberFormatException)
            // leaves cnt at 0 and the list empty.
            cnt = Integer.parseInt(map.get("cnt"));
        } catch (NumberFormatException ex) {
            ex.printStackTrace();
        }

        for (int i = 0 ; i < cnt ; ++i) {

            int idx = i + 1;

            String ssid = map.get("ssid" + String.valueOf(idx));
            // Only "1" marks an entry secured; a missing secN throws NullPointerException, and a
            // missing or non-numeric radioN throws NumberFormatException, ending the loop.
            boolean sec = (map.get("sec" + String.valueOf(idx)).equals("1"));
            int radio = Integer.parseInt(map.get("radio" + String.valueOf(idx)));

            DKNetWifiScanInfo info = new DKNetWifiScanInfo(ssid, sec, radio);
            mWifiScanInfo.add(info);
        }
    }




    public boolean isValid()
    {
        // The scan list is not checked; all three sections must pass.
        if (!mIPv4.isValid()) return false;
        if (!mWifi.isValid()) return false;
        if (!mProxy.isValid()) return false;

        return true;
    }
}
