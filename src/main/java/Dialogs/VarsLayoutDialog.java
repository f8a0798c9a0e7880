package Dialogs;

import Base.Circontrol;
import Base.EmptySetupView;
import Base.EmptyView;
import Base.Language;
import Base.SelectedVariables;
import Base.Tree;
import Base.XCLayout;

import Controls.Control;
import Controls.DependencyControl;

import Events.JEditControlValidationEvent;
import Events.JEditControlValidationListener;

import LanteVel.JC;
import LanteVel.JCheckValue;
import LanteVel.JEditControl;
import LanteVel.JMultiCheckValue;
import LanteVel.JRadioButtons;
import LanteVel.JValue;

import Requests.ForceValuesThread;
import Requests.PSThread;

import java.awt.Cursor;
import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.function.Function;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

/**
 * Base of the modal dialogs that show a vars layout of the engine (variables selection, reset
 * max/min, setup, filter, force values). The layout is asked once by the request thread T, its
 * controls are built with JC, and OK hands the values of the input controls (variable id to value)
 * to the subclass. The values at build time are kept as the defaults, so a subclass can send only
 * what the user changed.
 */
@SuppressWarnings("serial")
public abstract class VarsLayoutDialog<T extends PSThread> extends JDialog implements ActionListener, JEditControlValidationListener
{
	protected String baseTag;
	protected T requestThread = null;
	private Thread loaderThread = null;
	private String url = null;
	private String parameters = "";

	private JPanel view = new JPanel();
	private JScrollPane scrollPane = new JScrollPane();
	protected JButton okButton;

	protected Vector<JComponent> userData = new Vector<JComponent>();
	protected HashMap<String, String> defaultValues = new HashMap<String, String>();
	private Vector<DependencyControl> dependencies = new Vector<DependencyControl>();
	protected Vector<String> confirmationMessages = new Vector<String>();

	/** Sources of the edits whose last check failed. */
	private java.util.Set<Object> invalidEdits = new java.util.HashSet<Object>();
	private boolean accepted = false;
	private boolean canceled = false;

	/** Getters of T that read the layout. */
	private final Function<T, Tree<Control>> treeOf;
	private final Function<T, Vector<String>> messagesOf;
	private final Function<T, Vector<DependencyControl>> dependenciesOf;

	protected VarsLayoutDialog(Frame owner, String baseTag, Function<T, Tree<Control>> treeOf, Function<T, Vector<String>> messagesOf,
			Function<T, Vector<DependencyControl>> dependenciesOf)
	{
		super(owner, true);
		this.baseTag = baseTag;
		this.treeOf = treeOf;
		this.messagesOf = messagesOf;
		this.dependenciesOf = dependenciesOf;
		setIconImage(Circontrol.getApplicationImage());

		okButton = DialogButtons.button(Language.get("IDS_10050"), "/resources/ok.gif", "OK", this);
		okButton.setEnabled(false);
		JButton cancelButton = DialogButtons.button(Language.get("IDS_10051"), "/resources/cancel.gif", "CANCEL", this);
		getRootPane().setDefaultButton(okButton);

		// Escape closes without accepting nor cancelling.
		getRootPane().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW).put(KeyStroke.getKeyStroke("ESCAPE"), "ESCAPE");
		getRootPane().getActionMap().put("ESCAPE", new AbstractAction()
		{
			public void actionPerformed(ActionEvent e)
			{
				setVisible(false);
			}
		});

		scrollPane.setBorder(null);
		scrollPane.setViewportView(view);

