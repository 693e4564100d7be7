/*
 * A Sticker that also carries a checked flag, false until setChecked runs.
 */
package unnamed;

public class ToggleItem extends Sticker {

	private boolean checked;
	
	public ToggleItem(int resId) {
		super(resId);
	}
	
	public boolean getChecked(){
		return checked;
	}
	
	public void setChecked(boolean checked){
		this.checked = checked;
	}

}
