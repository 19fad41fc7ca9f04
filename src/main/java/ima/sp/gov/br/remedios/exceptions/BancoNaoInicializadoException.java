/*
 * Unchecked exception that DBHelper.getInstance throws when the helper is requested before any
 * context was supplied.
 */
package ima.sp.gov.br.remedios.exceptions;

public class BancoNaoInicializadoException extends RuntimeException{

	
	private static final long serialVersionUID = -6322362222684594894L;
	
	public BancoNaoInicializadoException(String detail){
		super(detail);
	}
	
}
