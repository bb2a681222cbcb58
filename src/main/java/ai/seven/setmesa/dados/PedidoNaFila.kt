package ai.seven.setmesa.dados

/** Linha da fila de pedidos prontos. */
data class PedidoNaFila(
    val comandaId: Long,
    val numeroPedido: Int?,
    val tipo: TipoAtendimento,
    val nomeCliente: String,
    val nomeMesa: String?,
    val prontoEm: Long,
    val itens: Int
)
