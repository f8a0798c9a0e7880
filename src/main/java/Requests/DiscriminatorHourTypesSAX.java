package Requests;

import java.util.HashMap;

/**
 * Parses an hourTypes document (hourType elements with id and text, read as LanguageStringsSAX
 * reads strings) into a map from hour type id to text.
 */
public class DiscriminatorHourTypesSAX extends LanguageStringsSAX
{
	private HashMap<String, String>				hourTypes = new HashMap<String, String>();

	public										DiscriminatorHourTypesSAX()
							{
								super("hourTypes", "hourType");
							}

	public HashMap<String, String>				getHourTypes()
							{
								return hourTypes;
							}

	protected void								put(String id, String text)
							{
								hourTypes.put(id, text);
							}
}
