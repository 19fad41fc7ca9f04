package ima.sp.gov.br.remedios.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import ima.sp.gov.br.remedios.R;
import ima.sp.gov.br.remedios.activities.TelaMapa;

/**
 * Screen for typing the address around which the selected medicine is searched. In dual pane its
 * data comes from fragment arguments, otherwise from the host activity's intent.
 */
public class Endereco extends Fragment {

	/* @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle) */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_endereco, container, false);
	}

	/* @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle) */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final EditText enderecoEdit = (EditText) getView().findViewById(R.id.enderecoEdit);

		getView().findViewById(R.id.botaoBuscarEndereco).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String endereco = enderecoEdit.getText().toString().trim();
				// *** VALIDA SE O ENDEREÇO FOI DIGITADO ***
				if (endereco.isEmpty()) {
					Toast.makeText(getActivity(), "Digite um endereço!",
							Toast.LENGTH_LONG).show();
				} else {
					abreMapa(Endereco.this, endereco, "");
				}
			}
		});
	}

	public static Endereco newInstance(int index) {
		Endereco f = new Endereco();

		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);

		return f;
	}

	/**
	 * <i>Abre o mapa de disponibilidade para o endereço ou o centro de saúde escolhido (também
	 * usado por CS): </i><br><br>
	 * Em dual pane coloca BuscaRemedios em fragment_mapa; senão abre TelaMapa, com os extras que
	 * TelaBuscaEMapa lhe passaria.
	 */
	static void abreMapa(Fragment origem, String endereco, String cs) {
		FragmentActivity activity = origem.getActivity();
		View mapaFrame = activity.findViewById(R.id.fragment_mapa);
		boolean dualPane = mapaFrame != null && mapaFrame.getVisibility() == View.VISIBLE;
		Bundle dados = dualPane ? origem.getArguments() : activity.getIntent().getExtras();

		Bundle bundle = new Bundle();
		bundle.putInt("remedio_id", dados.getInt("remedio_id", 0));
		bundle.putString("endereco", endereco);
		bundle.putString("cs", cs);
		bundle.putBoolean("cadastro", dados.getBoolean("cadastro", false));

		if (dualPane) {
			BuscaRemedios mapa = new BuscaRemedios();
			mapa.setArguments(bundle);
			activity.getSupportFragmentManager().beginTransaction()
					.replace(R.id.fragment_mapa, mapa, "BUSCA_REMEDIOS")
					.addToBackStack(null).commit();
		} else {
			Intent intent = new Intent(activity, TelaMapa.class);
			intent.putExtras(bundle);
			activity.startActivity(intent);
		}
	}
}
