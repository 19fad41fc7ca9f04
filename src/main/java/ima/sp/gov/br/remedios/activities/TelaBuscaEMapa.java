package ima.sp.gov.br.remedios.activities;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import ima.sp.gov.br.remedios.R;
import ima.sp.gov.br.remedios.fragments.BuscaRemedios;
import ima.sp.gov.br.remedios.fragments.CS;
import ima.sp.gov.br.remedios.fragments.Endereco;

import java.util.List;

/**
 * @brief Activity para interface de views WEAR e TABLET
 * */
public class TelaBuscaEMapa extends FragmentActivity {

	/** Variáveis de SharedPreferences */
	private SharedPreferences settings;

	// Verifica se há remédio ou endereço selecionado no aplicativo.
	private String remedioSelecionado = "";
	/**
	 * getIntExtra also yields 0 when the intent has no "remedio_id".
	 */
	private int remedioId = 0;
	private String mensagemRemedio = "";
	private String selecao = "";
	private String enderecoString = "";
	private String csString = "";

	// Posição atual selecionada
	private int mCurCheckPosition = 0;

	// Define o aplicativo para dual-pane (tablet) ou single-pane (wear)
	private boolean mDualPane;

	// Variável para mudança do tipo de fragmento a ser usado.
	private boolean cadastro = false;

	/**
	 * Método onCreate
	 * */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		/** Bloqueio de rotação para esta activity */
		if (getResources().getBoolean(R.bool.portrait_only)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		/** fim do bloqueio da orientação da tela para esta activity */

		setContentView(R.layout.activity_tela_busca);
	}

	/**
	 * Método onResume: Exibe o layout automaticamente
	 * */
	@Override
	protected void onResume() {
		super.onResume();

		/* Recuperar valores do intent e de SharedPreferences */
		recuperaValoresIntent();

		// Dual-pane is decided on every resume by whether the layout has a visible fragment_mapa.
		View mapaFrame = findViewById(R.id.fragment_mapa);
		mDualPane = mapaFrame != null
				&& mapaFrame.getVisibility() == View.VISIBLE;

		/** Abre a tela de busca conforme a seleção */
		abreTelaBusca(mCurCheckPosition);

	}

	/**
	 * Método: Recupera os valores passados pela Intent e SharedPreferences
	 * */
	public void recuperaValoresIntent() {
		// Recupera os valores passados pelo Intent
		Intent intent = getIntent();
		// getStringExtra returns null when the extra is absent, so these strings can be null.
		remedioSelecionado = intent.getStringExtra("remedio");
		remedioId = intent.getIntExtra("remedio_id", 0);
		mensagemRemedio = intent.getStringExtra("mensagem");
		// A missing "selecao" preference gives "", which falls through to the remedies branch
		// below.
		cadastro = intent.getBooleanExtra("cadastro", false);

		/** Recupera as preferences */
		settings = getSharedPreferences("Preferences", MODE_PRIVATE);
		/** Recupera a preferência de seleção de endereço ou cs */
		selecao = settings.getString("selecao", "");
	} 

