/*
 * Shows a placeholder view with a large red centred label whose text and icon rotate through the
 * lists of an EmptySetupView. The constructor stores the setup and builds the layout, then starts
 * a background thread. That thread applies the next text and icon on the Swing event thread,
 * repaints, sleeps for the application interval, and repeats until it is interrupted or fails.
 */
package Base;

import Controls.ImageControl;
import Controls.LabelControl;

import LanteVel.JLayout;

import java.awt.Color;
import java.awt.Font;
import java.util.Hashtable;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

public class EmptyView extends AbstractView implements Runnable {
	private JLayout view = new JLayout();
	private JLabel textLabel = new JLabel();
	
	private int iIcon = 0, iText = 0;
	private Thread emptyThread = null;
	
	/**
	 * setupView must already be assigned, as the constructor does, because its background image is
	 * read here. The thread starts last so that the first update finds the label already added to
	 * the layout.
	 */
	private void initializeFields() {
		view.setOpaque(false);
		
		setBorder(null);
		setViewportView(view);

		view.setLayout(new XCLayout(true));
		if (setupView.getBackgroundEmptyImage() != null) {
			ImageControl ic = new ImageControl();
			ic.setIcon(new ImageIcon(setupView.getBackgroundEmptyImage()));
			LabelControl lc = new LabelControl();
			lc.setImage(ic);
			view.setControl(lc);
		}
		((XCLayout)view.getLayout()).addSize(100d);
		
		textLabel.setHorizontalAlignment(SwingConstants.CENTER);
		textLabel.setFont(textLabel.getFont().deriveFont(Font.BOLD, 36f));
		textLabel.setForeground(Color.RED);
		
		view.add(textLabel);
		
		// Con todos los parametros, creamos el hilo que se ocupara
		// de redibujar la pantalla
		emptyThread = new Thread(this, "EmptyThread");
		emptyThread.start();
	}
	
	public EmptyView(EmptySetupView setupView) {
		this.setupView = setupView;
		initializeFields();
	}

	public synchronized boolean reloadStrings() {
		return true;
	}
	
	public void setFontSize(float size) {
		textLabel.setFont(textLabel.getFont().deriveFont(size));
	}
	
	public boolean hasProperties() {
		return false;
	}
	
	public boolean launchProperties() {
		return false;
	}
	
	public void enableView(boolean isForced) {
	}
	
	/**
	 * Interrupting the thread ends its loop for good; no call shown here creates a new thread, so
	 * enableView does not resume the rotation.
	 */
	public void frozenView(boolean isForced) {
		if (emptyThread != null) {
			if (emptyThread.getState() != Thread.State.TERMINATED) {
				emptyThread.interrupt();
			}
		}
	}

	public boolean hasPrint() {
		return false;
	}

	public boolean launchPrint() {
		return false;
	}

	public Hashtable<String,String> getSelectedVariables() {
		return null;
	}
	
	public Vector<DeviceInfo> getSelectedDevices() {
		return null;
	}
	
	public String getTitle() {
		return  null;
	}

	public boolean hasExport() {
		return false;
	}
	
	public boolean launchExport() {
		return false;
	}
	
	/**
	 * invokeAndWait runs each update on the event thread and blocks until it finishes, so the
	 * sleep only starts once the repaint has been queued. Texts and icons advance independently
	 * modulo their own list sizes: with three texts and two icons the text indices go 0,1,2,0
	 * while the icon indices go 0,1,0,1. An empty list leaves its part of the label unchanged.
	 */
	public void run() {
		while (true) {
			try {
				SwingUtilities.invokeAndWait(new Runnable() {
					public void run() {
				// Alternamos el texto y la imagen mostrados y redibujamos la pantalla
				ImageIcon icon = setupView != null ? (((EmptySetupView)setupView).getImages().size() != 0 ? ((EmptySetupView)setupView).getImages().elementAt(iIcon) : null) : null;
				String text = setupView != null ? (((EmptySetupView)setupView).getTexts().size() != 0 ? ((EmptySetupView)setupView).getTexts().elementAt(iText) : null) : null;
				if (text != null) {
					textLabel.setText(text);
					iText = (iText + 1) % ((EmptySetupView)setupView).getTexts().size();
				}
				if (icon != null) {
					textLabel.setIcon(icon);
					iIcon = (iIcon + 1) % ((EmptySetupView)setupView).getImages().size();
				}
				
				revalidate();
				if (view.getComponentCount() > 0) {
					doLayout();
				}
				if (getTopLevelAncestor() != null) {
					if (getTopLevelAncestor().isDisplayable()) {
						getTopLevelAncestor().repaint();
					}
				}
					}
				});
				
				// Esperamos el intervalo definido
				Thread.sleep(Circontrol.getSleepTimeApp());
			} catch (InterruptedException e) {
				System.out.println("EmptyView : "+e.getMessage());
				// An interrupt, whether raised in sleep or in invokeAndWait, ends the thread; any
				// other exception also ends it, after printing its message.
				break;
			} catch (Exception e) {
				System.out.println("EmptyView : "+e.getMessage());
				break;
			}
		}
	}
}
