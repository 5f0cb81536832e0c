/*
 * Base64-decodes the input, decrypts it with DES in ECB mode with PKCS5 padding, and returns the
 * result as UTF-8 text.
 */
package com.galravo.lib.utils;

import android.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 接口返回数据(isEncrypt=true)的解密：Base64解码后DES解密(DES/ECB/PKCS5Padding, UTF-8)。
 * keyIndex选用密钥表中的一项。代码中没有给出服务器的密钥，这里是占位密钥，需换成与服务器约定的值。
 */
public class DesBase64Tool {

    /** 占位密钥表(每项取前8字节)，下标即desDecrypt的keyIndex */
    private static final String[] DES_KEY_TABLE_PLACEHOLDER = {"DESKEY00", "DESKEY01"};

    public static String desDecrypt(String data, int keyIndex) throws Exception {
        // keyIndex picks an entry from the key table; an index outside it throws
        // ArrayIndexOutOfBoundsException, and DESKeySpec uses the first 8 bytes.
        byte[] key = DES_KEY_TABLE_PLACEHOLDER[keyIndex].getBytes("UTF-8");
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(key)));
        // A wrong key or corrupted input usually makes doFinal throw BadPaddingException.
        return new String(cipher.doFinal(Base64.decode(data, Base64.DEFAULT)), "UTF-8");
    }
}
