/*
 * Provides RSA encryption with a Base64 public key and decryption with a Base64 PKCS#8 private
 * key, exchanging data as Base64 text or raw bytes. Each method decodes its key, builds a fresh
 * KeyFactory and Cipher per call, and keeps no state between calls. Failures are caught and
 * printed rather than thrown, so callers must check the return value: null from encrypt and
 * decryptByPrivateKey, an empty string from decrypt.
 */
package com.norteren.lib.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/**
 * RSA加解密
 */
public class RSAUtil {

    public static final String RSA = "RSA";
    /**
     * Cipher transformation shared by encrypt and decrypt: RSA with PKCS#1 v1.5 padding, so both
     * sides must use the same padding.
     */
    public static final String TRANSFORMATION = "RSA/None/PKCS1Padding";


    /**
     * 公钥加密
     * @param content
     * @param key
     * @return
     */
    public static String encrypt(String content,String key){
        byte[] decodeStr = android.util.Base64.decode(key,Base64.DEFAULT);
        //RSA加密
        try {
            RSAPublicKey pubKey = (RSAPublicKey) KeyFactory.getInstance(RSA).generatePublic(new X509EncodedKeySpec(decodeStr));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, pubKey);
            // The plaintext is turned into bytes with the platform default charset, and the whole
            // of it goes through one doFinal call, so it must fit in a single RSA block.
            byte[] encryptedData = cipher.doFinal(content.getBytes(Charset.defaultCharset()));
            byte[] encode = android.util.Base64.encode(encryptedData, Base64.NO_PADDING);
            // NO_PADDING drops the trailing '=' characters; without NO_WRAP the Android encoder
            // still breaks lines, so newlines are stripped to give one continuous string.
            return new String(encode, "UTF-8").replaceAll("\n","");
        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static final String encryptbKey ="MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDTqrPn9ae/KFa3fQz3OlzlwfVVS+X/zrbJbYYPV+Qz7BdMrxAPzCE2lX3X0fqELN3Us2FtGFTv7bsxJXykiFw5mVCpoaCTkmpsVafG1fbp5Fkb3EUmg7VVk/e8kFiRqwGCQLxXVNAaj88nrsYHQsMp4WXclwA/edMGYfxiZwfHLwIDAQAB";




    /**
     * 私钥解密
     * @param content
     * @param key
     * @return
     */
    public static String decrypt(String content, String key) {
        byte[] decodeStr = android.util.Base64.decode(content,Base64.DEFAULT);
        byte[] decodeKey = android.util.Base64.decode(key,Base64.DEFAULT);
        try {
            RSAPrivateKey privKey = (RSAPrivateKey) KeyFactory.getInstance(RSA).generatePrivate(new PKCS8EncodedKeySpec(decodeKey));
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, privKey);
            byte[] bytes = cipher.doFinal(decodeStr);
            // Decoded with the platform default charset, the same one encrypt uses to get its
            // bytes.
            return new String(bytes);

        } catch (InvalidKeySpecException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (BadPaddingException e) {
            e.printStackTrace();
        } catch (IllegalBlockSizeException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return "";
    }


    /**
     * 使用私钥对超过长度的数据分段解密
     *
     * @param data        需要解密的byte数组
     * @param privateKeyStr Base64编码的私钥
     * @return 解密后的byte数组
     */
    public static byte[] decryptByPrivateKey(byte[] data, String privateKeyStr) {
        byte[] key = android.util.Base64.decode(privateKeyStr,Base64.DEFAULT);
        try {
            // 得到私匙
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(key);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            RSAPrivateKey privateKey = (RSAPrivateKey) keyFactory.generatePrivate(keySpec);
            // 对数据解密
            Cipher cipher = Cipher.getInstance("RSA");
            cipher.init(Cipher.DECRYPT_MODE, privateKey);

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int offSet = 0;
            byte[] cache;
            // i counts finished blocks and offSet is derived from it, so each pass starts exactly
            // 128 bytes after the previous one.
            int i = 0;
            // 对数据按128字节分段解密
            while (data.length - offSet > 0) {
                if (data.length - offSet > 128) {//大于解密一次的长度  需要分组解密
                    cache = cipher.doFinal(data, offSet, 128);
                } else {   //少于解密一次的长度  直接解密
                    cache = cipher.doFinal(data, offSet, data.length - offSet);
                }
                // Plaintext pieces are appended in order, so the output is the concatenation of
                // every block's result.
                out.write(cache, 0, cache.length);
                i++;
                offSet = i * 128;
            }
            byte[] decryptedData = out.toByteArray();
            out.close();
            return decryptedData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;

    }
}
