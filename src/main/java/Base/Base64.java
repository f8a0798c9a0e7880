package Base;

/**
 * Decodes the Base64 images the engine sends. Line breaks and other characters outside the Base64
 * alphabet are skipped (MIME rules).
 */
public class Base64
{
	public static byte[] decode(byte[] data)
	{
		return java.util.Base64.getMimeDecoder().decode(data);
	}

	public static byte[] decode(String data)
	{
		return java.util.Base64.getMimeDecoder().decode(data);
	}
}
