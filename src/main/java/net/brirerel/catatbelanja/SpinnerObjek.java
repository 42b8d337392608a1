package net.brirerel.catatbelanja;

/**
 * An entry of a settings spinner, matched by its id.
 */
public class SpinnerObjek {
	public String id;
}
