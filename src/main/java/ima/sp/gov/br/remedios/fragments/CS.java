package ima.sp.gov.br.remedios.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import ima.sp.gov.br.remedios.R;
import ima.sp.gov.br.remedios.constants.Constantes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Screen for picking, from the stored list, the health centre around which the selected medicine
 * is searched. In dual pane its data comes from fragment arguments, otherwise from the host
 * activity's intent.
 */
public class CS extends Fragment {

	/* @see android.support.v4.app.Fragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle) */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflate the layout for this fragment
		return inflater.inflate(R.layout.fragment_cs, container, false);
	}

	/* @see android.support.v4.app.Fragment#onActivityCreated(android.os.Bundle) */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// Nomes dos centros de saúde guardados por IndexLogo
		final List<String> centros = new ArrayList<String>();
		try {
			JSONArray resultadoCS = new JSONArray(getActivity().getSharedPreferences("Preferences",
					Context.MODE_PRIVATE).getString("resultadoCS", ""));
			for (int i = 0; i < resultadoCS.length(); i++) {
				centros.add(resultadoCS.getJSONObject(i).getString("label"));
			}
		} catch (JSONException ex) {
			Log.e(Constantes.ErrorTag.getStringValue(),
					"Erro ao recuperar lista de centros de saúde de shared preferences!");
		}

		ListView listaCS = (ListView) getView().findViewById(R.id.listaCS);
		listaCS.setAdapter(new ArrayAdapter<String>(getActivity(), R.layout.list_item, R.id.listItem, centros));
		listaCS.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Endereco.abreMapa(CS.this, "", centros.get(position));
			}
		});
	}

	public static CS newInstance(int index) {
		CS f = new CS();

		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);

		return f;
	}
}
