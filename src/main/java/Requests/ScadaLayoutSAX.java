package Requests;

import Base.Circontrol;
import Base.Page;
import Base.ToolBar;

import Controls.BackgroundControl;
import Controls.Control;
import Controls.FontControl;
import Controls.ImageControl;
import Controls.TextControl;
import Controls.TooltipControl;
import Controls.UnknownControl;

import java.awt.Color;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Vector;

import javax.swing.ImageIcon;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * Reads a layout: the root (20100) with its id, name, dpi values, zoom flag, toolbar and shared
 * images, and its pages (20200), each a list of controls. A control element is named after its
 * class in package Controls without the Control suffix (label = LabelControl). Inside a control
 * (20300) a child is a shared subtree (text, font, image, background, tooltip), a child control or
 * a nested bean of the control's class, or a leaf that goes to the control's set/add method of that
 * name, its text converted to the parameter type. A child control is handed to the parent's
 * add/set method of its name, or to addControl. The leaf states 20301 to 20309 are also entered by
 * ReportLayoutSAX for its own controls; the leaf then goes to the last control of the page.
 */
public class ScadaLayoutSAX extends GraphLayoutSAX
{
	protected final int							STATE_LAYOUT = 20100;
	private final int							STATE_LAYOUT_ID = 20101;
	private final int							STATE_LAYOUT_NAME = 20102;
	private final int							STATE_LAYOUT_CXDPI = 20103;
	private final int							STATE_LAYOUT_CYDPI = 20104;
	private final int							STATE_LAYOUT_DPIFONT = 20105;
	private final int							STATE_LAYOUT_HASZOOM = 20106;
	protected final int							STATE_PAGE = 20200;
	private final int							STATE_PAGE_WIDTH = 20201;
	private final int							STATE_PAGE_HEIGHT = 20202;
	protected final int							STATE_CONTROL = 20300;
	/**
	 * Leaves of a control: enabled 20301, x to height 20302-20305, size 20306, id 20307,
	 * horizontalAlign 20308, verticalAlign 20309, any other 20310. The state to return to is on
	 * lastState.
	 */
	private final int							STATE_CONTROL_ENABLED = 20301;
	private final int							STATE_CONTROL_SIZE = 20306;
	private final int							STATE_CONTROL_LEAF = 20310;

	private String								rootTag = null;
	private String								id = null;
	private String								name = null;
	private double								cxDpi = Double.NaN;
	private double								cyDpi = Double.NaN;
	private double								dpiFont = Double.NaN;
	private boolean								hasZoom = false;
	private double								pageWidth = Double.NaN;
	private double								pageHeight = Double.NaN;
	private Vector<Page>						pages = new Vector<Page>();
	/** One vector per page with its page-level controls in document order. */
	protected Vector<Vector<Control>>			controls = new Vector<Vector<Control>>();
	/** The open controls and beans, innermost last, and their element names. */
	private Vector<Object>						nodes = new Vector<Object>();
	private Vector<String>						nodeNames = new Vector<String>();
	private String								leafName = null;
	private String								imageName = null;

	public ScadaLayoutSAX(String rootTag)
	{
		this.rootTag = rootTag;
	}

	public Vector<Vector<Control>>				getControls()
							{
								return controls;
							}

	public Vector<Page>							getPages()
							{
								return pages;
							}

	public String								getId()
							{
								return id;
							}

	public String								getName()
							{
								return name;
							}

	public double								getCxDpi()
							{
								return cxDpi;
							}

	public double								getCyDpi()
							{
								return cyDpi;
							}

	public double								getDpiFont()
							{
								return dpiFont;
							}

	public boolean								getHasZoom()
							{
								return hasZoom;
							}

	public ToolBar								getToolbar()
							{
								return toolbar;
							}

	/**
	 * Called when a control or bean closes, with the state of its parent restored. A page-level
	 * control joins its page; a nested one is given to its parent.
	 */
	protected void								closeNode(Object parent, Object node, String qName) throws SAXException
							{
								if (parent != null)
									addToParent(parent, node, qName);
								else if (state == STATE_PAGE && node instanceof Control)
									controls.lastElement().add((Control)node);
							}

	/** Called when a control or bean opens. */
	protected void								openNode(Object node)
							{
							}

