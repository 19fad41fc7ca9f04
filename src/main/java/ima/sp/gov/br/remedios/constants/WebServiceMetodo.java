/*
 * Lists the two HTTP methods, GET and POST, that WebServiceUrl entries are tagged with.
 */
package ima.sp.gov.br.remedios.constants;

public enum WebServiceMetodo {
	POST,GET
}
