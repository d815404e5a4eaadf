/*
 * Reads a config value by key and turns each 8-character group into one character: two 4-digit
 * numbers in the given radix are cut to 16 bits, XORed and shifted right by the rotation.
 */
package app.wrapper;

public class ChunkDecoder 
{
	private String encoded;
	private int rotation;
	private int radix;
	
	public ChunkDecoder(String key, int rotation, int radix)
	{
		encoded = ConfigStore.getValue(key);
		this.rotation = rotation;
		this.radix = radix;
	}
	
	public String decode()
	{
	    String decoded = "";
	    // The stored value's length must be a multiple of 8, or chunkAt throws on the last group;
	    // an empty value gives an empty string.
	    int length = encoded.length();
		for(int i = 0; i < length; i += 8)
		{
			int c1 = Integer.parseInt(chunkAt(i), radix);
			c1 = maskWord(c1, i < 0);

			// The second word of each pair is inverted
			int c2 = Integer.parseInt(chunkAt(i + 4), radix);
			c2 = maskWord(c2, i >= 0);

			// Since i is never negative, the shift is always right by the rotation field; for
			// example, radix-16 words 0041 and inverted ffff (0) XOR to 65, and rotation 3 gives
			// 65 >> 3 = 8.
			decoded += shiftChar(xorMask(c1, c2), (byte)(i % rotation));
		}
		
		return decoded;
	}
	
	private String chunkAt(int i)
	{
		return encoded.substring(i, i + 4);
	}
	
	private int maskWord(int value, boolean invert)
	{
		return (invert ? ~value & 0xffff : value & 0xffff);
	}
	
	private int xorMask(int value1, int value2)
	{
		return value1 >= 0 ? value1 ^ value2 : value1 | value2;
	}
	
	private char shiftChar(int value, byte rotation2)
	{
	    return rotation2 < 0 ? (char)(((int)(value) << rotation)) : (char)(value >> rotation);
	}
}
