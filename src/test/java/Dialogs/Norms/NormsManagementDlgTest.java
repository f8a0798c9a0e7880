/*
 * Points FileXmlManager at a temporary folder, saves one norm there, then opens NormsManagementDlg
 * and drives it by action commands, answering each option pane it raises. It checks that
 * Utils_2.normList and the file both still hold the saved norm after a removal that is then
 * cancelled. The static fields the test changes are restored after each test.
 */
package Dialogs.Norms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Beans.Filter;
import Beans.Norm;
import Beans.Variable;

import MainFrame.Client;

import Utils.FileXmlManager;
import Utils.Utils_2;

import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.HashMap;
import java.util.Vector;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The norms dialog saves its list to the norms file and hands it to the application.
 */
public class NormsManagementDlgTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * The directory in use before the test, kept so restore can put it back.
	 */
	private String appFileDir = FileXmlManager.appFileDir;

	@After
	public void restore()
	{
		FileXmlManager.appFileDir = appFileDir;
		// normList is cleared so no later test starts with this test's list.
		Utils_2.normList = null;
	}

	private static void press(NormsManagementDlg dialog, String command, int answer) throws Exception
	{
		// The action runs later on the Swing thread, so this thread stays free to answer the pane
		// it opens.
		SwingUtilities.invokeLater(() -> dialog.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, command)));
		// Polls the showing windows for one that holds a JOptionPane and returns that pane.
		JOptionPane pane = Client.waitFor(() -> {
			for (Window w : Window.getWindows())
				if (w.isShowing() && Client.find(w, JOptionPane.class, p -> true) != null)
					return Client.find(w, JOptionPane.class, p -> true);
			return null;
		});
		Client.onEdt(() -> {
			// Setting the value answers the pane as a button press would; the helper then waits
			// until the pane closes.
			pane.setValue(answer);
			return null;
		});
		Client.waitFor(() -> !pane.isShowing());
	}

	@Test
	public void editsAfterASaveStayOutOfTheApplicationsNorms() throws Exception
	{
		FileXmlManager.appFileDir = folder.getRoot().getAbsolutePath();
		Vector<Filter> filters = new Vector<Filter>();
		filters.add(new Filter("F1", "first", true, true, new HashMap<String, Variable>()));
		Vector<Norm> norms = new Vector<Norm>();
		norms.add(new Norm("N", "norm", null, filters));
		assertTrue(FileXmlManager.saveNormsToFile(norms));

		NormsManagementDlg dialog = Client.onEdt(() -> new NormsManagementDlg(null, false, false));
		// saved, and the dialog kept open
		press(dialog, "SAVE", JOptionPane.NO_OPTION);
		assertEquals(1, Utils_2.normList.size());
		// The removal is confirmed with YES, and CANCEL then closes the dialog.
		press(dialog, "NORM.REMOVE", JOptionPane.YES_OPTION);
		SwingUtilities.invokeAndWait(() -> dialog.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "CANCEL")));
		dialog.dispose();
		// Both the application's list and the file still hold the one saved norm.
		assertEquals(1, Utils_2.normList.size());
		assertEquals(1, FileXmlManager.loadNormsFromFile().size());
	}
}
