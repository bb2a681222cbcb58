/*
 * Immutable shift-closing summary; totalRecebido is recomputed on each read as the sum of every
 * TotalPorForma total, so totals of 1500 and 2500 give 4000.
 */
package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.TotalPorForma

data class ResumoFechamento(
    val funcionario: String,
    val turnoId: Long,
    val abertoEm: Long,
    val fechadoEm: Long,
    val totais: List<TotalPorForma>,
    val comandas: Int,
    val fundoTroco: Long,
    val dinheiroContado: Long?,
    val diferenca: Long?,
) { val totalRecebido: Long get() = totais.sumOf { it.total } }