	public void									startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException
							{
								if (qName.equals(rootTag) && state == 0)
								{
									state = STATE_LAYOUT;
								}
								else if (state == STATE_LAYOUT && qName.equals("id"))
								{
									textStr = null;
									state = STATE_LAYOUT_ID;
								}
								else if (state == STATE_LAYOUT && qName.equals("name"))
								{
									textStr = null;
									state = STATE_LAYOUT_NAME;
								}
								else if (state == STATE_LAYOUT && qName.equals("cxDpi"))
								{
									textDouble = null;
									state = STATE_LAYOUT_CXDPI;
								}
								else if (state == STATE_LAYOUT && qName.equals("cyDpi"))
								{
									textDouble = null;
									state = STATE_LAYOUT_CYDPI;
								}
								else if (state == STATE_LAYOUT && qName.equals("dpiFont"))
								{
									textDouble = null;
									state = STATE_LAYOUT_DPIFONT;
								}
								else if (state == STATE_LAYOUT && qName.equals("hasZoom"))
								{
									textBoolean = null;
									state = STATE_LAYOUT_HASZOOM;
								}
								else if (state == STATE_LAYOUT && qName.equals("toolbar"))
								{
									toolbar = new ToolBar();
									lastState.add(state);
									state = 10400;
								}
								else if (state == STATE_LAYOUT && qName.equals("page"))
								{
									pageWidth = Double.NaN;
									pageHeight = Double.NaN;
									controls.add(new Vector<Control>());
									state = STATE_PAGE;
								}
								else if (state == STATE_PAGE && qName.equals("width"))
								{
									textDouble = null;
									state = STATE_PAGE_WIDTH;
								}
								else if (state == STATE_PAGE && qName.equals("height"))
								{
									textDouble = null;
									state = STATE_PAGE_HEIGHT;
								}
								else if ((state == STATE_LAYOUT || state == STATE_CONTROL) && qName.equals("image"))
								{
									imageControl = new ImageControl();
									lastState.add(state);
									state = 10200;
								}
								else if (state == STATE_CONTROL && qName.equals("text"))
								{
									textControl = new TextControl();
									lastState.add(state);
									state = 10000;
								}
								else if (state == STATE_CONTROL && qName.equals("font"))
								{
									fontControl = new FontControl();
									lastState.add(state);
									state = 10100;
								}
								else if (state == STATE_CONTROL && qName.equals("background"))
								{
									backgroundControl = new BackgroundControl();
									lastState.add(state);
									state = 10300;
								}
								else if (state == STATE_CONTROL && qName.equals("tooltip"))
								{
									tooltipControl = new TooltipControl();
									lastState.add(state);
									state = 10500;
								}
								else if (state == STATE_CONTROL_LEAF)
								{
									// The element thought a leaf has children: it is a control of
									// an unknown kind, which still takes its place in a layout.
									state = lastState.lastElement();
									lastState.remove(lastState.size() - 1);
									openNode(new UnknownControl(), leafName);
									startElement(uri, localName, qName, attributes);
								}
								else if (state == STATE_PAGE || state == STATE_CONTROL || state == STATE_LAYOUT)
								{
									Object		parent = nodes.isEmpty()? null: nodes.lastElement();
									Class<?>	nodeClass = (parent != null && hasPlainSetter(parent, qName))? null: nodeClass(parent, qName);

									if (nodeClass == ImageControl.class && state == STATE_CONTROL)
									{
										// A picture the parent takes under another name, such as
										// checkedImage: read as an image subtree.
										imageControl = new ImageControl();
										imageName = qName;
										lastState.add(state);
										state = 10200;
									}
									else if (nodeClass != null && (state != STATE_LAYOUT || acceptsControls()))
									{
										openNode(newNode(nodeClass, parent, uri, qName), qName);
									}
									else if (state == STATE_CONTROL)
									{
										textStr = null;
										leafName = qName;
										lastState.add(state);
										state = STATE_CONTROL_LEAF;
									}
									else
									{
										baseStartElement(uri, localName, qName, attributes, true);
									}
								}
								else
								{
									super.startElement(uri, localName, qName, attributes);
								}
							}

	/** True when controls may sit directly in the root; a vars layout says so. */
	protected boolean							acceptsControls()
							{
								return false;
							}

