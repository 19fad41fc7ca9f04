package ima.sp.gov.br.remedios;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;

import ima.sp.gov.br.remedios.activities.TelaBuscaEMapa;
import ima.sp.gov.br.remedios.activities.TelaPrincipal;
import ima.sp.gov.br.remedios.constants.WebServiceMetodo;
import ima.sp.gov.br.remedios.constants.WebServiceUrl;
import ima.sp.gov.br.remedios.utils.WSUtils;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Paths;
import java.util.Collections;
import java.util.List;
import java.util.function.Supplier;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubs.ServidorWS;

/** Shared test helpers: the web-service stand-in, the stored lists, waiting on the main looper. */
public final class Apoio {
	private static ServidorWS servidor;

	/** Starts the web-service stand-in once and points the app's URLs at it; returns its base URL. */
	public static String servidor() throws Exception {
		if (servidor == null) {
			servidor = new ServidorWS(0, Paths.get("stubs/host/stubs"));
		}
		apontaPara(servidor.url());
		return servidor.url();
	}

	/** Points the app's URLs, through WebServiceUrl's setter, at a base URL. */
	public static void apontaPara(String base) {
		WebServiceUrl.recuperaRemedio.setValor(base + "ws_remedios.php");
		WebServiceUrl.recuperaCS.setValor(base + "ws_centros.php");
		WebServiceUrl.recuperaCSDisp.setValor(base + "ws_remedios_todos.php");
	}

	/** A base URL on this machine where nothing listens. */
	public static String semServidor() throws Exception {
		try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			return "http://127.0.0.1:" + s.getLocalPort() + "/ws/";
		}
	}

	/** A base URL on this machine whose server takes one connection and closes it unanswered a second later. */
	public static String servidorLento() throws Exception {
		ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
		new Thread(() -> {
			try (ServerSocket servidor = s; Socket conexao = servidor.accept()) {
				Thread.sleep(1000);
			} catch (Exception e) {
			}
		}).start();
		return "http://127.0.0.1:" + s.getLocalPort() + "/ws/";
	}

	/** Stores both lists from the stand-in the way IndexLogo stores them. */
	public static void guardaListas() throws Exception {
		String base = servidor();
		List<NameValuePair> id = Collections.<NameValuePair>singletonList(new BasicNameValuePair("id", ""));
		RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", 0).edit()
				.putString("resultadoRemedios", WSUtils.makeHttpRequest(base + "ws_remedios.php", WebServiceMetodo.GET, id).toString())
				.putString("resultadoCS", WSUtils.makeHttpRequest(base + "ws_centros.php", WebServiceMetodo.GET, id).toString())
				.commit();
	}

	/** Runs the main looper until the value is there (not null, not false), for 10 s at most. */
	public static <T> T espera(Supplier<T> valor) throws InterruptedException {
		for (int i = 0; i < 200; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			T v = valor.get();
			if (v != null && !Boolean.FALSE.equals(v)) {
				return v;
			}
			Thread.sleep(50);
		}
		throw new AssertionError("timed out");
	}

	/** The activity that a started (waiting for a background thread), checked for its class. */
	public static Intent iniciada(Activity a, Class<?> classe) throws InterruptedException {
		Intent intent = espera(() -> shadowOf(a).getNextStartedActivity());
		assertEquals(classe.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The extras that TelaSelecaoLocalidade gives TelaBuscaEMapa, and this one TelaEndereco and TelaCS. */
	public static Intent extras() {
		return new Intent(Intent.ACTION_MAIN).putExtra("remedio", "Dipirona Sódica 500mg")
				.putExtra("remedio_id", 1).putExtra("mensagem", "").putExtra("cadastro", true);
	}

	/** TelaBuscaEMapa opened after TelaSelecaoLocalidade stored this selecao. */
	public static ActivityController<TelaBuscaEMapa> busca(String selecao) {
		RuntimeEnvironment.getApplication().getSharedPreferences("Preferences", 0).edit().putString("selecao", selecao).commit();
		return Robolectric.buildActivity(TelaBuscaEMapa.class, extras()).setup();
	}

	/** The back key (down, then up) on the screen's first fragment opens TelaPrincipal once and finishes the activity. */
	public static void voltaParaPrincipal(FragmentActivity tela) throws Exception {
		View view = tela.getSupportFragmentManager().getFragments().get(0).getView();
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		iniciada(tela, TelaPrincipal.class);
		assertNull(shadowOf(tela).getNextStartedActivity());
		assertTrue(tela.isFinishing());
	}
}
