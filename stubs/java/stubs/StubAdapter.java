/*
 * Stand-in for one air-conditioner Wi-Fi adapter (the device the app talks to on the LAN): its HTTP API
 * (/common/*, /aircon/*, the firmware upload) on its own address, and its answer to the UDP search (udpReply,
 * sent by StubLan). Written from what jp.co.peldarel.dknetlib sends and parses.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;

/**
 * One adapter. Its state is a set of named sections (key -> value, in the adapter's own coding):
 * <ul>
 * <li>basic: what /common/basic_info and the UDP reply carry (reg, type, ver, adp_kind, adp_mode, name, mac, led,
 * icon, location, grp_name, en_grp, en_hol, id, pw, port, method, pv, cpv, err, ...); name and grp_name are held as
 * plain text and sent URL-encoded.</li>
 * <li>adapter: what the adapter keeps to itself: lpw (lock code, "" = none), csum (program checksum), fw_ver (the
 * version a firmware upload installs), api_port (HTTP port, 80), look (1 while look_adapter), reboots.</li>
 * <li>model_info, sensor_info, control_info, demand_control, cleaning_info, scdltimer_info, remote_method,
 * wifi_setting, network_setting, wifi_scan_result, datetime, power: answered by the get_* of that name (power by
 * get_day/week/year_power_ex); scdltimer_body1..3: the schedule bodies by target.</li>
 * </ul>
 * Settings given to the constructor: "key" goes to basic, "section.key" to that section (e.g. "model_info.humd").
 * A get_X / set_X of a section that exists reads / merges it; an unknown path answers ret=PARAM NG.
 */
public class StubAdapter {

    /** Sections no get_X / set_X of their own name reads or writes. */
    private static final List<String> PRIVATE = Arrays.asList("basic", "adapter", "datetime", "power",
            "scdltimer_body1", "scdltimer_body2", "scdltimer_body3");
    private static final List<String> READ_ONLY = Arrays.asList("model_info", "sensor_info", "wifi_setting",
            "network_setting", "wifi_scan_result");

    private final String mIp;
    private final Map<String, Map<String, String>> mSections = new ConcurrentHashMap<>();
    private StubCloudServer mServer;
    private HttpServer mHttp;
    private DatagramSocket mUdp;
    private long mClockOffset = TimeZone.getDefault().getOffset(System.currentTimeMillis());
    private int mScanIdx = 0;
    private String mSession = "";
    private boolean mJoined = false;

