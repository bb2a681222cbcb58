package ai.seven.setmesa.dados

/** Um pedido/venda do dia. Combina a comanda com o nome da mesa (ausente no balcão), o funcionário
 *  que abriu e os totais de consumo e pago. */
data class ComandaDoDia(
    val comandaId: Long,
    val numeroPedido: Int?,
    val tipo: TipoAtendimento,
    val status: StatusComanda,
    val abertaEm: Long,
    val fechadaEm: Long?,
    val nomeMesa: String?,
    val funcionario: String?,
    val consumoCentavos: Long,
    val pagoCentavos: Long,
)
