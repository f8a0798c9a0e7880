package Requests;

import Utils.FileXmlManager;
import Utils.Utils_2;

public class NormsFileReaderThread extends PSThread
{
	public
	NormsFileReaderThread()
	{
		this(null);
	}
	public
	NormsFileReaderThread(String u)
	{
		super(u);
	}

	@Override
	public void
	run()
	{
		// First tries to load the norms file if it exists, else the bundled one
		Utils_2.normList = FileXmlManager.loadNormsFromFile();
		if (Utils_2.isNormListEmpty())
		{
            Utils_2.normList = FileXmlManager.loadNormsFromFile(
                this.getClass().getResourceAsStream(
                    "/resources/norms/NormsFile.xnrm"));
            // The bundled list is written back only when it loaded something, so an empty list is
            // never saved.
            if (!Utils_2.isNormListEmpty())
    			FileXmlManager.saveNormsToFile(Utils_2.normList);
		}
	}
}
