package SelvoVan.Dialogs;

import Base.Circontrol;

import SelvoVan.Utils.Utils_2;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JProgressBar;
import javax.swing.JRootPane;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

/**
 * Diálogo usado al iniciar la aplicación.
 */
public class StartApplicationDialog extends JDialog implements Runnable {
	
	/** Hilo de control */
	private Thread dialogThread;
	
	/** Barra de progreso */
	private JProgressBar progress;
	
	/** Etiqueta de texto */
	private JLabel labelText;
	
	/** Mensaje a mostrar cuando el valor no cambia */
	private String message;
	
	/** Valor actual */
	private volatile long value;
	
	/** Último valor recibido */
	private long lastValue;
	
		
	/**
	 * Constructor.
	 * @param title título del diálogo 
	 * @param maximumValue valor máximo de la barra de progreso
	 */
	public StartApplicationDialog(String title, long maximumValue) {	
		// Forzar tipo diálogo sin decorar
		JDialog.setDefaultLookAndFeelDecorated(false);

		// Inicializar el frame.
		setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
		// The window ignores the close button. Only dispose ends it, which also stops the progress
		// thread.
		setResizable(false);

		// Layout
		setLayout(new BorderLayout());
		
		// Forzar borde
		getRootPane().setBorder(BorderFactory.createLineBorder(Color.BLACK, 1));
		
		// No decorar
		setUndecorated(true);
		getRootPane().setWindowDecorationStyle(JRootPane.NONE);

		// Inicializar variables
		message = null;
		value = 0;
		lastValue = 0;

	    // Cargar la imagen de fondo.
	    ImageIcon imageIcon = null;
		// The image is optional. If the file is missing or its path cannot be resolved, the window
		// uses 200 x 150 and centres the text over the whole area.
		String imgName = Utils_2.getServerInstallDir() + "/res/PwrStudio.png";
		File imgFile = new File(imgName);
		if (imgFile.exists()) {
			try {
				String imgCanName = imgFile.getCanonicalPath();
				imageIcon = new ImageIcon(imgCanName);
			} catch (IOException ex) {
			}
    	}

	    // Crear la barra de progreso
		progress = new JProgressBar(0,(int)maximumValue);
		progress.setStringPainted(true);

		// Crear para el texto de progreso
		labelText = new JLabel();
		labelText.setFont(labelText.getFont().deriveFont(Font.BOLD, 12f));
		labelText.setHorizontalAlignment (SwingConstants.CENTER);
		labelText.setForeground(new Color(56, 66, 74));

		// Determinar tamaño y posición.
		int width = 200;
		int height = 150;
		if (imageIcon != null) {
			width = imageIcon.getIconWidth ();
			height = imageIcon.getIconHeight ();
		}
		JLabel backgroundLabel = new JLabel(imageIcon);
		backgroundLabel.setBounds(0,0,width,height);
		Rectangle textBounds = null;
		if (imageIcon == null) {
			textBounds = new Rectangle 	(0, 0, width, height);
			labelText.setFont (labelText.getFont().deriveFont (Font.BOLD, 14f));
			labelText.setHorizontalAlignment (SwingConstants.CENTER);
			labelText.setVerticalAlignment (SwingConstants.CENTER);
		} else {
			// This is the pixel position of the text over the background image, so it depends on
			// that image.
			textBounds = new Rectangle(14, 69, 213, 27);
		}
		labelText.setBounds(textBounds);
		
		// Añadir componentes.
		getContentPane ().setPreferredSize (new Dimension (width, height));
		// The text label is added before the image, so it has the lower index and Swing paints it
		// above the image.
		getContentPane().add(labelText);
		getContentPane().add(backgroundLabel);
		getContentPane().add(progress,BorderLayout.SOUTH);

		// Obtener Implementation Version a partir del .jar
		String implVer = getClass().getPackage().getImplementationVersion();

		// Editar la etiqueta correspondiente al texto de progreso
		String text = "<html>" + title;
		if (implVer != null) {
			text += "<br>";
			text += "<center>" + implVer + "<center>";
		}
		text += "</html>";
		labelText.setText(text);

		// Ajustar el tamaño.
		setPreferredSize(new Dimension(410, 375 + progress.getPreferredSize().height));
		this.pack();

		// Poner en el centro.
		Dimension windowSize = Toolkit.getDefaultToolkit().getScreenSize();
		Dimension dlgSize = this.getPreferredSize();
		// Centres on screen: a 1920-wide screen and a 410-wide dialog give x = 755.
		this.setLocation((windowSize.width - dlgSize.width) / 2, (windowSize.height - dlgSize.height) / 2);

		// Iniciar el thread
		dialogThread = new Thread(this);
		dialogThread.start();
		
		// Restaurar tipo diálogo a decorado
		JDialog.setDefaultLookAndFeelDecorated(true);
	}

