package ai.seven.setmesa.dominio

import ai.seven.setmesa.dados.ClienteComanda
import ai.seven.setmesa.dados.ItemPedido
import ai.seven.setmesa.dados.StatusItem
import ai.seven.setmesa.util.Dinheiro

/** Motor da conta. Puro, sem Android, em centavos. */
object CalculadoraDeConta {
    /**
     * Monta a divisão da mesa. Só itens ATIVOS entram (os demais ficam fora dos
     * totais e da divisão). A taxa de serviço entra só se [cobrarTaxa]; o couvert-artístico
     * só se [cobrarCouvert] e o valor da mesa for positivo.
     * Entrada: itens da mesa, clientes da conta, modo, % da taxa, flags,
     * pessoas da divisão livre, couvert da mesa e pessoas na mesa (sem clientes registrados).
     */
    fun calcular(
        itens: List<ItemPedido>,
        clientes: List<ClienteComanda>,
        modo: ModoDivisao,
        taxaPercent: Int,
        cobrarTaxa: Boolean,
        pessoasDivisaoLivre: Int = 1,
        couvertDaMesa: Long = 0L,
        cobrarCouvert: Boolean = false,
        pessoasNaMesa: Int = 1
    ): ContaCalculada {
        val ativos = itens.filter { it.status == StatusItem.ATIVO }
        val subtotal = ativos.sumOf { it.precoUnitCentavos * it.quantidade }
        val percent = if (cobrarTaxa) taxaPercent else 0
        val taxaTotal = Dinheiro.percentual(subtotal, percent)
        // Couvert-artístico: só entra se a mesa é marcada (cobrarCouvert) e o valor está
        // configurado — fora disso, fica fora de tudo.
        val couvertTotal = if (cobrarCouvert && couvertDaMesa > 0L) couvertDaMesa else 0L
        // Counts the people charged the couvert. It is 0 when the couvert is off. Otherwise it is
        // the free-split headcount in LIVRE, the account's clients in the other modes, or
        // pessoasNaMesa when there are no clients. Negative input is clamped to 0.
        val pessoasCouvert =
            (if (couvertTotal <= 0L) 0
            else (if (modo == ModoDivisao.LIVRE) pessoasDivisaoLivre
                 else if (clientes.isNotEmpty()) clientes.size else pessoasNaMesa)).coerceAtLeast(0)
        val total = subtotal + taxaTotal + couvertTotal

        val partes = when (modo) {
            ModoDivisao.LIVRE -> dividirLivre(subtotal + taxaTotal, pessoasDivisaoLivre, taxaTotal, couvertTotal)
            ModoDivisao.IGUAL -> dividirIgual(subtotal + taxaTotal, clientes, taxaTotal, couvertTotal)
            // POR_CONSUMO receives the percentage rather than taxaTotal because each person's fee
            // is taken on their own base, so the summed fees can differ from the table's fee by
            // rounding.
            ModoDivisao.POR_CONSUMO -> dividirPorConsumo(ativos, clientes, percent, couvertTotal)
        }
        val compartilhado = ativos.filter { it.clienteId == null }.sumOf { it.precoUnitCentavos * it.quantidade }
        // TAXA/COUVERT AGREGADOS: soma do que as parcelas atribuem (por consumo a taxa é por pessoa,
        // não o % da mesa). Sem partes, valem os valores da mesa.
        val taxaFinal = if (modo == ModoDivisao.POR_CONSUMO) partes.sumOf { it.taxaServico } else taxaTotal
        // Couvert and total are summed from the parts, so the bill shows what the people actually
        // pay.
        val couvertFinal = if (partes.isEmpty()) couvertTotal else partes.sumOf { it.couvert }
        val totalFinal = if (partes.isEmpty()) total else partes.sumOf { it.total }
        return ContaCalculada(subtotal, compartilhado, taxaFinal, couvertFinal, pessoasCouvert, totalFinal, partes)
    }

    /** Divide o valor (já com a taxa) e o couvert igualmente entre N pessoas, sem itens atribuídos. */
    private fun dividirLivre(totalConta: Long, pessoas: Int, taxa: Long, couvertTotal: Long): List<ParteDaConta> {
        val n = pessoas.coerceAtLeast(1)
        val fatias = Dinheiro.dividir(totalConta, n)
        val fatiasTaxa = Dinheiro.dividir(taxa, n)
        val couvertPorPessoa = Dinheiro.dividir(couvertTotal, n)
        return (0 until n).map { i ->
            ParteDaConta(null, "Pessoa ${i + 1}", emptyList(), 0L, fatias[i] - fatiasTaxa[i], fatiasTaxa[i], couvertPorPessoa[i], fatias[i] + couvertPorPessoa[i])
        }
    }

    /** Divide o consumo E a taxa entre as pessoas da conta; cada uma paga consumo+taxa+couvert dela. */
    private fun dividirIgual(
        totalConta: Long,
        clientes: List<ClienteComanda>,
        taxa: Long,
        couvertTotal: Long
    ): List<ParteDaConta> {
        // With no clients, the whole bill becomes a single part.
        if (clientes.isEmpty()) return dividirLivre(totalConta, 1, taxa, couvertTotal)
        val fatias = Dinheiro.dividir(totalConta, clientes.size)
        val fatiasTaxa = Dinheiro.dividir(taxa, clientes.size)
        val couvertRateado = Dinheiro.dividir(couvertTotal, clientes.size)
        return clientes.mapIndexed { i, c ->
            ParteDaConta(c.id, c.nome, emptyList(), 0L, fatias[i] - fatiasTaxa[i], fatiasTaxa[i], couvertRateado[i], fatias[i] + couvertRateado[i])
        }
    }

    /**
     * Cara a cara: cada pessoa paga os PRÓPRIOS itens + sua parte dos itens compartilhados +
     * a taxa proporcional (e o couvert rateado).
     */
    private fun dividirPorConsumo(
        ativos: List<ItemPedido>,
        clientes: List<ClienteComanda>,
        percent: Int,
        couvertTotal: Long
    ): List<ParteDaConta> {
        // With no clients, the fee is taken on the full subtotal and one part pays everything.
        if (clientes.isEmpty()) {
            val s = ativos.sumOf { it.precoUnitCentavos * it.quantidade }
            val t = Dinheiro.percentual(s, percent)
            return dividirLivre(s + t, 1, t, couvertTotal)
        }
        val compartilhado = ativos.filter { it.clienteId == null }.sumOf { it.precoUnitCentavos * it.quantidade }
        val rateios = Dinheiro.dividir(compartilhado, clientes.size)
        val couvertRateado = Dinheiro.dividir(couvertTotal, clientes.size)
        return clientes.mapIndexed { i, c ->
            val meusItens = ativos.filter { it.clienteId == c.id }
            val meuSubtotal = meusItens.sumOf { it.precoUnitCentavos * it.quantidade }
            // The fee is on the person's own items plus their share of the shared items. For
            // example, shared 2000 over 2 gives 1000, own items 3000, base 4000, a 10% fee of 400,
            // and a total of 4400 plus the couvert share.
            val base = rateios[i] + meuSubtotal
            val minhaTaxa = Dinheiro.percentual(base, percent)
            ParteDaConta(c.id, c.nome, meusItens, meuSubtotal, rateios[i], minhaTaxa, couvertRateado[i], base + minhaTaxa + couvertRateado[i])
        }
    }
}
