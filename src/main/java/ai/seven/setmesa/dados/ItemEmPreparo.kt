package ai.seven.setmesa.dados

/**
 * Item da cozinha — junção de [ItemPedido] com sua [Comanda] para a tela da KDS. A cozinha vê o
 * pedido (e a mesa), não quem lançou.
 */
data class ItemEmPreparo(
    val id: Long,
    val comandaId: Long,
    val nomeItem: String,
    val quantidade: Int,
    val observacao: String,
    val enviadoEm: Long,
    val tipo: TipoAtendimento,
    val numeroPedido: Int?,
    val nomeCliente: String,
    val nomeMesa: String?,
)
