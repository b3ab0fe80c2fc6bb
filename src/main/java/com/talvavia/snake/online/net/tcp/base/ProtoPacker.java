/*
 * Converts protobuf game messages to and from the wire format: a little-endian 2-byte type id from
 * DictionaryConfig, followed by the message bytes. TCP frames also get a 4-byte length prefix in
 * front. packTcp and packUdp look up the id by the message's simple class name. unpackGame
 * reverses this by mapping the id back to a class name and passing the body to parseMsgFromBytes,
 * which calls that class's static parseFrom by reflection.
 */
package com.talvavia.snake.online.net.tcp.base;

import com.google.protobuf.GeneratedMessage;

import java.lang.reflect.Method;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ProtoPacker {
    public static byte[] packTcp(GeneratedMessage msg) {
        byte[] body = msg.toByteArray();
        // The length field counts the type plus the body but not itself: a 10-byte body gives ln
        // 12 and a 16-byte buffer.
        int ln = body.length + ProtoConfig.PACKET_TYPE_LEN;
        // 利用小端字节序, 先写长度（4个字节）, 再写包类型, 最后写包体
        ByteBuffer buffer = ByteBuffer.allocate(ln + ProtoConfig.PACKET_HEAD_LEN).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putInt(ln);

        String className = msg.getClass().getSimpleName();
        if (className.contains("GamePackets$")) {
            // 12 is the length of "GamePackets$", so only the text after that prefix is kept as
            // the lookup key.
            className = className.substring(className.lastIndexOf("GamePackets$") + 12);
        }
        Integer type = DictionaryConfig.ROUT_DIC_NAME_ID.get(className);

        buffer.putShort((short) type.intValue());
        buffer.put(body);
        return buffer.array();
    }

    public static byte[] packUdp(GeneratedMessage msg) {
        byte[] body = msg.toByteArray();
        int ln = body.length;
        // There is no length prefix here: a 10-byte body yields a 12-byte array with the type
        // first.
        ByteBuffer buffer = ByteBuffer.allocate(ln + ProtoConfig.PACKET_TYPE_LEN).order(ByteOrder.LITTLE_ENDIAN);

        String className = msg.getClass().getSimpleName();
        if (className.contains("GamePackets$")) {
            className = className.substring(className.lastIndexOf("GamePackets$") + 12);
        }
        Integer type = DictionaryConfig.ROUT_DIC_NAME_ID.get(className);

        buffer.putShort((short) type.intValue());
        buffer.put(body);
        return buffer.array();
    }

    //反射解析
    public static GeneratedMessage parseMsgFromBytes(String msgName, byte[] data) {
        GeneratedMessage result = null;
        try {
            Class<?> c = Class.forName(msgName);
            Method method = c.getMethod("parseFrom", byte[].class);
            // The receiver is null because parseFrom is static; any failure, such as an unknown
            // class name, is printed and null is returned.
            Object msg = method.invoke(null, new Object[]{data});
            result = (GeneratedMessage) msg;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static GeneratedMessage unpackGame(byte[] data) {
        GeneratedMessage result = null;
        if (data == null || data.length < ProtoConfig.PACKET_TYPE_LEN) {
            return result;
        }
        ByteBuffer buffer = ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
        // Input must start at the type id, so TCP data needs its 4-byte length removed first; for
        // example, 7 bytes give a 5-byte body.
        short packt = buffer.getShort();
        int type = (int) packt;

        try {
            // 解析type
            String protoName = DictionaryConfig.ROUT_DIC_ID_NAME.get(type);
            String packageName = DictionaryConfig.getClassPref(type, protoName) + protoName;

            byte[] resultByte = new byte[data.length - ProtoConfig.PACKET_TYPE_LEN];
            System.arraycopy(data, ProtoConfig.PACKET_TYPE_LEN, resultByte, 0, resultByte.length);

            // 解析bytes
            result = parseMsgFromBytes(packageName, resultByte);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }
}
