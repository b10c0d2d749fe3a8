/*
 * Encrypts and decrypts data in 8-byte blocks with a 32-round cipher over two big-endian ints and
 * a four-int key fetched from KeyProvider for each block. Encryption pads the input to a multiple
 * of 8, stores the pad count in the first byte and puts the payload after the pad; decryption
 * reads that byte to find where the payload starts. Blocks are enciphered independently, so equal
 * plaintext blocks give equal output.
 */
package com.tencent.exmobwin.core;

/**
 * 加密算法
 */
public final class XxteaCipher {

  private static final int DELTA = 0x9e3779b9;
  private static final int XT_DATA_KEY_ARRAY_LENGTH = 4;

  /**
   * Turns a signed byte into 0..255 (for example -1 becomes 255) so that OR-ing it into an int
   * leaves the higher bits clear.
   */
  private static int getUnsignedInt(byte value) {
    int retval = value;
    if (value < 0) {
      retval = 256 + value;
    }
    return retval;
  }

  public static String decryptToString(byte[] bytes) {
    byte[] res = new byte[bytes.length];
    byte[] tmp = null;
    for (int i = 0; i < bytes.length; i += XT_DATA_KEY_ARRAY_LENGTH * 2) {
      tmp = decryptBlock(bytes, i, KeyProvider.getKey());
      if (tmp == null) {
        return "";
      }
      System.arraycopy(tmp, 0, res, i, XT_DATA_KEY_ARRAY_LENGTH * 2);
    }
    String str = "";
    if (res.length > 0 && tmp != null) {
      // The first decrypted byte is the pad length, used here as the string's start offset.
      str = new String(res, (int) res[0], (tmp.length - res[0]));
    }
    return str;
  }


  /**
   * 加密字符串
   */
  public static byte[] encryptString(String str) {
    // getBytes uses the platform charset, as does the String built in decryptToString.
    byte[] src = str.getBytes();
    // 补齐8倍数
    int needLen = XT_DATA_KEY_ARRAY_LENGTH * 2 - src.length % (XT_DATA_KEY_ARRAY_LENGTH * 2);
    // needLen is 1 to 8: a 5-byte input gives 3 (data at 3..7 of 8 bytes), while an 8-byte input
    // gives a whole extra block so the pad byte never overwrites data.
    byte[] dst = new byte[src.length + needLen];
    dst[0] = (byte) needLen;
    System.arraycopy(src, 0, dst, needLen, src.length);
    byte[] encrypted = new byte[dst.length];
    for (int i = 0; i < encrypted.length; i += XT_DATA_KEY_ARRAY_LENGTH * 2) {
      byte[] tmp = encryptBlock(dst, i, KeyProvider.getKey());
      System.arraycopy(tmp, 0, encrypted, i, XT_DATA_KEY_ARRAY_LENGTH * 2);
    }
    return encrypted;
  }

  /**
   * encrypt a block of data
   */
  private static byte[] encryptBlock(byte[] v, int offset, int[] k) {
    int[] encryptedIntArray = bytesToInts(v, offset);
    int y = encryptedIntArray[0], z = encryptedIntArray[1], sum = 0;
    int q = 32;

    while (q-- > 0) {
      sum += DELTA;

      // + binds tighter than ^, so three sums are XORed here; decryptBlock uses the same
      // expressions and must change with them.
      y += (z << 4) + k[0] ^ z + sum ^ (z >> 5) + k[1];
      z += (y << 4) + k[2] ^ y + sum ^ (y >> 5) + k[3];
    }

    encryptedIntArray[0] = y;
    encryptedIntArray[1] = z;
    byte[] res = intsToBytes(encryptedIntArray);
    return res;
  }

  /**
   * Writes each int high byte first, so 0x01020304 becomes 01 02 03 04.
   */
  private static byte[] intsToBytes(int[] intArray) {
    byte[] results = new byte[intArray.length << 2];
    int x = 0;
    for (int i = 0; i < results.length; i += 4) {
      results[i + 3] = (byte) ((intArray[x]) & 0xff);
      results[i + 2] = (byte) ((intArray[x] >> 8) & 0xff);
      results[i + 1] = (byte) ((intArray[x] >> 16) & 0xff);
      results[i] = (byte) ((intArray[x] >> 24) & 0xff);
      x++;
    }
    return results;
  }

  /**
   * Reads big-endian ints from offset onward, of which the block routines use the first two; the
   * top byte needs no mask because its sign bits shift out.
   */
  private static int[] bytesToInts(byte[] byteArray, int offset) {
    int[] results = new int[byteArray.length >> 2];
    int x = 0;
    for (int i = offset; i < byteArray.length; i += 4) {
      results[x] = getUnsignedInt(byteArray[i + 3]);
      results[x] |= getUnsignedInt(byteArray[i + 2]) << 8;
      results[x] |= getUnsignedInt(byteArray[i + 1]) << 16;
      results[x] |= byteArray[i] << 24;
      x++;
    }
    return results;
  }

  /**
   * encrypt bytes
   */
  public static byte[] encryptBytes(byte[] bytes) {
    // 补齐8倍数
    int needLen = XT_DATA_KEY_ARRAY_LENGTH * 2 - bytes.length % (XT_DATA_KEY_ARRAY_LENGTH * 2);
    byte[] dst = new byte[bytes.length + needLen];
    // 第一个字节补需要补齐的长度
    dst[0] = (byte) needLen;
    // 赋值
    System.arraycopy(bytes, 0, dst, needLen, bytes.length);
    byte[] encrypted = new byte[dst.length];
    for (int i = 0; i < encrypted.length; i += XT_DATA_KEY_ARRAY_LENGTH * 2) {
      byte[] tmp = encryptBlock(dst, i, KeyProvider.getKey());
      System.arraycopy(tmp, 0, encrypted, i, XT_DATA_KEY_ARRAY_LENGTH * 2);
    }
    return encrypted.length > 0 ? encrypted : null;
  }

  /**
   * decrypt bytes
   */
  public static byte[] decryptBytes(byte[] bytes) {
    byte[] res = new byte[bytes.length];
    for (int i = 0; i < bytes.length; i += XT_DATA_KEY_ARRAY_LENGTH * 2) {
      byte[] tmp = decryptBlock(bytes, i, KeyProvider.getKey());
      System.arraycopy(tmp, 0, res, i, XT_DATA_KEY_ARRAY_LENGTH * 2);
    }
    // 解析第一个字节,计算真实长度
    byte[] last = null;
    if (res.length > 0) {
      // res[0] is the pad length: a 16-byte result starting with 3 gives the 13 bytes from index
      // 3.
      int lastLen = res.length - res[0];
      last = new byte[lastLen];
      System.arraycopy(res, res[0], last, 0, last.length);
    }
    return last;
  }

  private static byte[] decryptBlock(byte[] v, int offset, int[] k) {
    int encryptedIntArray[] = bytesToInts(v, offset);
    // sum starts at 32 * DELTA
    int y = encryptedIntArray[0], z = encryptedIntArray[1], sum = 0xc6ef3720;
    int q = 32;

    // Undoes encryptBlock's rounds in reverse: z before y, with sum stepping down from 32 × DELTA.
    while (q-- > 0) {
      z -= (y << 4) + k[2] ^ y + sum ^ (y >> 5) + k[3];
      y -= (z << 4) + k[0] ^ z + sum ^ (z >> 5) + k[1];
      sum -= DELTA;
    }
    encryptedIntArray[0] = y;
    encryptedIntArray[1] = z;
    byte[] res = intsToBytes(encryptedIntArray);
    return res;
  }
}
