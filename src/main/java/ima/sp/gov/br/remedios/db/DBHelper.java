/*
 * ORMLite open helper that creates and upgrades the SQLite database holding the Enderecos table.
 * Callers first supply a Context through setContext or getInstance(Context), then share one lazily
 * built helper. onUpgrade drops the table and recreates it through onCreate, and getEnderecosDao
 * caches one DAO until close discards it.
 */
package ima.sp.gov.br.remedios.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import ima.sp.gov.br.remedios.constants.Constantes;
import ima.sp.gov.br.remedios.constants.DB;
import ima.sp.gov.br.remedios.exceptions.BancoNaoInicializadoException;
import ima.sp.gov.br.remedios.model.Enderecos;

import java.util.ArrayList;
import java.util.List;

public class DBHelper extends OrmLiteSqliteOpenHelper {


	/**
	 * Static and shared by all callers; read only when the singleton is first built.
	 */
	private static Context context;
	private static DBHelper helper;


	private Dao<Enderecos, Integer> enderecosDao = null;



	public DBHelper(Context context) {
		super(context, DB.DatabaseName.getStringValue(), null, DB.DbVersion.getIntValue());
	}



	/**
	 * Throws only when neither a context nor a helper exists; once a helper is built, a missing
	 * context no longer matters.
	 */
	public synchronized static DBHelper getInstance() {
		if(context == null && helper == null) {
			BancoNaoInicializadoException ex = 
				new BancoNaoInicializadoException(
						"Antes de recuperar a primeira instancia do helper, passse um contexto através de: setContext");
			Log.e(Constantes.ErrorTag.getStringValue(), "Contexto nulo", ex);
			throw ex;
		}
		
		if (helper == null) {
			helper = new DBHelper(context);
		}
		return helper;
	}
	
	/**
	 * Only the first non-null context is kept; later contexts are ignored while one is already
	 * stored.
	 */
	public synchronized static DBHelper getInstance(Context contextP) {
		if(context == null && contextP != null) {
			setContext(contextP);
		}
		return getInstance();
	}

	/**
	 * Does not rebuild an existing helper, so after the first getInstance a new context has no
	 * effect.
	 */
	public static void setContext(Context contextP){
		DBHelper.context = contextP;
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		// Android's SQLException is unchecked while ORMLite declares java.sql.SQLException, so
		// both are caught and rethrown unchecked.
		try {
			TableUtils.createTable(connectionSource, Enderecos.class);
		} catch (SQLException e) {
			Log.e(Constantes.ErrorTag.getStringValue(), "Ocorreu um erro ao criar o banco de dados: ", e);
			throw new RuntimeException(e);
		} catch (java.sql.SQLException e) {
			Log.e(Constantes.ErrorTag.getStringValue(), "Ocorreu um erro ao criar o banco de dados: ", e);
			throw new RuntimeException(e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource,
			int oldVersion, int newVersion) {
		
		// Drops and recreates all tables on any version change
		clearAllBank(connectionSource);
		// Must follow the drop; creating first would hit the existing table. Local data is lost on
		// every version change.
		onCreate(db, connectionSource);
	}

	
	
	private void clearAllBank(final ConnectionSource connectionSource){
		try {
			// With ignoreErrors set to true, a missing table does not fail the drop.
			TableUtils.dropTable(connectionSource, Enderecos.class, true);
		} catch (java.sql.SQLException e) {
			Log.e(Constantes.ErrorTag.getStringValue(), "Erro ao resetar banco de dados.", e);
			throw new RuntimeException(e);
		}
	}
	
	
	
	private void updateAplicandoPatch(final int oldVersion, final SQLiteDatabase db) {
		try {
			List<String> allSql = new ArrayList<String>();

			// Runs statements in list order, and the first failing statement aborts the rest.
			for (String sql : allSql) {
				db.execSQL(sql);
			}
		} catch (SQLException e) {
			Log.e(Constantes.ErrorTag.getStringValue(), "Ocorreu um erro ao atualizar o banco de dados: ", e);
			throw new RuntimeException(e);
		}
	}




	public Dao<Enderecos, Integer> getEnderecosDao()  {
		// Built once and reused; the same DAO instance is returned until close resets it.
		if (enderecosDao == null) {
			try {
				enderecosDao = getDao(Enderecos.class);
			} catch (java.sql.SQLException e) {
				Log.e(Constantes.ErrorTag.getStringValue(), "Ocorreu um erro ao se conectar ao "
						+ " banco de dados: ", e);
				throw new RuntimeException(e);
			}
		}
		return enderecosDao;

	}



	@Override
	public void close() {
		super.close();
		// Cleared so a later getEnderecosDao fetches a fresh DAO; the static helper itself stays
		// set and is not rebuilt.
		enderecosDao = null;
	}
}
