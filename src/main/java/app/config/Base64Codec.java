/*
 * Converts between bytes and standard Base64 text in two ways: a hand-written encode and decode
 * built on lookup tables, and thin wrappers over android.util.Base64. The static block fills both
 * tables during class initialization, before any encode or decode call can run. decode removes
 * whitespace in place, requires a multiple of four remaining characters, decodes every quartet but
 * the last in a loop, and handles '=' padding only in the last quartet. The hand-written pair
 * returns null for null input, and decode also returns null on a character outside the alphabet or
 * on malformed padding.
 */
package app.config;

import android.util.Base64;

/*
 *该类为一个通用的类
 *提供encode 和 decode方法
 */
final public class Base64Codec {
    /**
     * Maps a 6-bit value 0..63 to its alphabet character; index 62 is '+' and 63 is '/'.
     */
    private static final char[] encodeTable = new char[64];
    /**
     * Indexed by ASCII code; holds the 6-bit value of each alphabet character or -1 for anything
     * else, so only codes below 128 can be looked up.
     */
    private static final byte[] decodeTable = new byte[128];

    static {
        int i;
        int k;
        // Every entry starts at -1, so isBase64Char rejects each character the loops below do not
        // set, '=' included.
        for (i = 0; i < 128; i++) {
            decodeTable[i] = -1;
        }

        // Example: 'C' is 67, so decodeTable[67] = 67 - 65 = 2; lowercase letters then start at 26
        // and digits at 52.
        for (i = 'Z'; i >= 'A'; i--) {
            decodeTable[i] = (byte) (i - 'A');
        }
        for (i = 'z'; i >= 'a'; i--) {
            decodeTable[i] = (byte) (i - 'a' + 26);
        }
        for (i = '9'; i >= '0'; i--) {
            decodeTable[i] = (byte) (i - '0' + 52);
        }

        decodeTable['+'] = 62;
        decodeTable['/'] = 63;

        for (i = 0; i <= 25; i++) {
            encodeTable[i] = (char) ('A' + i);
        }
        for (i = 26, k = 0; i <= 51; i++, k++) {
            encodeTable[i] = (char) ('a' + k);
        }
        for (i = 52, k = 0; i <= 61; i++, k++) {
            encodeTable[i] = (char) ('0' + k);
        }
        encodeTable[62] = '+';
        encodeTable[63] = '/';
    }

    private static boolean isBase64Char(char ch) {
        // The ch < 128 test comes first, so a non-ASCII character is rejected before it can index
        // past the 128-entry table.
        return ((ch < 128) && (decodeTable[ch] != -1));
    }

    private static boolean isPadding(char ch) {
        return (ch == '=');
    }

    private static boolean isWhitespace(char ch) {
        return (ch == ' ' || ch == '\r' || ch == '\n' || ch == '\t');
    }

    /*
     *把字节数组编码为Base64字符串，不足3字节的部分用'='补齐
     */
    public static String encode(byte[] b) {
        if (b == null)
            return null;
        // 获得总bit数
        int totalBits = b.length * 8;
        if (totalBits == 0) {
            return "";
        }
        // 获得24bit分组数
        int nbrTetrades = totalBits / 24;

        //剩余的bit数
        int nbrExtraBits = totalBits % 24;
        //存放最后结果
        char[] cs = new char[(nbrExtraBits != 0 ?  nbrTetrades + 1 : nbrTetrades)*4];
        // The output holds 4 characters per started 3-byte group: 5 bytes are 40 bits, one full
        // group plus 16 extra bits, so cs has 8 characters.
        int position = 0;
        int nr = 0;
        while (nr < nbrTetrades) {
            byte value1 = b[position++];
            byte value2 = b[position++];
            byte value3 = b[position++];

            byte low4 = (byte) (value2 & 0xf);
            byte low2 = (byte) (value1 & 0x3);
            // 负数右移后去掉符号扩展出来的高位
            byte val1 = (byte) ((value1 & ~0x7f) == 0 ? value1 >> 2 : value1 >> 2 ^ 0xc0);
            byte val2 = (byte) ((value2 & ~0x7f) == 0 ? value2 >> 4 : value2 >> 4 ^ 0xf0);
            byte val3 = (byte) ((value3 & ~0x7f) == 0 ? value3 >> 6 : value3 >> 6 ^ 0xfc);

            cs[4 * nr] = encodeTable[val1];
            // The second character joins the low 2 bits of the first byte with the high 4 bits of
            // the second; the third joins the low 4 bits of the second with the high 2 bits of the
            // third.
            cs[4 * nr + 1] = encodeTable[low2 << 4 | val2];
            cs[4 * nr + 2] = encodeTable[low4 << 2 | val3];
            cs[4 * nr + 3] = encodeTable[value3 & 0x3f];
            nr += 1;

        }

        // With one byte left, its high 6 bits and its low 2 bits (shifted into a 6-bit slot) give
        // two characters, and two '=' fill the group to four.
        if (nbrExtraBits == 8) {
            byte value1 = b[position];
            byte low2 = (byte) (value1 & 0x3);
            byte val1 = (byte) ((value1 & ~0x7f) == 0 ? value1 >> 2 : value1 >> 2 ^ 0xc0);

            cs[4 * nr] = encodeTable[val1];
            cs[4 * nr + 1] = encodeTable[low2 << 4];
            cs[4 * nr + 2] = '=';
            cs[4 * nr + 3] = '=';
        } else if (nbrExtraBits == 16) {
            // With two bytes left, their 16 bits give three characters and one '=' ends the group.
            byte value1 = b[position];
            byte value2 = b[position + 1];
            byte low4 = (byte) (value2 & 0xf);
            byte low2 = (byte) (value1 & 0x3);
            byte val1 = (byte) ((value1 & ~0x7f) == 0 ? value1 >> 2 : value1 >> 2 ^ 0xc0);
            byte val2 = (byte) ((value2 & ~0x7f) == 0 ? value2 >> 4 : value2 >> 4 ^ 0xf0);

            cs[4 * nr] = encodeTable[val1];
            cs[4 * nr + 1] = encodeTable[val2 | low2 << 4];
            cs[4 * nr + 2] = encodeTable[low4 << 2];
            cs[4 * nr + 3] = '=';

        }
        //把字节流转化成char
        return new String(cs);
    }

