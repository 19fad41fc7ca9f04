/*
 * Unchecked exception carrying only a message, used to reject invalid arguments without forcing
 * callers to catch it.
 */
package ima.sp.gov.br.remedios.exceptions;

public class ArgumentosInvalidosException extends RuntimeException{

	
	private static final long serialVersionUID = -6322362222684594894L;
	
	public ArgumentosInvalidosException(String detail){
		super(detail);
	}
	
}
