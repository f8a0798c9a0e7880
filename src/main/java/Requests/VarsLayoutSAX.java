package Requests;

import Base.Tree;

import Controls.Control;
import Controls.DependencyControl;

import java.util.Vector;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads the controls of a device view or of a dialog (variable selection, setup, filter, force
 * values) under the given root tag: id, device name, view type, confirmation messages, dependencies
 * and one top-level control. The controls form a tree: a container's children (horizontal,
 * vertical, box, tab, sheet) are its branches, in document order; a child its parent takes itself
 * (a variable of a check, an option of a combo) is not a branch.
 */
public class VarsLayoutSAX extends ScadaLayoutSAX
{
	private final int							STATE_TYPE = 20110;
	private final int							STATE_CONFIRMATIONMESSAGE = 20111;

	private Tree<Control>						controlsTree = new Tree<Control>();
	private String								type = null;
	protected Vector<String>					confirmationMessages = new Vector<String>();
	protected Vector<DependencyControl>			dependencies = new Vector<DependencyControl>();
	/** For each open node, the finished trees of its children that are branches. */
	private Vector<Vector<Tree<Control>>>		branches = new Vector<Vector<Tree<Control>>>();

	public VarsLayoutSAX(String baseTag)
	{
		super(baseTag);
	}

	public Tree<Control>						getControlsTree()
							{
								return controlsTree;
							}

	public String								getDeviceName()
							{
								return getName();
							}

	public String								getType()
							{
								return type;
							}

	public Vector<String>						getConfirmationMessages()
							{
								return confirmationMessages;
							}

	public Vector<DependencyControl>			getDependencies()
							{
								return dependencies;
							}

	protected boolean							acceptsControls()
							{
								return true;
							}

	protected void								openNode(Object node)
							{
								branches.add(new Vector<Tree<Control>>());
							}

	protected void								closeNode(Object parent, Object node, String qName) throws SAXException
							{
								Vector<Tree<Control>>	children = branches.lastElement();

								branches.remove(branches.size() - 1);
								if (parent == null && node instanceof DependencyControl)
								{
									dependencies.add((DependencyControl)node);
								}
								else if (parent != null && addToParent(parent, node, qName))
								{
									// Taken by its parent; its own branches go with it.
								}
								else if (node instanceof Control)
								{
									Tree<Control>		tree = new Tree<Control>((Control)node);

									for (Tree<Control> child : children)
										tree.addBranch(child);
									if (parent != null)
										branches.lastElement().add(tree);
									else if (controlsTree.getValue() == null)
										controlsTree = tree;
									else
										controlsTree.addBranch(tree);
								}
							}

	public void									startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
							{
								if (state == STATE_LAYOUT && qName.equals("type"))
								{
									textStr = null;
									state = STATE_TYPE;
								}
								else if (state == STATE_LAYOUT && qName.equals("confirmationMessage"))
								{
									textStr = null;
									state = STATE_CONFIRMATIONMESSAGE;
								}
								else
								{
									super.startElement(uri, localName, qName, attributes);
								}
							}

	public void									endElement(String uri, String localName, String qName) throws SAXException
							{
								if (state == STATE_TYPE && qName.equals("type"))
								{
									type = textStr;
									state = STATE_LAYOUT;
								}
								else if (state == STATE_CONFIRMATIONMESSAGE && qName.equals("confirmationMessage"))
								{
									if (textStr != null) confirmationMessages.add(textStr);
									state = STATE_LAYOUT;
								}
								else
								{
									super.endElement(uri, localName, qName);
								}
							}

	public void									characters(char[] ch, int start, int length) throws SAXException
							{
								if (state == STATE_TYPE || state == STATE_CONFIRMATIONMESSAGE)
								{
									String		text = new String(ch, start, length);

									textStr = (textStr == null)? text: textStr + text;
								}
								else
								{
									super.characters(ch, start, length);
								}
							}
}
