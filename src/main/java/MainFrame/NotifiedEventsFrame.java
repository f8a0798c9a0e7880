/*
 * Shows the notified events reported by an EventsStatusThread in a table, lets the user
 * acknowledge selected events through a PUT request, and shows or hides itself to match. The
 * constructor builds the UI and starts a background thread running run, which repeatedly calls
 * updateTableData and updateVisibility on the Swing event thread through invokeAndWait. Table rows
 * are in reverse order of the notifiedEvents vector, so row r maps to index size-r-1; the
 * renderer, getBody and valueChanged all depend on this mapping. Selection changes fill the
 * description and annotation areas and enable the acknowledge button. Pressing the button starts
 * an AckEventsThread, and updateVisibility reports that thread's response code once it has
 * terminated.
 */
package MainFrame;

import Base.Circontrol;
import Base.Event;
import Base.Language;
import Base.XCLayout;

import Requests.AckEventsThread;
import Requests.EventsStatusThread;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.table.DefaultTableCellRenderer;
import javax.swing.table.DefaultTableModel;


public class NotifiedEventsFrame extends JFrame implements Runnable, ActionListener, ListSelectionListener {

	private JButton ackEventsButton = null;
	
	private JScrollPane notifiedEventsJSP = null;
	private JTable notifiedEventsList = new JTable();

	private JTextArea description = new JTextArea();
	private JTextArea annotation = new JTextArea();
	
	private EventsStatusThread eventsStatusThread = null;
	
	private Thread notifiedEventsThread = null;
	
	/**
	 * The vector most recently fetched from eventsStatusThread; row lookups index into it, so it
	 * must stay in step with the table model.
	 */
	private Vector<Event> notifiedEvents = null;
	
	private boolean serverFound = false;
	private AckEventsThread ackEventsThread = null;
	
	private ArrayList<String> urls = new ArrayList<String>();
	
	/**
	 * updateVisibility compares these two counts to restore the window from iconified when the
	 * number of rows grows.
	 */
	private int lastNumberOfEvents = 0;
	private int newNumberOfEvents = 0;
	
	private JLabel labelDescription = null;
	private JLabel labelAnnotation = null;

	/**
	 * Computed in valueChanged from the current selection and applied to the button in
	 * changeDependentInfo.
	 */
	private boolean enableButton = false;
	
