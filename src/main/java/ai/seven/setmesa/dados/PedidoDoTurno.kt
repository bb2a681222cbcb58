package ai.seven.setmesa.dados

/** Linha da tela Pedidos: um pagamento do turno + as infos da comanda já resolvidas. */
data class PedidoDoTurno(
    val pagamentoId: Long,
    val valorCentavos: Long,
    val forma: FormaPagamento,
    val criadoEm: Long,
    val numeroPedido: Int?,
    val tipo: TipoAtendimento,
    val nomeMesa: String?,
    val nomeCliente: String?
)
