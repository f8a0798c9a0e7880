/*
 * Keeps a date value and a pattern. It recomputes the displayed text through
 * Circontrol.getTextDate whenever either is set, using whatever the other field holds at that
 * moment, which may still be null.
 */
package Controls;

import Base.Circontrol;

public class DateControl extends Control {


    protected String pattern = null;

    protected String value = null;

    public DateControl() {
        super();
    }

    public String getPattern() { return pattern; }

    public void setPattern( String pattern ) {
        this.pattern = pattern;
        text = Circontrol.getTextDate(value,this.pattern);
    }

    public String getValue() { return value; }

    public void setValue( String value ) {
        this.value = value;
        text = Circontrol.getTextDate(this.value,pattern);
    }

}
