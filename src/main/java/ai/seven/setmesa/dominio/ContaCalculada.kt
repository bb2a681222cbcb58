package ai.seven.setmesa.dominio

/** O resultado da divisão da conta. */
data class ContaCalculada(
    val subtotal: Long,
    val subtotalCompartilhado: Long,
    val taxaServico: Long,
    val couvertTotal: Long,
    /** Presenças cobradas do couvert (0 se desligado). */
    val pessoasCobradasCouvert: Int,
    val total: Long,
    val partes: List<ParteDaConta>
)
