/*
 * Decoder for the value under WrapperWsseTokenKey, using shift 5 and radix 16.
 */
package app.wrapper;

public class SaltDecoder extends ChunkDecoder
{
	public SaltDecoder()
	{
		super(ConfigStore.WrapperWsseTokenKey, 5, 16);
	}
}
