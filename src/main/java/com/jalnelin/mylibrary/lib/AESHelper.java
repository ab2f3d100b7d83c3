package com.jalnelin.mylibrary.lib;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * Reads what GlobalVar.encryptMsg writes (AES/ECB/PKCS5Padding, hex), with the key given as seed.
 */
public class AESHelper {

    public static String decrypt(String seed, String encrypted) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(seed.getBytes(), "AES"));
        return new String(cipher.doFinal(GlobalVar.hexToBytes(encrypted)), "UTF-8");
    }
}