		// Sizes pair with the children in order: controls, gap, buttons row, gap.
		XCLayout columnLayout = new XCLayout(false);
		getContentPane().setLayout(columnLayout);
		columnLayout.addSize(100.0);
		columnLayout.addSize(-2.0);
		columnLayout.addSize(-(int)(25.4 * okButton.getPreferredSize().height / Toolkit.getDefaultToolkit().getScreenResolution()));
		columnLayout.addSize(-2.0);
		getContentPane().add(scrollPane);
		getContentPane().add(new JPanel());
		XCLayout rowLayout = new XCLayout(true);
		rowLayout.addSize(7.0);
		rowLayout.addSize(40.0);
		rowLayout.addSize(6.0);
		rowLayout.addSize(40.0);
		rowLayout.addSize(7.0);
		JPanel row = new JPanel();
		row.setOpaque(false);
		row.setLayout(rowLayout);
		row.add(new JPanel());
		row.add(okButton);
		row.add(new JPanel());
		row.add(cancelButton);
		row.add(new JPanel());
		getContentPane().add(row);
		getContentPane().add(new JPanel());
		showMessage(null);
	}

	/** The request thread of this dialog's layout. */
	protected abstract T newRequestThread();

	/**
	 * OK pressed with the values of the enabled input controls; true closes the dialog as accepted.
	 */
	protected abstract boolean accept(HashMap<String, String> values);

	/**
	 * Asks the layout at url + request + parameters and shows its controls when it arrives.
	 */
	public void setup(String url, String request, String parameters)
	{
		this.url = url;
		this.parameters = parameters;
		requestThread = newRequestThread();
		requestThread.setURL(url);
		requestThread.setRequest(request);
		requestThread.setParameters(parameters);
		load();
	}

	public String getParameters()
	{
		return parameters;
	}

	public boolean isAccepted()
	{
		return accepted;
	}

	public boolean isCanceled()
	{
		return canceled;
	}

	/** Starts requestThread, already set up, and builds the controls once it has ended. */
	protected void load()
	{
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		final T thread = requestThread;
		loaderThread = new Thread(new Runnable()
		{
			public void run()
			{
				try
				{
					thread.start();
					thread.join();
					SwingUtilities.invokeLater(new Runnable()
					{
						public void run()
						{
							if (thread == requestThread)
								build(thread);
						}
					});
				}
				catch (InterruptedException e)
				{
					System.out.println("VarsLayoutDialog : " + e.getMessage());
				}
			}
		}, "VarsLayoutDialogThread");
		loaderThread.start();
	}

	/** Replaces the view by a message (null: the loading animation). */
	private void showMessage(String text)
	{
		stopAnimation();
		view.removeAll();
		view.setLayout(new XCLayout(true));
		((XCLayout)view.getLayout()).addSize(100.0);
		if (text == null)
			view.add(new EmptyView(new EmptySetupView(Circontrol.getLoadingTextSequence(), new Vector<ImageIcon>())));
		else
			view.add(new EmptyView(new EmptySetupView(text, new ImageIcon(getClass().getResource("/resources/cancel.gif")))));
		view.setPreferredSize(null);
		view.revalidate();
		view.repaint();
	}

	private void stopAnimation()
	{
		if ((view.getComponentCount() > 0) && (view.getComponent(0) instanceof EmptyView))
			((EmptyView)view.getComponent(0)).frozenView(false);
	}

	@SuppressWarnings("unchecked")
	private void build(T thread)
	{
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		Tree<Control> tree = treeOf.apply(thread);
		if (thread.getResponseCode() == 401)
		{
			showMessage(Language.get("IDS_10141"));
			return;
		}
		if ((tree == null) || (tree.getValue() == null))
		{
			showMessage(Language.get("IDS_10186"));
			return;
		}
		stopAnimation();
		view.removeAll();
		view.setLayout(new XCLayout(true));
		userData.clear();
		defaultValues.clear();
		invalidEdits.clear();
		buildControls(view, tree, new Vector<JMultiCheckValue>());
		confirmationMessages = messagesOf.apply(thread);
		dependencies = dependenciesOf.apply(thread);
		view.setPreferredSize(((XCLayout)view.getLayout()).getPreferredDimension());
		applyDependencies();
		okButton.setEnabled(allValidated());
		scrollPane.revalidate();
		view.repaint();
	}

	private void buildControls(JComponent container, Tree<Control> tree, Vector<JMultiCheckValue> multiCheckValues)
	{
		JComponent component = JC.addToComponent(this, container, tree.getValue(), userData, new Vector<JValue>(),
				new Hashtable<String, JComponent>(), multiCheckValues, defaultValues);
		if (component != null)
			for (int i = 0; i < tree.getNumberOfBranches(); i++)
				buildControls(component, tree.getBranch(i), multiCheckValues);
	}

	/** The values of the enabled input controls, variable id to value. */
	protected HashMap<String, String> getValues()
	{
		HashMap<String, String> values = new HashMap<String, String>();
		for (JComponent component : userData)
			if (component instanceof SelectedVariables)
				((SelectedVariables)component).addSelectedVariables(values);
		return values;
	}

	/** The values that differ from those the layout came with. */
	protected HashMap<String, String> getChangedValues(HashMap<String, String> values)
	{
		HashMap<String, String> changed = new HashMap<String, String>();
		for (Map.Entry<String, String> entry : values.entrySet())
			if (!entry.getValue().equals(defaultValues.get(entry.getKey())))
				changed.put(entry.getKey(), entry.getValue());
		return changed;
	}

	/** Asks each confirmation message of the layout; false at the first No. */
	protected boolean confirm()
	{
		for (String message : confirmationMessages)
			if (JOptionPane.showConfirmDialog(this, message, getTitle(), JOptionPane.YES_NO_OPTION) != JOptionPane.YES_OPTION)
				return false;
		return true;
	}

	/**
	 * Sends the XML body with a PUT to request + params; a failure is told with the failMessage id
	 * (or "not allowed" on 401) and gives false.
	 */
	protected boolean put(String request, String params, String body, String failMessage)
	{
		ForceValuesThread thread = new ForceValuesThread("ForceValuesThread");
		thread.setURL(url);
		thread.setMethod("PUT");
		thread.setRequest(request);
		thread.setParameters(params);
		thread.setBody("<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"yes\" ?>" + body);
		setCursor(new Cursor(Cursor.WAIT_CURSOR));
		thread.start();
		try
		{
			thread.join();
		}
		catch (InterruptedException e)
		{
			System.out.println("VarsLayoutDialog : " + e.getMessage());
		}
		setCursor(new Cursor(Cursor.DEFAULT_CURSOR));
		int code = thread.getResponseCode();
		if ((code == 200) || (code == 204))
			return true;
		JOptionPane.showMessageDialog(this, Language.get(code == 401 ? "IDS_10141" : failMessage), Language.get("IDS_10066"), JOptionPane.ERROR_MESSAGE);
		return false;
	}

	/** The "?id=..." piece of the parameters. */
	protected String getIdParameter()
	{
		int next = parameters.indexOf('?', 1);
		return next < 0 ? parameters : parameters.substring(0, next);
	}

	private boolean allValidated()
	{
		if ((view.getComponentCount() == 0) || (view.getComponent(0) instanceof EmptyView))
			return false;
		for (JComponent component : userData)
			if ((component instanceof JEditControl) && component.isEnabled() && !((JEditControl)component).isValidated())
				invalidEdits.add(component);
		return invalidEdits.isEmpty();
	}

	/** Enables the controls of each dependency only while its variable has its value. */
	private void applyDependencies()
	{
		if (dependencies.isEmpty())
			return;
		HashMap<String, String> values = getValues();
		for (DependencyControl dependency : dependencies)
		{
			boolean enabled = (dependency.getValue() != null) && dependency.getValue().equals(values.get(dependency.getVariable()));
			for (JComponent component : userData)
			{
				Control control = null;
				if (component instanceof JEditControl)
					control = ((JEditControl)component).getEditControl();
				else if (component instanceof JCheckValue)
					control = ((JCheckValue)component).getCheckControl();
				else if (component instanceof JRadioButtons)
					control = ((JRadioButtons)component).getControl();
				if ((control != null) && dependency.getControls().contains(control.getId()))
					component.setEnabled(enabled);
			}
		}
	}

	public void actionPerformed(ActionEvent e)
	{
		if ("OK".equals(e.getActionCommand()))
		{
			if (accept(getValues()))
			{
				accepted = true;
				setVisible(false);
			}
		}
		else if ("CANCEL".equals(e.getActionCommand()))
		{
			canceled = true;
			setVisible(false);
		}
		else
			applyDependencies();
	}

	/** 2000: the edit's text is valid, 2001: not; OK waits for every edit to be valid. */
	public void jEditControlValidationEvent(JEditControlValidationEvent e)
	{
		if (e.getID() == 2001)
			invalidEdits.add(e.getSource());
		else
			invalidEdits.remove(e.getSource());
		okButton.setEnabled(invalidEdits.isEmpty() && (view.getComponentCount() > 0) && !(view.getComponent(0) instanceof EmptyView));
	}

	/** Showing clears the last answer, so a dialog shown again reports the new one. */
	@Override
	public void setVisible(boolean visible)
	{
		if (visible)
		{
			accepted = false;
			canceled = false;
		}
		else
			stopAnimation();
		super.setVisible(visible);
	}

	/** Stops the request and the loading animation. */
	public synchronized void frozen()
	{
		stopAnimation();
		if ((loaderThread != null) && loaderThread.isAlive())
			loaderThread.interrupt();
		if ((requestThread != null) && requestThread.isAlive())
			requestThread.interrupt();
		requestThread = null;
	}
}
