/*
 * Lets the user pick a medicine by name from an autocomplete list built from a JSON array cached
 * in the "Preferences" store. Picking an entry records its label and then looks up the matching
 * id, message and cadastro flag by label. When the host layout also shows the location frame, the
 * Next button is hidden and each pick puts a fresh TelaSelecaoLocalidade, tagged
 * "TELA_LOCALIDADE", into that frame. Otherwise Next checks that a pick was made and starts
 * TelaLocalidade with the same data as intent extras. The back key leaves for TelaPrincipal.
 */
package ima.sp.gov.br.remedios.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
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
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;
import android.widget.Toast;

import ima.sp.gov.br.remedios.R;
import ima.sp.gov.br.remedios.activities.TelaLocalidade;
import ima.sp.gov.br.remedios.activities.TelaPrincipal;
import ima.sp.gov.br.remedios.constants.Constantes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TelaSelecaoNome extends Fragment {

	private int mCurCheckPosition = 0;
	private SharedPreferences settings;
	/**
	 * Entries are read as objects with "label", "id", "mensagem" and "cadastro" fields, all taken
	 * as strings.
	 */
	private JSONArray resultadoRemedios = new JSONArray();
	/**
	 * Set only when an entry is chosen from the dropdown. Typing a name by hand leaves it false,
	 * so Next still refuses.
	 */
	private boolean remedioOK = false;
	private String remedioSelecionado = "";
	private int remedioId = 0;
	private String mensagemRemedio = "";
	private boolean cadastro = false;
	/**
	 * True when the location frame exists in the host layout and is visible.
	 */
	private boolean mDualPane;

	/* @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle) */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		View view = inflater.inflate(R.layout.activity_tela_selecao_nome, container, false);

		// Focus is required for the view to receive the back key events handled below.
		view.setFocusableInTouchMode(true);
        view.requestFocus();
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key's release acts, so one press opens one TelaPrincipal.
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
		View localidadeFrame = getActivity().findViewById(R.id.fragment_selecao_localidade);
		
		mDualPane = (localidadeFrame != null) && (localidadeFrame.getVisibility() == View.VISIBLE);
		
		if (savedInstanceState != null) {
			mCurCheckPosition = savedInstanceState.getInt("curChoiceLocalidade", 0);
		}

		if (mDualPane) {
			// In dual pane, picks update the location pane directly, so the Next button is not
			// needed.
			getView().findViewById(R.id.botaoProximo).setVisibility(View.GONE);
			// Runs before the list is loaded and before any pick, so the first location pane gets
			// the empty defaults. Its options then show the "Selecione" toast until a medicine is
			// picked.
			mostraLocalidade(mCurCheckPosition);
		}

		// The stored list must be loaded before adicionaListaDeRemedios builds the adapter from
		// it.
		recuperaDadosSharedPreferences();
		adicionaListaDeRemedios();
		adicionaListeners();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Read back under the same key in onActivityCreated.
		outState.putInt("curChoiceLocalidade", mCurCheckPosition);
	}

	public void mostraLocalidade(int index) {
		mCurCheckPosition = index;

		if (mDualPane) {
			TelaSelecaoLocalidade telaLocalidade = null;
			try {
				telaLocalidade = (TelaSelecaoLocalidade) getActivity().getSupportFragmentManager().findFragmentByTag("TELA_LOCALIDADE");
			} catch (Exception ex) {

			}

			if (telaLocalidade == null) {
				try {
					telaLocalidade = (TelaSelecaoLocalidade) getActivity().getSupportFragmentManager().findFragmentById(R.id.fragment_selecao_localidade);
				} catch (Exception ex) {

				}
			}

			telaLocalidade = TelaSelecaoLocalidade.newInstance(index);
			
			List<Fragment> fragments = null;
			try {
				fragments = getActivity().getSupportFragmentManager().getFragments();				
			} catch (Exception ex) {

			}
			
			// Each fragment tagged "TELA_LOCALIDADE" is removed in its own transaction before the
			// new one is added under that tag.
			if (fragments != null) {
				for (Fragment frag : fragments) {				
					if (frag.getTag() != null) {
						if (frag.getTag().equals("TELA_LOCALIDADE")) {
							getActivity().getSupportFragmentManager()
									.beginTransaction().remove(frag).commit();
						}
					}
				}
			}
			
			// These keys are the ones TelaSelecaoLocalidade reads from its arguments in dual pane.
			Bundle bundle = new Bundle();
			bundle.putString("remedio", this.remedioSelecionado);
			bundle.putInt("remedio_id", this.remedioId);
			bundle.putString("mensagemRemedio", this.mensagemRemedio);
			bundle.putBoolean( "cadastro",this.cadastro);
			telaLocalidade.setArguments(bundle);

			getActivity().getSupportFragmentManager()
					.beginTransaction()
					.add(R.id.fragment_selecao_localidade, telaLocalidade,
							"TELA_LOCALIDADE").commit();
		} else {
			// Single pane: the medicine travels as intent extras, with the message under
			// "mensagem".
			Intent intent = new Intent();
			intent.setClass(getActivity(), TelaLocalidade.class);
			intent.putExtra("remedio", this.remedioSelecionado);
			intent.putExtra("remedio_id", this.remedioId);
			intent.putExtra("mensagem", this.mensagemRemedio);
			intent.putExtra("cadastro", this.cadastro);

			startActivity(intent);
		}
	}

	/**
	 * <i>Módulo para recuperação da lista de medicamentos armazenada em</i>
	 * <i>uma tela anterior: </i><br><br>
	 * Dados recuperados por meio de <i>SharedPreferences</i>;<br>
	 * 
	 */
	public void recuperaDadosSharedPreferences() {
		// Recupera a lista de medicamentos armazenada:
		this.settings = this.getActivity().getSharedPreferences("Preferences",
				Context.MODE_PRIVATE);

		// If the stored value is missing or malformed, the exception is logged and
		// resultadoRemedios keeps its previous value, at first an empty list.
		try {
			resultadoRemedios = new JSONArray(this.settings.getString("resultadoRemedios", ""));
		} catch (JSONException ex) {
			Log.e( Constantes.ErrorTag.getStringValue(),  
					"Erro ao recuperar lista de medicamentos de shared preferences!");
		}
	}
	
	/**
	 * <i>Módulo para criação de uma lista suspensa para o usuário escolher algum medicamento</i>
	 * 
	 */
	public void adicionaListaDeRemedios() {
		// Dropdown rows hold only labels. The id and other fields are looked up by label once a
		// row is chosen.
		final AutoCompleteTextView nomeRemedioEdit = (AutoCompleteTextView) getView().findViewById(R.id.nomeMedicamentoEdit);
		
		List<String> remedios = new ArrayList<String>();
		// Adiciona cada nome de medicamento em um vetor do tipo String só com os nomes			
		for(int i = 0; i < resultadoRemedios.length(); i++){ 
			try {
				// A malformed entry is logged and skipped, so list positions need not match array
				// indices. This is why the pick is resolved by label rather than by position.
				remedios.add(resultadoRemedios.getJSONObject(i).getString("label"));
			} catch (JSONException ex){
				Log.e(Constantes.ErrorTag.getStringValue(),  
						"Erro ao recuperar nome de medicamento de vetor de JSON!");
			}
		}
		
		AutoCompleteAdapter adapterListaRemedios = new AutoCompleteAdapter(getActivity(), remedios);
		
		nomeRemedioEdit.setAdapter(adapterListaRemedios);
		nomeRemedioEdit.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				remedioOK = true;		
				// The text in the box at this point is the chosen row's label, which is then
				// matched in resultadoRemedios.
				remedioSelecionado = nomeRemedioEdit.getText().toString();
				// Recupera essa String selecionada da lista
				// Encontra o ID, a mensagem e o cadastro do medicamento na lista:
				capturaIdDeNomeRemedio(remedioSelecionado);
				
				if (mDualPane) {
					// In dual pane, every pick immediately rebuilds the location pane with the new
					// medicine.
					mostraLocalidade(mCurCheckPosition);
				}
			}
		});
	}
	
	
	/**
	 * <i>Método para capturar o ID do remédio por meio de uma lista de medicamentos retornada</i>
	 * <i>de um web-service</i>
	 * 
	 * @param nomeRemedio
	*/
	public void capturaIdDeNomeRemedio(String nomeRemedio){
		// Linear scan that stops at the first object whose "label" equals nomeRemedio. If none
		// matches, remedioId, mensagemRemedio and cadastro keep their previous values. If an entry
		// cannot be read as an object, jObj still holds the previous one for that iteration.
		JSONObject jObj = new JSONObject();
		// Encontra o JSONObject correspondente ao label:
		for( int i = 0; i < resultadoRemedios.length(); i++ ){
			try {
				jObj = resultadoRemedios.getJSONObject(i);
			} catch (JSONException ex) {
				Log.e(Constantes.ErrorTag.getStringValue(),  
						"Erro ao recuperar objeto JSON de lista de medicamentos retornada de web-service!");
			}
			
			try {
				if( jObj.getString( "label" ).equals(nomeRemedio)){
					// For example, {"label":"Dipirona","id":"42","cadastro":"true"} gives id 42
					// and cadastro true. "id" must be numeric text, and any "cadastro" other than
					// "true" (in any case) gives false.
					this.remedioId = Integer.parseInt(jObj.getString("id"));
					this.mensagemRemedio = jObj.getString("mensagem");
					this.cadastro = Boolean.parseBoolean(jObj.getString("cadastro"));
					break;
				}
			} catch (JSONException ex){
				Log.e( Constantes.ErrorTag.getStringValue(),  
				       "Erro ao encontrar nome de medicamento em lista!");
			}
		}
	}

	public void adicionaListeners() {
		// The button is found through the activity's view tree. In dual pane it is hidden but
		// still receives this listener.
		Button botaoProximo = (Button) getActivity().findViewById(R.id.botaoProximo);

		botaoProximo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				boolean dadosCorretos = valida();
				if (dadosCorretos)
					mostraLocalidade(mCurCheckPosition);
			}

			/**
			 * <i>Módulo para validação dos dados digitados pelo usuário: </i><br><br>
			 * Se o nome do medicamento foi selecionado corretamente;
			 * 
			*  @return boolean dadosValidos
			 */
			public boolean valida(){
				boolean dadosValidos = true;
				// *** VALIDA SE O NOME DO MEDICAMENTO FOI ESCOLHIDO ***
				if (!remedioOK) {
					Toast.makeText(TelaSelecaoNome.this.getActivity(),
							"Selecione um remédio a ser pesquisado!",
							Toast.LENGTH_LONG).show();
					dadosValidos = false;
				} 
				return dadosValidos; 
			}
		});
	}

	/**
	 * <i>Módulo de funções úteis para tratamento do autocompletar</i>
	 * 
	*/
	private class AutoCompleteAdapter extends BaseAdapter implements Filterable { 
	    private List<String> nomes;
	    private List<String> nomesOriginais;
	    private Activity activity; 

	    public AutoCompleteAdapter(Activity a, List<String> list) {
	        this.activity = a;
	        this.nomes = list;
	        
	        this.nomesOriginais = new ArrayList<String>();
	        this.nomesOriginais.addAll(list);
	    }
	    
		@SuppressLint("DefaultLocale")
	    public Filter getFilter(){	    	
			
	        Filter myFilter = new Filter() {

	            // Case-insensitive substring match. For example, "pir" keeps "Dipirona" because
	            // "DIPIRONA" contains "PIR". A null or empty constraint keeps every name.
	            protected FilterResults performFiltering(
	                    CharSequence constraint) {
	            	
	            	Log.i(Constantes.InfoTag.getStringValue(), "Realizando o filtro de linhas com:" + constraint);
	            	
	                List<String> sugestoes = new ArrayList<String>();
	                // NOTE: this function is *always* called from a background thread, and
	                // not the UI thread.
	                
	                if (constraint != null && !constraint.toString().isEmpty()) {	                	
	                    for (String string : nomesOriginais) {
	                        if (string.toUpperCase().contains(constraint.toString().toUpperCase())){
	                        	Log.i(Constantes.InfoTag.getStringValue(), "Passou no filtro:" + string);
	                        	sugestoes.add(string);
	                        }
	                    }    
	                } else {
	                	sugestoes.addAll(nomesOriginais);
	                }
	                
	                FilterResults filterResults = new FilterResults();
	                filterResults.values = sugestoes;
	                filterResults.count = sugestoes.size();
	                return filterResults;
	            }

	            @SuppressWarnings("unchecked")
				protected void  publishResults(CharSequence constraint, FilterResults results) {
	               // When nothing matches, the list becomes one empty string. getView shows that
	               // row as the "no medicine" message, so the dropdown still has one row to
	               // display.
	               ArrayList<String> newValues = (ArrayList<String>) results.values;
	               if (newValues != null && !newValues.isEmpty()) {  
	            	   nomes.clear();
	            	   nomes.addAll(newValues);
	                   notifyDataSetChanged();
	               } else {
	            	   nomes.clear();
	            	   nomes.add("");
	            	   notifyDataSetChanged();
	               }
	           }
	       };
	       return myFilter;
	    }

	    public int getCount() {
	        return nomes.size();
	    }
	    
	    public String getItem(int position) {
	        return nomes.get(position);
	    }
	    
	    /**
	     * The row position serves as its id, since rows carry no other identifier.
	     */
	    public long getItemId(int position) {
	        return position;
	    }

	    /**
	     * The row text is set only when nomes and the entry are non-null. An empty entry shows the
	     * "no medicine registered with this name" text instead.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	        LayoutInflater inflater = activity.getLayoutInflater();
	        View view = inflater.inflate(R.layout.list_item, null);
	        
	        TextView texto = (TextView) view.findViewById(R.id.listItem);
	        
	        if (nomes != null && nomes.get(position) != null) {
	            if (!nomes.get(position).equals(""))
	            	texto.setText(nomes.get(position));
	            else
	            	texto.setText("Não há medicamento cadastrado com esse nome!");
	        }
	        return view;
	    }
	}
}
