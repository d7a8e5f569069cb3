/*
 * Encrypts and decrypts strings with AES in ECB mode with PKCS5 padding under the fixed KEY. The
 * ciphertext is carried as single-line Base64, so encrypt's output is exactly the form decrypt
 * accepts. Both methods catch every exception and return "", so callers cannot tell a failure from
 * a decrypted empty string.
 */
package com.ralnora.android.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 加解密（AES/ECB/PKCS5Padding，密文 Base64），用于 H5 的工行密码键盘与手机号解密。
 * 密钥需与 H5 后台约定，这里是占位值。
 */
public final class AESUtil {

    private static final String KEY = "YOUR_AES_KEY_16B";
    private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

    private AESUtil() {
    }

    /**
     * 加密，失败时返回空字符串
     */
    public static String encrypt(String plain) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            // A new Cipher is created and initialised on every call, so calls share no cipher
            // state.
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            byte[] bytes = cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8));
            return Base64.encodeToString(bytes, Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 解密，失败时返回空字符串
     */
    public static String decrypt(String cipherText) {
        try {
            Cipher cipher = Cipher.getInstance(TRANSFORMATION);
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(KEY.getBytes(StandardCharsets.UTF_8), "AES"));
            // NO_WRAP must match the flag used by encrypt. Malformed Base64, a wrong key or bad
            // padding all throw and fall to the catch, returning "".
            byte[] bytes = cipher.doFinal(Base64.decode(cipherText, Base64.NO_WRAP));
            return new String(bytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }
}
