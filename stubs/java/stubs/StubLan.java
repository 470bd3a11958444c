/*
 * Stand-in for the home LAN the app searches: the adapters' answer to the UDP search broadcast (port 30050),
 * the stand-in adapters (StubAdapter) and the stand-in cloud server (StubCloudServer), started and stopped together.
 * Runs inside the private network namespace of build/netns/bin/java (10.77.0.0/24 on wlan0).
 */
package stubs;

import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubLan {

    public static final String SERVER_IP = "10.77.0.2";
    public static final String SEARCH = "PELDAREL_UDP/common/basic_info";
    public static final int SEARCH_PORT = 30050;

    private final List<StubAdapter> mAdapters;
    private final StubCloudServer mServer = new StubCloudServer(SERVER_IP);
    private DatagramSocket mSearchSocket;
    private Thread mSearchThread;

    /** Two adapters: "Living room" at 10.77.0.11 and "Bedroom" (humidifying, cleaning) at 10.77.0.12. */
    public StubLan() {
        this(new StubAdapter("10.77.0.11", StubAdapter.settings("name", "Living room")),
                new StubAdapter("10.77.0.12", StubAdapter.settings("name", "Bedroom", "icon", "2",
                        "model_info.humd", "1", "model_info.s_humd", "1", "model_info.en_rtemp_a", "1",
                        "model_info.frate_steps", "3", "model_info.s_fdir", "1", "model_info.en_spmode", "3",
                        "model_info.en_cleaning", "1", "model_info.en_washing", "1", "sensor_info.htemp", "22.5",
                        "sensor_info.otemp", "15.0", "sensor_info.hhum", "45")));
    }

    /** These adapters (each at its own address: 10.77.0.11 to .13 are set up in the namespace). */
    public StubLan(StubAdapter... adapters) {
        mAdapters = new ArrayList<>(Arrays.asList(adapters));
        for (StubAdapter adapter : mAdapters) {
            adapter.setServer(mServer);
        }
    }

    public List<StubAdapter> adapters() {
        return mAdapters;
    }

    public StubAdapter adapter(int index) {
        return mAdapters.get(index);
    }

    public StubCloudServer server() {
        return mServer;
    }

    public StubLan start() throws IOException {
        mSearchSocket = new DatagramSocket(null);
        mSearchSocket.setReuseAddress(true);
        mSearchSocket.bind(new InetSocketAddress(SEARCH_PORT));
        for (StubAdapter adapter : mAdapters) {
            adapter.start();
        }
        mServer.start();
        DatagramSocket socket = mSearchSocket;
        mSearchThread = new Thread(() -> answerSearches(socket), "stub-udp-search");
        mSearchThread.setDaemon(true);
        mSearchThread.start();
        return this;
    }

    /** Closes every socket; the ports are free again on return. */
    public void stop() {
        if (mSearchSocket != null) {
            mSearchSocket.close();
            try {
                mSearchThread.join(2000);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            mSearchSocket = null;
        }
        for (StubAdapter adapter : mAdapters) {
            adapter.stop();
        }
        mServer.stop();
    }

    /** Every running adapter answers each search, from its own address. */
    private void answerSearches(DatagramSocket socket) {
        byte[] buffer = new byte[2048];
        while (!socket.isClosed()) {
            try {
                DatagramPacket packet = new DatagramPacket(buffer, buffer.length);
                socket.receive(packet);
                String text = new String(packet.getData(), 0, packet.getLength(), StandardCharsets.UTF_8);
                if (text.trim().equals(SEARCH)) {
                    for (StubAdapter adapter : mAdapters) {
                        try {
                            adapter.replyToSearch(packet.getSocketAddress());
                        } catch (IOException e) {
                            // this adapter is just being stopped
                        }
                    }
                }
            } catch (IOException e) {
                // closed by stop()
            }
        }
    }

    /** An HTTP server on ip:port whose requests go to handler, on daemon threads named name. */
    static HttpServer serve(String ip, int port, HttpHandler handler, String name) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(ip, port), 0);
        http.createContext("/", handler);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, name);
            t.setDaemon(true);
            return t;
        }));
        http.start();
        return http;
    }

    /** Stops a server made by serve, and its threads. */
    static void close(HttpServer http) {
        http.stop(0);
        ((ExecutorService) http.getExecutor()).shutdownNow();
    }
}
