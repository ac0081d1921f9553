/*
 * Measures network quality three ways: round-trip time by running the system ping command,
 * download throughput by fetching a URL in full with OkHttp, and UDP throughput from one echoed
 * datagram. Each static method blocks the calling thread until it finishes or times out. Any
 * failure is printed and reported as -1. Ping results are in milliseconds; the other two are in
 * bytes per second.
 */
package com.app.speedup.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.Okio;

public class NetworkUtil {

    public static float getPingTime(String host) {
        Process process = null;
        try {
            // Four probes are requested, but the loop returns on the first reply line, so the
            // result is one sample, not an average.
            String command = "ping -c 4 " + host; // 发送4个 ICMP 回显请求
            process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains(" time=")) {
                    int index = line.indexOf(" time=");
                    // For a line ending "ttl=57 time=12.3 ms", index+6 points just past "time="
                    // and indexOf(" ms") stops before the space, giving "12.3".
                    String timeStr = line.substring(index + 6, line.indexOf(" ms"));
                    return Float.parseFloat(timeStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Ends the process and closes its pipes, the reader's too.
            if (process != null) {
                process.destroy();
            }
        }
        // Reached when no output line carries a time, for example when every probe is lost, or
        // after an exception.
        return -1;
    }

    /**
     * Speed in bytes per second: the whole body is downloaded and counted, over the time from the
     * request to its last byte.
     */
    public static float getDownloadSpeed(String url) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            long startTime = System.nanoTime();
            try (Response response = client.newCall(request).execute()) {
                // readAll drains the body into a sink that discards it, so nothing is buffered in
                // memory and the byte count is exact.
                long bytes = response.body().source().readAll(Okio.blackhole());
                long endTime = System.nanoTime();
                // Example: 5,000,000 bytes in 2.5 s gives 2,000,000 bytes per second.
                float timeInSeconds = (endTime - startTime) / 1000000000.0f;
                return bytes / timeInSeconds;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Sends one 1024-byte datagram and waits up to 5 seconds for a reply; a lost reply gives -1.
     */
    public static float getUDPSpeed(String host, int port) {
        // try-with-resources closes the socket on every exit path, including the timeout
        // exception.
        try (DatagramSocket clientSocket = new DatagramSocket()) {
            clientSocket.setSoTimeout(5000);
            byte[] sendBuf = new byte[1024];
            byte[] receiveBuf = new byte[1024];
            InetAddress serverAddress = InetAddress.getByName(host);

            DatagramPacket sendPacket = new DatagramPacket(sendBuf, sendBuf.length, serverAddress, port);
            long startTime = System.nanoTime();
            clientSocket.send(sendPacket);

            DatagramPacket receivePacket = new DatagramPacket(receiveBuf, receiveBuf.length);
            clientSocket.receive(receivePacket);
            long endTime = System.nanoTime();

            // Only the reply's length counts, not the 1024 bytes sent; a longer reply is cut to
            // the 1024-byte buffer.
            int bytes = receivePacket.getLength();
            // Example: a 1024-byte reply 20 ms after sending gives 1024 / 0.02 = 51,200 bytes per
            // second, a rate bounded by one round trip.
            float timeInSeconds = (endTime - startTime) / 1000000000.0f;
            return bytes / timeInSeconds;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

}
