/*
 * Sends one SNTP client packet over UDP and works out a corrected wall-clock time from the
 * server's three timestamps and the local send and receive instants. requestTime writes mNtpTime
 * and mNtpTimeReference together, and only after a valid reply; the getters just return them. When
 * a request fails, both keep their previous values, which are zero before any success.
 * writeTimeStamp and readTimeStamp convert between Java milliseconds since 1970 and the NTP 64-bit
 * seconds-and-fraction form counted from 1900.
 */
package com.evnovik.com.rout.util;

import android.os.SystemClock;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;

/**
 * A simple SNTP (RFC 4330) client: one request to a time server gives the current time and the
 * elapsedRealtime at which it was valid, so now = getNtpTime() + elapsedRealtime() -
 * getNtpTimeReference().
 */
public class SntpClient {
    private static final int NTP_PORT = 123;
    private static final int NTP_PACKET_SIZE = 48;
    private static final int NTP_MODE_CLIENT = 3;
    private static final int NTP_VERSION = 3;
    /**
     * Byte offsets in the 48-byte NTP header, each timestamp taking 8 bytes: originate at 24,
     * receive at 32, transmit at 40.
     */
    private static final int TRANSMIT_TIME_OFFSET = 40;
    private static final int RECEIVE_TIME_OFFSET = 32;
    private static final int ORIGINATE_TIME_OFFSET = 24;
    /** Seconds from 1900-01-01 (NTP epoch) to 1970-01-01. */
    private static final long OFFSET_1900_TO_1970 = ((365L * 70L) + 17L) * 24L * 60L * 60L;

    /**
     * Corrected time in ms since 1970 and the elapsedRealtime it belongs to; a caller needs both
     * to compute the current time later.
     */
    private long mNtpTime;
    private long mNtpTimeReference;

    /** Asks the server for the time; false when no valid answer came within timeout ms. */
    public boolean requestTime(String host, int timeout) {
        DatagramSocket socket = null;
        try {
            socket = new DatagramSocket();
            // Bounds the blocking receive; when the timeout expires, receive throws and the catch
            // returns false.
            socket.setSoTimeout(timeout);
            InetAddress address = InetAddress.getByName(host);
            byte[] buffer = new byte[NTP_PACKET_SIZE];
            DatagramPacket request = new DatagramPacket(buffer, buffer.length, address, NTP_PORT);
            // First byte: mode 3 (client) in the low three bits and version 3 in bits 3 to 5, with
            // the leap indicator left at zero, so 3 | 24 = 27.
            buffer[0] = NTP_MODE_CLIENT | (NTP_VERSION << 3);

            long requestTime = System.currentTimeMillis();
            // The monotonic clock times the round trip, so a wall-clock change during the exchange
            // does not shift responseTime.
            long requestTicks = SystemClock.elapsedRealtime();
            // The server echoes this transmit timestamp in the reply's originate field, which
            // becomes T1 below.
            writeTimeStamp(buffer, TRANSMIT_TIME_OFFSET, requestTime);
            socket.send(request);

            // The reply reuses the request buffer; both are 48 bytes.
            DatagramPacket response = new DatagramPacket(buffer, buffer.length);
            socket.receive(response);
            long responseTicks = SystemClock.elapsedRealtime();
            long responseTime = requestTime + (responseTicks - requestTicks);

            int mode = buffer[0] & 0x7;
            int stratum = buffer[1] & 0xff;
            // Accepts only server (4) or broadcast (5) mode and a stratum from 1 to 15; && binds
            // before ||.
            if (mode != 4 && mode != 5 || stratum == 0 || stratum > 15) {
                return false;
            }
            long originateTime = readTimeStamp(buffer, ORIGINATE_TIME_OFFSET);
            long receiveTime = readTimeStamp(buffer, RECEIVE_TIME_OFFSET);
            long transmitTime = readTimeStamp(buffer, TRANSMIT_TIME_OFFSET);

            // clock offset = ((T2 - T1) + (T3 - T4)) / 2
            long clockOffset = ((receiveTime - originateTime) + (transmitTime - responseTime)) / 2;
            // Example: T1=1000, T2=1100, T3=1105, T4=1010 gives (100 + 95) / 2 = 97 with integer
            // division, so mNtpTime = 1010 + 97 = 1107.
            mNtpTime = responseTime + clockOffset;
            mNtpTimeReference = responseTicks;
            return true;
        } catch (Exception e) {
            // Any failure, such as an unknown host or a timeout, returns false without touching
            // the stored fields.
            return false;
        } finally {
            if (socket != null) {
                // Runs on every path, including the early false return for a rejected reply.
                socket.close();
            }
        }
    }

    public long getNtpTime() {
        return mNtpTime;
    }

    public long getNtpTimeReference() {
        return mNtpTimeReference;
    }

    private long read32(byte[] buffer, int offset) {
        // Big-endian unsigned 32-bit read; the first byte is widened to long before << 24, so
        // values from 0x80000000 upward stay positive.
        return ((long) (buffer[offset] & 0xff) << 24) | ((buffer[offset + 1] & 0xff) << 16)
                | ((buffer[offset + 2] & 0xff) << 8) | (buffer[offset + 3] & 0xff);
    }

    /** An NTP timestamp (seconds and fraction since 1900) as ms since 1970. */
    private long readTimeStamp(byte[] buffer, int offset) {
        long seconds = read32(buffer, offset);
        long fraction = read32(buffer, offset + 4);
        // The fraction counts units of 2^-32 s; multiplying by 1000 and then >>> 32 gives ms, so
        // 0x80000000 reads back as 500.
        return ((seconds - OFFSET_1900_TO_1970) * 1000) + ((fraction * 1000L) >>> 32);
    }

    private void writeTimeStamp(byte[] buffer, int offset, long time) {
        // Example: time 1500 splits into seconds 1 and milliseconds 500 before the 1900 epoch
        // shift is added.
        long seconds = time / 1000L;
        long milliseconds = time - seconds * 1000L;
        seconds += OFFSET_1900_TO_1970;
        // Writes the low 32 bits big-endian, as read32 expects.
        buffer[offset++] = (byte) (seconds >> 24);
        buffer[offset++] = (byte) (seconds >> 16);
        buffer[offset++] = (byte) (seconds >> 8);
        buffer[offset++] = (byte) (seconds);
        // 500 ms becomes (500 << 32) / 1000 = 0x80000000, the inverse of readTimeStamp's
        // conversion.
        long fraction = (milliseconds << 32) / 1000L;
        buffer[offset++] = (byte) (fraction >> 24);
        buffer[offset++] = (byte) (fraction >> 16);
        buffer[offset++] = (byte) (fraction >> 8);
        buffer[offset] = (byte) (fraction);
    }
}
