package ai.seven.setmesa.dados

// Total recebido por forma de pagamento.
data class TotalPorForma(
    val forma: FormaPagamento,
    val total: Long,
)