	private void								openNode(Object node, String qName)
							{
								nodes.add(node);
								nodeNames.add(qName);
								lastState.add(state);
								state = STATE_CONTROL;
								openNode(node);
							}

	/**
	 * The control a leaf or a shared subtree belongs to: the innermost open one, or, for the
	 * leaves ReportLayoutSAX opens, the last control of the page.
	 */
	private Object								target()
							{
								return nodes.isEmpty()? controls.lastElement().lastElement(): nodes.lastElement();
							}

	public void									endElement(String uri, String localName, String qName) throws SAXException
							{
								if (qName.equals(rootTag) && state == STATE_LAYOUT)
								{
									updateUnknownImages();
									// The zoom button is added to the toolbar by the thread.
									if (hasZoom && toolbar == null) toolbar = new ToolBar();
									state = 0;
								}
								else if (state == STATE_LAYOUT_ID && qName.equals("id"))
								{
									id = textStr;
									state = STATE_LAYOUT;
								}
								else if (state == STATE_LAYOUT_NAME && qName.equals("name"))
								{
									name = textStr;
									state = STATE_LAYOUT;
								}
								else if (state == STATE_LAYOUT_CXDPI && qName.equals("cxDpi"))
								{
									cxDpi = Circontrol.getDouble(textDouble, qName);
									state = STATE_LAYOUT;
								}
								else if (state == STATE_LAYOUT_CYDPI && qName.equals("cyDpi"))
								{
									cyDpi = Circontrol.getDouble(textDouble, qName);
									state = STATE_LAYOUT;
								}
								else if (state == STATE_LAYOUT_DPIFONT && qName.equals("dpiFont"))
								{
									dpiFont = Circontrol.getDouble(textDouble, qName);
									state = STATE_LAYOUT;
								}
								else if (state == STATE_LAYOUT_HASZOOM && qName.equals("hasZoom"))
								{
									hasZoom = Circontrol.getBoolean(textBoolean);
									state = STATE_LAYOUT;
								}
								else if (state == 10400 && qName.equals("toolbar") && lastState.size() > 0 && lastState.lastElement() == STATE_LAYOUT)
								{
									lastState.remove(lastState.size() - 1);
									state = STATE_LAYOUT;
								}
								else if (state == STATE_PAGE && qName.equals("page"))
								{
									pages.add(new Page(pageWidth, pageHeight));
									state = STATE_LAYOUT;
								}
								else if (state == STATE_PAGE_WIDTH && qName.equals("width"))
								{
									pageWidth = Circontrol.getDouble(textDouble, qName);
									state = STATE_PAGE;
								}
								else if (state == STATE_PAGE_HEIGHT && qName.equals("height"))
								{
									pageHeight = Circontrol.getDouble(textDouble, qName);
									state = STATE_PAGE;
								}
								else if (state == 10200 && (qName.equals("image") || qName.equals(imageName)) && (lastState.lastElement() == STATE_LAYOUT || lastState.lastElement() == STATE_CONTROL))
								{
									state = lastState.lastElement();
									lastState.remove(lastState.size() - 1);
									if (state == STATE_LAYOUT)
									{
										// A shared picture, referred to by its id.
										images.add(imageControl);
									}
									else
									{
										if (imageControl.getIcon() == null && imageControl.getId() != null)
										{
											ImageIcon		icon = getImageById(imageControl.getId());

											if (icon == null) unknownImages.add(imageControl);
											else imageControl.setIcon(icon);
										}
										if (!qName.equals("image"))
											addToParent(target(), imageControl, qName);
										else if (target() instanceof Control)
											((Control)target()).setImage(imageControl);
									}
								}
								else if (state == 10000 && qName.equals("text") && lastState.lastElement() == STATE_CONTROL)
								{
									state = STATE_CONTROL;
									lastState.remove(lastState.size() - 1);
									if (target() instanceof Control) ((Control)target()).setText(textControl.getText());
								}
								else if (state == 10100 && qName.equals("font") && lastState.lastElement() == STATE_CONTROL)
								{
									state = STATE_CONTROL;
									lastState.remove(lastState.size() - 1);
									if (target() instanceof Control) ((Control)target()).setFont(fontControl);
								}
								else if (state == 10300 && qName.equals("background") && lastState.lastElement() == STATE_CONTROL)
								{
									state = STATE_CONTROL;
									lastState.remove(lastState.size() - 1);
									if (target() instanceof Control) ((Control)target()).setBackground(backgroundControl);
								}
								else if (state == 10500 && qName.equals("tooltip") && (lastState.lastElement() < 30000 || lastState.lastElement() >= 31000))
								{
									// Tooltips of table columns (30000 range) are TableLayoutSAX's.
									state = lastState.lastElement();
									lastState.remove(lastState.size() - 1);
									if (target() instanceof Control) ((Control)target()).addTooltip(tooltipControl);
								}
								else if (state == STATE_CONTROL && nodeNames.size() > 0 && qName.equals(nodeNames.lastElement()))
								{
									Object		node = nodes.lastElement();

									nodes.remove(nodes.size() - 1);
									nodeNames.remove(nodeNames.size() - 1);
									state = lastState.lastElement();
									lastState.remove(lastState.size() - 1);
									closeNode(nodes.isEmpty()? null: nodes.lastElement(), node, qName);
								}
								else if (state >= STATE_CONTROL_ENABLED && state <= STATE_CONTROL_LEAF)
								{
									String		text = textStr;

									if (state == STATE_CONTROL_ENABLED) text = textBoolean;
									else if (state < STATE_CONTROL_SIZE + 1 && state > STATE_CONTROL_ENABLED) text = textDouble;
									setProperty(target(), qName, text, uri);
									state = lastState.lastElement();
									lastState.remove(lastState.size() - 1);
								}
								else
								{
									super.endElement(uri, localName, qName);
								}
							}

