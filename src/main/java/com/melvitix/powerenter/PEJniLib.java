package com.melvitix.powerenter;

import android.inputmethodservice.Keyboard;
import android.util.Log;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.asn1.x9.X9ECParameters;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM2Engine;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPublicKeyParameters;
import org.bouncycastle.crypto.params.ParametersWithRandom;
import org.bouncycastle.math.ec.ECPoint;
import org.bouncycastle.util.encoders.Hex;

import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replaces the native library of the secure keyboard, which the keyboard SDK loads with
 * System.loadLibrary: this is plain Java, so it also runs on a JVM (Robolectric has no native
 * libraries).
 *
 * The typed characters never reach the EditText, which shows only mask characters; they are kept
 * here. All PEJniLib objects made with the same name share one state, because PEKeyboardView
 * (which lays out the keys) and PEKeyBoardUtil (which types) each make their own.
 *
 * Character keys: every key whose code is not a function code (101 to 111, see PEKeyCode) and
 * whose label is one character. getKeysDetails gives them the codes 201, 202, ... and, when the
 * sequence is random, shuffles their characters; keyboardInput maps such a code back to its
 * character.
 */
public class PEJniLib {

    private static final String TAG = "PEJniLib";

    /** 第一个字符键的键值；PEKeyBoardUtil 把 >= 200 的键当作字符 */
    private static final int FIRST_CHAR_CODE = 201;

    /** 每个密码控件名称一份状态 */
    private static final Map<String, State> STATES = new HashMap<>();

    private static final SecureRandom RANDOM = new SecureRandom();

    private static final class State {
        /** 已输入的字符 */
        final StringBuilder cipher = new StringBuilder();
        /** 当前键盘的键值和字符 */
        final Map<Integer, Character> keyChars = new HashMap<>();
        boolean letterRandom = true;
        boolean numberRandom = true;
        boolean keyboardOn;
        int maxLength = Integer.MAX_VALUE;
        String publicKey;
    }

    private final State state;

    public PEJniLib(String name) {
        State existing = STATES.get(name);
        if (existing == null) {
            existing = new State();
            STATES.put(name, existing);
        }
        state = existing;
    }

    /**
     * 已输入的长度
     */
    public int getCipherLength() {
        return state.cipher.length();
    }

    /**
     * 字母键盘、数字键盘是否随机排列，下次 getKeysDetails 时生效
     */
    public void setKeyboardSequence(boolean random, boolean numberRandom) {
        state.letterRandom = random;
        state.numberRandom = numberRandom;
    }

    /**
     * 键盘打开或关闭；关闭时不接受输入
     */
    public void setKeyboardState(boolean on) {
        state.keyboardOn = on;
    }

    /**
     * 删除最后一个字符，返回剩余长度；没有可删的字符时返回 -1
     */
    public int keyboardDelete() {
        if (state.cipher.length() == 0) {
            return -1;
        }
        state.cipher.deleteCharAt(state.cipher.length() - 1);
        return state.cipher.length();
    }

    /**
     * 输入一个字符键，返回输入后的长度。Returns 0 when nothing was typed (keyboard closed or not a
     * character key) and -1 when the maximum length is already reached.
     */
    public int keyboardInput(int primaryCode) {
        Character c = state.keyChars.get(primaryCode);
        if (!state.keyboardOn || c == null) {
            return 0;
        }
        if (state.cipher.length() >= state.maxLength) {
            return -1;
        }
        state.cipher.append(c.charValue());
        return state.cipher.length();
    }

    /**
     * 给字符键分配键值和（随机）字符。A keyboard whose characters are all digits follows the
     * number setting, any other the letter setting.
     */
    public void getKeysDetails(List<Keyboard.Key> keys) {
        state.keyChars.clear();
        List<Keyboard.Key> charKeys = new ArrayList<>();
        List<Character> chars = new ArrayList<>();
        boolean allDigits = true;
        for (Keyboard.Key key : keys) {
            int code = key.codes[0];
            boolean functionKey = code >= 101 && code <= 111;
            if (!functionKey && key.label != null && key.label.length() == 1) {
                char c = key.label.charAt(0);
                charKeys.add(key);
                chars.add(c);
                allDigits &= Character.isDigit(c);
            }
        }
        if (allDigits ? state.numberRandom : state.letterRandom) {
            Collections.shuffle(chars, RANDOM);
        }
        for (int i = 0; i < charKeys.size(); i++) {
            Keyboard.Key key = charKeys.get(i);
            int code = FIRST_CHAR_CODE + i;
            key.codes[0] = code;
            key.label = String.valueOf(chars.get(i));
            state.keyChars.put(code, chars.get(i));
        }
    }

    /**
     * 释放键值（键盘收起或切换布局时）
     */
    public void releaseKeysDetails() {
        state.keyChars.clear();
    }

    /* The members below are used by PEEditText. */

    void setMaxLength(int maxLength) {
        state.maxLength = maxLength;
    }

    void setPublicKey(String publicKey) {
        state.publicKey = publicKey;
    }

    /**
     * 清空已输入的字符
     */
    void clear() {
        state.cipher.setLength(0);
    }

    /**
     * 加密后的输入：SM2 (C1C3C2) with the public key, over the typed characters followed by the
     * timestamp, as lowercase hex. The app asks only for SM2 (encryptType 10). The key is the hex
     * of the uncompressed point, with or without its leading 04. Without a usable key the result
     * is "".
     */
    String getValue(String timestamp) {
        String key = state.publicKey;
        if (key == null || key.trim().isEmpty()) {
            Log.w(TAG, "no public key, nothing to encrypt");
            return "";
        }
        key = key.trim();
        if (key.length() == 128) {
            key = "04" + key;
        }
        byte[] plain = (state.cipher + (timestamp == null ? "" : timestamp))
                .getBytes(StandardCharsets.UTF_8);
        try {
            X9ECParameters x9 = GMNamedCurves.getByName("sm2p256v1");
            ECDomainParameters domain = new ECDomainParameters(x9.getCurve(), x9.getG(), x9.getN(), x9.getH());
            ECPoint point = x9.getCurve().decodePoint(Hex.decode(key));
            SM2Engine engine = new SM2Engine(SM2Engine.Mode.C1C3C2);
            engine.init(true, new ParametersWithRandom(new ECPublicKeyParameters(point, domain), RANDOM));
            return Hex.toHexString(engine.processBlock(plain, 0, plain.length));
        } catch (InvalidCipherTextException | RuntimeException e) {
            Log.e(TAG, "SM2 encryption failed", e);
            return "";
        }
    }
}
