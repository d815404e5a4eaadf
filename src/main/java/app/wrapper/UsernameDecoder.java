/*
 * Decoder for the value under WrapperWsseUserKey, using shift 3 and radix 16.
 */
package app.wrapper;

public class UsernameDecoder extends ChunkDecoder
{
	public UsernameDecoder()
	{
		super(ConfigStore.WrapperWsseUserKey, 3, 16);
	}
}
