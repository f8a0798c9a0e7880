package Base;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 hashing for HTTP Digest authentication (RFC 2617). Init starts a new hash, Update feeds it
 * and asHex ends it, giving the 32 lowercase hex digits Digest uses. The public fields keep the
 * Digest state of the last challenge answered; nonce and noncecount drive the nc value.
 */
public class MD5
{
	public byte[] username = null;
	public byte[] realm = null;
	public byte[] password = null;
	public byte[] nonce = null;
	public int noncecount = 0;
	public byte[] opaque = null;

	private MessageDigest digest;

	public MD5()
	{
		try
		{
			digest = MessageDigest.getInstance("MD5");
		}
		catch (NoSuchAlgorithmException e)
		{
			// Every Java platform must provide MD5.
			throw new IllegalStateException(e);
		}
	}

	public void Init()
	{
		digest.reset();
	}

	public void Update(byte[] data)
	{
		digest.update(data);
	}

	/** Ends the hash and returns it as lowercase hex; the next Update starts a new hash. */
	public String asHex()
	{
		StringBuilder hex = new StringBuilder();

		for (byte b : digest.digest())
		{
			hex.append(Character.forDigit((b >> 4) & 0x0F, 16));
			hex.append(Character.forDigit(b & 0x0F, 16));
		}
		return hex.toString();
	}
}
