/*
 * Computes the MD5 digest of a string's bytes in the platform default charset and renders it as 32
 * lowercase hex digits.
 */
package app.wrapper;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Util {

    public static String md5Hex (String message) {
        byte[] digestBytes = message.getBytes();
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            digestBytes = md.digest(digestBytes);
        } catch (NoSuchAlgorithmException e) {
            throw new Error("No MD5 support in this VM.");
        }

        StringBuilder hexString = new StringBuilder();
        for (int i=0; i<digestBytes.length; i++) {
            // toHexString sign-extends negative bytes, so -1 gives "ffffffff" and only the last
            // two digits are kept. A one-digit result such as "a" for 10 is padded to "0a".
            String hex=Integer.toHexString(digestBytes[i]);
            if (hex.length()==1) {
                hexString.append('0');
                hexString.append(hex.charAt(hex.length()-1));
            } else {
                hexString.append((hex.substring(hex.length()-2)));
            }
        }
        return hexString.toString();
    }
}
