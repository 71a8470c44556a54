package unnamed;

public interface Tickable {
	
	public boolean tick();
	
	public Alert2 getFocusRect();

}
