/*
 * Runs NetworkUtil's measurements against this machine: a real ping of the loopback address,
 * downloads from local HTTP servers and a UDP round trip to a local socket. Every success case
 * accepts any positive result below a bound rather than a fixed figure, and the failure cases
 * expect exactly -1. The download test covers a response from the shared test server and one sent
 * without a length. The UDP test covers an echoing socket and one that never answers.
 */
package com.app.speedup.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.speedup.AppTestSupport;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.OutputStream;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class NetworkUtilTest extends AppTestSupport {

    @Test
    public void pingTimeOfThisMachineAndMinusOneWhenPingPrintsNoTime() {
        float time = NetworkUtil.getPingTime("127.0.0.1");
        assertTrue(time > 0 && time < 1000);
        // ping refuses a broadcast address at once, without sending anything.
        assertEquals(-1f, NetworkUtil.getPingTime("255.255.255.255"), 0f);
    }

    @Test
    public void downloadSpeedAgainstLocalServersWithAndWithoutALength() throws Exception {
        float speed = NetworkUtil.getDownloadSpeed("http://127.0.0.1:" + server.port() + "/img/line.png");
        assertTrue(speed > 0 && speed < Float.POSITIVE_INFINITY);

        HttpServer chunked = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        chunked.createContext("/", exchange -> {
            // A length of 0 makes the JDK server send the body chunked, with no Content-Length
            // header.
            exchange.sendResponseHeaders(200, 0);
            try (OutputStream out = exchange.getResponseBody()) {
                // 64 KiB of zero bytes.
                out.write(new byte[64 * 1024]);
            }
        });
        chunked.start();
        try {
            speed = NetworkUtil.getDownloadSpeed("http://127.0.0.1:" + chunked.getAddress().getPort() + "/");
            assertTrue(speed > 0 && speed < Float.POSITIVE_INFINITY);
        } finally {
            // Stopped in finally so the port is released even when the assertion fails.
            chunked.stop(0);
        }
    }

    @Test
    public void udpSpeedAgainstALocalEchoAndMinusOneWhenNoReplyComes() throws Exception {
        try (DatagramSocket echo = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            Thread thread = new Thread(() -> {
                try {
                    DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
                    echo.receive(packet);
                    // Sends the received bytes once back to the sender's address, then the thread
                    // ends.
                    echo.send(new DatagramPacket(packet.getData(), packet.getLength(), packet.getSocketAddress()));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            thread.start();
            float speed = NetworkUtil.getUDPSpeed("127.0.0.1", echo.getLocalPort());
            // A bounded wait, so a packet that never arrived cannot hang the test here.
            thread.join(5000);
            assertTrue(speed > 0);
        }

        try (DatagramSocket silent = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            // Runs on a daemon thread behind a FutureTask: if getUDPSpeed never returns, get()
            // times out after 20 seconds and the thread cannot keep the JVM alive.
            FutureTask<Float> call = new FutureTask<>(() -> NetworkUtil.getUDPSpeed("127.0.0.1", silent.getLocalPort()));
            Thread thread = new Thread(call);
            thread.setDaemon(true);
            thread.start();
            assertEquals(-1f, call.get(20, TimeUnit.SECONDS), 0f);
        }
    }
}