	/**
	 * Método para indicar el mensaje a mostrar al actualizar el progreso.
	 * @param message mensaje a mostrar
	 */
	public synchronized void setMessage(String message) {
		// A null message becomes empty, which makes the progress thread clear the bar text instead
		// of cycling texts.
		this.message = (message == null ? new String("") : new String(message));
	}
	
	/**
	 * Actualizar el progreso mostrado por el diálogo.
	 * @param value nuevo valor del progreso
	 */ 
	public synchronized void actualizeProgress(long value) {
		// lastValue and value stay different until a further call repeats the same value. Only
		// then does the progress loop show the message.
		lastValue = this.value;
		this.value = value;
	}

	/**
	 * Fijar el progreso mostrado por el diálogo.
	 * @param status texto para ponerlo en la etiqueta del progreso.
	 */
	public synchronized void completeProgress(String status) {
		// Setting value to the maximum ends the progress loop on its next check.
		value = progress.getMaximum();
		final String newStatus = status;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				progress.setString(newStatus);
				progress.revalidate();
			}
		});
	}

	/** Método sobrecargado para realizar finalizaciones necesarias */
	@Override public void dispose() {
		// Interrumpir el hilo
		if (dialogThread != null) {
			dialogThread.interrupt();
			dialogThread = null;
		}
		super.dispose();
	}

	/**
	 * Run that manages the information progress of process. 
	 */
	public void run() {
		String text;
		int currentTextIndex = 0;
		Vector<String> texts = null;
		try {
			while (value != progress.getMaximum()) {								
				// Si son distintos actualizar el valor
				synchronized (this) {
				if (lastValue != value) {
					// A change updates the bar and drops the message. A message is therefore shown
					// only if it was set after the last change and the value then stays the same.
					final int newValue = (int)value;
					SwingUtilities.invokeLater(new Runnable() {
						public void run() {
							progress.setValue(newValue);
						}
					});
					message = null;
				} else {
					// Si son iguales y el mensaje esta inicializado
					if (message != null) {
						// Obtener el texto de la secuencia
						if (!("".equals(message))) {
							texts = Circontrol.getLoadingTextSequence(message);
							text = (texts.size() == 0 ? null : texts.elementAt(currentTextIndex % texts.size()));
						} else {
							text = "";
						}
						// Incrementar el índice del texto
						if (text != null) {
							if ((texts != null) && (texts.size() > 0)) {
								// The index wraps around the text sequence: with three texts it
								// runs 0, 1, 2, 0.
								currentTextIndex = (currentTextIndex + 1) % texts.size();
							}
							final String newText = text;
							SwingUtilities.invokeLater(new Runnable() {
								public void run() {
									progress.setString(newText);
									progress.revalidate();
								}
							});
						}
					}
				}
				}

				// Suspender durante un tiempo determinado.
				Thread.sleep(Circontrol.getSleepTimeApp());
			}
		} catch (InterruptedException ex) {
			System.out.println("StartApplicationDialog : " + ex.getMessage());
		}
	}
}