	public void									characters(char[] ch, int start, int length) throws SAXException
							{
								String				text = new String(ch, start, length);

								switch (state)
								{
									case STATE_LAYOUT_ID:
									case STATE_LAYOUT_NAME:
									case 20307:
									case 20308:
									case 20309:
									case STATE_CONTROL_LEAF:
									{
										textStr = (textStr == null)? text: textStr + text;
										break;
									}
									case STATE_LAYOUT_CXDPI:
									case STATE_LAYOUT_CYDPI:
									case STATE_LAYOUT_DPIFONT:
									case STATE_PAGE_WIDTH:
									case STATE_PAGE_HEIGHT:
									case 20302:
									case 20303:
									case 20304:
									case 20305:
									case STATE_CONTROL_SIZE:
									{
										textDouble = (textDouble == null)? text: textDouble + text;
										break;
									}
									case STATE_LAYOUT_HASZOOM:
									case STATE_CONTROL_ENABLED:
									{
										textBoolean = (textBoolean == null)? text: textBoolean + text;
										break;
									}
									case STATE_LAYOUT:
									case STATE_PAGE:
									case STATE_CONTROL:
									{
										break;
									}
									default:
									{
										super.characters(ch, start, length);
										break;
									}
								}
							}

	private static String						capital(String name)
							{
								return name.substring(0, 1).toUpperCase() + name.substring(1);
							}

	private static boolean						isPlain(Class<?> type)
							{
								return type == String.class || type == int.class || type == double.class || type == float.class || type == boolean.class ||
									type == Color.class;
							}

	/** True when the object has a public set or add method of that name taking a plain value. */
	private static boolean						hasPlainSetter(Object target, String qName)
							{
								String				cap = capital(qName);

								for (Method m : target.getClass().getMethods())
								{
									if ((m.getName().equals("set" + cap) || m.getName().equals("add" + cap)) && m.getParameterTypes().length == 1 &&
										isPlain(m.getParameterTypes()[0]))
										return true;
								}
								return false;
							}

	/**
	 * The class an element stands for: a public nested class of the parent's class with that
	 * name, Controls.<Name>Control, or the class a set<Name>/add<Name> method of the parent takes
	 * (as ImageControl for setCheckedImage); null when there is none.
	 */
	private static Class<?>						nodeClass(Object parent, String qName)
							{
								String				cap = capital(qName);

								if (parent != null)
								{
									for (Class<?> c = parent.getClass(); c != null; c = c.getSuperclass())
									{
										for (Class<?> n : c.getDeclaredClasses())
										{
											if (n.getSimpleName().equals(cap) && Modifier.isPublic(n.getModifiers()))
												return n;
										}
									}
								}
								try
								{
									Class<?>		c = Class.forName("Controls." + cap + "Control");

									if (!Modifier.isAbstract(c.getModifiers())) return c;
								}
								catch (ClassNotFoundException e)
								{
								}
								if (parent != null)
								{
									for (Method m : parent.getClass().getMethods())
									{
										if ((m.getName().equals("set" + cap) || m.getName().equals("add" + cap)) && m.getParameterTypes().length == 1)
										{
											Class<?>	type = m.getParameterTypes()[0];

											if (!type.isPrimitive() && !Modifier.isAbstract(type.getModifiers()) && Control.class.isAssignableFrom(type))
												return type;
										}
									}
								}
								return null;
							}

