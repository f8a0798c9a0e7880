/*
 * Dialog for editing page settings (margins, orientation and pagination footer), plus a language
 * selector unless it is embedded. The panels are seeded from the PageConfiguration passed in. OK
 * and Cancel both only hide the dialog; Cancel, Escape and window closing also set cancelled.
 * Afterwards the caller checks isCancelled and reads getPageConfiguration and getLanguage.
 */
package Dialogs.EditorDialogs;

import Base.Language;
import Base.Panels.Configuration.LanguagesPanel;
import Base.Panels.Configuration.MarginPanel;
import Base.Panels.Configuration.OrientationPanel;
import Base.Panels.Configuration.PaginationFormatPanel;
import Base.XCLayout;

import Beans.Generator.PageConfiguration;

import Utils.Utils_2;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

public class ConfigurationDialog extends JDialog implements ActionListener {

	private JButton okButton, cancelButton;

	private LanguagesPanel languagesPanel;
	private MarginPanel marginPanel;
	private OrientationPanel orientationPanel;
	private PaginationFormatPanel footerPanel;

	private boolean cancelled;

	private final int DEFAULT_WIDTH = 320;
	private final int DEFAULT_HEIGHT = 350;
	private final int DEFAULT_HEIGHT_EMBEDDED = 280;

	/**
	 * ConfigurationDialog
	 *
	 * @param frame
	 * @param modal
	 * @param configuration
	 * @param embedded
	 */
	public ConfigurationDialog(Frame frame, boolean modal, PageConfiguration configuration, boolean embedded) {
		super(frame, modal);
		// Together with the window listener, closing the window both marks the dialog cancelled
		// and disposes it.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);

		setTitle(Language.get("IDS_15161"));

		cancelled = false;

		init(configuration, embedded);

		// pack runs after init, but setBounds then replaces the size with a fixed width and a
		// height of 280 when embedded, without the language panel, or 350 otherwise.
		pack();

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		int maxHeight = (embedded) ? DEFAULT_HEIGHT_EMBEDDED : DEFAULT_HEIGHT;

		setBounds((screenSize.width - DEFAULT_WIDTH) / 2, (screenSize.height - maxHeight) / 2, DEFAULT_WIDTH,
				maxHeight);
	}

	/****************************
	 * init dialog
	 *
	 ****************************/
	private void init(PageConfiguration configuration, boolean embedded) {

		// BUTTONS
		ImageIcon icon = new ImageIcon(getClass().getResource("/resources/images/ok.gif"));
		okButton = new JButton(Language.get("IDS_00311"), icon);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);

		icon = new ImageIcon(getClass().getResource("/resources/images/cancel.gif"));
		cancelButton = new JButton(Language.get("IDS_00312"), icon);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);

		// Enter activates Cancel, not OK.
		this.getRootPane().setDefaultButton(cancelButton);

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				doCancel();
			}
		});

		KeyStroke escapeKeyStroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
		Action escapeAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				doCancel();
			}
		};
		InputMap inputMap = this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);
		inputMap.put(escapeKeyStroke, "ESCAPE");
		this.getRootPane().getActionMap().put("ESCAPE", escapeAction);

		// PANELS CREATION
		if (!embedded) {
			// Created only when not embedded; the null left otherwise is what getLanguage and the
			// layout checks below test.
			this.languagesPanel = new LanguagesPanel();
		}

		this.marginPanel = new MarginPanel(configuration.getMargins());
		this.orientationPanel = new OrientationPanel(configuration.isHorizontalOrientation());
		this.footerPanel = new PaginationFormatPanel(configuration.getFooter());

		JPanel sPanel1 = new JPanel();
		sPanel1.setLayout(new XCLayout(true));
		((XCLayout) sPanel1.getLayout()).addSize(50);
		((XCLayout) sPanel1.getLayout())
				.addSize(-(int) (2.54 * 11 * (double) okButton.getPreferredSize().width
						/ Toolkit.getDefaultToolkit().getScreenResolution()));
		((XCLayout) sPanel1.getLayout()).addSize(-3);
		((XCLayout) sPanel1.getLayout())
				.addSize(-(int) (2.54 * 11 * (double) cancelButton.getPreferredSize().width
						/ Toolkit.getDefaultToolkit().getScreenResolution()));
		((XCLayout) sPanel1.getLayout()).addSize(50);
		sPanel1.add(new JPanel());
		sPanel1.add(okButton);
		sPanel1.add(new JPanel());
		sPanel1.add(cancelButton);
		sPanel1.add(new JPanel());

		// The margin and orientation panels share one row, sized to the taller of the two.
		int horizontalHeight = (int) Math.max(Utils_2.getPanelHeight(marginPanel),
				Utils_2.getPanelHeight(orientationPanel));
		JPanel horizontalPanel = new JPanel();
		XCLayout sLayout2 = new XCLayout(true);
		sLayout2.addSize(50);
		sLayout2.addSize(-1);
		sLayout2.addSize(50);
		horizontalPanel.setLayout(sLayout2);
		horizontalPanel.add(marginPanel);
		horizontalPanel.add(new JPanel());
		horizontalPanel.add(orientationPanel);

		// FINAL LAYOUT
		JPanel cPanel = new JPanel();
		XCLayout cLayout = new XCLayout(false);
		// The addSize entries must match the order of the cPanel.add calls, so the language
		// entries are added under the same condition in both places.
		if (!embedded) {
			cLayout.addSize(-Utils_2.getPanelHeight(languagesPanel));
			cLayout.addSize(-1);
		}

		cLayout.addSize(-horizontalHeight);
		cLayout.addSize(-1);
		cLayout.addSize(-Utils_2.getPanelHeight(footerPanel));
		cLayout.addSize(100);
		cLayout.addSize(-(int) (2.54 * 10 * (double) okButton.getPreferredSize().height
				/ Toolkit.getDefaultToolkit().getScreenResolution()));
		cLayout.addSize(-1);
		cPanel.setLayout(cLayout);

		if (!embedded) {
			cPanel.add(languagesPanel);
			cPanel.add(new JPanel());
		}

		cPanel.add(horizontalPanel);
		cPanel.add(new JPanel());
		cPanel.add(footerPanel);
		cPanel.add(new JPanel());
		cPanel.add(sPanel1);
		cPanel.add(new JPanel());
		getContentPane().add(cPanel);
	}

	/**
	 * doCancel
	 *
	 */
	private void doCancel() {
		cancelled = true;
		setVisible(false);
	}

	/**
	 * Builds a new object on each call from the current panel values; only margins, footer and
	 * orientation are copied, so other settings of the configuration passed in are not carried
	 * over.
	 */
	public PageConfiguration getPageConfiguration() {
		PageConfiguration configuration = new PageConfiguration();
		configuration.setMargins(marginPanel.getMargins());
		configuration.setFooter(footerPanel.getFooter());
		configuration.setHorizontalOrientation(orientationPanel.isHorizontalOrientation());

		return configuration;
	}

	/**
	 * @return the cancelled
	 */
	public boolean isCancelled() {
		return cancelled;
	}

	/**
	 * @return the language
     */
	public String getLanguage() {
		// Returns null in embedded mode, where no language panel exists.
		if (languagesPanel == null) {
			return null;
		}
		return languagesPanel.getLanguage();
	}


	@Override
	public void actionPerformed(ActionEvent e) {
		String command = e.getActionCommand();

		// OK hides the dialog without touching cancelled, so callers can tell it apart from Cancel
		// by isCancelled.
		if (command.equals("OK")) {
			setVisible(false);
		} else if (command.equals("CANCEL")) {
			doCancel();
		}
	}
}
