package com.app.speedup.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.app.speedup.AppTestSupport;

import org.junit.Test;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

public class NetworkUtilTest extends AppTestSupport {

    @Test
    public void pingTimeOfThisMachineAndMinusOneWhenPingPrintsNoTime() {
        float time = NetworkUtil.getPingTime("127.0.0.1");
        assertTrue(time > 0 && time < 1000);
        // ping refuses a broadcast address at once, without sending anything.
        assertEquals(-1f, NetworkUtil.getPingTime("255.255.255.255"), 0f);
    }

    @Test
    public void downloadSpeedAgainstALocalServer() {
        float speed = NetworkUtil.getDownloadSpeed("http://127.0.0.1:" + server.port() + "/img/line.png");
        assertTrue(speed > 0);
    }

    @Test
    public void udpSpeedAgainstALocalEcho() throws Exception {
        try (DatagramSocket echo = new DatagramSocket(0, InetAddress.getByName("127.0.0.1"))) {
            Thread thread = new Thread(() -> {
                try {
                    DatagramPacket packet = new DatagramPacket(new byte[2048], 2048);
                    echo.receive(packet);
                    echo.send(new DatagramPacket(packet.getData(), packet.getLength(), packet.getSocketAddress()));
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
            thread.start();
            float speed = NetworkUtil.getUDPSpeed("127.0.0.1", echo.getLocalPort());
            thread.join(5000);
            assertTrue(speed > 0);
        }
    }
}
