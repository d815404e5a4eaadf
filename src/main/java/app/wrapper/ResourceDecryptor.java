package app.wrapper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.mileren.wrapper.MainApplication;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Type;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the bundled resource table with an AES key derived from the app's signing certificate.
 */
public class ResourceDecryptor {
  private static SecretKey secretKey;
  private static PublicKey publicKey;

  // placeholder values
  private static byte keyMask[] = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
  private static byte maskTable[] = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};
  private static byte ivBytes[] = {0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00};

  private static Cipher cipher = null;

  public static void initKeys(Context context) {
    try {
      PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
      // Only the first signer is used.
      byte[] signature = packageInfo.signatures[0].toByteArray();
      InputStream inputStream = new ByteArrayInputStream(signature);
      CertificateFactory certificateFactory = CertificateFactory.getInstance("X509");
      X509Certificate cert = (X509Certificate) certificateFactory.generateCertificate(inputStream);
      publicKey = cert.getPublicKey();
      byte[] secret = new byte[32];
      // Key is the first 32 bytes of the encoded public key, giving AES-256; a shorter encoding
      // throws and leaves secretKey null.
      System.arraycopy(publicKey.getEncoded(), 0, secret, 0, 32);
      secretKey = new SecretKeySpec(secret, "AES");
    } catch (Exception ignore) {/* */}
  }

  private static String decrypt(String encrypted) {
    try {
      // Without initKeys succeeding, the input is returned unchanged.
      if (secretKey != null) {

        // The cipher is initialised once and reused; with CBC and NoPadding each doFinal restarts
        // from the same IV.
        prepareCipher();

        byte[] encryptedBytes = StringCodec.decode(encrypted);

        // Ciphertext is unmasked before decryption and the plaintext afterwards, so both steps
        // must stay in this order.
        applyMask(encryptedBytes);

        // NoPadding requires the input length to be a multiple of 16.
        byte[] decbuf = cipher.doFinal(encryptedBytes);

        applyKeyMask(decbuf);

        // Zero bytes stand in for padding, so plaintext cannot end with a real zero byte.
        byte[] data = trimTrailingZeros(decbuf);

        return new String(data, 0, data.length);
      }
    } catch (Exception ignore) {
      // Dropping the cipher forces re-creation next call; the raw input is still returned.
      cipher = null;
    }
    return encrypted;
  }

  private static void prepareCipher()
      throws InvalidKeyException, NoSuchPaddingException, NoSuchAlgorithmException, InvalidAlgorithmParameterException {
    if (cipher == null) {

      // try bouncy castle on API level 26 and below
      if (Build.VERSION.SDK_INT <= 26) {
        try {
          cipher = Cipher.getInstance("AES/CBC/NoPadding", "BC");
        } catch (Exception ignore) {
        }
      }

      // default AES cipher
      if (cipher == null) {
        cipher = Cipher.getInstance("AES/CBC/NoPadding");
      }

      byte[] iv = cloneBytes(ivBytes);
      // The IV gets both masks, key mask first.
      applyKeyMask(iv);
      applyMask(iv);

      IvParameterSpec param = new IvParameterSpec(iv);

      cipher.init(Cipher.DECRYPT_MODE, secretKey, param);
    }
  }

  private static byte[] cloneBytes(byte[] src) {
    byte[] trg = new byte[src.length];
    for (int i = 0; i < trg.length; i++) {
      trg[i] = src[i];
    }
    return trg;
  }

  private static byte[] trimTrailingZeros(byte[] data) {
    int newlen = data.length;
    while (newlen > 0 && data[newlen - 1] == 0) {
      newlen--;
    }
    byte[] newbuf = new byte[newlen];
    System.arraycopy(data, 0, newbuf, 0, newlen);
    return newbuf;
  }

  private static void applyMask(byte[] bytes) {
    byte maskSum = computeMaskSum();
    for (int i = 0; i < bytes.length; i++) {
      // Both mask tables are indexed modulo their 16-byte length.
      byte mask = maskAt(i % maskTable.length);
      bytes[i] = (byte) ((bytes[i]) ^ (maskSum ^ mask));
    }
  }

  private static void applyKeyMask(byte[] bytes) {
    byte maskSum = computeKeyMaskSum();
    for (int i = 0; i < bytes.length; i++) {
      byte mask = keyMaskAt(i % keyMask.length);
      bytes[i] = (byte) ((bytes[i]) ^ (maskSum ^ mask));
    }
  }

  private static byte keyMaskAt(int index) {
    return keyMask[index];
  }

  private static byte maskAt(int index) {
    return maskTable[index];
  }

  private static byte maskNibble(int index) {
    // Low nibble keeps the looked-up index within 0-15.
    return (byte) (maskAt(index) & 0x0F);
  }

  private static byte keyMaskFor(int index) {
    return keyMaskAt(maskNibble(index));
  }

  private static byte maskFor(int index) {
    return maskAt(maskNibble(index));
  }

  private static byte computeMaskSum() {
    byte sum = 0x00;
    for (int i = 0; i < keyMask.length; i++) {
      // Sums wrap in a signed byte.
      sum += maskFor(i);
    }
    return sum;
  }

  private static byte computeKeyMaskSum() {
    byte sum = 0x00;
    for (int i = 0; i < keyMask.length; i++) {
      sum += keyMaskFor(i);
    }
    return sum;
  }

  public static Map<String, String> loadEntries(int resourceId) {
    try {
      InputStream inputStream = MainApplication.context.getResources().openRawResource(resourceId);

      ByteArrayOutputStream outputStream = new ByteArrayOutputStream();

      byte buffer[] = new byte[1024];

      int bytesRead;
      while ((bytesRead = inputStream.read(buffer)) != -1) {
        outputStream.write(buffer, 0, bytesRead);
      }

      Gson gson = new Gson();
      Type type = new TypeToken<Map<String, String>>() {}.getType();
      // The whole resource is read as text, decrypted, and parsed as a flat string map; any
      // failure yields null.
      return gson.fromJson(decrypt(outputStream.toString()), type);
    } catch (Exception ignore) {

    }
    return null;
  }
}
