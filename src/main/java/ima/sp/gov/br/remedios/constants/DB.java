/*
 * Enum of database settings read by DBHelper. Missing numbers read as 0, not the ordinal, and a
 * missing string reads as the constant's own name, without a package prefix.
 */
package ima.sp.gov.br.remedios.constants;

public enum DB {
	DatabaseName("ima.sp.gov.br.censodeficientes.constants"),
	/**
	 * DBHelper passes this to SQLiteOpenHelper, so raising it makes onUpgrade run on existing
	 * installs.
	 */
	DbVersion(1L),
	
	
	
	
	;
	private Long longValue=null;
	private String stringValue = null;
	
	private DB(Long longValue, String stringValue){
		this.longValue = longValue;
		this.stringValue = stringValue;
	}
	
	private DB(){
	}
	
	private DB(Long longValue){
		this.longValue = longValue;
	}
	
	private DB(String stringValue){
		this.stringValue = stringValue;
	}
	
	
	public Long getLongValue(){
		Long resposta;
		if(this.longValue != null){
			resposta = this.longValue; 
		}else{
			resposta = 0L;
		}
		return resposta;
	}
	
	public int getIntValue(){
		int resposta;
		if(this.longValue != null){
			resposta = this.longValue.intValue();
		}else{
			resposta = 0;
		}
		return resposta;
	}
	
	
	public String getStringValue(){
		String resposta;
		if(this.stringValue != null){
			resposta = this.stringValue;
		}else{
			resposta = this.name();
		}
		return resposta;
	}
}
