package ima.sp.gov.br.remedios;

public final class BuildConfig {
	public static final boolean DEBUG = false;
}
