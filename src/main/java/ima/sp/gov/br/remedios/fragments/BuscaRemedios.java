package ima.sp.gov.br.remedios.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.Circle;
import com.google.android.gms.maps.model.CircleOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import ima.sp.gov.br.remedios.R;
import ima.sp.gov.br.remedios.activities.TelaPrincipal;
import ima.sp.gov.br.remedios.constants.Constantes;
import ima.sp.gov.br.remedios.constants.WebServiceMetodo;
import ima.sp.gov.br.remedios.constants.WebServiceUrl;
import ima.sp.gov.br.remedios.model.CentroDeSaude;
import ima.sp.gov.br.remedios.utils.AsyncTaskLauncher;
import ima.sp.gov.br.remedios.utils.WSUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BuscaRemedios extends Fragment implements GoogleMap.OnMarkerClickListener {
	private GoogleMap googleMap;
	private double lat;
	private double lng;
	private Circle circle1;
	private Circle circle2;
	private Circle circle3;
	private LocationManager mLocationManager = null;
	private boolean primeiraVezCirculo = true;
	private JSONObject resultadoStatusDispCS = null;
	private JSONArray resultadoDispCS = null;
	private JSONArray resultadoCS = null;
	private String cs;// centro de saúde
	private String endereco;
	private int remedioId;
	private TextView dadosCS = null;
	private TextView disponibilidadeRemedio = null;
	private volatile Boolean listaCarregada = null;
	private Boolean cadastro = null;
	private SharedPreferences settings;
	List<MarkerOptions> listaMarker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call, onCreateOptionsMenu is not invoked for this fragment.
		setHasOptionsMenu(true);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Forca a orientacao da tela
		if (getResources().getBoolean(R.bool.portrait_only)) {
			// The orientation comes from the resource flag portrait_only.
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			getActivity().setRequestedOrientation(
					ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

		// Recupera o ID da Receita do valor repassado
		recuperaDadosArguments();

		// Juntando o layout da pagina ao Framento
		View view = inflater.inflate(R.layout.activity_busca_remedios,
				container, false);

		// The view needs focus in touch mode to receive key events such as the back key below.
		view.setFocusableInTouchMode(true);
		view.requestFocus();

		// Listener para a tecla de voltar
		view.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {

				boolean evento = false;

				// Only the key's release acts, so one press opens one TelaPrincipal.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
					Intent myIntent = new Intent(getActivity(),
							TelaPrincipal.class);
					// Back opens TelaPrincipal and finishes this activity instead of popping the
					// fragment.
					startActivity(myIntent);
					getActivity().finish();
					evento = true;
				} else {
					evento = false;
				}

				return evento;
			}
		});

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		settings = getActivity().getSharedPreferences("Preferences", Context.MODE_PRIVATE);

		getActivity().findViewById(R.id.fragment_tipo_busca);

		AsyncTaskLauncher.getInstance().launchAsyncTask(
				new RecuperaDispCSWS(), getActivity());

		// Aguarda o retorno do webService numa thread própria, para que a tela e o diálogo de
		// progresso sigam respondendo; o resultado é tratado na thread da interface
		final Activity activity = getActivity();
		new Thread(new Runnable() {
			@Override
			public void run() {
				do {
					try {
						Thread.sleep(500);
					} catch (InterruptedException e) {
						Log.e(Constantes.ErrorTag.getStringValue(),
								"Erro ao esperar para recuperar listas de medicamentos e centros de saúde!");
					}
				} while (listaCarregada == null);

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// A tela pode ter sido deixada entre o fim da carga e este ponto
						if (!isAdded()) {
							return;
						}

						if (listaCarregada) {
							// Recupera as listas que foram obtidas do webService
							try {
								// Only "resultadoDispCS" is written in this class. An empty string
								// makes the JSONArray constructor throw, which is logged and leaves
								// both arrays as they were, since both parses share one try.
								resultadoCS = new JSONArray(settings.getString("resultadoCS", ""));
								resultadoDispCS = new JSONArray(settings.getString("resultadoDispCS", ""));
							} catch (JSONException e1) {
								Log.e(Constantes.ErrorTag.getStringValue(),
										"Erro ao recuperar lista de CS e disponibilidade de CS de shared preferences!");
							}

							criaMapa();

							configuraMarkers();

						} else {
							Toast.makeText(getActivity(),
									"Dispositivo não conectado à internet!", Toast.LENGTH_LONG)
									.show();

							getActivity().finish();
						}
					}
				});
			}
		}).start();
	}

	// Menu Action Bar
	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// Inflate the menu items
		inflater.inflate(R.menu.menu_sistema, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	// Recupera o ID do remedio, o endereco, o centro de saude e o cadastro
	// da Intent e, caso nao existam nela, dos argumentos do fragmento
	public void recuperaDadosArguments() {
		Intent intent = getActivity().getIntent();

		try {
			remedioId = intent.getIntExtra("remedio_id", 0);
		} catch (Exception e) {
		}
		try {
			endereco = intent.getStringExtra("endereco");
		} catch (Exception e) {
			endereco = "";
		}
		try {
			cs = intent.getStringExtra("cs");
		} catch (Exception e) {
			cs = "";
		}

		Bundle args = getArguments();

		// Values from the Intent take priority. Arguments are used only when the Intent gave 0,
		// null or an empty string.
		if (remedioId == 0) {
			try {
				remedioId = args.getInt("remedio_id", 0);
			} catch (Exception e) {
			}
		}
		if (endereco == null || endereco.isEmpty()) {
			try {
				endereco = args.getString("endereco");
			} catch (Exception e) {
				endereco = "";
			}
		}
		if (cs == null || cs.isEmpty()) {
			try {
				cs = args.getString("cs");
			} catch (Exception e) {
				cs = "";
			}
		}
		try {
			// getBoolean returns false for a missing key, so the Intent value is used only when
			// reading the arguments throws.
			cadastro = args.getBoolean("cadastro");
		} catch (Exception e) {
			cadastro = intent.getBooleanExtra("cadastro", false);
		}
	}

	// Criando o Fragmento e repassando uma informacao para ele.
	public static BuscaRemedios newInstance(int index) {
		BuscaRemedios f = new BuscaRemedios();

		// Supply index input as an argument.
		Bundle args = new Bundle();
		// recuperaDadosArguments does not read "index". It reads remedio_id, endereco, cs and
		// cadastro.
		args.putInt("index", index);
		f.setArguments(args);

		return f;
	}

	// Criar mapa e aguardar que ele seja criado na tela
	// Configurar dados para textos e localizacao
	public void criaMapa() {
		// Carregar dados relacionados a mapa
		disponibilidadeRemedio = (TextView) getActivity().findViewById(
				R.id.disponibilidadeRemedio);
		dadosCS = (TextView) getActivity().findViewById(R.id.dadosCS);
		recuperaDadosArguments();
		initializeLocationManager();
		pegaLocalizacao();

		// Carrega o mapa a partir da api do google maps
		try {
			inicializaMapa();
		} catch (Exception e) {
			Log.e(Constantes.ErrorTag.getStringValue(),
					"Erro ao recuperar mapa de api google maps!");
		}
	}

	// Carregar dados relacionados a mapa e configurar onClick listeners
	public void configuraMarkers() {
		// Sem mapa (Google Play Services indisponível ou mapa não criado) não há onde pôr marcadores
		if (googleMap == null) {
			return;
		}
		criaMarkers();
		googleMap.setOnMarkerClickListener(this);
	}

	// Verifica a instalacao do Google Play Services e em seguida, inicializa o
	// MAPA.
	private void inicializaMapa() {
		// Verificando se o servico existe
		if (servicesConnected()) {

			// Verifica se o mapa ja foi criado
			if (googleMap == null) {

				// Localiza: o <fragment> do layout deste fragmento fica no seu FragmentManager filho
				SupportMapFragment supportMapFragment = ((SupportMapFragment) getChildFragmentManager()
						.findFragmentById(R.id.mapaRemedios));
				// Recupera o mapa; sem mapa pronto, avisa abaixo em vez de insistir
				googleMap = supportMapFragment.getMap();

				if (googleMap != null) {
					// Configurando o mapa
					setUpMapa(googleMap);
				} else {
					Toast.makeText(getActivity(),
							"Não foi possível criar o mapa!",
							Toast.LENGTH_LONG).show();
				}
			}
		}
	}

	// Configura a comunicacao do mapa
	public void setUpMapa(final GoogleMap googleMap) {

		// The CS lookup runs after the address lookup, so when both are given the CS coordinates
		// win.
		if (endereco != null && !endereco.equals("")) {
			recuperaLocalizacaoDeEndereco(endereco);
		}
		if (cs != null && !cs.equals("")) {
			recuperaLocalizacaoDeCS(cs);

			configuraTextos();
		}

		centralizaMapa(googleMap);
		adicionaCirculo();
		// Cleared only after the first adicionaCirculo, so later calls remove the three circles
		// that now exist.
		primeiraVezCirculo = false;

		// Habilita a camada de localizacao do usuario
		googleMap.setMyLocationEnabled(true);

		googleMap
				.setOnMyLocationButtonClickListener(new GoogleMap.OnMyLocationButtonClickListener() {

					@Override
					public boolean onMyLocationButtonClick() {
						pegaLocalizacao();

						centralizaMapa(googleMap);

						adicionaCirculo();

						// Clearing cs makes configuraTextos show only the address. Returning false
						// lets the map also apply its default move to the user's location.
						cs = "";
						configuraTextos();
						calculaProximidade(listaMarker);

						return false;
					}
				});
	}

	// Centraliza o mapa, baseado na localizacao atual
	// Camera Position define o parametro "Zoom"
	// Latlng define a Latitude e Longetude do parametro
	public void centralizaMapa(GoogleMap googleMap) {
		LatLng localizacao = new LatLng(lat, lng);
		// Zoom 12 is applied around the current lat and lng.
		CameraPosition camPos = new CameraPosition.Builder().target(localizacao)
				.zoom(12).build();
		CameraUpdate cam = CameraUpdateFactory.newCameraPosition(camPos);
		googleMap.animateCamera(cam);
	}

	// Dado um endereco, retorna a localizacao
	// Geocoder: primeiro parametro eh onde pegar o contexto. segundo
	// parametro define o idioma
	public boolean recuperaLocalizacaoDeEndereco(String endereco) {
		boolean validaLocalizacao = true;
		Geocoder geocoder = new Geocoder(getActivity(), Locale.ENGLISH);

		try {
			// Tentar recuperar do endereco, o lat e lng
			List<Address> address = geocoder.getFromLocationName(endereco, 5);

			// Dados invalidos : erro log
			if (address == null) {
				Log.e(Constantes.ErrorTag.getStringValue(),
						"Endereço inválido!");
			}

			// A null or empty list makes this line throw, and the catch reports failure and
			// returns false.
			Address location = address.get(0);

			lat = location.getLatitude();
			lng = location.getLongitude();
		} catch (Exception e) {
			Log.e(Constantes.ErrorTag.getStringValue(),
					"Endereço não encontrado!");
			Toast.makeText(getActivity(),
					"Não foi possível localizar endereço!", Toast.LENGTH_LONG)
					.show();
			validaLocalizacao = false;
		}

		return validaLocalizacao;
	}

	// Dado o nome/label de um centro de saude, retorna a localizacao
	public boolean recuperaLocalizacaoDeCS(String cs) {
		boolean validaLocalizacao = true;

		LatLng latLng = capturaLatLngDeCS(cs);
		lat = latLng.latitude;
		lng = latLng.longitude;

		return validaLocalizacao;
	}

	// Dado o nome de um centro de saude, retorna sua latitude e sua longitude
	public LatLng capturaLatLngDeCS(String cs) {
		JSONObject jObj = recuperaCSDeJSONArray();

		try {
			lat = jObj.getDouble("lat");
		} catch (JSONException e) {
			Log.e(Constantes.ErrorTag.getStringValue(),
					"Erro ao recuperar latitude de centro de saúde!");
		}
		try {
			lng = jObj.getDouble("lng");
		} catch (JSONException e) {
			Log.e(Constantes.ErrorTag.getStringValue(),
					"Erro ao recuperar longitude de centro de saúde!");
		}

		LatLng latLng = new LatLng(lat, lng);

		return latLng;
	}

	// Configura os textos de acordo com o CS
	public boolean configuraTextos() {
		boolean validaTexto = true;

		List<Address> addresses = null;
		String endereco = "";

		Geocoder geocoder = new Geocoder(getActivity(), Locale.ENGLISH);

		try {
			addresses = geocoder.getFromLocation(lat, lng, 1);
		} catch (IOException e) {
			Log.e(Constantes.ErrorTag.getStringValue(),
					"Erro ao recuperar endereço a partir de latitude e longitude!");
		} catch (Exception e) {
			Log.e(Constantes.ErrorTag.getStringValue(),
					"Erro ao recuperar endereço a partir de latitude e longitude!");
		}

		if (addresses != null && !addresses.isEmpty()) {
			endereco = addresses.get(0).getAddressLine(0);
		} else {
			endereco = "";
		}

		// Remove o trecho final de enderecos com caracteres japoneses/chineses
		// (scripts na forma Is..., que o regex do Java e o ICU do Android aceitam)
		Pattern p1 = Pattern
				.compile("[\\p{IsHiragana}\\p{IsKatakana}\\p{IsHan}]");
		boolean temCaracterEspecial = p1.matcher(endereco).find();

		if (temCaracterEspecial) {
			int index = endereco.lastIndexOf("-");
			if (index > 0) {
				endereco = endereco.substring(0, index - 1);
			}

		}

		// cs is null after a marker whose position matches no stored health centre
		if (cs == null || cs.equals("")) {
			dadosCS.setText(endereco);
		} else {
			dadosCS.setText(cs + ": " + endereco);
		}

		return validaTexto;
	}

	// Recupera JSONObject do JSONArray a partir do nome do centro de saude
	private JSONObject recuperaCSDeJSONArray() {
		JSONObject jObj = new JSONObject();

		for (int i = 0; i < resultadoCS.length(); i++) {
			try {
				jObj = resultadoCS.getJSONObject(i);
				if (jObj.getString("label").equals(cs)) {
					return jObj;
				}
			} catch (JSONException e) {
				Log.e(Constantes.ErrorTag.getStringValue(),
						"Erro ao recuperar objeto JSON de resultado de web-service!");
			}
		}

		return jObj;
	}

	private void criaMarkers() {
		listaMarker = new ArrayList<MarkerOptions>();
		String qtde;

		JSONObject jObj = null;

		// Captura localizacoes dos Markers
		try {
			for (int i = 0; i < resultadoDispCS.length(); i++) {
				jObj = resultadoDispCS.getJSONObject(i);

				MarkerOptions marker = new MarkerOptions().position(new LatLng(jObj.getDouble("lat"), jObj.getDouble("lng")));
				qtde = jObj.getString("qtde");

				// Caso a comparacao de quantidade de remedios seja possivel, insere
				// marcador
				if (Double.parseDouble(qtde) > 0) {
					if (cadastro) {
						marker.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.cadastro));
						marker.title("Mediante cadastro");
					} else {
						marker.icon(BitmapDescriptorFactory
								.fromResource(R.drawable.tem));
						marker.title("Disponível");
					}

					googleMap.addMarker(marker);
				} else {
					marker.icon(BitmapDescriptorFactory
							.fromResource(R.drawable.naotem));
					marker.title("Indisponível");

					googleMap.addMarker(marker);
				}

				// The options are kept because calculaProximidade reads positions and titles from
				// them, not from the Marker objects on the map.
				listaMarker.add(marker);
			}
		} catch (JSONException e) {
			Log.e(Constantes.ErrorTag.getStringValue(),
					"Erro ao recuperar objeto JSON de resultado de web-service!");
		}
		
		calculaProximidade(listaMarker);
	}

	@Override
	public boolean onMarkerClick(Marker marker) {
		LatLng latLng = marker.getPosition();

		// latitude e longitude sao apresentadas com 4 digitos decimais
		DecimalFormat df = new DecimalFormat("##.0000");

		lat = Double.parseDouble(df.format(latLng.latitude).replace(",", "."));
		lng = Double.parseDouble(df.format(latLng.longitude).replace(",", "."));

		centralizaMapa(googleMap);

		adicionaCirculo();

		cs = recuperaCSDeLocalizacao(lat, lng);

		configuraTextos();
		
		calculaProximidade(listaMarker);

		return true;
	}
	
	// Calcula o centro de saude com remedio mais proximo
	public void calculaProximidade(List<MarkerOptions> marker) {
		double latMenor = 0;
		double lngMenor = 0;

		float[] resultado = new float[1];
		// The 4000 m cap matches the radius of the outer circle. A distance of exactly 0 is
		// skipped, so a station at the centre, such as a clicked marker whose coordinates were
		// rounded the same way, is never reported as the nearest.
		float maisProximo = 4000f;

		for (MarkerOptions markerOptions : marker) {
			// These titles must stay identical to the ones set in criaMarkers, because
			// availability is read back only from the title.
			if ("Disponível".equals(markerOptions.getTitle()) || "Mediante cadastro".equals(markerOptions.getTitle())) {
				LatLng latLng = markerOptions.getPosition();

				// latitude e longitude sao apresentadas com 4 digitos decimais
				DecimalFormat df = new DecimalFormat("##.0000");
				double latOutro = Double.parseDouble(df.format(latLng.latitude)
						.replace(",", "."));
				double lngOutro = Double.parseDouble(df
						.format(latLng.longitude).replace(",", "."));

				Location.distanceBetween(lat, lng, latOutro, lngOutro,
						resultado);

				if (resultado[0] <= maisProximo && resultado[0] != 0) {
					maisProximo = resultado[0];
					latMenor = latOutro;
					lngMenor = lngOutro;
				}
				
			}
		}

		// Zero in both coordinates means no station qualified.
		if (latMenor != 0 && lngMenor != 0) {
			disponibilidadeRemedio.setText("Centro de saúde com remédio mais próximo: "
					+ recuperaCSDeLocalizacao(latMenor, lngMenor));
		} else {
			disponibilidadeRemedio.setText("Nenhum centro de saúde próximo");
		}

	}

	// Recupera o nome do centro de saude a partir de sua localizacao
	public String recuperaCSDeLocalizacao(double latMarker, double lngMarker) {
		JSONObject jObj = null;

		double latCustomizado = 0;
		double lngCustomizado = 0;
		double latMarkerCustomizado = 0;
		double lngMarkerCustomizado = 0;

		for (int i = 0; i < resultadoCS.length(); i++) {
			try {
				jObj = resultadoCS.getJSONObject(i);

				// latitude e longitude sao apresentadas com 4 digitos decimais
				DecimalFormat df = new DecimalFormat("##.0000");
				latCustomizado = Double.parseDouble(df
						.format(jObj.get("lat")).replace(",", "."));
				lngCustomizado = Double.parseDouble(df
						.format(jObj.get("lng")).replace(",", "."));

				latMarkerCustomizado = Double.parseDouble(df.format(latMarker)
						.replace(",", "."));
				lngMarkerCustomizado = Double.parseDouble(df.format(lngMarker)
						.replace(",", "."));
			} catch (JSONException e) {
				Log.e(Constantes.ErrorTag.getStringValue(),
						"Erro ao recuperar objeto JSON de resultado de web-service!");
			}

			try {
				if (latCustomizado == latMarkerCustomizado
						&& lngCustomizado == lngMarkerCustomizado) {
					try {
						cs = jObj.getString("label");
						return cs;
					} catch (JSONException e) {
						Log.e(Constantes.ErrorTag.getStringValue(),
								"Erro ao recuperar nome de centro de saúde de objeto JSON!");
						break;
					}
				} else {
					cs = null;
				}
			} catch (NumberFormatException e) {
				Log.e(Constantes.ErrorTag.getStringValue(),
						"Erro ao formatar casas decimais de latitude e longitude!");
			}
		}

		return cs;
	}

	// Define a localizacao e configura o circulo que tera sua area pintada
	public void adicionaCirculo() {
		LatLng localizacao = new LatLng(lat, lng);

		// Remove os circulos adicionados anteriormente
		if (!primeiraVezCirculo) {
			circle1.remove();
			circle2.remove();
			circle3.remove();
		}

		// Three concentric rings of 1, 2 and 4 km share one RGB with falling alpha (90, 75, 60 of
		// 255), so overlapping fills darken toward the centre.
		circle1 = googleMap.addCircle(new CircleOptions().center(localizacao)
				.radius(1000) // em metro
				.strokeColor(Color.BLACK).strokeWidth(1)
				.fillColor(Color.argb(90, 100, 149, 237)));

		circle2 = googleMap.addCircle(new CircleOptions().center(localizacao)
				.radius(2000) // em metro
				.strokeColor(Color.BLACK).strokeWidth(1)
				.fillColor(Color.argb(75, 100, 149, 237)));

		circle3 = googleMap.addCircle(new CircleOptions().center(localizacao)
				.radius(4000) // em metro
				.strokeColor(Color.BLACK).strokeWidth(1)
				.fillColor(Color.argb(60, 100, 149, 237)));
	}

	// Verifica se o Google Play Services esta disponivel em outras palavras se
	// o mapa do google maps esta disponivel
	private boolean servicesConnected() {
		// Verifica o status do Google Play Services.
		int resultCode = GooglePlayServicesUtil
				.isGooglePlayServicesAvailable(getActivity());

		// Se o Google Play Services estiver disponivel.
		if (ConnectionResult.SUCCESS == resultCode) {
			Log.i("TAG",
					"O google play services esta disponivel para a aplicação, podemos continuar.");
			return true;
		} else {
			// Google Play Services nao esta disponivel por algum motivo.
			Log.e("TAG", "Google Play services indisponível.");
			return false;
		}
	}

	// Inicializa o LocationManager, caso ele seja nulo
	private void initializeLocationManager() {
		if (mLocationManager == null) {
			mLocationManager = (LocationManager) getActivity()
					.getSystemService(Context.LOCATION_SERVICE);
		}
	}

	// Pega a localizacao utilizando o GPS do usuario, e ja a salva em suas
	// respectivas variaveis de Lat e Lng
	public void pegaLocalizacao() {
		// Without a provider (pegaMelhorProvedor already warned and closed the screen) there is no
		// last location to ask for.
		String provedor = pegaMelhorProvedor();
		Location location = provedor == null ? null : mLocationManager
				.getLastKnownLocation(provedor);

		// When location is null, the fallback coordinates are set. The getLatitude call below then
		// throws, and the catch keeps them.
		lat = 0;
		lng = 0;

		if (location == null) {
			Toast.makeText(getActivity(),
					"Não foi possível capturar localização pelo GPS!",
					Toast.LENGTH_LONG).show();
			lat = -22.907104;
			lng = -47.063240;
		}

		try {
			do {
				lat = location.getLatitude();
				lng = location.getLongitude();
			} while (lat == 0 && lng == 0);
		} catch (Exception e) {
			Log.e(Constantes.ErrorTag.getStringValue(),
					"Erro ao recuperar latitude e longitude!");
		}
	}

	// Recupera o melhor provedor de location disponivel no smartphone
	public String pegaMelhorProvedor() {
		Criteria criteria = new Criteria();

		String provider = mLocationManager.getBestProvider(criteria, true);

		// A null provider finishes the activity but is still returned to the caller, which then
		// asks for no location.
		if (provider == null) {
			Log.e(Constantes.ErrorTag.getStringValue(),
					"Erro ao recuperar melhor provedor de internet ou GPS!");
			Toast.makeText(getActivity(),
					"Sem conexão com GPS ou internet!", Toast.LENGTH_LONG).show();
			getActivity().finish();
		}

		return provider;
	}

	// Remove o fragmento do mapa ao destruir a view
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		try {
			SupportMapFragment fragment = ((SupportMapFragment) getActivity()
					.getSupportFragmentManager().findFragmentById(
							R.id.mapaRemedios));

			if (fragment != null) {

				// Removes the map fragment found by R.id.mapaRemedios. An IllegalStateException
				// from the transaction is ignored.
				getFragmentManager().beginTransaction().remove(fragment)
						.commit();
			}
		} catch (IllegalStateException e) {

		}
	}

	private class RecuperaDispCSWS extends AsyncTask<Context, Void, JSONObject> {

		/**
		 * Created when the task is constructed, so the fragment must be attached at that moment.
		 */
		ProgressDialog mDialog = new ProgressDialog(getActivity());

		// Primeira Execucao da Thread
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			mDialog.setMessage("Verificando disponibilidade de remédios...");
			mDialog.setCancelable(false);
			mDialog.show();

		}

		// Metodo que retorna para OnPostExecute, e que sera executado em uma
		// Thread Secundaria
		@Override
		protected JSONObject doInBackground(Context... params) {
			resultadoStatusDispCS = acaoRecuperarDeServidor();

			return resultadoStatusDispCS;
		}

		// Metodo que recebe o retorno de DoInBackground e roda em UI Thread
		// primaria (na interface do usuario)
		@Override
		protected void onPostExecute(JSONObject resultadoStatusDispCS) {
			mDialog.dismiss();
		}

		// Recupera do servidor a disponibilidade do remedio nos centros de saude
		private JSONObject acaoRecuperarDeServidor() {
			CentroDeSaude cs = new CentroDeSaude();
			JSONObject resultadoStatusDispCS = new JSONObject();

			try {
				// Enviando para o WebService a recuperacao da lista de status
				// de remedio em um hospital
				resultadoStatusDispCS = GET(WebServiceUrl.recuperaCSDisp.getValor(), cs);

			} catch (JSONException js) {
				// Caso ocorra algum problema, acontece uma comunicacao com a
				// LOG
				Log.e(Constantes.ErrorTag.getStringValue(),
						"Erro ao recuperar disponibilidade de medicamentos a partir de id de remédio!");
			}

			return resultadoStatusDispCS;
		}

		// metodo GET para receber informacoes da URL
		public JSONObject GET(String url, CentroDeSaude cs)
				throws JSONException {
			JSONArray result = null;
			JSONObject jObj = null;

			// Parametros enviados para a URL
			List<NameValuePair> webServiceParams = new ArrayList<NameValuePair>();

			// Repassa o ID do remedio como parametro para o WebService
			webServiceParams.add(new BasicNameValuePair("id_remedio", String
					.valueOf(remedioId)));

			try {
				// Gera uma request passando para ela o HTTP GET/POST preenchido
				// pelo Adapter do HTTP
				result = WSUtils.makeHttpRequest(url, WebServiceMetodo.GET, webServiceParams);

			} catch (JSONException e) {
				// Ocorreu uma falha de comunicacao, imprime o erro na LOG
				Log.e(Constantes.ErrorTag.getStringValue(),
						"Erro na estrutura retornada pelo servidor");
				listaCarregada = false;

				return jObj;
			}

			if (result != null && result.length() != 0) {
				// commit() writes synchronously, so the JSON is stored before listaCarregada
				// becomes true and the polling loop reads it back from preferences.
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("resultadoDispCS", result.toString());
				editor.commit();

				listaCarregada = true;
			} else {
				Log.e(Constantes.ErrorTag.getStringValue(),
						"O WS retornou um resultado vazio ou não retornou valores. A Sincronização falhou.");
				listaCarregada = false;
			}

			// jObj is never reassigned, so GET always returns null. The results reach the fragment
			// only through preferences and listaCarregada.
			return jObj;
		}

	}
}
