package ai.seven.setmesa.dominio

import ai.seven.setmesa.dados.ItemPedido

// O que cabe a uma pessoa numa conta dividida, em valores inteiros.
data class ParteDaConta(
    /** null quando a pessoa é identificada só pelo nome. */
    val clienteId: Long?,
    val nome: String,
    val itens: List<ItemPedido>,
    val subtotalProprio: Long,
    val rateioDaMesa: Long,
    val taxaServico: Long,
    val couvert: Long,
    val total: Long
) {
    /** Chave da pessoa: pelo id do cliente ou, sem ele, pelo nome normalizado. */
    val chave: String get() = if (clienteId != null) "c$clienteId" else "n:${nome.trim().lowercase()}"
}
