/*
 * Builds a WSSE UsernameToken header value. A random UUID nonce and the current time stamp are
 * combined with a decoded salt into a SHA-256 password digest. The decoded username, digest, nonce
 * and time are then joined into one quoted string. Each call decodes the salt and the username
 * afresh from config.
 */
package app.wrapper;

import android.util.Base64;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.UUID;

public class UsernameTokenBuilder 
{
	public static String computeDigest(String nonce, String created)
	{
		MessageDigest md = null;
		try {md = MessageDigest.getInstance("SHA-256");} catch (NoSuchAlgorithmException e) {}
		md.reset();
		
		SaltDecoder saltDecoder = new SaltDecoder();
		String salt = saltDecoder.decode();
		// The digest covers Base64(nonce) + created + salt, each turned into bytes with the
		// platform default charset, and is itself returned Base64-encoded without line breaks.
		byte[] digest = md.digest((new String(Base64.encode(nonce.getBytes(), Base64.NO_WRAP)) + created + salt).getBytes());
		digest = Base64.encode(digest, Base64.NO_WRAP);
		
		return new String(digest);
	}
	
	private static String buildToken(String nonce, String created)
	{
		String digest = computeDigest(nonce, created);
		
		UsernameDecoder usernameDecoder = new UsernameDecoder();
		String username = usernameDecoder.decode();
		
		return "UsernameToken Username='" + username + "', PasswordDigest='" + digest + "', Nonce='" + nonce + "', Created='" + created + "'";
	}
	
	private static String newNonce()
	{
		return UUID.randomUUID().toString();
	}
	
	private static String currentTimestamp()
	{
		// Gives seconds precision with a numeric zone offset such as +0100, taken from the
		// device's default zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.ENGLISH);
		return sdf.format(Calendar.getInstance().getTime());
	}
	
	public static String buildUsernameToken()
	{
		return buildTokenForNonce(newNonce());
	}
	
	private static String buildTokenForNonce(String nonce)
	{
		return buildToken(nonce, currentTimestamp());
	}
}
