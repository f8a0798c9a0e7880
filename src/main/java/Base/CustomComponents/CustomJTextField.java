package Base.CustomComponents;

import Base.DocumentSizeFilter;
import Base.Language;

import java.awt.Color;
import java.text.DecimalFormatSymbols;
import java.util.regex.Pattern;

import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

/**
 * A text field that checks its text on every change and turns red while it is not valid. A text
 * field takes at most length characters matching an optional pattern; a number field (type 2)
 * takes at most length integer digits and decimals decimal digits, with the locale's decimal
 * separator, inside [min, max] (no range when both are 0). Empty text is valid only when allowed.
 * The tooltip shows the error message while the text is not valid and, with the auto tooltip,
 * what is expected (number) or the text itself (text) while it is.
 */
public class CustomJTextField extends JTextField
{
	private static final int NUMBER = 2;
	private static final Color COLOR_NORMAL = new Color(255, 255, 255);
	private static final Color COLOR_ERROR = new Color(200, 150, 150);

	private int length;
	private int type = 0;
	private int decimals = 0;
	private double min = 0;
	private double max = 0;
	private Pattern pattern = null;
	private String toolTip = null;
	private String errorMsg = null;
	private boolean allowEmptyValue = false;
	private boolean showAutoTooltip = false;
	private boolean validated = false;
	private String ruleMsg = null;
	private int maxChars;

	/**
	 * Text of at most length characters; a non-null regex must match the whole text.
	 */
	public CustomJTextField(int length, String regex)
	{
		this.length = length;
		if (regex != null)
			this.pattern = Pattern.compile(regex);
		init(length);
	}

	public CustomJTextField(int length, int type, int decimals, double min, double max)
	{
		this(length, type, decimals, min, max, null, null);
	}

	public CustomJTextField(int length, int type, int decimals, double min, double max, String toolTip, String errorMsg)
	{
		this.length = length;
		this.type = type;
		this.decimals = Math.max(0, decimals);
		this.min = min;
		this.max = max;
		this.toolTip = toolTip;
		this.errorMsg = errorMsg;
		// sign, digits, separator and decimals
		init(type == NUMBER ? length + 1 + (this.decimals > 0 ? this.decimals + 1 : 0) : length);
	}

	/**
	 * A field with the same rules as rules, and empty.
	 */
	protected CustomJTextField(CustomJTextField rules)
	{
		this.length = rules.length;
		this.type = rules.type;
		this.decimals = rules.decimals;
		this.min = rules.min;
		this.max = rules.max;
		this.pattern = rules.pattern;
		this.toolTip = rules.toolTip;
		this.errorMsg = rules.errorMsg;
		this.allowEmptyValue = rules.allowEmptyValue;
		this.showAutoTooltip = rules.showAutoTooltip;
		init(rules.maxChars);
	}

	private void init(int maxChars)
	{
		this.maxChars = maxChars;
		((AbstractDocument) getDocument()).setDocumentFilter(new DocumentSizeFilter(maxChars));
		getDocument().addDocumentListener(new DocumentListener()
		{
			public void insertUpdate(DocumentEvent e)
			{
				validateDocument();
			}

			public void removeUpdate(DocumentEvent e)
			{
				validateDocument();
			}

			public void changedUpdate(DocumentEvent e)
			{
			}
		});
		validated = check(getText());
		setToolTipText(toolTip);
	}

	public boolean isValidated()
	{
		return validated;
	}

	/**
	 * Checks the current text and shows the result (colour and tooltip).
	 */
	public void validateDocument()
	{
		validated = check(getText());
		setBackground(validated ? COLOR_NORMAL : COLOR_ERROR);
		String tip = toolTip;
		if (!validated)
			tip = (errorMsg != null && errorMsg.length() > 0) ? errorMsg : ruleMsg;
		else if (showAutoTooltip)
			tip = (type == NUMBER) ? ruleMsg : getText();
		setToolTipText(tip == null || tip.length() == 0 ? null : tip);
	}

	/**
	 * Empties the field and drops the error look.
	 */
	public void reset()
	{
		setText("");
		validated = check("");
		setBackground(COLOR_NORMAL);
		setToolTipText(toolTip);
	}

	public void setAllowEmptyValue(boolean allowEmptyValue)
	{
		this.allowEmptyValue = allowEmptyValue;
		validated = check(getText());
	}

	public void setErrorMsg(String errorMsg)
	{
		this.errorMsg = errorMsg;
	}

	public void setShowAutoTooltip(boolean showAutoTooltip)
	{
		this.showAutoTooltip = showAutoTooltip;
	}

	// Also leaves in ruleMsg what is expected (a number field) or what failed.
	private boolean check(String text)
	{
		ruleMsg = (type == NUMBER && (min != 0 || max != 0)) ? text("IDS_10177", format(min), format(max)) : null;
		if (text.length() == 0)
		{
			if (!allowEmptyValue && type != NUMBER)
				ruleMsg = text("IDS_10222", 1);
			return allowEmptyValue;
		}
		if (type != NUMBER)
			return text.length() <= length && (pattern == null || pattern.matcher(text).matches());

		char separator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
		String number = "-?[0-9]{1," + length + "}" + (decimals > 0 ? "(" + Pattern.quote(String.valueOf(separator)) + "[0-9]{1," + decimals + "})?" : "");
		if (!Pattern.matches(number, text))
		{
			if (ruleMsg == null)
				ruleMsg = decimals > 0 ? text("IDS_10176", decimals, separator) : text("IDS_10174");
			return false;
		}
		double value = Double.parseDouble(text.replace(separator, '.'));
		return (min == 0 && max == 0) || (value >= min && value <= max);
	}

	private String format(double value)
	{
		return String.format("%." + decimals + "f", value);
	}

	private static String text(String id, Object... args)
	{
		String text = Language.get(id);
		return (text == null) ? null : String.format(text, args);
	}
}
