package Base.Panels.Configuration;

import Base.Circontrol;
import Base.Language;
import Base.XCLayout;

import Utils.FileXmlManager;

import java.awt.Toolkit;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JPanel;

/**
 * Combo of the languages listed in the local languages file (only those whose strings file
 * exists), sorted by their text. The current language is selected when listed.
 */
public class LanguagesPanel extends JPanel
{
	private Vector<String> ids = new Vector<String>();
	private JComboBox languagesCombo;

	public LanguagesPanel()
	{
		HashMap<String, String> languages = FileXmlManager.getSupportedLanguages();
		TreeMap<String, String> byText = new TreeMap<String, String>();
		if (languages != null)
		{
			for (Map.Entry<String, String> e : languages.entrySet())
				byText.put(e.getValue(), e.getKey());
		}
		Vector<String> texts = new Vector<String>();
		for (Map.Entry<String, String> e : byText.entrySet())
		{
			texts.add(e.getKey());
			ids.add(e.getValue());
		}
		languagesCombo = new JComboBox(texts);
		int current = ids.indexOf(Circontrol.currentLanguage);
		if (current >= 0)
			languagesCombo.setSelectedIndex(current);
		languagesCombo.setEnabled(!ids.isEmpty());

		setBorder(BorderFactory.createTitledBorder(Language.get("IDS_10053")));
		XCLayout layout = new XCLayout(false);
		layout.addSize(-(int)(25.4d * languagesCombo.getPreferredSize().height / (double)Toolkit.getDefaultToolkit().getScreenResolution()));
		layout.addSize(-1d);
		setLayout(layout);
		add(languagesCombo);
		add(new JPanel());
	}

	/**
	 * The id of the selected language, or null when no language is listed.
	 */
	public String getLanguage()
	{
		int index = languagesCombo.getSelectedIndex();
		return (index < 0) ? null : ids.get(index);
	}
}
