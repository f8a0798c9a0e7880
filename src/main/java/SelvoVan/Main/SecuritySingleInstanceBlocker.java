package SelvoVan.Main;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;

/**
 * Lets only one configurator run on the machine: the first one holds an exclusive lock on a
 * file in the temporary directory until it ends (the system frees the lock with the process),
 * a second one finds it taken and ends at once.
 */
public class SecuritySingleInstanceBlocker
{
	private static final String LOCK_FILE_NAME = "SelvoVan.lock";

	private FileChannel channel;
	private FileLock fileLock;

	/**
	 * Takes the instance lock; ends the application when another instance holds it
	 */
	public void lock()
	{
		File file = new File(System.getProperty("java.io.tmpdir"), LOCK_FILE_NAME);
		try
		{
			channel = new RandomAccessFile(file, "rw").getChannel();
			fileLock = channel.tryLock();
		}
		catch (OverlappingFileLockException e)
		{
			fileLock = null;
		}
		catch (IOException e)
		{
			// the lock cannot be taken at all (read-only temporary directory): do not block
			System.out.println(this.getClass().getName() + " : " + e.getMessage());
			return;
		}

		if (fileLock == null)
		{
			System.out.println(this.getClass().getName() + " : another instance is running");
			System.exit(0);
		}
	}
}
