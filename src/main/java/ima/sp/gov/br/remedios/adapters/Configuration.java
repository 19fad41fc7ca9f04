/*
 * Keeps one static web service URL; setConfiguration ignores null, so once a URL is set it cannot
 * be cleared.
 */
package ima.sp.gov.br.remedios.adapters;

public final class Configuration {

	private static String wsUrl = null;
	
	
	private Configuration() {
	
	}
	
	public static void setConfiguration(String wsUrl) {
		if(wsUrl != null){
			Configuration.wsUrl = wsUrl;
		}
	}
	
	public static String getWsUrl() {
		return wsUrl;
	}
	
}
