package MainFrame;

import Base.Circontrol;
import Base.DocumentSizeFilter;
import Base.Language;
import Base.XCLayout;

import Events.IPConnectionEvent;
import Events.IPConnectionListener;

import java.awt.AWTEvent;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.MalformedURLException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

/**
 * Window for entering a host and port. On confirmation it keeps them, remembers up to ten recent
 * addresses, and dispatches an IPConnectionEvent with id 2000 to the registered listeners.
 */
public class IPConnectionFrame
	extends JFrame
	implements ActionListener
{
	//Botones, etiquetas y campos de texto del formulario
	private JLabel ipLabel=null;
	private JTextField ipEdit=null;
	private JButton ipsButton=null;
	private JPopupMenu ipsMenu=null;
	private ArrayList<JButton> ipsMenuButton=null;
	private JLabel portLabel=null;
	private JTextField portEdit=null;
	private JButton okButton=null;
	private JButton cancelButton=null;
	//IP y puerto
	private String ipText=null;
	private String portText=null;
	//Direcciones utilizadas anteriormente
	private ArrayList<String> lastUrls=null;

	//Manejador de eventos
	protected final Vector<IPConnectionListener> receptores=new Vector<IPConnectionListener>();
	
	//Metodo para añadir receptores de eventos
	public void addIPConnectionListener(IPConnectionListener l)
	{
		receptores.addElement(l);
	}

	//Procesado de eventos
	@Override
	protected void processEvent(AWTEvent e) {
		// dispatchEvent on this frame arrives here, so IPConnectionEvent goes to our listeners and
		// every other event keeps normal Swing handling.
		if(e instanceof IPConnectionEvent) processIPConnectionEvent((IPConnectionEvent)e);
		else super.processEvent(e);
	}
	
	//Procesado de eventos de conexión
	protected void processIPConnectionEvent(IPConnectionEvent e)
	{
		// Vector methods lock the vector itself, so holding this lock stops
		// addIPConnectionListener from changing the list while it is being walked.
		synchronized(receptores){
			for(int i=0; i<receptores.size(); i++)
				receptores.elementAt(i).ipConnectionEvent(e);
		}
	}
	
	//Forma de obtener la direccion url introducida
	public String getUrl()
	{
		return(ipText+":"+portText);
	}
	
	//Actualizado de interfaz
	protected void updateUI(JComponent c)
	{
		// Every child is cast to JComponent, so a plain AWT child here would throw
		// ClassCastException. A scroll pane's content lives in its viewport, so the viewport is
		// descended into explicitly.
		for(int i=0; i<c.getComponentCount(); i++){
			JComponent c1=(JComponent)c.getComponent(i);
			c1.updateUI();
			if(c1.getComponentCount()>1) updateUI(c1);
			if(c1 instanceof JScrollPane) updateUI((JComponent)((JScrollPane)c1).getViewport());
		}
	}
	/**
	 * Re-applies the current look and feel to the named fields, then walks the whole content pane.
	 */
	public void updateUI()
	{
		//Componentes del formulario
		ipLabel.updateUI();
		ipsButton.updateUI();
		if(ipsMenu!=null) ipsMenu.updateUI();
		ipEdit.updateUI();
		portLabel.updateUI();
		portEdit.updateUI();
		okButton.updateUI();
		cancelButton.updateUI();
		//Interfaz de usuario
		updateUI((JComponent)getContentPane());
	}

	//Constructor
	public IPConnectionFrame(ArrayList<String> urls)
	{
		super();
		XCLayout l;
		
		//IP y puerto utilizados
		if(urls.get(0).indexOf(":")>=0){
			ipText=urls.get(0).substring(0,urls.get(0).indexOf(":"));
			portText=urls.get(0).substring(urls.get(0).indexOf(":")+1);
		}
		else{
			ipText="127.0.0.1";
			portText="80";			
		}

		//Icono de la aplicación
		setIconImage(Circontrol.getApplicationImage());
		//Descripción del dialogo
		setTitle(Language.get("IDS_10034"));
		
		//Boton de aceptar
		ImageIcon okIcon=new ImageIcon(getClass().getResource("/resources/ok.gif"));
		okButton=new JButton(Language.get("IDS_10050"),okIcon);
		okButton.setActionCommand("OK");
		okButton.addActionListener(this);
		okButton.setEnabled(true);

		//Boton de cancelar
		ImageIcon cancelIcon=new ImageIcon(getClass().getResource("/resources/cancel.gif"));
		cancelButton=new JButton(Language.get("IDS_10051"),cancelIcon);
		cancelButton.setActionCommand("CANCEL");
		cancelButton.addActionListener(this);
		
		//Boton del menú de direcciones utilizadas anteriormente
		ImageIcon ipsIcon=new ImageIcon(getClass().getResource("/resources/submenuopen.gif"));
		ipsButton=new JButton("",ipsIcon);
		ipsButton.setActionCommand("IPSMENU");
		ipsButton.setFocusable(false);
		ipsButton.addActionListener(this);
		//Si se han utilizado anteriormente recogemos las IPs buscadas
		lastUrls=Circontrol.cfgLoadListLastUrlConnections();
		//Si no se habian utilizado anteriormente
		if(lastUrls.isEmpty()) ipsButton.setEnabled(false);
		else ipsButton.setEnabled(true);
		
		//Cambiamos el botón por defecto
		getRootPane().setDefaultButton(okButton);
		
		//Configuramos la tecla ESCAPE para cerrar el formulario
		KeyStroke escape=KeyStroke.getKeyStroke("ESCAPE");
		AbstractAction cerrar=new AbstractAction(){
			@Override
			public void actionPerformed(ActionEvent evt) {
				setVisible(false);
			}
		};
		// Bound in the window-wide input map so Escape works whichever field has focus. It only
		// hides the frame.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escape,"ESCAPE");
		getRootPane().getActionMap().put("ESCAPE",cerrar);
		
		//Etiqueta de la IP
		ipLabel=new JLabel(Language.get("IDS_10035"));
		//Campo de edición de la IP
		ipEdit=new JTextField();
		Document doc=ipEdit.getDocument();
		if(doc instanceof AbstractDocument)
			((AbstractDocument)doc).setDocumentFilter(new DocumentSizeFilter(80));
		ipEdit.setText(ipText);
		ipEdit.setMargin(new Insets(2,2,2,2));
		//Etiqueta del puerto
		portLabel=new JLabel(Language.get("IDS_10036"));
		//Campo de edición del puerto
		portEdit=new JTextField();
		doc=portEdit.getDocument();
		if(doc instanceof AbstractDocument)
			((AbstractDocument)doc).setDocumentFilter(new DocumentSizeFilter(5));
		portEdit.setText(portText);
		portEdit.setMargin(new Insets(2,2,2,2));
		
		//Layouts principales del dialogo
		l=new XCLayout(false);
		// XCLayout receives one size per component, in add order: five sizes here for the five
		// components added to the content pane.
		getContentPane().setLayout(l);
		l.addSize(-3.0);
		l.addSize(100.0);
		l.addSize(-3.0);
		// Pixel heights are converted to millimetres (25.4 per inch) and negated like the fixed
		// margins. For example, 26 px at 96 dpi gives 25.4*26/96 = 6.88, truncated to 6, passed as
		// -6.
		l.addSize(-(int)(25.4*okButton.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
		l.addSize(-3.0);
		getContentPane().add(new JPanel());

		//########### Fila de la IP ###########
		XCLayout ipsMenuLayout=new XCLayout(true);
		ipsMenuLayout.addSize(90.0);
		ipsMenuLayout.addSize(3.0);
		ipsMenuLayout.addSize(7.0);
		JPanel ipsMenuPanel=new JPanel();
		ipsMenuPanel.setOpaque(false);
		ipsMenuPanel.setLayout(ipsMenuLayout);
		ipsMenuPanel.add(ipEdit);
		ipsMenuPanel.add(new JPanel());
		ipsMenuPanel.add(ipsButton);
		
		//Paneles con los controles
		JPanel controlsPanel=new JPanel();
		XCLayout centralLayout=new XCLayout(false);
		// Nine rows: three stretch rows of 33+34+33 around label, gap and field rows sized from
		// each control's preferred height.
		centralLayout.addSize(33.0);
		centralLayout.addSize(-(int)(25.4*ipLabel.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
		centralLayout.addSize(-1.0);
		centralLayout.addSize(-(int)(25.4*ipEdit.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
		centralLayout.addSize(34.0);
		centralLayout.addSize(-(int)(25.4*portLabel.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
		centralLayout.addSize(-1.0);
		centralLayout.addSize(-(int)(25.4*portEdit.getPreferredSize().height/Toolkit.getDefaultToolkit().getScreenResolution()));
		centralLayout.addSize(33.0);
		controlsPanel.setLayout(centralLayout);
		controlsPanel.add(new JPanel());
		controlsPanel.add(ipLabel);
		controlsPanel.add(new JPanel());
		controlsPanel.add(ipsMenuPanel);
		controlsPanel.add(new JPanel());
		controlsPanel.add(portLabel);
		controlsPanel.add(new JPanel());
		controlsPanel.add(portEdit);
		controlsPanel.add(new JPanel());

		//Panel con los controles del formulario
		JPanel centerPanel=new JPanel();
		l=new XCLayout(true);
		l.addSize(-3.0);
		l.addSize(100.0);
		l.addSize(-3.0);
		centerPanel.setLayout(l);
		centerPanel.add(new JPanel());
		centerPanel.add(controlsPanel);
		centerPanel.add(new JPanel());
		getContentPane().add(centerPanel);
		getContentPane().add(new JPanel());
		
		//Parte inferior del formulario
		l=new XCLayout(true);
		// Proportions 7+40+6+40+7 total 100, centring the two buttons with a gap between them.
		l.addSize(7.0);
		l.addSize(40.0);
		l.addSize(6.0);
		l.addSize(40.0);
		l.addSize(7.0);
		JPanel p=new JPanel();
		p.setOpaque(false);
		p.setLayout(l);
		//Componentes del formulario
		p.add(new JPanel());
		p.add(okButton);
		p.add(new JPanel());
		p.add(cancelButton);
		p.add(new JPanel());
		getContentPane().add(p);
		getContentPane().add(new JPanel());
	}
	
	//Metodo para comprobar si el acceso a una IP es permitido
    private boolean checkPermission(String host,String port)
    {
		boolean permiso=true;
		//Manejador de seguridad
		SecurityManager security=System.getSecurityManager();
		//Si hay restricciones
        if(security!=null){
        	//Comprobamos el permiso de conexión al host
            try{
            	security.checkConnect(host,Integer.parseInt(port));
            }
            //Si no hay permiso para conectar a esa IP
            catch(SecurityException e){
            	permiso=false;
            }
        }
        return(permiso);
    }

	//Control de la pulsación de botones
	@Override
	public void actionPerformed(ActionEvent e)
	{
		//Dirección IP
		String getIp;
		//Puerto
		String getPort;
		
		//Si se ha aceptado lo escrito
		if(e.getActionCommand().equals("OK")){
			//Obtenemos los datos de la IP y el puerto
			getIp=ipEdit.getText();
			getPort=portEdit.getText();
            //Si lo introducido es igual a lo que habia ya
            if((getIp.equals(ipText))&&(getPort.equals(portText))) setVisible(false);
            else{
            	//El puerto debe estar entre 0 y 65535
	            if(!getPort.matches("[0-5]?[0-9]?[0-9]?[0-9]?[0-9]|6[0-4][0-9][0-9][0-9]|65[0-4][0-9][0-9]|655[0-2][0-9]|6553[0-5]")){
					JOptionPane.showMessageDialog(this,Language.get("IDS_10038"));
					return;
				}
				//Comprobamos si es una IP válida
				try{
					// Both objects are built only to trigger their parse exceptions. The URI form
					// also rejects hosts containing characters such as spaces.
					URL url=new URL("http",getIp,Integer.parseInt(getPort),"");
					URI uri=new URI("http://"+getIp+":"+getPort);
				}
				catch(MalformedURLException ex){
					JOptionPane.showMessageDialog(this,Language.get("IDS_10037"));
					return;
				}
				catch (URISyntaxException ex) {
					JOptionPane.showMessageDialog(this,Language.get("IDS_10037"));
					return;
				}
				//Una dirección IP no puede ser de menos de 3 carácteres
				if(getIp.length()<3){
					JOptionPane.showMessageDialog(this,Language.get("IDS_10037"));
					return;
				}
				//Comprobamos si tenemos permiso de conexión
				if(!checkPermission(getIp,getPort)){
					JOptionPane.showMessageDialog(this,Language.get("IDS_10042"));
					return;
				}
                if(!checkPermission(getIp,getPort)){
					JOptionPane.showMessageDialog(this,Language.get("IDS_10042"));
					return;
				}
				//Mostramos un mensaje de confirmación
                if(JOptionPane.showConfirmDialog(this,Language.get("IDS_10039")+" "+getIp+":"+getPort,Language.get("IDS_10034"),JOptionPane.YES_NO_OPTION)==JOptionPane.YES_OPTION){				
					// The new values are stored only on a Yes answer. The event is dispatched
					// after the frame is hidden.
					ipText=getIp;
					portText=getPort;
					//Ocultamos el panel de insercion de IPs
					setVisible(false);
					//Enviamos el evento de nueva ip introducida
					IPConnectionEvent ev=new IPConnectionEvent(this,2000);
					dispatchEvent(ev);
				}
				else return;
				//Añado la nueva IP a la lista de últimas utilizadas
				String lastUrl=ipEdit.getText()+":"+portEdit.getText();
				//Si no habia sido utilizada anteriormente
				if(!lastUrls.contains(lastUrl)){
					lastUrls.add(0,lastUrl);
					//Si hay demasiadas URL guardadas
					if(lastUrls.size()==11)
						lastUrls.remove(10);
				}
				//Si la URL ya habia sido utilizada anteriormente
				else{
					int l=lastUrls.indexOf(lastUrl);
					lastUrls.remove(l);
					lastUrls.add(0,lastUrl);
				}
				//Guardo el array tras la nueva inserción
				Circontrol.cfgSaveListLastUrlConnections(lastUrls);
				ipsButton.setEnabled(true);
			}
		}
		//Si se ha cancelado
		else if(e.getActionCommand().equals("CANCEL")){
			setVisible(false);
		}
		else if(e.getActionCommand().equals("IPSMENU")){			
			// Rebuilt on every open so it reflects the current history. Each item's action command
			// is its own address, which routes the selection to the final branch below.
			ipsMenu=new JPopupMenu();
			//Añado las ips utilizadas anteriormente al menu desplegable
			JMenuItem mi;
			for(int i=0;i<lastUrls.size();i++){
				mi=new JMenuItem(lastUrls.get(i));
				mi.setActionCommand(lastUrls.get(i));
				mi.addActionListener(this);
				ipsMenu.add(mi);
			}
			//Muestro el menú
			Rectangle foco=((JComponent)e.getSource()).getBounds();
			// Opens just below the button, offset by the button's height.
			ipsMenu.show(ipsButton.getComponentAt(0,0),0,(int)foco.getHeight());
		}
		else{
			//Establezco los datos en los campos ip y puerto
			if(e.getActionCommand().toString().indexOf(":")!=0){
				ipEdit.setText(e.getActionCommand().toString().substring(0,e.getActionCommand().toString().indexOf(":")));
				portEdit.setText(e.getActionCommand().toString().substring(e.getActionCommand().toString().indexOf(":")+1));
			}
			//Oculto el menú
			ipsMenu.setVisible(false);
		}
	}
}
