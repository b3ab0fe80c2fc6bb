/*
 * Extracts a channel identifier from the comment data stored in an APK. getChannelId asks
 * readComment for a parsed ZipComment. readComment picks the V2 or V1 reader based on
 * ApkV2Tool.isV2Apk and hands the raw bytes to ZipComment.parse. parse checks a fixed protocol
 * header, reads a two-byte length, loads that many bytes as UTF-8 properties and keeps any
 * trailing bytes as extra data.
 */
package com.tencent.ysdk.framework.channel;

import com.tencent.ysdk.framework.channel.v1.ApkV1Tool;
import com.tencent.ysdk.framework.channel.v1.ChannelProtocol;
import com.tencent.ysdk.framework.channel.v2.ApkV2Tool;
import com.tencent.ysdk.framework.channel.v2.ApkV2Helper.ApkV2Exception;
import com.tencent.ysdk.framework.hotfix.impl.Fix;
import com.tencent.ysdk.libware.file.ChannelLog;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.ProtocolException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Properties;

public final class ApkChannelReader {
    /**
     * Returns the channelId property, or null when the properties hold no such key, as happens
     * when reading or parsing left them empty.
     */
    public static String getChannelId(String apkPath) throws IOException {
        ZipComment zip = readComment(apkPath);
        ChannelLog.info("YSDK_CHANNEL", zip.toString());
        String channelId = "";
        if (zip != null) {
            channelId = zip.properties.getProperty("channelId");
        }

        ChannelLog.error("YSDK_CHANNEL", zip);
        return channelId;
    }

    /**
     * Never returns null: a failed V2 read, a null comment or a rejected header each yield a
     * ZipComment with empty properties.
     */
    private static ZipComment readComment(String apkPath) throws IOException {
        byte[] comment = null;
        ZipComment channelzip = new ZipComment();
        if (ApkV2Tool.isV2Apk(apkPath)) { //需要校验apk的版本
            ChannelLog.info("YSDK_CHANNEL", "ApkChannelTool is V2Apk");
            // An ApkV2Exception is caught and logged here, which leaves comment null so that the
            // branch below logs the null case.
            try {
                comment = ApkV2Tool.readComment(apkPath);
            } catch (ApkV2Exception ex) {
                ChannelLog.info("YSDK_CHANNEL", ex.toString());
                ex.printStackTrace();
            }
        } else {
            ChannelLog.info("YSDK_CHANNEL", "ApkChannelTool is V1Apk");
            comment = ApkV1Tool.readComment(apkPath);
        }

        if (comment != null) {
            try {
                channelzip.parse(comment);
            } catch (ProtocolException e) {
                e.printStackTrace();
            }
        } else {
            ChannelLog.info("YSDK_CHANNEL", "comment is null");
        }

        return channelzip;
    }

    /**
     * Parsed form of the comment block: the properties loaded from the payload, plus any bytes
     * that follow the payload.
     */
    private static class ZipComment {
        private Properties properties = new Properties();
        private byte[] extraData;
        /**
         * Expected header, shared by all instances. parse compares the leading bytes of the data
         * against this value's byte form.
         */
        private static final ChannelProtocol protocol = new ChannelProtocol(38650);

        private ZipComment(){
            // keeps a reference to the hotfix marker class
            Class<Fix> fixClass = Fix.class;
        }

        /**
         * Expects header bytes, then a two-byte length field, then that many payload bytes, then
         * optional extra bytes. With a header of h bytes and data of h+2+10+3 bytes declaring
         * length 10, parse loads 10 payload bytes and keeps the last 3 as extraData.
         */
        void parse(byte[] data) throws IOException {
            if (data == null) {
                ChannelLog.info("YSDK_CHANNEL", " decode data is null ");
            } else {
                //check Protocol
                ByteBuffer buffer = ByteBuffer.wrap(data);
                int headLength = protocol.getBytes().length;
                if (data.length < headLength) {
                    ChannelLog.error("YSDK_CHANNEL", "decode data.length < headLength");
                    return;
                }
                byte[] head = new byte[headLength];
                // Data shorter than the header is rejected above, so this read cannot underflow.
                buffer.get(head);
                ChannelProtocol headProtocol = new ChannelProtocol(head);
                // A header mismatch stops parsing and leaves the properties empty.
                if (!protocol.equals(headProtocol)) {
                    ChannelLog.error("YSDK_CHANNEL", "decode unknow protocol");
                } else if (data.length - headLength <= 2) { //data must have 2byte length
                    ChannelLog.error("YSDK_CHANNEL", "decode data.length - headLength <= 2");
                } else {
                    //get data's length
                    byte[] lengthBytes = new byte[2];
                    buffer.get(lengthBytes);
                    // The two length bytes are decoded by the same ChannelProtocol type that
                    // represents the header.
                    ChannelProtocol lengthField = new ChannelProtocol(lengthBytes);
                    int length = lengthField.getValue();
                    // Rejects a declared length larger than the bytes left after the header and
                    // length field. An equal length is accepted and leaves no extra data.
                    if (data.length - headLength - 2 < length) {
                        ChannelLog.error("YSDK_CHANNEL", "decode data.length - headLength - 2 <= len");
                    } else {
                        //get data
                        byte[] payload = new byte[length];
                        buffer.get(payload);

                        // The payload is parsed as UTF-8 properties text, so channelId must come
                        // from a key line inside this block.
                        this.properties.load(new InputStreamReader(new ByteArrayInputStream(payload), "UTF-8"));
                        int remaining = data.length - headLength - length - 2;
                        //other data
                        if (remaining > 0) {
                            this.extraData = new byte[remaining];
                            buffer.get(this.extraData);
                        }
                    }
                }
            }
        }

        @Override
        public String toString() {
            // Used for logging. When no bytes followed the payload, extraData prints as null.
            return "ZIPComment [p=" + this.properties + ", otherData=" + Arrays.toString(this.extraData) + "]";
        }

    }
}
