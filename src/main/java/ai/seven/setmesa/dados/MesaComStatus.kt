package ai.seven.setmesa.dados

/**
 * Projeção do salão: cada mesa com a comanda aberta e o total
 * a pagar já somado. `comandaId` nulo = mesa livre.
 */
data class MesaComStatus(
    val id: Long,
    val nome: String,
    val ordem: Int,
    val comandaId: Long?,
    val abertaEm: Long?,
    val totalCentavos: Long
)
