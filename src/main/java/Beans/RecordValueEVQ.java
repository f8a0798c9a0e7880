package Beans;

public class RecordValueEVQ extends RecordValue {

	private int phase = 1;
	/**
	 * The default is NONE (2), not 0, because 0 means INTERRUPTION.
	 */
	private int eventType = RecordValueEVQ.NONE;
	private double duration = 0;	
	private double averageValue = 0;
	private double previousValue = 0;
	private boolean endForced = false;
	
	/**
	 * @return the phase
	 */
	public int getPhase() {
		return phase;
	}

	/**
	 * @param phase the phase to set
	 */
	public void setPhase(int phase) {
		this.phase = phase;
	}

	/**
	 * @return the eventType
	 */
	public int getEventType() {
		return eventType;
	}

	/**
	 * @param eventType the eventType to set
	 */
	public void setEventType(int eventType) {
		this.eventType = eventType;
	}

	/**
	 * @return the duration
	 */
	public double getDuration() {
		return duration;
	}

	/**
	 * @param duration the duration to set
	 */
	public void setDuration(double duration) {
		this.duration = duration;
	}

	/**
	 * @return the averageValue
	 */
	public double getAverageValue() {
		return averageValue;
	}

	/**
	 * @param averageValue the averageValue to set
	 */
	public void setAverageValue(double averageValue) {
		this.averageValue = averageValue;
	}

	/**
	 * @return the previousValue
	 */
	public double getPreviousValue() {
		return previousValue;
	}

	/**
	 * @param previousValue the previousValue to set
	 */
	public void setPreviousValue(double previousValue) {
		this.previousValue = previousValue;
	}
	
	/**
	 * The values do not follow severity: NONE is 2, between SAG and OVERVOLTAGE. Test against the
	 * constants, never against numeric ranges.
	 */
	public static final int INTERRUPTION = 0;
	public static final int SAG = 1;
	public static final int NONE = 2;
	public static final int OVERVOLTAGE = 3;
	/**
	 * @return el endForced
	 */
	public boolean isEndForced() {
		return endForced;
	}
	/**
	 * @param endForced el endForced a establecer
	 */
	public void setEndForced(boolean endForced) {
		this.endForced = endForced;
	}
	


}