    /**
     * Moves non-whitespace characters to the front of data in place and returns their count;
     * entries past that count keep their old contents and must be ignored by the caller.
     */
    private static int removeWhitespace(char[] data) {
        if (data == null)
            return 0;

        // count characters that's not whitespace
        int newSize = 0;
        int len = data.length;
        for (int i = 0; i < len; i++) {
            if (!isWhitespace(data[i]))
                data[newSize++] = data[i];
        }
        return newSize;
    }
    //For Android
    public static String encodeToString(byte[] input)  {
        // The platform encoder writes no line breaks, and its bytes become a String through the
        // default charset.
        byte[] encoded = Base64.encode(input,Base64.NO_WRAP);
        return new String(encoded);
    }
    public static byte[] decodeToBytes(String input) {
        byte[] data=input.getBytes();
        // The text is turned into bytes with the default charset before the platform decoder runs.
        return Base64.decode(data, Base64.NO_PADDING);
    }
    /*
     *如果解码正确把解码后的字符返回
     *如果里面包含非法字符或者不足4的倍数，返回null
     *还原（解码）
     */
    public static String decode(String s) {
        if (s == null)
            return null;

        char[] data = s.toCharArray();
        int len = removeWhitespace(data);

        // The length counts only non-whitespace characters, so "QQ==" followed by a newline passes
        // as 4.
        if (len % 4 != 0) {
            return null;// should be divisible by four
        }

        int nbrBlocks = len / 4;
        if (nbrBlocks == 0) {
            return "";
        }
        // Sized for three bytes per quartet; the padded endings below copy into a shorter array
        // instead.
        byte[] decodedData = new byte[nbrBlocks * 3];
        int nr = 0;
        int i = 0;
        int j = 0;

        // Decodes every quartet except the last, which may carry padding and is handled after the
        // loop.
        for (; nr < (nbrBlocks - 1); nr++) {
            if (!isBase64Char(data[i]) || !isBase64Char(data[i + 1])
                    || !isBase64Char(data[i + 2]) || !isBase64Char(data[i + 3]))
                return null;
            byte b1 = decodeTable[data[i++]];
            byte b2 = decodeTable[data[i++]];
            byte b3 = decodeTable[data[i++]];
            byte b4 = decodeTable[data[i++]];
            // Example: "TWFu" gives 19, 22, 5 and 46; the bytes are 19<<2 | 22>>4 = 77, (22&15)<<4
            // | 5>>2 = 97, and (5<<6 | 46) cut to a byte = 110, which reads as "Man".
            decodedData[j++] = (byte) ((b1 << 2) | (b2 >> 4));
            decodedData[j++] = (byte) (((b2 & 0xF) << 4) | ((b3 >> 2) & 0xF));
            decodedData[j++] = (byte) ((b3 << 6) | b4);
        }

        if (!isBase64Char(data[i]) || !isBase64Char(data[i + 1])) {
            return null;
        }

        byte b1 = decodeTable[data[i++]];
        byte b2 = decodeTable[data[i++]];

        // Padding is only accepted as "==" or as an alphabet char followed by "="; anything else
        // returns null.
        if (!isBase64Char(data[i]) || !isBase64Char(data[i + 1])) {

            if (isPadding(data[i]) && isPadding(data[i + 1])) {
                // In an "xx==" ending only the high 2 bits of b2 carry data, so any set low bits
                // make the quartet invalid and null is returned.
                if ((b2 & 0xf) != 0)
                    return null;
                // Keeps the nr * 3 bytes from full quartets plus one more; j still points just
                // past the full quartets.
                byte[] tmp = new byte[nr * 3 + 1];
                System.arraycopy(decodedData, 0, tmp, 0, nr * 3);
                tmp[j] = (byte) ((b1 << 2) | (b2 >> 4));
                return new String(tmp);
            }
            if (isBase64Char(data[i]) && isPadding(data[i + 1])) {
                byte b3 = decodeTable[data[i++]];
                // In an "xxx=" ending the low 2 bits of b3 carry no data and must be zero.
                if ((b3 & 0x3) != 0)
                    return null;
                byte[] tmp = new byte[nr * 3 + 2];
                System.arraycopy(decodedData, 0, tmp, 0, nr * 3);
                tmp[j] = (byte) ((b1 << 2) | (b2 >> 4));
                tmp[j + 1] = (byte) (((b2 & 0xF) << 4) | ((b3 >> 2) & 0xF));
                return new String(tmp);
            } else {
                return null;
            }
        } else {
            // Without padding the last quartet decodes to three bytes, exactly as in the loop.
            byte b3 = decodeTable[data[i++]];
            byte b4 = decodeTable[data[i++]];
            decodedData[j++] = (byte) ((b1 << 2) | (b2 >> 4));
            decodedData[j++] = (byte) (((b2 & 0XF) << 4) | ((b3 >> 2) & 0XF));
            decodedData[j++] = (byte) ((b3 << 6) | b4);

        }
        // The decoded bytes are read as text in the platform default charset.
        return new String(decodedData);
    }
}
