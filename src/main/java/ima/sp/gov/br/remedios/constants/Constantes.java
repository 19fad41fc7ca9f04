/*
 * Enum of app-wide keys and tuning numbers, each read as an int, long or string. An explicit value
 * wins; otherwise ints and longs come from the constant's ordinal and strings from
 * "<package>.<name>". Constants with no number therefore get ordinal-based values, which change if
 * constants are reordered or inserted.
 */
package ima.sp.gov.br.remedios.constants;

public enum Constantes {

	StatusBarNotification(36998L),
	ConstrolaAStatusBar("ima.sp.gov.br.ar.ocorrencias.status_bar"),
	
	
	LocationExtraKey, 
	
	
	ServicoDeArmazenamento,
	

	
	
	RunTimeExceptionsTag,
	StartStatusBarAction,
	ExitCode,
	
	
	CorePoolSize(60L),
	MaximumPoolSize(80L),
	KeepAliveTime(50L), 
	
	
	
	
	
	validadeDaBaseDeDadosLocal(1L),
	
	
	ErrorTag,
	InfoTag,
	WarningTag("ima.sp.gov.br.remedios.constants.infotag.errortag"),
	
	ExtraKeyCategoria,
	ExtraKeyResultadoCadOcorrencia,
	ExtraKeyResultadoCadImagem,
	
	
	
	
	
	
	
	CodigoParaSolicitarRespostaDeImagem(100L),
	
	CodigoParaSolicitacaoDeVozEmTexto(10L),
	
	
	
	eMailDesenvolvimento("desenvolvimento@app.example"),
	LimiteDeCoordenadasPorTentativaDeEnnvio(50L),
	
	
	erroPOST("Erro no POST!"),
	erroBancoLocal("Erro ao salvar dados no banco local!"), 
	
	
	
	
	/**
	 * Carries both a number and a string, so getLongValue gives 1 and getStringValue gives "1".
	 */
	idDoOpoeradorHardcode(1L, "1"),
	idDoOpoeradorKey, ExtraKeyARSelecionada;
	
	private Long longValue=null;
	private String stringValue = null;
	
	private Constantes(){}
	private Constantes(Long longValue){
		this.longValue = longValue;
	}
	
	private Constantes(Long longValue, String stringValue){
		this.longValue = longValue;
		this.stringValue = stringValue;
	}
	
	private Constantes(String stringValue){
		this.stringValue = stringValue;
	}
	
	/**
	 * Narrows with intValue, so a long outside int range would wrap; every number declared here
	 * fits. Example: KeepAliveTime gives 50, and ErrorTag, with no number, gives its ordinal.
	 */
	public int getIntValue(){
		int resposta;
		if(this.longValue != null){
			resposta = this.longValue.intValue();
		}else{
			resposta = this.ordinal();
		}
		return resposta;
	}
	
	/**
	 * Same fallback as getIntValue but without narrowing. For example, ExitCode returns its
	 * ordinal widened to long.
	 */
	public Long getLongValue(){
		Long resposta;
		if(this.longValue != null){
			resposta = this.longValue; 
		}else{
			resposta = (long) (this.ordinal());
		}
		return resposta;
	}


	// Without an explicit value, falls back to "<package>.<constant name>"
	public String getStringValue() {
		String resposta;
		String nomeDoPacote = getClass().getPackage().getName();
		if(this.stringValue != null){
			// A blank or whitespace-only string is treated like no string, so it also falls back
			// to the generated name. Example: ErrorTag gives
			// "ima.sp.gov.br.remedios.constants.ErrorTag".
			if("".equalsIgnoreCase(this.stringValue.trim())){
				resposta = 
					new StringBuilder(nomeDoPacote)
					.append(".")
					.append(this.name())
					.toString();
			}else{
				resposta = this.stringValue;
			}
		}else{
			resposta = 
					new StringBuilder(nomeDoPacote)
					.append(".")
					.append(this.name())
					.toString();
		}
		return resposta;
	}
	
}
