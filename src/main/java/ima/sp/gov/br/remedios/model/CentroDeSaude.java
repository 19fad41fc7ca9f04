package ima.sp.gov.br.remedios.model;

/**
 * Centro de saúde do web service. IndexLogo e BuscaRemedios só o instanciam para escolher a
 * versão de GET das listas de centros de saúde.
 */
public class CentroDeSaude {
}
