/*
 * Callback through which a caller asks for a progress spinner to be shown or hidden.
 */
package app.wrapper;

public interface SpinnerCallback 
{
	public void showSpinner(boolean show);
}
