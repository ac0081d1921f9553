package com.app.speedup.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class NetworkUtil {

    /**
     * Returns the first reply time in milliseconds from the ping output, or -1 if no line has "
     * time=" or the command fails.
     */
    public static float getPingTime(String host) {
        try {
            String command = "ping -c 4 " + host; // 发送4个 ICMP 回显请求
            Process process = Runtime.getRuntime().exec(command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.contains(" time=")) {
                    int index = line.indexOf(" time=");
                    // Takes the text between " time=" and " ms"; for "time=12.3 ms" the result is
                    // 12.3.
                    String timeStr = line.substring(index + 6, line.indexOf(" ms"));
                    return Float.parseFloat(timeStr);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Speed in bytes per second, based only on the time until the response headers arrive and on
     * the declared content length. The body is never read.
     */
    public static float getDownloadSpeed(String url) {
        try {
            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder().url(url).build();
            long startTime = System.currentTimeMillis();
            try (Response response = client.newCall(request).execute()) {
                long endTime = System.currentTimeMillis();
                // contentLength is -1 when the server sends no length, and then the result is
                // negative.
                long bytes = response.body().contentLength();
                // If both readings fall in the same millisecond this is 0, and the division gives
                // infinity.
                float timeInSeconds = (endTime - startTime) / 1000.0f;
                return bytes / timeInSeconds;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Sends one 1024-byte datagram and waits for a reply with no timeout, so a lost reply blocks
     * this call indefinitely.
     */
    public static float getUDPSpeed(String host, int port) {
        try {
            DatagramSocket clientSocket = new DatagramSocket();
            byte[] sendBuf = new byte[1024];
            byte[] receiveBuf = new byte[1024];
            InetAddress serverAddress = InetAddress.getByName(host);

            DatagramPacket sendPacket = new DatagramPacket(sendBuf, sendBuf.length, serverAddress, port);
            long startTime = System.currentTimeMillis();
            clientSocket.send(sendPacket);

            DatagramPacket receivePacket = new DatagramPacket(receiveBuf, receiveBuf.length);
            clientSocket.receive(receivePacket);
            long endTime = System.currentTimeMillis();

            // Counts only the received bytes, at most 1024, over the round-trip time.
            int bytes = receivePacket.getLength();
            float timeInSeconds = (endTime - startTime) / 1000.0f;
            return bytes / timeInSeconds;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return -1;
    }

}
