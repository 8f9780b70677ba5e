package otg.pl2303hxa;

/**
 * Stand-in for the exception of Prolific's PL2303 driver (served by no registry)
 */
public class PL2303Exception extends Exception {
	public PL2303Exception(String message) {
		super(message);
	}
}