    public StubAdapter(String ip, Map<String, String> settings) {
        mIp = ip;
        put("basic", "type=aircon,reg=cn,ver=3_3_1,err=0,location=0,name=Air conditioner,icon=0,"
                + "method=home only,port=,id=,pw=,adp_kind=2,pv=3.20,cpv=3,cpv_minor=20,led=1,"
                + "mac=" + String.format("0A0B0C%06X", ip.hashCode() & 0xFFFFFF)
                + ",adp_mode=run,en_hol=0,grp_name=,en_grp=0");
        put("adapter", "lpw=,fw_ver=,api_port=80,look=0,reboots=0");
        put("model_info", "type=N,pv=3,cpv=3,cpv_minor=20,s_humd=0,humd=0,land=0,elec=1,dmnd=1,disp_dry=0,"
                + "en_fdir=1,s_fdir=3,en_frate=1,frate_steps=5,en_frate_auto=1,en_frate_silent=1,cmlmt_l=18.0,"
                + "cmlmt_h=32.0,hmlmt_l=10.0,hmlmt_h=30.0,en_rtemp_a=0,en_spmode=7,en_ipw_sep=0,en_scdltmr=2,"
                + "en_cleaning=0,en_washing=0");
        put("sensor_info", "htemp=24.0,hhum=-,otemp=18.0,err=0,cmpfreq=0");
        put("control_info", "pow=0,mode=3,adv=,stemp=25.0,shum=0,f_rate=A,f_dir=0,b_mode=3,b_stemp=25.0,"
                + "b_shum=0,b_f_rate=A,b_f_dir=0,dt1=25.0,dt2=M,dt3=25.0,dt4=22.0,dt5=22.0,dt7=25.0,dh1=0,dh2=50,"
                + "dh3=0,dh4=0,dh5=0,dh7=0,dhh=50,dfr1=A,dfr2=A,dfr3=A,dfr4=A,dfr5=A,dfr6=A,dfr7=A,dfrh=5,dfd1=0,"
                + "dfd2=0,dfd3=0,dfd4=0,dfd5=0,dfd6=0,dfd7=0,dfdh=0,en_demand=0");
        put("demand_control", "type=1,en_demand=0,mode=0,max_pow=70,scdl_per_day=4,suc=0,moc=0,tuc=0,"
                + "wec=0,thc=0,frc=0,sac=0");
        put("cleaning_info", "cl_filter=0,cl_time=0,cl_wash=0,cl_forced=0,cl_autotime=3");
        put("scdltimer_info", "format=v1,f_detail=,active_no=1,scdl_per_day=6,en_scdltimer=1,scdl1_name=,"
                + "scdl2_name=,scdl3_name=");
        for (int target = 1; target <= 3; target++) {
            put("scdltimer_body" + target, "suc=0,moc=0,tuc=0,wec=0,thc=0,frc=0,sac=0");
        }
        put("remote_method", "method=home only,notice_ip_int=3600,notice_sync_int=60");
        put("wifi_setting", "ssid=HomeNet,security=mixed,key=");
        put("network_setting", "auto_ip=1,auto_dns=1,ipaddr=" + ip + ",netmask=255.255.255.0,"
                + "gateway=10.77.0.1,dns1=10.77.0.1,dns2=,use_proxy=0,proxy=,proxy_port=0");
        put("wifi_scan_result", "cnt=2,ssid1=HomeNet,sec1=1,radio1=-50,ssid2=Guest%20Net,sec2=0,radio2=-75");
        put("datetime", "sta=2,dst=1,zone=0");
        put("power", "curr_day_cool=0/0/0/0/0/0/0/0/1/2/3/4/5/5/6/6/5/4/3/2/1/0/0/0,"
                + "curr_day_heat=2/2/1/1/1/1/2/3/2/1/0/0/0/0/0/0/0/0/1/2/2/3/3/2,"
                + "prev_1day_cool=0/0/0/0/0/0/0/1/2/3/3/4/4/5/5/5/4/4/3/2/1/1/0/0,"
                + "prev_1day_heat=1/1/1/1/1/2/2/2/1/0/0/0/0/0/0/0/0/0/1/1/2/2/2/1,"
                + "week_cool=20/25/30/0/15/22/18/26/21/19/24/30/28/17,week_heat=10/8/6/12/9/7/11/5/9/8/10/6/7/12,"
                + "curr_year_cool=0/0/10/30/80/150/220/230/120/40/0/0,curr_year_heat=200/180/120/60/10/0/0/0/0/20/90/170,"
                + "prev_year_cool=0/0/5/25/70/140/210/240/130/50/5/0,prev_year_heat=210/190/110/50/5/0/0/0/5/30/100/180");
        get("adapter").put("csum", String.valueOf(bundledChecksum()));
        for (Map.Entry<String, String> entry : settings.entrySet()) {
            String key = entry.getKey();
            int dot = key.indexOf('.');
            String section = dot < 0 ? "basic" : key.substring(0, dot);
            get(section).put(key.substring(dot + 1), entry.getValue());
        }
    }

