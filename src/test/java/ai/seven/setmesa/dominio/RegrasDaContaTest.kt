/*
 * Unit tests for the pure bill calculator and for the plan-cycle rules, with no database or
 * Android involved. A shared fixture of two diners on comanda 9 and four items drives the
 * bill-splitting cases. The date checks build calendar days in the default time zone and compare
 * start and end instants.
 */
package ai.seven.setmesa.dominio

import ai.seven.setmesa.dados.ClienteComanda
import ai.seven.setmesa.dados.ItemPedido
import ai.seven.setmesa.dados.StatusItem
import org.junit.Assert.assertEquals
import org.junit.Test
import java.util.Calendar

class RegrasDaContaTest {
    private val ana = ClienteComanda(id = 1, comandaId = 9, nome = "Ana")
    private val bia = ClienteComanda(id = 2, comandaId = 9, nome = "Bia")

    private fun item(preco: Long, qtd: Int = 1, cliente: Long? = null, status: StatusItem = StatusItem.ATIVO) =
        ItemPedido(comandaId = 9, clienteId = cliente, itemCardapioId = 1, nomeItem = "x",
            precoUnitCentavos = preco, quantidade = qtd, funcionarioId = 1, criadoEm = 0, status = status)

    /**
     * Ana's own 3000, Bia's 2 × 1000, an unassigned 2000 shared by everyone, and a cancelled 5000.
     * The cancelled item must be left out, which is why the subtotal is 7000 and not 12000.
     */
    private val itens = listOf(item(3000, cliente = 1), item(1000, 2, cliente = 2), item(2000), item(5000, status = StatusItem.CANCELADO))

    @Test
    fun porConsumoCobraCadaUmPeloSeuMaisMetadeDoCompartilhado() {
        // With 10% service and a table couvert of 1000, each diner pays their own items plus half
        // the shared 2000, plus a share of the service charge and the couvert. Bia shows no
        // couvert in the existing breakdown.
        val c = CalculadoraDeConta.calcular(itens, listOf(ana, bia), ModoDivisao.POR_CONSUMO, 10, true,
            couvertDaMesa = 1000, cobrarCouvert = true)
        // Ana: 3000 + 1000 do compartilhado, taxa 400, couvert 500. Bia: 2 x 1000 + 1000, taxa 300.
        assertEquals(listOf(4900L, 3800L), c.partes.map { it.total })
        assertEquals(7000L, c.subtotal)
        assertEquals(700L, c.taxaServico)
        assertEquals(8700L, c.total)
    }

    @Test
    fun igualELivreDividemOTotalSemPerderCentavos() {
        // Equal split: 7000 plus 10% service is 7700, divided between two parts whose sum must not
        // lose a centavo to rounding.
        val igual = CalculadoraDeConta.calcular(itens, listOf(ana, bia), ModoDivisao.IGUAL, 10, true)
        assertEquals(7700L, igual.partes.sumOf { it.total })
        assertEquals(2, igual.partes.size)
        // Free split with service off and no diners listed: 7000 over 7 people, with no service
        // charge, still summing to the full 7000.
        val livre = CalculadoraDeConta.calcular(itens, emptyList(), ModoDivisao.LIVRE, 10, false, pessoasDivisaoLivre = 7)
        assertEquals(7, livre.partes.size)
        assertEquals(7000L, livre.partes.sumOf { it.total })
        assertEquals(0L, livre.taxaServico)
    }

    @Test
    fun cicloVaiDoDiaDoFechamentoAoMesmoDiaDoMesSeguinte() {
        fun dia(a: Int, m: Int, d: Int) = Calendar.getInstance().apply { clear(); set(a, m, d) }.timeInMillis
        // One hour into 17 December with closing day 20 falls before the 20th, so the cycle runs
        // from 20 November to 20 December. With closing day 5, the same date is already past the
        // 5th, so the cycle runs from 5 December to 5 January of the next year.
        assertEquals(dia(2026, Calendar.NOVEMBER, 20) to dia(2026, Calendar.DECEMBER, 20),
            Plano.cicloDe(dia(2026, Calendar.DECEMBER, 17) + 3_600_000, 20))
        assertEquals(dia(2026, Calendar.DECEMBER, 5) to dia(2027, Calendar.JANUARY, 5),
            Plano.cicloDe(dia(2026, Calendar.DECEMBER, 17), 5))
        // Only 7 sales against a minimum of 10 are billed as 10 × 50 = 500 centavos.
        assertEquals(500L, CicloDoPlano(0, 1, vendas = 7, taxaPorVendaCentavos = 50, minimoVendas = 10).aPagarCentavos)
    }
}
