package ima.sp.gov.br.remedios.model;

/**
 * Medicamento do web service. IndexLogo só o instancia para escolher a versão de GET da lista de
 * remédios.
 */
public class Remedio {
}
