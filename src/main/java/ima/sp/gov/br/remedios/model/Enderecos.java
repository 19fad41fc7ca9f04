package ima.sp.gov.br.remedios.model;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.table.DatabaseTable;

import ima.sp.gov.br.remedios.constants.Constantes;
import ima.sp.gov.br.remedios.db.DBHelper;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Rows map to table Enderecos. The id is not generated, so callers must set it before insere.
 */
@DatabaseTable(tableName = "Enderecos")
public class Enderecos {
	
	public Enderecos() {
	}

	@DatabaseField(columnName ="id", canBeNull = false, id=true, unique=true)
	private int id;
	
	@DatabaseField(columnName ="nome", canBeNull = false)
	private String nome;
	
	@DatabaseField(columnName ="nomeAscii", canBeNull = false)
	private String nomeAscii;
	
	@DatabaseField(columnName = "dataSincronizacao")
    private Date dataSincronizacao;
	
	/*
	 *getter
	 */
	public int getId() {
		return id;
	}

	/*
	 *setter
	 */
	public void setId(int id) {
		this.id = id;
	}
	/*
	 *getter
	 */
	public String getNome() {
		return nome;
	}

	/*
	 *setter
	 */
	public void setNome(String nome) {
		this.nome = nome;
	}
	/*
	 *getter
	 */
	public String getNomeAscii() {
		return nomeAscii;
	}

	/*
	 *setter
	 */
	public void setNomeAscii(String nomeAscii) {
		this.nomeAscii = nomeAscii;
	}
	/*
	 *getter
	 */
	public Date getDataSincronizacao() {
		return dataSincronizacao;
	}

	/*
	 *setter
	 */
	public void setDataSincronizacao(Date dataSincronizacao) {
		this.dataSincronizacao = dataSincronizacao;
	}

	@SuppressWarnings("unchecked")
	public static Enderecos findById(Context context, int id) throws SQLException {
		Dao<Enderecos, Integer> dao = DBHelper.getInstance(context).getEnderecosDao();	
		// Returns null when no row has this id.
		Enderecos endereco = dao.queryForId(id);
		return endereco;
	}
	
	/**
	 * Esse método encontra o maior id registrado na tabela local de Enderecos.
	 * 
	 * @param context
	 * @return o maior id, ou -1 se a tabela estiver vazia.
	 * @throws SQLException
	 */
	public static int findMaxIdCount(Context context) throws SQLException {
		Dao<Enderecos, Integer> dao = DBHelper.getInstance(context).getEnderecosDao();
		QueryBuilder<Enderecos, Integer> queryBuilder = dao.queryBuilder();
		// Descending order puts the highest id first, so only one row is read.
		queryBuilder.orderBy("id", false);
		Enderecos enderecoDeMaiorId = DBHelper.getInstance(context).getEnderecosDao().queryForFirst(queryBuilder.prepare());
		int max = -1;
		if(enderecoDeMaiorId != null){
			max = enderecoDeMaiorId.getId();
		}
		return max;
	}
	
	@SuppressWarnings("unchecked")
	public static List<Enderecos> findResults(Context context, String constraint) throws SQLException {
		
		Dao<Enderecos, Integer> dao = DBHelper.getInstance(context).getEnderecosDao();
		 QueryBuilder<Enderecos, Integer> queryBuilder = dao.queryBuilder();
		 // The constraint is matched anywhere in nomeAscii. A % or _ inside it also acts as a
		 // wildcard, and an empty constraint matches every row.
		 queryBuilder.where().like("nomeAscii", "%"+ constraint +"%");
		 // At most 8 rows are returned. With no ordering, which 8 is left to the database.
		 queryBuilder.limit(8L);
		 PreparedQuery<Enderecos> preparedQuery = queryBuilder.prepare();
		 List<Enderecos> resultados = DBHelper.getInstance(context).getEnderecosDao().query(preparedQuery);
		return resultados;
	}
	
	/**
	 * Esse método deleteTodos os registros que pertencem à tabela Enderecos.
	 * 
	 * @param context
	 * @throws SQLException
	 */
	public static void clear(Context context) throws SQLException {
		// Loads every row into memory, then deletes them by id.
		DBHelper.getInstance(context).getEnderecosDao().delete(Enderecos.findAll(context));
	}

	@SuppressWarnings("unchecked")
	public static List<Enderecos> findAll(Context context) throws SQLException {
		Dao<Enderecos, Integer> dao = DBHelper.getInstance(context).getEnderecosDao();
		List<Enderecos> enderecos = dao.queryForAll();
		return enderecos;
	}
	
	/**
	 * Esse método inicializa o DBHelper.
	 * 
	 * @param context
	 */
	public static void initializeDao(Context context) {
		// Called only for the side effect of creating the shared helper.
		DBHelper.getInstance(context);
	}
	
	public static boolean necessitaDeAtualizacao(Context context) throws SQLException{
		Dao<Enderecos, Integer> dao = DBHelper.getInstance(context).getEnderecosDao();
		QueryBuilder<Enderecos, Integer> queryBuilder = dao.queryBuilder();
		// Newest sync date first; only that row is examined.
		queryBuilder.orderBy("dataSincronizacao", false);
		Enderecos endereco = queryBuilder.queryForFirst();
		// An empty table, a newest row without a sync date, or a newest sync older than the
		// validity hours counts as needing an update.
		return endereco == null || endereco.getDataSincronizacao() == null || endereco.getDataSincronizacao().before(getValidadeDoOperador());
	}
	
	public static int quantidadeDeEnderecos(Context context) throws SQLException{
		Dao<Enderecos, Integer> dao = DBHelper.getInstance(context).getEnderecosDao();
		// The long count is narrowed to int.
		return (int) dao.countOf();
		
	}
	
	private static Date getValidadeDoOperador() {
		// The limit is now minus the configured number of hours. With 24 at 10:00, it returns 10:00
		// of the previous day; a newest sync before it needs an update.
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.HOUR, -Constantes.validadeDaBaseDeDadosLocal.getIntValue());
		return calendar.getTime();
	}
	
	/**
	 * Esse método remove este endereço da tabela Enderecos.
	 * 
	 * @param context
	 * @throws SQLException
	 */
	public void delete(Context context) throws SQLException {
		DBHelper.getInstance(context).getEnderecosDao().delete(this);
	}
	
	/**
	 * Esse método insere este endereço na tabela Enderecos.
	 * 
	 * @param context
	 * @throws java.sql.SQLException
	 */
	public void insere(Context context) throws SQLException {
		// Throws SQLException if a row with this id already exists.
		DBHelper.getInstance(context).getEnderecosDao().create(this);
	}
	
	/**
	 * Esse método atualiza este endereço na tabela Enderecos.
	 * 
	 * @param context
	 */
	public void update(Context context) throws SQLException {
		// The row is matched by id. If no row has it, nothing changes and no exception is thrown.
		DBHelper.getInstance(context).getEnderecosDao().update(this);
	}

	@Override
	public String toString() {
		StringBuilder s = new StringBuilder();
		s.append("id").append("=").append(this.id);
		s.append(", ").append("nome").append("=").append(this.nome);
		s.append(", ").append("nomeAscii").append("=").append(this.nomeAscii);
		return s.toString();
	}

	
}