    /** Settings from "key", "value", "key", "value", ... */
    public static Map<String, String> settings(String... keyValues) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            map.put(keyValues[i], keyValues[i + 1]);
        }
        return map;
    }

    //////////////////////////////////////// state, for tests

    public String ip() {
        return mIp;
    }

    /** The live section (created empty if missing); tests read and change it directly. */
    public Map<String, String> get(String section) {
        return mSections.computeIfAbsent(section, k -> new ConcurrentHashMap<>());
    }

    public String get(String section, String key) {
        return get(section).get(key);
    }

    public void put(String section, String key, String value) {
        get(section).put(key, value);
    }

    void setServer(StubCloudServer server) {
        mServer = server;
    }

    public boolean isRunning() {
        return mHttp != null;
    }

    private void put(String section, String keyValues) {
        get(section).putAll(parse(keyValues, ","));
    }

    //////////////////////////////////////// network

    /** Starts the HTTP API on ip:api_port and opens the socket the UDP reply is sent from. */
    public synchronized void start() throws IOException {
        if (mHttp != null) {
            return;
        }
        int port = Integer.parseInt(get("adapter", "api_port"));
        mUdp = new DatagramSocket(new InetSocketAddress(mIp, 0));
        mHttp = StubLan.serve(mIp, port, this::exchange, "stub-adapter-" + mIp);
    }

    /** Stops answering (HTTP and UDP); start() brings the adapter back. */
    public synchronized void stop() {
        if (mHttp != null) {
            StubLan.close(mHttp);
            mUdp.close();
            mUdp = null;
            mHttp = null;
        }
    }

    /** Sends the search reply to the app from this adapter's own address. */
    synchronized void replyToSearch(SocketAddress app) throws IOException {
        if (mUdp != null) {
            byte[] data = udpReply().getBytes(StandardCharsets.UTF_8);
            mUdp.send(new DatagramPacket(data, data.length, app));
        }
    }

    /** The UDP search reply: the basic info, with api_port when it is not 80. */
    public String udpReply() {
        String reply = basicInfo();
        String port = get("adapter", "api_port");
        return "80".equals(port) ? reply : reply + ",api_port=" + port;
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String body;
        try {
            if ("POST".equals(ex.getRequestMethod())) {
                body = firmwareUpload(path, ex.getRequestHeaders().getFirst("Content-Type"),
                        ex.getRequestBody().readAllBytes());
            } else {
                body = answer(path, parse(ex.getRequestURI().getRawQuery(), "&"), false);
            }
        } catch (RuntimeException e) {
            // a request this stand-in cannot take (e.g. a key missing): shown, and answered as a failure
            e.printStackTrace();
            body = "ret=INTERNAL NG";
        }
        send(ex, body, "text/plain");
    }

    static void send(HttpExchange ex, String body, String type) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Splits "k=v<sep>k=v" and URL-decodes each part once. */
    static Map<String, String> parse(String text, String separator) {
        Map<String, String> map = new TreeMap<>();
        if (text == null || text.isEmpty()) {
            return map;
        }
        for (String piece : text.split(separator)) {
            String[] kv = piece.split("=", 2);
            String value = kv.length > 1 ? kv[1] : "";
            map.put(separator.equals("&") ? decode(kv[0]) : kv[0], separator.equals("&") ? decode(value) : value);
        }
        return map;
    }

    private static String decode(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    static String encode(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8).replace("+", "%20");
    }

    //////////////////////////////////////// the API

    /**
     * Answers one GET. viaServer: handed on by the cloud server (the LAN lock code does not apply).
     */
    public synchronized String answer(String path, Map<String, String> query, boolean viaServer) {
        Map<String, String> q = new TreeMap<>(query);
        String lpw = get("adapter", "lpw");
        String sent = q.remove("lpw");
        if (!viaServer && !lpw.isEmpty() && !lpw.equals(sent) && !path.equals("/common/basic_info")) {
            return "ret=LPW NG";
        }
        Map<String, String> basic = get("basic");
        String name = path.substring(path.lastIndexOf('/') + 1);
        switch (path) {
            case "/common/basic_info":
                return basicInfo();
            case "/common/get_datetime":
                return "ret=OK," + join(get("datetime")) + ",cur=" + clock("yyyy/MM/dd HH:mm:ss");
            case "/common/notify_date_time":
                try {
                    SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
                    format.setTimeZone(TimeZone.getTimeZone("UTC"));
                    // The app sends UTC; the adapter keeps showing local time.
                    long now = System.currentTimeMillis();
                    mClockOffset = format.parse(q.get("date") + " " + q.get("time")).getTime() - now
                            + TimeZone.getDefault().getOffset(now);
                } catch (Exception e) {
                    return "ret=PARAM NG";
                }
                return "ret=OK";
            case "/common/set_timezone":
                return set("datetime", q);
            case "/common/get_progsum":
                return "ret=OK,csum=" + get("adapter", "csum");
            case "/common/set_led":
            case "/common/set_icon":
            case "/common/set_name":
            case "/common/set_location":
            case "/common/set_group":
            case "/common/set_holiday":
                return set("basic", q);
            case "/common/get_group":
                return "ret=OK,en_grp=" + basic.get("en_grp") + ",grp_name=" + encode(basic.get("grp_name"));
            case "/common/get_holiday":
                return "ret=OK,en_hol=" + basic.get("en_hol");
            case "/common/set_lpw":
                put("adapter", "lpw", q.getOrDefault("new_lpw", ""));
                return "ret=OK";
            case "/common/look_adapter":
            case "/common/stop_look_adapter":
                put("adapter", "look", name.startsWith("look") ? "1" : "0");
                return "ret=OK";
            case "/common/reboot":
                put("adapter", "reboots", String.valueOf(Integer.parseInt(get("adapter", "reboots")) + 1));
                if (mJoined) {
                    // After taking the home network's settings the adapter comes back in run mode.
                    basic.put("adp_mode", "run");
                    mJoined = false;
                }
                return "ret=OK";
            case "/common/set_account":
                basic.put("id", q.getOrDefault("id", ""));
                basic.put("pw", q.getOrDefault("pw", ""));
                basic.put("port", q.getOrDefault("port", ""));
                return "ret=OK";
            case "/common/set_remote_method":
                set("remote_method", q);
                basic.put("method", get("remote_method", "method"));
                if ("polling".equals(basic.get("method")) && mServer != null) {
                    mServer.attach(basic.get("id"), basic.get("pw"), basic.get("port"), this);
                } else if ("home only".equals(basic.get("method"))) {
                    // Out-of-home off: the adapter drops its account (basic_info then shows it off).
                    basic.put("id", "");
                    basic.put("pw", "");
                    basic.put("port", "");
                }
                return "ret=OK";
            case "/common/start_wifi_scan":
                return "ret=OK";
            case "/common/start_wifi_connection":
                mSession = String.valueOf(System.nanoTime() % 100000);
                mScanIdx = 0;
                put("wifi_setting", "key", encode(q.getOrDefault("key", "")));
                return "ret=OK,session=" + mSession;
            case "/common/permit_wifi_connection": {
                if (!mSession.equals(q.get("session"))) {
                    return "ret=NG";
                }
                // "0" shows the next network of the scan list, "1" takes the one shown.
                if (!"1".equals(q.get("rslt")) || mScanIdx == 0) {
                    mScanIdx = mScanIdx % Math.max(1, Integer.parseInt(get("wifi_scan_result", "cnt"))) + 1;
                }
                return "ret=OK,idx=" + mScanIdx;
            }
            case "/common/set_network_setting":
                if (!mSession.equals(q.remove("session"))) {
                    return "ret=NG";
                }
                set("network_setting", q);
                put("wifi_setting", "ssid", get("wifi_scan_result").getOrDefault("ssid" + mScanIdx, ""));
                mJoined = true;
                return "ret=OK";
            case "/aircon/set_control_info":
                return setControlInfo(q);
            case "/aircon/set_special_mode":
                return setSpecialMode(q);
            case "/aircon/set_demand_control":
                if (q.containsKey("en_demand")) {
                    put("control_info", "en_demand", q.get("en_demand"));
                }
                return set("demand_control", q);
            case "/aircon/get_scdltimer_body": {
                Map<String, String> body = mSections.get("scdltimer_body" + q.get("target"));
                return body == null ? "ret=PARAM NG"
                        : "ret=OK,format=v1,target=" + q.get("target") + "," + join(body);
            }
            case "/aircon/set_scdltimer_body": {
                String body = "scdltimer_body" + q.remove("target");
                q.remove("format");
                return mSections.containsKey(body) ? set(body, q) : "ret=PARAM NG";
            }
            case "/aircon/get_day_power_ex":
                return "ret=OK," + join(power("day_"));
            case "/aircon/get_week_power_ex": {
                Map<String, String> week = power("week_");
                Calendar now = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
                now.setTimeInMillis(System.currentTimeMillis() + mClockOffset);
                week.put("s_dayw", get("power").getOrDefault("s_dayw",
                        String.valueOf(now.get(Calendar.DAY_OF_WEEK) - 1)));
                return "ret=OK," + join(week);
            }
            case "/aircon/get_year_power_ex":
                return "ret=OK," + join(power("year_"));
            default:
                String section = name.substring(name.indexOf('_') + 1);
                if (!mSections.containsKey(section) || PRIVATE.contains(section)) {
                    return "ret=PARAM NG";
                }
                if (name.startsWith("get_")) {
                    Map<String, String> map = new TreeMap<>(get(section));
                    map.remove("ret");
                    return "ret=OK," + join(map);
                }
                if (name.startsWith("set_") && !READ_ONLY.contains(section)) {
                    return set(section, q);
                }
                return "ret=PARAM NG";
        }
    }

    private String basicInfo() {
        Map<String, String> basic = new TreeMap<>(get("basic"));
        basic.put("lpw_flag", get("adapter", "lpw").isEmpty() ? "0" : "1");
        basic.put("pow", get("control_info", "pow"));
        basic.put("name", encode(basic.get("name")));
        basic.put("grp_name", encode(basic.get("grp_name")));
        return "ret=OK," + join(basic);
    }

    private String set(String section, Map<String, String> q) {
        q.remove("ret");
        get(section).putAll(q);
        return "ret=OK";
    }

    /** Merges the request; adv (special modes) changes only through set_special_mode. */
    private String setControlInfo(Map<String, String> q) {
        Map<String, String> control = get("control_info");
        q.remove("adv");
        control.putAll(q);
        // The adapter remembers the last temperature, humidity and fan of each mode.
        String mode = control.get("mode");
        if (mode.matches("[0-9]")) {
            String[][] memo = {{"stemp", "dt"}, {"shum", "dh"}, {"f_rate", "dfr"}, {"f_dir", "dfd"}};
            for (String[] m : memo) {
                if (q.containsKey(m[0])) {
                    control.put(m[1] + mode, q.get(m[0]));
                }
            }
        }
        return "ret=OK";
    }

    /** set_spmode 1/0 with spmode_kind 1 powerful, 2 econo, 3 streamer; en_streamer 1/0. adv holds 2, 12, 13. */
    private String setSpecialMode(Map<String, String> q) {
        Map<String, String> control = get("control_info");
        LinkedHashSet<String> adv = new LinkedHashSet<>();
        for (String code : control.get("adv").split("/")) {
            if (!code.isEmpty()) {
                adv.add(code);
            }
        }
        if (q.containsKey("set_spmode")) {
            String code = q.get("spmode_kind").equals("1") ? "2" : q.get("spmode_kind").equals("2") ? "12" : "13";
            if (q.get("set_spmode").equals("1")) {
                if (!code.equals("13")) {
                    adv.remove("2");
                    adv.remove("12");
                }
                adv.add(code);
            } else {
                adv.remove(code);
            }
        }
        if (q.containsKey("en_streamer")) {
            if (q.get("en_streamer").equals("1")) {
                adv.add("13");
            } else {
                adv.remove("13");
            }
        }
        control.put("adv", String.join("/", adv));
        return "ret=OK";
    }

    private Map<String, String> power(String part) {
        Map<String, String> result = new TreeMap<>();
        for (Map.Entry<String, String> entry : get("power").entrySet()) {
            if (entry.getKey().contains(part)) {
                result.put(entry.getKey(), entry.getValue());
            }
        }
        return result;
    }

    private String clock(String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(System.currentTimeMillis() + mClockOffset));
    }

    static String join(Map<String, String> map) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            sb.append(sb.length() == 0 ? "" : ",").append(entry.getKey()).append('=').append(entry.getValue());
        }
        return sb.toString();
    }

    //////////////////////////////////////// firmware

    /**
     * The multipart upload: takes the app1 part as the new program, so ver becomes fw_ver (or the version the app
     * offers for this adp_kind) and csum the checksum stored 14 bytes before the end of the file.
     */
    private synchronized String firmwareUpload(String path, String contentType, byte[] body) {
        String kind = get("basic", "adp_kind");
        boolean pathOk = kind.equals("0") ? path.equals("/gainspan/system/fwuploc") : path.equals("/dkac/system/fwupdate");
        if (!pathOk || contentType == null || !contentType.contains("boundary=")) {
            return "ret=PARAM NG";
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        int part = text.indexOf("name=\"app1\"");
        if (part < 0) {
            return "ret=NG";
        }
        int start = text.indexOf("\r\n\r\n", part) + 4;
        int end = text.indexOf("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9), start);
        byte[] program = Arrays.copyOfRange(body, start, end < 0 ? body.length : end);
        get("adapter").put("csum", String.valueOf(checksum(program)));
        String ver = get("adapter", "fw_ver");
        if (ver.isEmpty()) {
            String pv = get("basic", "pv").split("\\.")[0];
            ver = kind.equals("3") ? "1_4_0" : kind.equals("0") ? (pv.compareTo("2") < 0 ? "1_7_1" : "2_2_6") : "3_3_1";
        }
        get("basic").put("ver", ver);
        return "ret=OK";
    }

    private static int checksum(byte[] program) {
        if (program.length < 14) {
            return 0;
        }
        int at = program.length - 14;
        return (program[at] & 0xFF) | (program[at + 1] & 0xFF) << 8;
    }

    /** The checksum of the STMicroWireless 3_3_1 program the app bundles: the program this adapter runs. */
    private static int bundledChecksum() {
        File[] files = new File(System.getProperty("user.dir"), "src/main/assets/STMicroWireless/3_3_1").listFiles();
        if (files == null || files.length == 0) {
            return 0;
        }
        Arrays.sort(files);
        try {
            return checksum(Files.readAllBytes(files[0].toPath()));
        } catch (IOException e) {
            return 0;
        }
    }
}