	private Object								newNode(Class<?> nodeClass, Object parent, String uri, String qName) throws SAXException
							{
								try
								{
									if (nodeClass.getEnclosingClass() != null && !Modifier.isStatic(nodeClass.getModifiers()))
									{
										Constructor<?>	c = nodeClass.getConstructor(nodeClass.getEnclosingClass());

										return c.newInstance(parent);
									}
									return nodeClass.getConstructor().newInstance();
								}
								catch (Exception e)
								{
									throw new SAXException(Base.Language.get("IDS_10004") + " (" + uri + "): <" + qName + ">");
								}
							}

	/**
	 * Hands a child to its parent: through add<Name>, add<Name>Control, addSub<Name> or set<Name>
	 * taking the child, then addControl, then add<Name> taking the child's id. The no-op adders of Control do
	 * not count. Returns false when no method took it.
	 */
	protected boolean							addToParent(Object parent, Object child, String qName) throws SAXException
							{
								String				cap = capital(qName);
								String[]			names = {"add" + cap, "add" + cap + "Control", "addSub" + cap, "set" + cap, "addControl"};

								try
								{
									for (String n : names)
									{
										for (Method m : parent.getClass().getMethods())
										{
											if (m.getName().equals(n) && m.getParameterTypes().length == 1 && m.getParameterTypes()[0].isInstance(child) &&
												!(m.getDeclaringClass() == Control.class && n.startsWith("add")))
											{
												m.invoke(parent, child);
												return true;
											}
										}
									}
									if (child instanceof Control)
									{
										Method		m = parent.getClass().getMethod("add" + cap, String.class);

										m.invoke(parent, ((Control)child).getId());
										return true;
									}
								}
								catch (NoSuchMethodException e)
								{
									return false;
								}
								catch (IllegalAccessException e)
								{
									return false;
								}
								catch (InvocationTargetException e)
								{
									throw new SAXException(Base.Language.get("IDS_10004") + ": <" + qName + "> " + e.getCause());
								}
								return false;
							}

	/**
	 * Gives a leaf's text to the set<Name> (or add<Name>) method of the target, converted to the
	 * parameter type; int, double and Color overloads are tried before String, boolean last. A
	 * leaf without text or without such a method is skipped.
	 */
	private void								setProperty(Object target, String qName, String text, String uri) throws SAXException
							{
								if (text == null) return;
								String				cap = capital(qName);
								Class<?>[]			order = {int.class, double.class, float.class, Color.class, String.class, boolean.class};

								for (String n : new String[] {"set" + cap, "add" + cap})
								{
									for (Class<?> type : order)
									{
										Method		m;
										Object		value;

										try
										{
											m = target.getClass().getMethod(n, type);
										}
										catch (NoSuchMethodException e)
										{
											continue;
										}
										try
										{
											if (type == int.class) value = Integer.valueOf(text);
											else if (type == double.class) value = Double.valueOf(text);
											else if (type == float.class) value = Float.valueOf(text);
											else if (type == Color.class) value = Circontrol.getColor(text, 16, qName);
											else if (type == boolean.class) value = Circontrol.getBoolean(text);
											else value = text;
										}
										catch (NumberFormatException e)
										{
											continue;
										}
										catch (SAXException e)
										{
											continue;
										}
										try
										{
											m.invoke(target, value);
											return;
										}
										catch (IllegalAccessException e)
										{
											continue;
										}
										catch (InvocationTargetException e)
										{
											throw new SAXException(Base.Language.get("IDS_10004") + " (" + uri + "): <" + qName + ">" + text + "</" + qName + ">");
										}
									}
								}
							}
}
