/*
 * RSA helpers that exchange keys, ciphertext and signatures as Base64 strings, except
 * publicEncryptToHex, which returns hex. createKeys produces the encoded key pair that
 * getPublicKey and getPrivateKey turn back into key objects. The encrypt and decrypt methods pass
 * the data through rsaSplitCodec, which cuts it into blocks sized from the key's modulus, so text
 * longer than one RSA block can be handled. sign defaults to SHA1WithRSA and checkSign always uses
 * it, both over the UTF-8 bytes of the content.
 */
package com.ralnora.android.utils;

import com.android.library.util.security.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

public class RSAUtil {

    /* RSA算法 */
    public static final String RSA_ALGORITHM = "RSA";

    /* 签名算法 */
    public static final String SIGNATURE_ALGORITHM = "SHA1WithRSA";

    /* 常用加解密算法 */
    public static final String COMMON_RSA = "RSA/ECB/PKCS1Padding";

    /**
     * 创建密钥对
     *
     * @param keySize 密钥位长
     * @return 公钥和私钥base64字符串
     */
    public static Map<String, String> createKeys(int keySize) {
        // 为RSA算法创建一个KeyPairGenerator对象
        KeyPairGenerator kpg;
        // A missing RSA provider is rethrown as an unchecked IllegalArgumentException, so callers
        // need no checked-exception handling.
        try {
            kpg = KeyPairGenerator.getInstance(RSA_ALGORITHM);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalArgumentException("No such algorithm-->[" + RSA_ALGORITHM + "]");
        }
        // 初始化KeyPairGenerator对象
        kpg.initialize(keySize);
        // 生成密匙对
        KeyPair keyPair = kpg.generateKeyPair();
        // 得到公钥
        PublicKey publicKey = keyPair.getPublic();
        // getEncoded gives X.509 form for the public key and PKCS#8 for the private key, the
        // formats getPublicKey and getPrivateKey expect back.
        String publicKeyStr = Base64.encode(publicKey.getEncoded());
        // 得到私钥
        PrivateKey privateKey = keyPair.getPrivate();
        String privateKeyStr = Base64.encode(privateKey.getEncoded());

        // The "publicKey" and "privateKey" entries hold the two Base64 strings.
        Map<String, String> keyPairMap = new HashMap<>();
        keyPairMap.put("publicKey", publicKeyStr);
        keyPairMap.put("privateKey", privateKeyStr);

        return keyPairMap;
    }

    /**
     * 得到公钥对象
     *
     * @param publicKeyString 公钥的base64字符串
     * @return 公钥
     */
    public static RSAPublicKey getPublicKey(String publicKeyString)
            throws NoSuchAlgorithmException, InvalidKeySpecException {

        // 通过X509编码的Key指令获得公钥对象
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        // The string must be Base64 of an X.509 encoded key, as createKeys produces; other input
        // fails with InvalidKeySpecException.
        X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(Base64.decode(publicKeyString));
        return (RSAPublicKey) keyFactory.generatePublic(x509KeySpec);
    }

