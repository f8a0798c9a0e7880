package Base;

import java.util.Vector;

/**
 * The actions the engine attaches to one event, with the event's acknowledge and deactivated
 * state.
 */
public class EventAction
{
	private String eventId = null;
	private boolean acknowledge = false;
	private boolean deactivated = false;
	private Vector<Action> actions = new Vector<Action>();

	public EventAction()
	{
	}

	public String getEventId()
	{
		return eventId;
	}

	public void setEventId(String eventId)
	{
		this.eventId = eventId;
	}

	public boolean getAcknowledge()
	{
		return acknowledge;
	}

	public void setAcknowledge(boolean acknowledge)
	{
		this.acknowledge = acknowledge;
	}

	public boolean getDeactivated()
	{
		return deactivated;
	}

	public void setDeactivated(boolean deactivated)
	{
		this.deactivated = deactivated;
	}

	public Vector<Action> getActions()
	{
		return actions;
	}

	public void addAction(Action action)
	{
		actions.add(action);
	}

	/**
	 * One action. when: 1 once while the event is active, 2 on every poll while it is active,
	 * 3 once it is deactivated, 4 once it is acknowledged. what: 1 show a screen, 2 a report,
	 * 3 a device, 4 run an external program, 5 beep; how names the screen, report, device or
	 * command line. when and what arrive as text; text that is not a number gives 0, which
	 * matches no case.
	 */
	public class Action
	{
		private String id = null;
		private int when = 0;
		private int what = 0;
		private String how = null;

		public String getId()
		{
			return id;
		}

		public void setId(String id)
		{
			this.id = id;
		}

		public int getWhen()
		{
			return when;
		}

		public void setWhen(String when)
		{
			this.when = toInt(when);
		}

		public int getWhat()
		{
			return what;
		}

		public void setWhat(String what)
		{
			this.what = toInt(what);
		}

		public String getHow()
		{
			return how;
		}

		public void setHow(String how)
		{
			this.how = how;
		}

		private int toInt(String text)
		{
			if (text == null)
				return 0;
			try
			{
				return Integer.parseInt(text.trim());
			}
			catch (NumberFormatException e)
			{
				return 0;
			}
		}
	}
}
