/*
 * Converts between text and Base64 using DES in CBC mode with PKCS5 padding. Both directions take
 * the IV from Constants.IV and the key bytes from the caller's string, so decryptDES reverses
 * encryptDES only when given the same key. Cipher and decoding errors are thrown to the caller.
 */
package com.misarel.av.util;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class DES {

    public static String decryptDES(byte[] message, String key) throws Exception {
        byte[] bytesrc=null;
		bytesrc=Base64.decode(message);

        Cipher cipher = null;
        IvParameterSpec zeroIv = new IvParameterSpec(Constants.IV.getBytes());
        // The key string and the plaintext are turned into bytes with the platform default
        // charset, so text must round-trip through that charset to come back unchanged.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");
        cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, zeroIv);
        byte[] decryptedData = cipher.doFinal(bytesrc);
        return new String(decryptedData);
    }
    
    public static byte[]  encryptDES(String message, String key) throws Exception {
    	IvParameterSpec zeroIv = new IvParameterSpec(Constants.IV.getBytes());
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, keySpec, zeroIv);
        byte[] encryptData = cipher.doFinal(message.getBytes());
        return Base64.encode(encryptData);        
    }
    
    
}