    /**
     * 得到私钥对象
     *
     * @param privateKeyString 私钥的base64字符串
     * @return 私钥
     */
    public static RSAPrivateKey getPrivateKey(String privateKeyString)
            throws NoSuchAlgorithmException, InvalidKeySpecException {

        // 通过PKCS#8编码的Key指令获得私钥对象
        KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
        // The string must be Base64 of a PKCS#8 encoded key, as createKeys produces.
        PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKeyString));
        return (RSAPrivateKey) keyFactory.generatePrivate(pkcs8KeySpec);
    }

    /**
     * 公钥加密：先对字符中分割再加密
     *
     * @param text      加密字符
     * @param publicKey 公钥
     * @return 经过base64编码
     */
    public static String publicEncrypt(String text, RSAPublicKey publicKey) {
        try {
            // Uses RSA/ECB/PKCS1Padding. The overload already wraps failures, so a failure arrives
            // here wrapped twice, with the plaintext in the message.
            return publicEncrypt(text, COMMON_RSA, publicKey);
        } catch (Exception e) {
            throw new RuntimeException("加密字符串[" + text + "]时遇到异常", e);
        }
    }

    /**
     * 公钥加密：先对字符中分割再加密
     *
     * @param text      加密字符
     * @param algorithm 加密算法
     * @param publicKey 公钥
     * @return 进过base64编码
     */
    public static String publicEncrypt(String text, String algorithm, RSAPublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // The text is encrypted as UTF-8 bytes, and the modulus bit length (for example 2048)
            // sets rsaSplitCodec's block sizes.
            byte[] enBytes = rsaSplitCodec(cipher, Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8),
                    publicKey.getModulus().bitLength());
            return Base64.encode(enBytes);
        } catch (Exception e) {
            throw new RuntimeException("加密字符串[" + text + "]时遇到异常", e);
        }
    }

    public static String publicEncryptToHex(String text, String algorithm, RSAPublicKey publicKey) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            byte[] enBytes = rsaSplitCodec(cipher, Cipher.ENCRYPT_MODE, text.getBytes(StandardCharsets.UTF_8),
                    publicKey.getModulus().bitLength());
            // Same as publicEncrypt, except the result is lower-case hex with two characters per
            // byte.
            return bytes2Hex(enBytes);
        } catch (Exception e) {
            throw new RuntimeException("加密字符串[" + text + "]时遇到异常", e);
        }
    }

    /**
     * 私钥解密
     *
     * @param text       解密字符（base64格式）
     * @param privateKey 私钥
     * @return 解密后字符
     */
    public static String privateDecrypt(String text, RSAPrivateKey privateKey) {
        try {
            return privateDecrypt(text, COMMON_RSA, privateKey);
        } catch (Exception e) {
            throw new RuntimeException("解密字符串[" + text + "]时遇到异常", e);
        }
    }

    /**
     * 私钥解密
     *
     * @param text       解密字符
     * @param algorithm  加密算法
     * @param privateKey 私钥
     * @return 解密后字符
     */
    public static String privateDecrypt(String text, String algorithm, RSAPrivateKey privateKey) {
        try {
            Cipher cipher = Cipher.getInstance(algorithm);
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            // The Base64 input is decoded and split into blocks of the full key size, matching the
            // ciphertext blocks the encrypt side wrote.
            byte[] deBytes = rsaSplitCodec(cipher, Cipher.DECRYPT_MODE, Base64.decode(text),
                    privateKey.getModulus().bitLength());

            // Blocks are joined before UTF-8 decoding, so a multi-byte character split across two
            // plaintext blocks comes back whole.
            return new String(deBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            throw new RuntimeException("解密字符串[" + text + "]时遇到异常", e);
        }
    }

    /**
     * 私钥签名,签名算法：SHA1WithRSA
     *
     * @param content    签名内容
     * @param privateKey 私钥
     * @return 签名base64字符串
     */
    public static String sign(String content, PrivateKey privateKey) throws Exception {
        return sign(content, SIGNATURE_ALGORITHM, privateKey);
    }

    /**
     * 私钥签名
     *
     * @param content             签名内容
     * @param signatureAlgorithm 签名算法
     * @param privateKey          私钥
     * @return 签名base64字符串
     */
    public static String sign(String content, String signatureAlgorithm, PrivateKey privateKey) throws Exception {
        Signature signature = Signature.getInstance(signatureAlgorithm);
        signature.initSign(privateKey);
        signature.update(content.getBytes(StandardCharsets.UTF_8));
        return Base64.encode(signature.sign());
    }

    /**
     * 公钥验签,签名算法：SHA1WithRSA
     *
     * @param content   验签内容
     * @param sign      签名
     * @param publicKey 公钥
     * @return 是否验签通过
     * @throws Exception
     */
    public static boolean checkSign(String content, String sign, PublicKey publicKey) throws Exception {
        // The algorithm is fixed here, so signatures made by sign with a different algorithm will
        // not verify.
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(publicKey);
        signature.update(content.getBytes(StandardCharsets.UTF_8));
        return signature.verify(Base64.decode(sign));
    }

    /**
     * 分割加解密字节数组
     *
     * @param cipher  加解密实现
     * @param opmode  加解密模式
     * @param datas   需要加解密的字符
     * @param keySize 密钥大小
     */
    private static byte[] rsaSplitCodec(Cipher cipher, int opmode, byte[] datas, int keySize) {
        // 最大块
        int maxBlock = 0;
        // Ciphertext blocks are keySize/8 bytes, and plaintext blocks are 11 bytes smaller to
        // leave room for PKCS#1 v1.5 padding; a 2048-bit key gives 256 and 245.
        if (opmode == Cipher.DECRYPT_MODE) {
            maxBlock = keySize / 8;
        } else {
            maxBlock = keySize / 8 - 11;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int offSet = 0;
        byte[] buff;
        int i = 0;
        try {
            // Each pass handles one block. With a 2048-bit key, 600 bytes of plaintext go in as
            // 245, 245 and 110 bytes and come out as three 256-byte blocks, 768 bytes in all.
            // Empty input skips the loop and returns an empty array.
            while (datas.length > offSet) {
                if (datas.length - offSet > maxBlock) {
                    buff = cipher.doFinal(datas, offSet, maxBlock);
                } else {
                    buff = cipher.doFinal(datas, offSet, datas.length - offSet);
                }
                out.write(buff, 0, buff.length);
                i++;
                // The offset moves one full block per pass; after the last, shorter block it
                // reaches or passes the length, and the loop ends.
                offSet = i * maxBlock;
            }
        } catch (Exception e) {
            throw new RuntimeException("加解密阈值为[" + maxBlock + "]的数据时发生异常", e);
        }
        return out.toByteArray();
    }

    public static String bytes2Hex(byte[] bytes) {
        String hex = "";
        String tmp;

        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xFF turns the signed byte into 0..255, so byte -1 gives "ff" rather
            // than a negative value; a single digit gets a leading zero, so 10 becomes "0a".
            tmp = (Integer.toHexString(bytes[i] & 0xFF));

            if (tmp.length() == 1) {

                hex += "0";
            }

            hex += tmp;
        }

        return hex;
    }
}
