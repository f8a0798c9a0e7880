package Controls;

public class VerticalControl extends Control {

	public VerticalControl(){
		// Starts at 100 percent, which leaves the zoom or size unchanged.
		size=100;//porcentaje de aumento del zoom o del tamaño
	}

}
