/*
 * Lists in a window the events that an EventsStatusThread reports as active, refreshed by a Swing
 * timer while the window is visible. setEvents hands over the thread and fills the table once.
 * Each timer tick calls updateTable, which rebuilds the rows only when the event ids have changed
 * and then restores the selection by id. Rows are in reverse order of the stored vector, so row r
 * maps to index size - 1 - r, and valueChanged uses the same mapping to fill the description and
 * annotation areas. Hiding the window stops the timer and tells the thread to stop building the
 * active events.
 */
package MainFrame;

import Base.Circontrol;
import Base.Event;
import Base.Language;

import Requests.EventsStatusThread;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.ListSelectionModel;
import javax.swing.Timer;
import javax.swing.BorderFactory;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableModel;

/**
 * The events active now, newest first: when each was activated and its name, with the description
 * and annotation of the selected one. While shown it reads them from the events thread every cycle
 * and keeps that thread asking for them; hiding it stops the asking.
 */
@SuppressWarnings("serial")
public class ActivedEventsFrame extends JFrame implements ListSelectionListener
{
	/**
	 * Null until setEvents is called; updateTable does nothing while it is null.
	 */
	private EventsStatusThread eventsStatusThread = null;
	/**
	 * Copy of the vector last shown; table rows run in the reverse order of this vector.
	 */
	private Vector<Event> activedEvents = new Vector<Event>();
	/**
	 * Cells are read-only.
	 */
	private DefaultTableModel model = new DefaultTableModel()
	{
		public boolean isCellEditable(int row, int column)
		{
			return false;
		}
	};
	private JTable table = new JTable(model);
	private JTextArea description = new JTextArea();
	private JTextArea annotation = new JTextArea();
	private Timer timer;

	public ActivedEventsFrame()
	{
		setIconImage(Circontrol.getApplicationImage());
		setTitle(Language.get("IDS_10063"));
		// Closing only hides the window, which goes through the overridden setVisible(false) and
		// so stops the timer.
		setDefaultCloseOperation(JFrame.HIDE_ON_CLOSE);
		model.addColumn(Language.get("IDS_10122"));
		model.addColumn(Language.get("IDS_10117"));
		table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		table.getSelectionModel().addListSelectionListener(this);
		JPanel texts = new JPanel(new GridLayout(2, 1));
		texts.add(titled(description, "IDS_10118"));
		texts.add(titled(annotation, "IDS_10119"));
		JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(table), texts);
		split.setDividerLocation(200);
		getContentPane().add(split, BorderLayout.CENTER);
		// Ticks at the application sleep time cast to int milliseconds and runs on the Swing event
		// thread; it is started only by setVisible(true).
		timer = new Timer((int)Circontrol.getSleepTimeApp(), e -> updateTable());
	}

	private JScrollPane titled(JTextArea area, String titleId)
	{
		area.setEditable(false);
		area.setLineWrap(true);
		area.setWrapStyleWord(true);
		JScrollPane pane = new JScrollPane(area);
		pane.setBorder(BorderFactory.createTitledBorder(Language.get(titleId)));
		return pane;
	}

	/**
	 * Shares the frame's monitor with updateTable, so a timer tick cannot interleave with the
	 * handover of the thread.
	 */
	public synchronized void setEvents(EventsStatusThread eventsStatusThread)
	{
		this.eventsStatusThread = eventsStatusThread;
		updateTable();
	}

	/** Rebuilds the rows when the events changed, keeping the selected event selected. */
	private synchronized void updateTable()
	{
		if (eventsStatusThread == null)
			return;
		// A null vector is treated as no events, which empties the table.
		Vector<Event> events = eventsStatusThread.getActivedEvents();
		if (events == null)
			events = new Vector<Event>();
		// When the ids are the same and in the same order, no rebuild is done, so a tick with no
		// change leaves the selection and scrolling alone.
		if (sameEvents(events))
			return;
		// The selected event's id is taken before setRowCount(0) drops the selection; with 5
		// events, row 0 maps to index 4.
		String selectedId = table.getSelectedRow() >= 0 ? activedEvents.get(activedEvents.size() - 1 - table.getSelectedRow()).getId() : null;
		activedEvents = new Vector<Event>(events);
		model.setRowCount(0);
		// The last event of the vector goes in row 0.
		for (int i = activedEvents.size() - 1; i >= 0; i--)
		{
			model.addRow(new Object[] { activedEvents.get(i).getDateTime(), activedEvents.get(i).getName() });
			// A null selectedId never matches, so nothing is selected again after an empty
			// selection.
			if (activedEvents.get(i).getId().equals(selectedId))
				table.getSelectionModel().setSelectionInterval(model.getRowCount() - 1, model.getRowCount() - 1);
		}
		// If the selected event is gone, the detail areas are cleared.
		if (table.getSelectedRow() < 0)
			showEvent(null);
	}

	/**
	 * True only when both vectors have the same size and the same ids at each position.
	 */
	private boolean sameEvents(Vector<Event> events)
	{
		if (events.size() != activedEvents.size())
			return false;
		for (int i = 0; i < events.size(); i++)
			if (!events.get(i).getId().equals(activedEvents.get(i).getId()))
				return false;
		return true;
	}

	private void showEvent(Event event)
	{
		description.setText(event == null ? "" : event.getDescription());
		annotation.setText(event == null ? "" : event.getAnnotation());
	}

	public void valueChanged(ListSelectionEvent e)
	{
		int row = table.getSelectedRow();
		// Same row-to-index mapping as updateTable: the row counts back from the end of
		// activedEvents.
		showEvent(row < 0 ? null : activedEvents.get(activedEvents.size() - 1 - row));
	}

	/** Shown, it follows the events every cycle; hidden, the events thread stops asking for them. */
	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
			timer.start();
		else
		{
			timer.stop();
			if (eventsStatusThread != null)
				eventsStatusThread.setMakeActivedEvents(false);
		}
		super.setVisible(visible);
	}

	@Override
	public void dispose()
	{
		// Stopping the timer first keeps ticks from running on a disposed frame.
		timer.stop();
		super.dispose();
	}
}
