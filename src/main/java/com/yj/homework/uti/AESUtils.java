package com.yj.homework.uti;

import java.security.MessageDigest;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES and SHA-1 for the app's signature (ServerUtil.createAppSignature).
 */
public class AESUtils {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** AES/ECB/PKCS5Padding; a key that is no AES size is padded with zeros (or cut) to 16, 24 or 32 bytes. */
    public static byte[] encrypt(byte[] key, byte[] data) throws Exception {
        int size = key.length <= 16 ? 16 : key.length <= 24 ? 24 : 32;
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Arrays.copyOf(key, size), "AES"));
        return cipher.doFinal(data);
    }

    public static byte[] sha1(byte[] data) throws Exception {
        return MessageDigest.getInstance("SHA-1").digest(data);
    }

    public static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX[(b >> 4) & 0xf]).append(HEX[b & 0xf]);
        }
        return sb.toString();
    }
}