	/* Coloca um fragmento na tela principal */
	public void abreTelaBusca(int index) {

		// Guarda o índice recuperado
		mCurCheckPosition = index;

		// Verifica se estamos no modo dual-pane (tela tablet)
		if (mDualPane) {
			/*
			 * DUALPANE TRUE: Está em tablet e abre o fragmento selecionado na
			 * tela, acrescentando-o ao layout e dando um "add" na backstack.
			 */
			// Mostra o FrameLayout de tipo de busca, que a busca de remédios pode ter escondido
			findViewById(R.id.fragment_tipo_busca).setVisibility(View.VISIBLE);
			if (selecao.equals("endereco")) {
				// Verifica se o fragment já existe. Se não, instancia um.
				Endereco enderecoFrag = null;

				/** Procura o fragmento pela tag e pelo id de R.layout */
				try {
					enderecoFrag = (Endereco) getSupportFragmentManager()
							.findFragmentByTag("ENDERECO");
				} catch (Exception e) {
					/**
					 * Erro ao recuperar o fragment pela tag no fragmentManager.
					 */
				}
				if (enderecoFrag == null) {
					try {
						// A fragment of another type in fragment_tipo_busca would throw
						// ClassCastException, which is swallowed and leaves null.
						enderecoFrag = (Endereco) getSupportFragmentManager()
								.findFragmentById(R.id.fragment_tipo_busca);
					} catch (Exception e) {
						/** Erro ao recuperar o fragment pelo id no fragmentManager. */
					}
				}

				// Cria o fragment
				enderecoFrag = Endereco.newInstance(index);

				// Verifica se já existe algum fragmento na backstack, se houver
				// remove ele.
				List<Fragment> fragmentos = null;
				try {
					fragmentos = getSupportFragmentManager().getFragments();
				} catch (Exception e) {
					/**
					 * Erro ao recuperar os fragmentos com getFragments() no
					 * fragmentManager.
					 */
				}

				if (fragmentos != null) {
					// Each fragment tagged ENDERECO is removed in its own back-stacked transaction
					// before the new one is added. Back therefore undoes the add first, then the
					// removal.
					for (Fragment frag : fragmentos) {
						if (frag.getTag() != null
								&& frag.getTag().equals("ENDERECO")) {
							/** Fragmento encontrado. Dar um "remove" nele antes. */
							getSupportFragmentManager().beginTransaction()
									.remove(frag).addToBackStack(null).commit();
						}
					}
				}

				/** Passa os parâmetros ao fragmento de ENDEREÇO */
				Bundle bundle = new Bundle();
				bundle.putInt("remedio_id", remedioId);
				bundle.putString("endereco", enderecoString);
				bundle.putBoolean("cadastro", cadastro);
				// Arguments must be set before the add transaction; the fragment manager rejects
				// setArguments on a fragment that is already added.
				enderecoFrag.setArguments(bundle);

				// Adiciona o fragmento no FrameLayout de tipo de busca
				getSupportFragmentManager().beginTransaction()
						.add(R.id.fragment_tipo_busca, enderecoFrag, "ENDERECO")
						.addToBackStack(null).commit();

			} else if (selecao.equals("cs")) {
				// Verifica se o fragment já existe. Se não, instancia um.
				CS csFrag = null;

				/** Procura o fragmento pela tag e pelo id de R.layout */
				try {
					csFrag = (CS) getSupportFragmentManager()
							.findFragmentByTag("CS");
				} catch (Exception e) {
					/** Erro ao recuperar o fragment pela tag no fragmentManager. */
				}
				if (csFrag == null) {
					try {
						csFrag = (CS) getSupportFragmentManager()
								.findFragmentById(R.id.fragment_tipo_busca);
					} catch (Exception e) {
						/** Erro ao recuperar o fragment pelo id no fragmentManager. */
					}
				}

				// Cria o fragment
				csFrag = CS.newInstance(index);

				// Verifica se já existe algum fragmento na backstack, se houver
				// remove ele.
				List<Fragment> fragmentos = null;

				try {
					fragmentos = getSupportFragmentManager().getFragments();
				} catch (Exception e) {
					/**
					 * Erro ao recuperar os fragmentos com getFragments() no
					 * fragmentManager.
					 */
				}

				if (fragmentos != null) {
					for (Fragment frag : fragmentos) {
						if (frag.getTag() != null
								&& frag.getTag().equals("CS")) {
							/** Fragmento encontrado. Dar um "remove" nele antes. */
							getSupportFragmentManager().beginTransaction()
									.remove(frag).addToBackStack(null).commit();
						}
					}
				}

				/** Passa os parâmetros ao fragmento de CS */
				Bundle bundle = new Bundle();
				bundle.putInt("remedio_id", remedioId);
				bundle.putString("cs", csString);
				bundle.putBoolean("cadastro", cadastro);
				csFrag.setArguments(bundle);

				// Adiciona o fragmento no FrameLayout de tipo de busca
				getSupportFragmentManager().beginTransaction()
						.add(R.id.fragment_tipo_busca, csFrag, "CS")
						.addToBackStack(null).commit();

			} else {

				// Verifica se o fragment já existe. Se não, instancia um.
				BuscaRemedios remediosFrag = null;

				/** Procura o fragmento pela tag e pelo id de R.layout */
				try {
					remediosFrag = (BuscaRemedios) getSupportFragmentManager()
							.findFragmentByTag("BUSCA_REMEDIOS");
				} catch (Exception e) {
					/** Erro ao recuperar o fragment pela tag no fragmentManager. */
				}
				if (remediosFrag == null) {
					try {
						// The remedies fragment lives in fragment_mapa, not in
						// fragment_tipo_busca.
						remediosFrag = (BuscaRemedios) getSupportFragmentManager()
								.findFragmentById(R.id.fragment_mapa);
					} catch (Exception e) {
						/** Erro ao recuperar o fragment pelo id no fragmentManager. */
					}
				}

				// Cria o fragment
				remediosFrag = BuscaRemedios.newInstance(index);

				// Verifica se já existe algum fragmento na backstack, se houver
				// remove ele.
				List<Fragment> fragmentos = null;

				try {
					fragmentos = getSupportFragmentManager().getFragments();
				} catch (Exception e) {
					/**
					 * Erro ao recuperar os fragmentos com getFragments() no
					 * fragmentManager.
					 */
				}

				if (fragmentos != null) {
					for (Fragment frag : fragmentos) {
						if (frag.getTag() != null
								&& frag.getTag().equals("BUSCA_REMEDIOS")) {
							/** Fragmento encontrado. Dar um "remove" nele antes. */
							getSupportFragmentManager().beginTransaction()
									.remove(frag).addToBackStack(null).commit();
						}
					}
				}

				/** Passa os parâmetros ao fragmento de BUSCA REMÉDIOS */
				Bundle bundle = new Bundle();
				bundle.putInt("remedio_id", remedioId);
				bundle.putBoolean("cadastro", cadastro);
				remediosFrag.setArguments(bundle);

				// Adiciona o fragmento no FrameLayout do mapa
				getSupportFragmentManager().beginTransaction()
						.add(R.id.fragment_mapa, remediosFrag, "BUSCA_REMEDIOS")
						.addToBackStack(null).commit();

				/** Esconde o FrameLayout de tipo de busca. */
				// The start of the dual-pane branch shows it again.
				findViewById(R.id.fragment_tipo_busca).setVisibility(View.GONE);
			}
		} else {
			/*
			 * DUALPANE FALSE: Está em wear e quer abrir como uma nova activity,
			 * tela completa.
			 */
			if (selecao.equals("endereco")) {
				/* Define uma nova intenção para abrir a TelaEndereco */
				Intent intent = new Intent();
				// Single-pane opens a full-screen activity with the same extras that the fragment
				// would receive as arguments.
				intent.setClass(TelaBuscaEMapa.this, TelaEndereco.class);
				intent.putExtra("remedio", remedioSelecionado);
				intent.putExtra("remedio_id", remedioId);
				intent.putExtra("mensagem", mensagemRemedio);
				intent.putExtra("cadastro", cadastro);
				/* Finalmente chama a activity TelaEndereco */
				startActivity(intent);

			} else if (selecao.equals("cs")) {
				/* Define uma nova intenção para abrir a TelaCS */
				Intent intent = new Intent();
				intent.setClass(TelaBuscaEMapa.this, TelaCS.class);
				intent.putExtra("remedio", remedioSelecionado);
				intent.putExtra("remedio_id", remedioId);
				intent.putExtra("mensagem", mensagemRemedio);
				intent.putExtra("cadastro", cadastro);
				/* Finalmente chama a activity TelaCS */
				startActivity(intent);

			} else {

				/* Define uma nova intenção para abrir a TelaMapa */
				Intent intent = new Intent();
				// TelaMapa receives endereco and cs instead of remedio and mensagem, and passes
				// its extras on as fragment arguments.
				intent.setClass(TelaBuscaEMapa.this, TelaMapa.class);
				intent.putExtra("remedio_id", remedioId);
				intent.putExtra("endereco", enderecoString);
				intent.putExtra("cs", csString);
				intent.putExtra("cadastro", cadastro);
				/* Finalmente chama a activity TelaMapa */
				startActivity(intent);
			}
			// Fecha esta tela, que só encaminha: ao voltar, onResume abriria a mesma tela de novo
			finish();
		}
	}
}
