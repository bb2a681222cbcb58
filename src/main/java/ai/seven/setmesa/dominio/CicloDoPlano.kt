package ai.seven.setmesa.dominio

import ai.seven.setmesa.util.Dinheiro

/**
 * Razão de um ciclo do plano: vendas × taxa por venda, com um piso opcional de vendas.
 * Valores em centavos.
 */
data class CicloDoPlano(
    val inicio: Long, val fim: Long,
    val vendas: Int, val taxaPorVendaCentavos: Long, val minimoVendas: Int,
) {
    val valorDasVendas: Long get() = vendas * taxaPorVendaCentavos
    val temMinimo: Boolean get() = minimoVendas > 0
    val pisoCentavos: Long get() = minimoVendas * taxaPorVendaCentavos
    /**
     * Below a positive minimum, the floor is owed: with a minimum of 10, 7 sales at 50 pay 500,
     * not 350.
     */
    val estaNoPiso: Boolean get() = temMinimo && vendas < minimoVendas
    /** Quanto se deve ao fim do ciclo: o piso, se abaixo do mínimo; senão o valor das vendas. */
    val aPagarCentavos: Long get() = if (estaNoPiso) pisoCentavos else valorDasVendas
    /**
     * When a minimum is set, zero sales still owe the floor.
     */
    val cicloSemCusto: Boolean get() = vendas == 0 && !temMinimo
    /**
     * This is zero once the minimum is met or when no minimum is set.
     */
    val vendasParaSairDoPiso: Int get() = (minimoVendas - vendas).coerceAtLeast(0)

    val resumo: String
        get() = when {
            cicloSemCusto -> "Nenhuma venda neste ciclo · nada a pagar"
            estaNoPiso -> "$vendas de $minimoVendas vendas do mínimo"
            else -> "$vendas venda(s) × ${Dinheiro.reais(taxaPorVendaCentavos)}"
        }
}
