package ai.seven.setmesa.dados

// Linha da lista de vendas pendentes, uma por comanda.
data class VendaPendente(
    val comandaId: Long,
    val numeroPedido: Int?,
    val tipo: TipoAtendimento,
    val fechadaEm: Long?,
    val nomeMesa: String?,
    val totalCentavos: Long
)
