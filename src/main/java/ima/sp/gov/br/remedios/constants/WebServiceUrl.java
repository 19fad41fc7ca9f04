/*
 * Enum pairing each web service endpoint with its HTTP method.
 */
package ima.sp.gov.br.remedios.constants;

public enum WebServiceUrl {
	recuperaRemedio(WebServiceMetodo.GET,"http://remedios.example/ws/ws_remedios.php"),
	recuperaCS(WebServiceMetodo.GET,"http://remedios.example/ws/ws_centros.php"),
	recuperaCSDisp(WebServiceMetodo.GET,"http://remedios.example/ws/ws_remedios_todos.php"),
	/**
	 * Uses the string-only constructor, so metodo stays null and valor holds the code "0", not a
	 * URL.
	 */
	WsSussefullCode("0");
	
	private String valor = null;
	private WebServiceMetodo metodo = null;

	
	private WebServiceUrl(){
	}
	private WebServiceUrl(WebServiceMetodo metodo, String url){
		this();
		this.valor = url;
		this.metodo = metodo;
	}
	private WebServiceUrl(String url){
		this(null, url);
	}


	public String getValor() {
		return this.valor;
	}

	/**
	 * Enum constants are single shared instances, so these setters change the value for every
	 * caller in the process.
	 */
	public void setValor(String url) {
		this.valor = url;
	}

	public WebServiceMetodo getMetodo() {
		return metodo;
	}

	public void setMetodo(WebServiceMetodo metodo) {
		this.metodo = metodo;
	}
	

}