	public NotifiedEventsFrame() {
		
		setIconImage(Circontrol.getApplicationImage());
		setTitle(Language.get("IDS_10120"));
		// The title-bar close button is ignored; the frame is hidden only by Escape or by
		// updateVisibility.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		
		ImageIcon img = new ImageIcon(this.getClass().getResource("/resources/ackEvents.gif"));        

		ackEventsButton = new JButton(Language.get("IDS_10121"),img);
		ackEventsButton.setActionCommand("ACKEVENTS");
		ackEventsButton.addActionListener(this);
		ackEventsButton.setEnabled(false);

		labelDescription = new JLabel(Language.get("IDS_10118"));
		labelAnnotation = new JLabel(Language.get("IDS_10119"));
				
		this.description.setEditable(false);
		this.description.setLineWrap(true);
		this.description.setWrapStyleWord(true);
		JScrollPane descriptionPanel = new JScrollPane(this.description);

		this.annotation.setEditable(false);
		this.annotation.setLineWrap(true);
		this.annotation.setWrapStyleWord(true);
		JScrollPane annotationPanel = new JScrollPane(this.annotation);

		// Enter triggers the acknowledge button; the table's key listener forwards Enter here
		// because JTable otherwise uses Enter to move the selection.
		getRootPane().setDefaultButton(ackEventsButton);
		
		KeyStroke keyEscape = KeyStroke.getKeyStroke("ESCAPE");
		Action actionEscape = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				NotifiedEventsFrame.this.setVisible(false);
			}
		};
		
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put (keyEscape, "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", actionEscape);
		
		// The sizes are added in the same order as the 13 components later added to the content
		// pane, so adding or removing a row means changing both lists together.
		XCLayout layout1 = new XCLayout(false);
		getContentPane().setLayout(layout1);		

		layout1.addSize(-3);

		layout1.addSize(60);
		
		layout1.addSize(-3);

		// Converts the label's pixel height to millimetres (pixels times 25.4 divided by dots per
		// inch) and passes it negated; for example 16 px at 96 dpi gives 4.23, truncated to 4, so
		// -4 is added.
		layout1.addSize(-(int)(25.4*labelDescription.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
		
		layout1.addSize(-1);

		layout1.addSize(20);
		
		layout1.addSize(-3);

		layout1.addSize(-(int)(25.4*labelAnnotation.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));

		layout1.addSize(-1);

		layout1.addSize(20);

		layout1.addSize(-3);
		
		layout1.addSize(-(int)(25.4*ackEventsButton.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));

		layout1.addSize(-3);
		
		getContentPane().add(new JPanel());

		notifiedEventsJSP = new JScrollPane(notifiedEventsList);
					
		JPanel lab2 = new JPanel();
		// Each content row is wrapped in a horizontal XCLayout of three sizes: a spacer panel, the
		// component and another spacer panel.
		XCLayout layout2 = new XCLayout(true);

		layout2.addSize(-3);

		layout2.addSize(100);

		layout2.addSize(-3);

		lab2.setLayout(layout2);
		lab2.add(new JPanel());
		lab2.add(notifiedEventsJSP);
		lab2.add(new JPanel());
		
		getContentPane().add(lab2);
		
		
		getContentPane().add(new JPanel());
		
		lab2 = new JPanel();
		layout2 = new XCLayout(true);

		layout2.addSize(-3);

		layout2.addSize(100);

		layout2.addSize(-3);

		lab2.setLayout(layout2);
		lab2.add(new JPanel());
		lab2.add(labelDescription);
		lab2.add(new JPanel());
		
		getContentPane().add(lab2);
		
		
		getContentPane().add(new JPanel());
				
		lab2 = new JPanel();
		layout2 = new XCLayout(true);

		layout2.addSize(-3);
		
		layout2.addSize(100);
		
		layout2.addSize(-3);
		
		lab2.setLayout(layout2);
		lab2.add(new JPanel());
		lab2.add(descriptionPanel);
		lab2.add(new JPanel());
					
		getContentPane().add(lab2);
		
		
		getContentPane().add(new JPanel());
		
		lab2 = new JPanel();
		layout2 = new XCLayout(true);

		layout2.addSize(-3);
		
		layout2.addSize(100);

		layout2.addSize(-3);
		
		lab2.setLayout(layout2);
		lab2.add(new JPanel());
		lab2.add(labelAnnotation);
		lab2.add(new JPanel());
		
		getContentPane().add(lab2);
		
		
		getContentPane().add(new JPanel());
				
		lab2 = new JPanel();
		layout2 = new XCLayout(true);

		layout2.addSize(-3);
		
		layout2.addSize(100);
		
		layout2.addSize(-3);
		
		lab2.setLayout(layout2);
		lab2.add(new JPanel());
		lab2.add(annotationPanel);
		lab2.add(new JPanel());
					
		getContentPane().add(lab2);
					
		
		getContentPane().add(new JPanel());

		layout2 = new XCLayout(true);

		layout2.addSize(-3);

		layout2.addSize(100);

		layout2.addSize(-3);

		lab2 = new JPanel();
		lab2.setOpaque(false);
		lab2.setLayout(layout2);
		lab2.add(new JPanel());
		lab2.add(ackEventsButton);
		lab2.add(new JPanel());

		getContentPane().add(lab2);

		getContentPane().add(new JPanel());

		initializeTable();
		notifiedEventsList.getSelectionModel().addListSelectionListener(this);
		
		// Setting always-on-top can throw SecurityException; in that case the frame works normally
		// and only a console message is printed.
		try { this.setAlwaysOnTop(true); }
		catch(SecurityException e) 
		{  System.out.println("No se puede crear la ventana de eventos notificados 'always on top'"); }

		// The polling thread starts as soon as construction ends, but the table is empty until
		// setEvents supplies a source.
		this.notifiedEventsThread = new Thread(this,"NotifiedEventsFrame");
		this.notifiedEventsThread.start();
	}
	

	/**
	 * Re-applies every localized string; the column header keys must match the order used in
	 * initializeTable.
	 */
	public boolean reloadStrings() {
		
		setTitle(Language.get("IDS_10120"));
		ackEventsButton.setText(Language.get("IDS_10121"));
		
		labelDescription.setText(Language.get("IDS_10118"));
		labelAnnotation.setText(Language.get("IDS_10119"));
		
		notifiedEventsList.getColumnModel().getColumn(0).setHeaderValue(Language.get("IDS_10122"));
		notifiedEventsList.getColumnModel().getColumn(1).setHeaderValue(Language.get("IDS_10123"));
		notifiedEventsList.getColumnModel().getColumn(2).setHeaderValue(Language.get("IDS_10124"));
		notifiedEventsList.getColumnModel().getColumn(3).setHeaderValue(Language.get("IDS_10117"));

		repaint();
		doLayout();
		
		return true;
	}
	
	
	/**
	 * Returns true when the model was rebuilt and false when nothing changed or there is no model
	 * or event source. Rows are compared field by field against the fetched events, and the table
	 * is refilled only on a difference, so the selection survives unchanged polls.
	 */
	private synchronized boolean updateTableData() {
				
		boolean equalsEvents = true;
		MyTableModel myModel = (MyTableModel)notifiedEventsList.getModel();
		if(myModel != null && this.eventsStatusThread != null) {
			
			this.notifiedEvents = this.eventsStatusThread.getNotifiedEvents();

			// No events and an empty table means nothing to do; no events with a non-empty table
			// falls through, clears the rows and returns true further down.
			if(this.notifiedEvents == null && myModel.getRowCount() == 0)
				return false;
			else if(this.notifiedEvents == null || this.notifiedEvents.size() != myModel.getRowCount()) {
			}			
			else {
				
				// The model holds the events reversed, so the loop walks event 0 against the last
				// row. For example, events [e0,e1,e2] are stored as rows [e2,e1,e0], and e0 is
				// checked against row 2 and e2 against row 0.
				int i=myModel.getDataVector().size()-1;
				for(Event event : this.notifiedEvents) {
					
					if( event.getDateTime().equals(((Vector)myModel.getDataVector().elementAt(i)).elementAt(0)) &&
						event.getAckDateTime().equals(((Vector)myModel.getDataVector().elementAt(i)).elementAt(1)) &&
						event.getDisableDateTime().equals(((Vector)myModel.getDataVector().elementAt(i)).elementAt(2)) &&
						event.getName().equals(((Vector)myModel.getDataVector().elementAt(i)).elementAt(3)) ) {
						
						equalsEvents = true;
					}
					else {
						equalsEvents = false;
						break;
					}			
					i--;
				}
				
				if(equalsEvents == true)
					return false;
			}

			// Clearing the rows also clears the selection, and valueChanged then resets the detail
			// areas and the button.
			myModel.setRowCount(0);
			this.newNumberOfEvents = 0;
			
			if(this.notifiedEvents == null)
				return true;
			
			Vector<String> tempVector = null;
			for(int i=this.notifiedEvents.size()-1;i>=0;i--) {
				Event event = this.notifiedEvents.get(i);
				
				tempVector = new Vector<String>();
				tempVector.add(event.getDateTime());
				tempVector.add(event.getAckDateTime());
				tempVector.add(event.getDisableDateTime());
				tempVector.add(event.getName());
				
				myModel.addRow(tempVector);
			}
			// Read after the rebuild so updateVisibility can tell whether the event count grew
			// since the last poll.
			this.newNumberOfEvents = notifiedEventsList.getRowCount();
			
			// Every column shares the one renderer instance created in initializeTable, so this
			// loop writes the same field once per column.
			for(int i=0;i<notifiedEventsList.getColumnModel().getColumnCount();i++) {
				MyTableCellRenderer mytable = (MyTableCellRenderer)notifiedEventsList.getColumnModel().getColumn(i).getCellRenderer();
				mytable.notifiedEvents = this.notifiedEvents;
			}
			
			return true;
		}
		else {
			return false;
		}
	}
	
	
	private void initializeTable() {
		
		notifiedEventsList.addKeyListener(new KeyAdapter() {
			@Override
			public void keyPressed(KeyEvent e) {
				
				if (e.getKeyCode() == KeyEvent.VK_ENTER) {
					// Redirects Enter to the root pane so it reaches the default acknowledge
					// button instead of the table's own Enter binding.
					getRootPane().dispatchEvent(e);
					e.consume();
				}
			}
		});

		
		// Editing is blocked by MyTableModel as well; removeEditor only discards any editor that
		// is currently active.
		notifiedEventsList.removeEditor();
		notifiedEventsList.setSelectionMode(ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
		
		MyTableModel model = new MyTableModel();
        model.addColumn(Language.get("IDS_10122"));
        model.addColumn(Language.get("IDS_10123"));
        model.addColumn(Language.get("IDS_10124"));
        model.addColumn(Language.get("IDS_10117"));

        notifiedEventsList.setModel(model);
        
        MyTableCellRenderer mytable = new MyTableCellRenderer();
		for(int i=0;i<notifiedEventsList.getColumnModel().getColumnCount();i++) {
	        notifiedEventsList.getColumnModel().getColumn(i).setCellRenderer(mytable);
		}
        
        // eventsStatusThread is still null while the constructor runs, so this call returns false
        // without touching the model.
        updateTableData();
	}
	
	
	/**
	 * Runs on the Swing event thread. It hides the frame when no server is found, reports a
	 * finished acknowledge request, and keeps the frame visible exactly while the table has rows.
	 */
	private void updateVisibility() {
		
		if(this.serverFound == false) {
			setVisible(false);
			return;
		}
		
		if(this.ackEventsThread != null && this.ackEventsThread.getState() == Thread.State.TERMINATED) {
		
			// A 401 response shows its own message and clears the field, so the generic error
			// check below is skipped.
			if(this.ackEventsThread.getResponseCode() == 401) {
				JOptionPane.showMessageDialog(this, Language.get("IDS_10142"),Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
				this.ackEventsThread = null;
			}
		
			// Any code other than 200 or 204 shows the generic error; both branches clear the
			// field, so each finished request is reported at most once.
			if(this.ackEventsThread != null && (this.ackEventsThread.getResponseCode() != 200 && this.ackEventsThread.getResponseCode() != 204)) {
				JOptionPane.showMessageDialog(this, Language.get("IDS_10125"), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
				this.ackEventsThread = null;
			}
			else 
				this.ackEventsThread = null;
		}
		
        boolean returnValue = true;
		MyTableModel myModel = (MyTableModel)notifiedEventsList.getModel();
		if(myModel == null || myModel.getRowCount() == 0)
			returnValue = false;

		if(returnValue == false)
			setVisible(false);
		else {
			// When the frame is already showing, it is only moved out from under an active modal
			// dialog.
			if(isVisible() == false)
				setVisible(true);
			else if(myModel != null)
				checkExistModalWindows();
		}
		
		// New rows bring an iconified frame back to normal so they are noticed.
		if(this.newNumberOfEvents > this.lastNumberOfEvents) {
			
        	setState(Frame.NORMAL);

		}

		this.lastNumberOfEvents = this.newNumberOfEvents;
	}
	
	
	/**
	 * Looks only at the last entry of Window.getWindows(), and reacts only when that entry is a
	 * modal JDialog that is both active and focused.
	 */
	private boolean checkExistModalWindows() {
		
		if(Window.getWindows().length > 0) {
			Window window = Window.getWindows()[Window.getWindows().length-1];

			if(window instanceof JDialog && ((JDialog)window).isModal() && ((JDialog)window).isActive() && ((JDialog)window).isFocused()) {
				changeCurrentFrameLocation(window);
				return true;
			}
		}
		
		return false;
	}
	

	/**
	 * Moves the frame only when the dialog's top-left corner and its right and bottom edges lie
	 * strictly inside the frame. For example, on a 1920-pixel-wide screen, a 400-pixel-wide frame
	 * at x=100 moves to x=1920-425=1495, y=25, while a frame with x past 960 moves to (25,25).
	 */
	private void changeCurrentFrameLocation(Window window) {
		
		Rectangle rect1 = window.getBounds();
		Rectangle rect2 = this.getBounds();
		boolean moveX = false;
		boolean moveY = false;
		
		if(rect1.getX() > rect2.getX() && rect1.getY() > rect2.getY()) {

			if(rect1.getX() + rect1.getWidth() < rect2.getX() + rect2.getWidth())
				moveX = true;
			
			if(rect1.getY() + rect1.getHeight() < rect2.getY() + rect2.getHeight())
				moveY = true;
			
			if(moveX == true && moveY == true) {
				
		        Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		        if(rect2.getX() <= screenSize.width/2) {
		        	
		        	double x = screenSize.width - (rect2.getWidth()+25);
		        	if(x < 0)
		        		x = 0;
		        	this.setBounds((int)x, 25, (int)rect2.getWidth(), (int)rect2.getHeight()); 
		        }
		        else if(rect2.getX() > screenSize.width/2){
		        	this.setBounds(25, 25, (int)rect2.getWidth(), (int)rect2.getHeight());
		        }
		        else {
		        	this.setBounds(0, 0, (int)rect2.getWidth(), (int)rect2.getHeight());
		        }
		        
			}
		}
	}

	

	/**
	 * The list is stored as given and handed to each new AckEventsThread when it is created.
	 */
	public void setURL(ArrayList<String> urls) {
		this.urls = urls;
	}
		
	
	public synchronized void setServerFound(boolean serverFound) {
		this.serverFound = serverFound;
	}


	/**
	 * Until this is called, updateTableData returns false and the table stays empty.
	 */
	public synchronized void setEvents(EventsStatusThread eventsStatusThread) {
		this.eventsStatusThread = eventsStatusThread;
	}


	/**
	 * Loops until interrupted. An exception thrown inside updateTableData or updateVisibility
	 * reaches this method as InvocationTargetException and ends polling for good.
	 */
	@Override
	public void run() {

		try {
			while(true) {

				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
						updateTableData();
						
						updateVisibility();
					}
				});

				// The pause runs outside invokeAndWait so the event thread is free between polls.
				Thread.sleep(Circontrol.getSleepTimeApp());
			}
			
		} catch(InterruptedException ex) {
			System.out.println("NotifiedEventsFrame : " + ex.getMessage());
			return;
		} catch(InvocationTargetException ex) {
			System.out.println("NotifiedEventsFrame : " + ex.getMessage());
			return;
		}
	}
	

	/**
	 * Returns null when nothing is selected; otherwise it returns an eventsAck XML document
	 * listing the ids of the selected events that can be acknowledged, which may contain no ids at
	 * all. For example, with 3 events and rows 0 and 2 selected, event indices 2 and 0 are
	 * checked.
	 */
	private String getBody() {
		
		String body = null;
		
        ListSelectionModel lsm = notifiedEventsList.getSelectionModel();
        if (!lsm.isSelectionEmpty()) {
        	
        	body = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>";
        	body += "<eventsAck>";
        	
        	int i = lsm.getMinSelectionIndex();
        	while(i<=lsm.getMaxSelectionIndex()) {
                
        		if(lsm.isSelectedIndex(i)) {
        			// Converts the table row back to the vector index, which reverses the order
        			// used when filling the model.
        			int index = this.notifiedEvents.size()-i-1;
        			
        			if(this.notifiedEvents.get(index).getCanAcknowledge() == true) {

        				body += "<id>";
        				body += this.notifiedEvents.get(index).getId();
        				body += "</id>";
        			}
        		}
        		i++;
        	}
        	
        	body += "</eventsAck>";
        }		
		
		return body;
	}
	
	
	/**
	 * Refuses a new request while the previous AckEventsThread is still running (neither NEW nor
	 * TERMINATED). It then starts a PUT with the selection body, and updateVisibility picks up the
	 * result on a later poll.
	 */
	@Override
	public void actionPerformed(ActionEvent ae) {
		
		if(ae.getActionCommand().equals("ACKEVENTS")) {

			if(this.ackEventsThread != null && this.ackEventsThread.getState() != Thread.State.TERMINATED && this.ackEventsThread.getState() != Thread.State.NEW) {
				JOptionPane.showMessageDialog(this,Language.get("IDS_10067"),Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
				return;
			}	
			
			String body = this.getBody();
			if(body == null)
				return;
			
			this.ackEventsThread = null;
			this.ackEventsThread = new AckEventsThread("AckEventsThread");
			this.ackEventsThread.setURL(this.urls);
			this.ackEventsThread.setMethod("PUT");
			this.ackEventsThread.setRequest("/services/events/acknowledge.xml");
			this.ackEventsThread.setBody(body);
			this.ackEventsThread.start();
		}
	}
	
	
	/**
	 * Row -1 means no selection and -2 means several rows; both clear the text areas. Any other
	 * value is already a vector index, because valueChanged converts it before calling.
	 */
	private synchronized void changeDependentInfo(int row) {
		
		if(row == -1) {
			description.setText("");
			annotation.setText("");
			
		}
		else if(row == -2) {
			description.setText("");
			annotation.setText("");
			
		}
		else {
			description.setText(this.notifiedEvents.get(row).getDescription());
			annotation.setText(this.notifiedEvents.get(row).getAnnotation());
			
		}
		
		ackEventsButton.setEnabled(this.enableButton);
	}


	/**
	 * Ignores intermediate selection events. A single row shows that event's details, and the
	 * button is enabled when at least one selected event can be acknowledged.
	 */
	@Override
	public void valueChanged(ListSelectionEvent ae) {

        if (ae.getValueIsAdjusting())
            return;

        int row = -1;
        ListSelectionModel lsm = (ListSelectionModel)ae.getSource();
        if (!lsm.isSelectionEmpty()) {
        	
        	int i = lsm.getMinSelectionIndex();
        	
        	// Several rows are selected, so the detail areas are cleared and only the number of
        	// acknowledgeable events matters.
        	if(i != lsm.getMaxSelectionIndex()) {
        		
        		int counter = 0; 
        		while(i<=lsm.getMaxSelectionIndex()) {
                    
            		if(lsm.isSelectedIndex(i)) {

            			int index = this.notifiedEvents.size()-i-1;
            			
            			if(this.notifiedEvents.get(index).getCanAcknowledge())
            				counter++;
            		}
            		i++;
            	}
            	
        		row = -2;
        		if(counter > 0)
        			this.enableButton = true;
        		else
        			this.enableButton = false;
            }
        	else {
        		row = this.notifiedEvents.size()-i-1;
        		
        		if(this.notifiedEvents.get(row).getCanAcknowledge() == false)
        			this.enableButton = false;
        		else
        			this.enableButton = true;
        	}        	
        }
        else
        	this.enableButton = false;
		
        changeDependentInfo(row);
	}
	

	/**
	 * Colours each cell by its event: events that cannot be acknowledged are magenta when the id
	 * contains a dot and red otherwise, and the others are blue or black by the same test. The
	 * foreground is set on every call because DefaultTableCellRenderer reuses a single component
	 * for all cells.
	 */
	public class MyTableCellRenderer extends DefaultTableCellRenderer{

		/**
		 * Set by updateTableData after each rebuild; while it is null or empty, cells keep the
		 * default colours.
		 */
		public Vector<Event> notifiedEvents = null;
		
		public Component getTableCellRendererComponent(JTable table,
	                Object value, boolean isSelected, boolean hasFocus, int row, int column){
			
			Component fila = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
	        
	        if(this.notifiedEvents != null && this.notifiedEvents.size() != 0) {
	        	
	        	// Same reversed row-to-index mapping that the model uses.
	        	int index = this.notifiedEvents.size()-row-1;
	        	
	        	if(this.notifiedEvents.get(index).getCanAcknowledge() == false) {

	        		if(this.notifiedEvents.get(index).getId().contains("."))
	        			fila.setForeground(Color.MAGENTA);
	        		else
	        			fila.setForeground(Color.RED);
	        	}
	        	else {
	        		
	        		if(this.notifiedEvents.get(index).getId().contains("."))
	        			fila.setForeground(Color.BLUE);
	        		else
	        			fila.setForeground(Color.BLACK);
	        	}
	        	
	        	return fila;
	        }
	        else
	        	return fila;
		}
	}
	 
    /**
     * Makes every cell read-only so double-clicks cannot edit event data.
     */
    class MyTableModel extends DefaultTableModel {
        public boolean isCellEditable(int rowIndex, int mColIndex) {
            return false;
        }
    }
}
