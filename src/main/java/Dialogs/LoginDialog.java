/*
 * Shows a modal login dialog that collects a user name and password, with a checkbox that
 * substitutes anonymous credentials. The constructor prefills both fields from its arguments.
 * actionPerformed is routed by the buttons' action commands and stores the outcome in loginText
 * and passwordText, which the caller reads through getLogin and getPassword after the dialog
 * hides.
 */
package Dialogs;

import Base.DocumentSizeFilter;
import Base.Language;
import Base.XCLayout;

import java.awt.Frame;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.text.AbstractDocument;
import javax.swing.text.Document;

public class LoginDialog extends JDialog 
                     implements ActionListener   
{
  private JLabel loginLabel=null;
  private JTextField loginEdit=null;
  private JLabel    passwordLabel=null;
  private JTextField    passwordEdit=null;
  private JButton   okButton=null;
  private JButton   cancelButton=null;
  
  /**
   * Hold the prefilled values until a button is pressed. OK overwrites them, Cancel sets both to
   * null, and Esc or closing the window leave the prefilled values in place.
   */
  private String loginText=null;
  private String passwordText=null;

  private JCheckBox anonymousCheck=null;

  public String getLogin()
  {
    return loginText;
  }

  public String getPassword()
  {
    return passwordText;
  }

  /**
   * The owner is null, so the dialog has no parent frame; the two arguments are the initial login
   * and password shown in the fields.
   */
  public LoginDialog(String titulo0,String titulo1) 
  {
	  super((Frame) null, true);
	  loginText=titulo0;
	  passwordText=titulo1;
	  this.setTitle(Language.get("IDS_10133"));

    /* Botones */
    ImageIcon icon;

	icon=new ImageIcon(getClass().getResource("/resources/ok.gif")); //$NON-NLS-1$
	okButton = new JButton(Language.get("IDS_10050"),icon); //$NON-NLS-1$
    // Events are routed in actionPerformed by action command, not by source, so these strings must
    // match the ones compared there.
    okButton.setActionCommand("OK"); //$NON-NLS-1$
    okButton.addActionListener(this);
    okButton.setEnabled(true);
    
    icon=new ImageIcon(getClass().getResource("/resources/cancel.gif")); //$NON-NLS-1$
	cancelButton = new JButton(Language.get("IDS_10051"),icon); //$NON-NLS-1$
    cancelButton.setActionCommand("CANCEL"); //$NON-NLS-1$
    cancelButton.addActionListener(this);

    anonymousCheck = new JCheckBox(Language.get("IDS_10191")); //$NON-NLS-1$
    anonymousCheck.setActionCommand("ANONYMOUS"); //$NON-NLS-1$
    anonymousCheck.addActionListener(this);

    this.getRootPane().setDefaultButton(okButton);

    // Esc hides the dialog without touching loginText or passwordText.
    KeyStroke escKey      = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE,0);
    AbstractAction escAction = new AbstractAction()
                                   {
                                     public void actionPerformed(ActionEvent e)
                                     {
                                         setVisible(false);
                                     }
                                  };
     this.getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(escKey,"ESCAPE"); //$NON-NLS-1$
     this.getRootPane().getActionMap().put("ESCAPE",escAction); //$NON-NLS-1$

    loginLabel = new JLabel(Language.get("IDS_10134")); //$NON-NLS-1$
    loginEdit=new  JTextField();
    Document doc= loginEdit.getDocument();
    if (doc instanceof AbstractDocument) ((AbstractDocument)doc).setDocumentFilter(new DocumentSizeFilter(30)); 
    loginEdit.setText(loginText);
    loginEdit.setMargin(new Insets(2,2,2,2));
    
    passwordLabel = new JLabel(Language.get("IDS_10135")); //$NON-NLS-1$
    // Declared as JTextField but created as a JPasswordField, so typed characters are masked.
    passwordEdit=new  JPasswordField();
    doc= passwordEdit.getDocument();
    if (doc instanceof AbstractDocument) ((AbstractDocument)doc).setDocumentFilter(new DocumentSizeFilter(30)); 
    passwordEdit.setText(passwordText);
    passwordEdit.setMargin(new Insets(2,2,2,2));
    
    XCLayout l1 = new XCLayout(false); // Inicial: 1 celda en X
	this.getContentPane().setLayout(l1);
    l1.addSize(-3.0);
    l1.addSize(100.0);
    l1.addSize(-3.0);
    l1.addSize(-(int)(25.4*((double)okButton.getPreferredSize().height)/Toolkit.getDefaultToolkit().getScreenResolution()));
    l1.addSize(-3.0);

	this.getContentPane().add(new JPanel());
	JPanel pAuxiliar = new JPanel();
    // Eleven entries for eleven children: spacers of 25 around the label and field pairs and the
    // checkbox, plus a -1 gap between each label and its field.
    XCLayout l2 = new XCLayout(false);
    l2.addSize(25.0);
    // Fixed rows are each widget's preferred pixel height converted to millimetres (25.4 over
    // screen dots per inch) and negated; for example a 20 px label at 96 dpi gives 25.4*20/96 =
    // 5.29, cast to 5, so -5.
    l2.addSize(-(int)(25.4*((double)loginLabel.getPreferredSize().height)/Toolkit.getDefaultToolkit().getScreenResolution()));
    l2.addSize(-1.0);
    l2.addSize(-(int)(25.4*((double)loginEdit.getPreferredSize().height)/Toolkit.getDefaultToolkit().getScreenResolution()));
    l2.addSize(25.0);
    l2.addSize(-(int)(25.4*((double)passwordLabel.getPreferredSize().height)/Toolkit.getDefaultToolkit().getScreenResolution()));
    l2.addSize(-1.0);
    l2.addSize(-(int)(25.4*((double)passwordEdit.getPreferredSize().height)/Toolkit.getDefaultToolkit().getScreenResolution()));
    l2.addSize(25.0);
    l2.addSize(-(int)(25.4*((double)anonymousCheck.getPreferredSize().height)/Toolkit.getDefaultToolkit().getScreenResolution()));
    l2.addSize(25.0);

    pAuxiliar.setLayout(l2);
	pAuxiliar.add(new JPanel());
    pAuxiliar.add(loginLabel);
    pAuxiliar.add(new JPanel());
    pAuxiliar.add(loginEdit);
    pAuxiliar.add(new JPanel());
    pAuxiliar.add(passwordLabel);
    pAuxiliar.add(new JPanel());
    pAuxiliar.add(passwordEdit);
    pAuxiliar.add(new JPanel());
    pAuxiliar.add(anonymousCheck);
    pAuxiliar.add(new JPanel());
    
    JPanel pAuxiliar2 = new JPanel();
    XCLayout l3 = new XCLayout(true); // 3 celdas adaptables
    l3.addSize(-3.0);
    l3.addSize(100.0);
    l3.addSize(-3.0);
    pAuxiliar2.setLayout(l3);
	pAuxiliar2.add(new JPanel());
	pAuxiliar2.add(pAuxiliar);
    pAuxiliar2.add(new JPanel());
    getContentPane().add(pAuxiliar2);
	getContentPane().add(new JPanel());

    XCLayout l5 = new XCLayout(true); // 5 celdas (3 espacios y 2 botones)
	l5.addSize(7.0);
	l5.addSize(40.0);
	l5.addSize(6.0);
	l5.addSize(40.0);
	l5.addSize(7.0);
    
    JPanel pBotones = new JPanel();
	pBotones.setOpaque(false);
	pBotones.setLayout(l5);
	pBotones.add(new JPanel());
	pBotones.add(okButton);
	pBotones.add(new JPanel());
	pBotones.add(cancelButton);
	pBotones.add(new JPanel());
	getContentPane().add(pBotones);
	getContentPane().add(new JPanel());
	
	// setAlwaysOnTop may throw SecurityException when a security manager forbids it; the dialog
	// then opens normally and only a console message is printed.
	try
	{
	   this.setAlwaysOnTop(true);
	}
	catch (SecurityException e)
	{
	   System.out.println("No se puede crear la ventana de login y password 'always on top'"); //$NON-NLS-1$
	}
  }

  public void actionPerformed(ActionEvent e)
  {
    if (e.getActionCommand().equals("OK")) //$NON-NLS-1$
    {
      // When anonymous is checked, the field contents are ignored and both values become the
      // literal anonymous.
      if (anonymousCheck.isSelected())
      {
        loginText="anonymous"; //$NON-NLS-1$
        passwordText="anonymous"; //$NON-NLS-1$
      }
      else
      {
        loginText=loginEdit.getText();
        passwordText=passwordEdit.getText();
      }
      setVisible(false);
    }
    else
    if (e.getActionCommand().equals("CANCEL")) //$NON-NLS-1$
    {
      loginText=null;
      passwordText=null;
      setVisible(false);
    }
    else
    if (e.getActionCommand().equals("ANONYMOUS")) //$NON-NLS-1$
    {
      // Disables both fields while the checkbox is checked and re-enables them when it is cleared;
      // their text is kept either way.
      passwordEdit.setEnabled(!anonymousCheck.isSelected());
      loginEdit.setEnabled(!anonymousCheck.isSelected());
    }
  }
}
