/*
 * Stand-in for the maker's cloud server (the host names of dk/data/DKServerInfo, plain http on port 80): the login
 * and remote search (/common/device_list), the out-of-home account chain, the hand-on of /aircon/* and /common/* of
 * a remote unit to its adapter, and the app version list (/app/DS-RA/EMAX7.json).
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StubCloudServer {

    /** One account: its smartphone password (spw), its adapter password (apw) and its units by port. */
    public static class Account {
        public volatile String spw;
        public final String apw;
        public final Map<String, StubAdapter> units = new ConcurrentHashMap<>();
        /** Ports handed out by port_assign and not erased. */
        public final List<String> ports = new CopyOnWriteArrayList<>();

        Account(String spw, String apw) {
            this.spw = spw;
            this.apw = apw;
        }
    }

    public static final String DEMO_ID = "DEMO";
    public static final String DEMO_SPW = "12345678";

    private final String mIp;
    private final Map<String, Account> mAccounts = new ConcurrentHashMap<>();
    private final Map<String, String> mOnetimeKeys = new ConcurrentHashMap<>();
    private int mNext = 1;
    private volatile String mVersionList = versionList("2.1.2", "0");
    private HttpServer mHttp;

    /** The server at ip; it holds the demo account with two units of its own. */
    public StubCloudServer(String ip) {
        mIp = ip;
        Account demo = addAccount(DEMO_ID, DEMO_SPW);
        demo.units.put("1", new StubAdapter("demo-1", StubAdapter.settings("name", "Demo 1")));
        demo.units.put("2", new StubAdapter("demo-2", StubAdapter.settings("name", "Demo 2",
                "model_info.humd", "1", "model_info.s_humd", "1", "sensor_info.hhum", "45")));
    }

    //////////////////////////////////////// state, for tests

    public Account addAccount(String id, String spw) {
        Account account = new Account(spw, "apw" + next());
        mAccounts.put(id, account);
        return account;
    }

    public Account account(String id) {
        return mAccounts.get(id);
    }

    /** Registers a unit of an account under a port, as a finished out-of-home setting does. */
    public void addUnit(String id, String port, StubAdapter adapter) {
        Account account = mAccounts.get(id);
        if (!account.ports.contains(port)) {
            account.ports.add(port);
        }
        account.units.put(port, adapter);
    }

    /** The JSON array answered at /app/DS-RA/EMAX7.json. */
    public void setVersionList(String json) {
        mVersionList = json;
    }

    /** A version list offering one version; mustUpdate "1" forces the update. */
    public static String versionList(String verName, String mustUpdate) {
        return "[{\"VerName\":\"" + verName + "\",\"MustUpdate\":\"" + mustUpdate
                + "\",\"ApkName\":\"remoapp_" + verName + ".apk\"}]";
    }

    /** Called by an adapter switched to polling: it now answers for the account under its port. */
    void attach(String id, String apw, String port, StubAdapter adapter) {
        Account account = mAccounts.get(id);
        if (account != null && account.apw.equals(apw) && account.ports.contains(port)) {
            account.units.put(port, adapter);
        }
    }

    //////////////////////////////////////// network

    public synchronized void start() throws IOException {
        if (mHttp != null) {
            return;
        }
        mHttp = StubLan.serve(mIp, 80, this::exchange, "stub-server");
    }

    public synchronized void stop() {
        if (mHttp != null) {
            StubLan.close(mHttp);
            mHttp = null;
        }
    }

    private void exchange(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if (path.equals("/app/DS-RA/EMAX7.json")) {
            StubAdapter.send(ex, mVersionList, "application/json");
        } else {
            StubAdapter.send(ex, answer(path, StubAdapter.parse(ex.getRequestURI().getRawQuery(), "&")),
                    "text/plain");
        }
    }

    private synchronized int next() {
        return mNext++;
    }

    /** Answers one GET of the key=value API. */
    public String answer(String path, Map<String, String> q) {
        String id = q.getOrDefault("id", "");
        Account account = mAccounts.get(id);
        boolean loggedIn = account != null && account.spw.equals(q.get("spw"));
        switch (path) {
            case "/common/device_list": {
                if (!loggedIn) {
                    return "ret=ACCOUNT NG";
                }
                StringBuilder devices = new StringBuilder();
                for (Map.Entry<String, StubAdapter> unit : new TreeMap<>(account.units).entrySet()) {
                    devices.append(devices.length() == 0 ? "" : "/").append(record(unit.getKey(), unit.getValue()));
                }
                // The demo login answers the demo account's credentials too (DemoFragment reads demoid, demopw).
                String demo = DEMO_ID.equals(id) ? "demoid=" + DEMO_ID + ",demopw=" + DEMO_SPW + "," : "";
                return "ret=OK," + demo + "device=" + devices;
            }
            case "/common/create_onetime_key_ex": {
                String key = "key" + next();
                mOnetimeKeys.put(id, key);
                return "ret=OK,key=" + key;
            }
            case "/common/add_account_ex":
                if (id.isEmpty() || !q.getOrDefault("temp_key", "").equals(mOnetimeKeys.remove(id))) {
                    return "ret=NG";
                }
                if (account != null) {
                    // the login ID is taken
                    return "ret=ACCOUNT NG";
                }
                return "ret=OK,apw=" + addAccount(id, q.getOrDefault("spw", "")).apw;
            case "/common/port_assign": {
                if (!loggedIn) {
                    return "ret=ACCOUNT NG";
                }
                String port = String.valueOf(30000 + next());
                account.ports.add(port);
                return "ret=OK,port=" + port;
            }
            case "/common/get_spw":
                if (account == null || !account.apw.equals(q.get("apw"))) {
                    return "ret=ACCOUNT NG";
                }
                return "ret=OK,spw=" + account.spw;
            case "/common/erase_device":
                if (!loggedIn) {
                    return "ret=ACCOUNT NG";
                }
                account.ports.remove(q.get("port"));
                account.units.remove(q.getOrDefault("port", ""));
                return "ret=OK";
            case "/common/change_password":
                if (!loggedIn || q.getOrDefault("new_pw", "").isEmpty()) {
                    return "ret=ACCOUNT NG";
                }
                account.spw = q.get("new_pw");
                return "ret=OK";
            default:
                if (!path.startsWith("/aircon/") && !path.startsWith("/common/")) {
                    return "ret=PARAM NG";
                }
                if (!loggedIn) {
                    return "ret=ACCOUNT NG";
                }
                StubAdapter unit = account.units.get(q.getOrDefault("port", ""));
                if (unit == null) {
                    return "ret=NG";
                }
                Map<String, String> query = new TreeMap<>(q);
                query.remove("id");
                query.remove("spw");
                query.remove("port");
                return unit.answer(path, query, true);
        }
    }

    /**
     * One unit of device_list: 16 ':'-separated fields, as DKRemoteSearchController reads them (0 port, 1 mac,
     * 3 type, 4 ver, 6 err, 7 location, 8 URL-encoded name, 9 icon, 11 reg, 14 led, 15 adp_kind).
     */
    private static String record(String port, StubAdapter unit) {
        Map<String, String> b = unit.get("basic");
        String[] fields = new String[16];
        java.util.Arrays.fill(fields, "");
        fields[0] = port;
        fields[1] = b.get("mac");
        fields[3] = b.get("type");
        fields[4] = b.get("ver");
        fields[6] = b.get("err");
        fields[7] = b.get("location");
        fields[8] = StubAdapter.encode(b.get("name"));
        fields[9] = b.get("icon");
        fields[11] = b.get("reg");
        fields[14] = b.get("led");
        fields[15] = b.get("adp_kind");
        return String.join(":", fields);
    }
}
