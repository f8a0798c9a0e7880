package Main.QualityView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import Base.JBlocks.JDateBlock;
import Base.JBlocks.JTextBlock;

import Dialogs.Templates.TemplatesManagementDialog;

import Events.ToolBarButtonEvent;

import Main.DockableToolbar;

import Utils.FileXmlManager;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The quality view's job: once the norms are read the editor is built; the dock bar's events,
 * passed on by the view, add and move blocks of the template, which is saved to its file and
 * loaded back.
 */
public class QualityViewTest
{
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private String userDir = System.getProperty("user.dir");
	private String appFileDir = FileXmlManager.appFileDir;
	private JFrame frame;

	@After
	public void restore()
	{
		System.setProperty("user.dir", userDir);
		FileXmlManager.appFileDir = appFileDir;
		if (frame != null)
			frame.dispose();
	}

	private void dock(final QualityView view, final int id) throws Exception
	{
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				view.toolBarButtonEvent(new ToolBarButtonEvent(view.dockableToolbar, id));
			}
		});
	}

	@Test
	public void blocksAreEditedSavedAndLoadedBack() throws Exception
	{
		// The view keeps its files in the working directory.
		System.setProperty("user.dir", folder.getRoot().getAbsolutePath());
		QualitySetupView setup = new QualitySetupView();
		setup.setUrl("127.0.0.1:1");
		final QualityView view = new QualityView(setup);
		frame = new JFrame();
		frame.add(view);
		frame.setSize(800, 600);
		frame.setVisible(true);
		// The reader is dropped once the editor is built and its template made.
		for (int i = 0; i < 100 && view.normsFileReaderThread != null; i++)
			Thread.sleep(100);
		assertTrue(view.normsFileReaderThread == null);

		dock(view, DockableToolbar.ADD_TEXT);
		dock(view, DockableToolbar.ADD_DATE);
		// The date block, added after the text and selected, goes up.
		dock(view, DockableToolbar.MOVE_UP);
		assertEquals(2, view.editorPanel.getTotalBlocks());
		assertTrue(view.template.getBlocks().get(0) instanceof JDateBlock);
		assertTrue(view.template.getBlocks().get(1) instanceof JTextBlock);

		assertTrue(view.saveTemplate("Quality"));
		assertTrue(new File(folder.getRoot(), "templates/Quality.xtpl").exists());
		dock(view, DockableToolbar.ADD_TEXT);
		assertEquals(3, view.editorPanel.getTotalBlocks());
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				view.loadTemplate("Quality");
			}
		});
		assertEquals(2, view.editorPanel.getTotalBlocks());
		assertEquals("Quality", view.getCurrentTemplate());
		assertTrue(view.getTitle().endsWith(" - Quality"));

		// The current template deleted, the list keeps no selection and loads nothing.
		final TemplatesManagementDialog dialog = new TemplatesManagementDialog(frame, view, "Deleted", false);
		SwingUtilities.invokeAndWait(new Runnable() {
			public void run() {
				dialog.refreshList();
				dialog.actionPerformed(new ActionEvent(dialog, ActionEvent.ACTION_PERFORMED, "LOAD"));
			}
		});
		dialog.dispose();
		assertEquals("Quality", view.getCurrentTemplate());
	}
}
