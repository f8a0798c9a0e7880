package SelvoVan.Main;

import java.awt.Component;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetAdapter;
import java.awt.dnd.DropTargetDragEvent;
import java.awt.dnd.DropTargetDropEvent;
import java.io.File;
import java.net.URI;
import java.util.List;
import java.util.Vector;

/**
 * Makes a component accept files dropped on it (from the system file manager) and hands them
 * to a listener. File lists come as a Java file list or, from some desktops, as a text list of
 * file URIs.
 */
public class CustomFileDrop
{
	/**
	 * Receives the files dropped
	 */
	public interface Listener
	{
		public void filesDropped(File[] files);
	}

	private static DataFlavor uriListFlavor;

	static
	{
		try
		{
			uriListFlavor = new DataFlavor("text/uri-list;class=java.lang.String");
		}
		catch (ClassNotFoundException e)
		{
			uriListFlavor = null;
		}
	}

	public CustomFileDrop(Component component, final Listener listener)
	{
		new DropTarget(component, DnDConstants.ACTION_COPY, new DropTargetAdapter()
		{
			public void dragEnter(DropTargetDragEvent e)
			{
				if (e.isDataFlavorSupported(DataFlavor.javaFileListFlavor)
						|| (uriListFlavor != null && e.isDataFlavorSupported(uriListFlavor)))
					e.acceptDrag(DnDConstants.ACTION_COPY);
				else
					e.rejectDrag();
			}

			public void drop(DropTargetDropEvent e)
			{
				File[] files = getFiles(e);
				if (files != null)
					listener.filesDropped(files);
			}
		});
	}

	/**
	 * The files of a drop, or null if it carries none
	 */
	@SuppressWarnings("unchecked")
	private File[] getFiles(DropTargetDropEvent e)
	{
		try
		{
			Transferable transferable = e.getTransferable();
			File[] files = null;
			if (transferable.isDataFlavorSupported(DataFlavor.javaFileListFlavor))
			{
				e.acceptDrop(DnDConstants.ACTION_COPY);
				List<File> list = (List<File>) transferable.getTransferData(DataFlavor.javaFileListFlavor);
				files = list.toArray(new File[list.size()]);
			}
			else if (uriListFlavor != null && transferable.isDataFlavorSupported(uriListFlavor))
			{
				e.acceptDrop(DnDConstants.ACTION_COPY);
				Vector<File> list = new Vector<File>();
				for (String line : ((String) transferable.getTransferData(uriListFlavor)).split("\r?\n"))
				{
					// comment lines start with '#'; only file URIs are files
					if (line.startsWith("file:"))
						list.add(new File(URI.create(line.trim())));
				}
				files = list.toArray(new File[list.size()]);
			}
			else
			{
				e.rejectDrop();
				return null;
			}
			e.dropComplete(true);
			return files;
		}
		catch (Exception ex)
		{
			System.out.println(this.getClass().getName() + " : " + ex.getMessage());
			e.dropComplete(false);
			return null;
		}
	}
}
