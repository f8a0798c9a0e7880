package Graphs;

/** Setup of a graph's representation, subset by subset. */
public class GGraphSetupControl
{
	/** The representation zone of one subset: what GRepresentationDialog edits. */
	public static class RZone
	{
		public SubsetXML subsetXML;

		public RZone(SubsetXML subsetXML)
		{
			this.subsetXML = subsetXML;
		}
	}
}
