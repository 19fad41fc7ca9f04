/*
 * Lets the user choose how the search for an already chosen medicine will be located:
 * "proximidade", "endereco" or "cs". The medicine's name, id, message and cadastro flag come from
 * the fragment's arguments when the host shows the name pane beside it, and otherwise from the
 * host activity's intent. Each option re-reads that data and checks that a name is present. It
 * then saves the option in the "Preferences" store under "selecao" and starts TelaBuscaEMapa with
 * the same medicine extras. The back key leaves for TelaPrincipal.
 */
package ima.sp.gov.br.remedios.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import ima.sp.gov.br.remedios.R;
import ima.sp.gov.br.remedios.activities.TelaBuscaEMapa;
import ima.sp.gov.br.remedios.activities.TelaPrincipal;
import ima.sp.gov.br.remedios.constants.Constantes;

public class TelaSelecaoLocalidade extends Fragment {

	/**
	 * These four fields are overwritten by recuperaDadosIntent before every use, so the initial
	 * values only matter until onActivityCreated runs.
	 */
	private String remedioSelecionado = "";
	private int remedioId = 0;
	private String mensagemRemedio = "";
	private boolean cadastro = false;
	private SharedPreferences settings;
	/**
	 * Chooses the data source in recuperaDadosIntent: true means the fragment sits beside the name
	 * pane and reads its arguments.
	 */
	private boolean mDualPane;
	/**
	 * Restored from the "curChoiceNome" key of the saved state.
	 */
	private int mCurCheckPosition = 0;

	/* @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle) */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.activity_tela_selecao_localidade, container, false);

		// The root view must be focusable and focused to receive key events, or the back listener
		// below would never fire.
		view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Back returns to TelaPrincipal and finishes the host activity, on the key's release
                // only, so one press opens one TelaPrincipal. Returning true consumes the key so the
                // default back handling does not also run.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                    Intent myIntent = new Intent(getActivity(), TelaPrincipal.class);
                    startActivity(myIntent);
                    getActivity().finish();
                    return true;
                } else 
                return false;
            }
        });
		
		return view;
	}

	/* @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle) */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		View nomeFrame = getActivity().findViewById(R.id.fragment_selecao_nome);
		// Dual pane only when the name frame exists in the host layout and is visible.
		mDualPane = (nomeFrame != null) && (nomeFrame.getVisibility() == View.VISIBLE);
		if (savedInstanceState != null) {
			mCurCheckPosition = savedInstanceState.getInt("curChoiceNome", 0);
		}
		// mDualPane must be set before this call because it picks between arguments and intent.
		recuperaDadosIntent();
		adicionaListeners();
	}

	/**
	 * Wraps index in the arguments bundle under "index". A later setArguments call on the instance
	 * replaces this whole bundle.
	 */
	public static TelaSelecaoLocalidade newInstance(int index) {
		TelaSelecaoLocalidade f = new TelaSelecaoLocalidade();

		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);

		return f;
	}

	public int getShownIndex() {
		Integer index = 0;
		try {
			// With no arguments, getArguments() returns null and the caught exception leaves the
			// result at 0.
			index = getArguments().getInt("index", 0);
		} catch (NullPointerException ex) {

		}
		return index;
	}

	/**
	 * The two branches use different keys for the message: "mensagemRemedio" in arguments,
	 * "mensagem" in the intent. Both are read exactly as TelaSelecaoNome writes them. A message
	 * that is the literal text "null" is stored as an empty string.
	 */
	public void recuperaDadosIntent() {
		// Recupera os dados enviados da tela instanciada anteriormente
		if (mDualPane) {
			Bundle args = getArguments();
			this.remedioSelecionado = args
					.getString("remedio");
			this.remedioId = args.getInt("remedio_id", 0);
			this.mensagemRemedio = args.getString("mensagemRemedio");
			this.cadastro = args.getBoolean( "cadastro");
			if (this.mensagemRemedio.equals("null"))
				this.mensagemRemedio = "";			
		} else {
			Intent intent = getActivity().getIntent();
			this.remedioSelecionado = intent.getStringExtra("remedio");
			this.remedioId = intent.getIntExtra("remedio_id", 0);
			this.mensagemRemedio = intent.getStringExtra("mensagem");
			this.cadastro = intent.getBooleanExtra("cadastro", false);
			if (this.mensagemRemedio.equals("null"))
				this.mensagemRemedio = "";
		}
	}
	
	/**
	 * All three options share one sequence: reload data, validate, then send with their own
	 * selection tag.
	 */
	public void adicionaListeners() {
		LinearLayout layout_proximidade = (LinearLayout) getActivity().findViewById(R.id.layout_proximidade);
		LinearLayout layout_endereco = (LinearLayout) getActivity().findViewById(R.id.layout_endereco);
		LinearLayout layout_cs = (LinearLayout) getActivity().findViewById(R.id.layout_cs);
		
		layout_proximidade.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Data is re-read on each click so a medicine picked after this fragment was
				// created is used.
				recuperaDadosIntent();
				boolean dadosCorretos = valida();
				if (dadosCorretos)
					enviaIntentParaActivity("proximidade");
			}
		});
		
		layout_endereco.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recuperaDadosIntent();
				boolean dadosCorretos = valida();
				if (dadosCorretos)
					enviaIntentParaActivity("endereco");
			}
		});
		
		layout_cs.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recuperaDadosIntent();
				boolean dadosCorretos = valida();
				if (dadosCorretos)
					enviaIntentParaActivity("cs");
			}
		});
	}

	/**
	 * <i>Módulo para validação dos dados digitados pelo usuário: </i><br><br>
	 * Se o nome do medicamento foi selecionado corretamente;
	 * 
	 */
	public boolean valida() {
		boolean dadosValidos = true;

		// *** VALIDA SE O NOME DO MEDICAMENTO FOI ESCOLHIDO ***
		if (this.remedioSelecionado.isEmpty()) {
			Toast.makeText(getActivity(), "Selecione um medicamento!",
					Toast.LENGTH_LONG).show();
			dadosValidos = false;
		}

		return dadosValidos;
	}
	
	/**
	 * <i>Módulo para envio de valores por meio de Intents: </i><br><br>
	 * Nome do remédio selecionado; <br> 
	 * ID do remédio selecionado; <br> 
	 * 
	 * @param selecao
	 */
	private void enviaIntentParaActivity(String selecao) {
		Intent intentResultadoBusca;
		intentResultadoBusca = new Intent(getActivity(), TelaBuscaEMapa.class);
		intentResultadoBusca.putExtra("remedio", this.remedioSelecionado);
		Log.i(Constantes.ErrorTag.getStringValue(),
				"IdRemedio: " + this.remedioId);
		intentResultadoBusca.putExtra("remedio_id",
				this.remedioId);
		intentResultadoBusca.putExtra("mensagem",
				this.mensagemRemedio);
		intentResultadoBusca.putExtra("cadastro", this.cadastro);
		
		// Salva o tipo de seleção de localidade em preferências do app:
		settings = getActivity().getSharedPreferences("Preferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString("selecao", selecao);
		editor.commit();
		
		getActivity().startActivity(intentResultadoBusca);
	}
	
}
