/*
 * Encrypts UTF-8 text with the SM4 block cipher in ECB mode with PKCS7 padding through the
 * BouncyCastle lightweight engine, and returns the ciphertext as lowercase hex. Each call builds a
 * fresh cipher, so no state is shared between calls.
 */
package com.ralnora.android.utils;

import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;

/**
 * 国密 SM4 加密：ECB 模式、PKCS7 填充，密钥为 32 位十六进制字符串（16 字节），密文输出为小写十六进制。
 * 使用 BouncyCastle 的轻量级 API，不依赖 JCA Provider。
 */
public final class Sm4Util {

    private Sm4Util() {
    }

    /**
     * 加密
     *
     * @param plain  明文（按 UTF-8 编码）
     * @param hexKey 十六进制密钥
     * @return 小写十六进制密文
     */
    public static String encodeByHex(String plain, String hexKey) {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(new SM4Engine(), new PKCS7Padding());
        // Hex.decode turns the hex key into raw bytes; SM4 needs exactly 16 bytes, and a key of
        // another length makes init throw.
        cipher.init(true, new KeyParameter(Hex.decode(hexKey)));
        byte[] input = plain.getBytes(StandardCharsets.UTF_8);
        // getOutputSize leaves room for padding: 5 input bytes give 16, and 16 bytes give 32,
        // because PKCS7 adds a whole block when the input is already block-aligned.
        byte[] output = new byte[cipher.getOutputSize(input.length)];
        int length = cipher.processBytes(input, 0, input.length, output, 0);
        try {
            // doFinal writes the final padded block after the bytes already processed, so length
            // ends as the true ciphertext size used for the hex encoding.
            length += cipher.doFinal(output, length);
        } catch (InvalidCipherTextException e) {
            // 加密方向不会出现填充错误
            throw new IllegalStateException(e);
        }
        return Hex.toHexString(output, 0, length);
    }
}
