package Beans;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/**
 * Address reads the "ip:port" text of the URL setting and writes it back the same way.
 */
public class AddressTest
{
	@Test
	public void readsIpAndPortOrLeavesTheIpNull()
	{
		Address a = new Address("192.168.1.20:8080");
		assertEquals("192.168.1.20", a.getIp());
		assertEquals(8080, a.getPort());
		assertEquals("192.168.1.20:8080", a.toString());
		assertEquals("engine:80", new Address(" engine ").toString());

		assertNull(new Address("").getIp());
		assertNull(new Address(":8080").getIp());
		assertNull(new Address("engine:web").getIp());
		assertNull(new Address(null).getIp());
	}
}
