package ai.seven.setmesa.ui

import ai.seven.setmesa.dados.FormaPagamento
import ai.seven.setmesa.dados.Funcionario
import ai.seven.setmesa.dados.Turno
import ai.seven.setmesa.impressao.Documentos

/**
 * Fechamento do turno: confere as contas em aberto, fecha o turno, guarda o
 * resumo e manda o relatório para a fila de impressão.
 */
internal class FecharCaixaFluxo(private val vm: AppViewModel) {
    suspend fun fecharCaixaFluxo(
        ignorarContasAbertas: Boolean, turno: Turno, dinheiroContado: Long?,
        observacao: String, funcionario: Funcionario, sessao: EstadoSessao, aoFechar: () -> Unit,
    ) {
    // O caixa só fecha sem contas em aberto, a menos que se peça para ignorá-las.
    if (!ignorarContasAbertas) {
        // Checked before anything is written, so returning here leaves the shift open.
        val abertas = vm.repo.comandasAbertasAgora()
        if (abertas.isNotEmpty()) {
            // At most 4 names are listed. With 6 open, 4 are named plus " e mais 2".
            val nomes = abertas.take(4).joinToString(", ") {
                it.nomeMesa ?: "Balcão nº ${it.numeroPedido ?: "-"}"
            }
            val resto = if (abertas.size > 4) " e mais ${abertas.size - 4}" else ""
            vm.avisar("Ainda há ${abertas.size} conta(s) em aberto: $nomes$resto. Feche antes do caixa.")
            return
        }
    }
    val est = vm.repo.estabelecimentoAgora()
    val totais = vm.repo.totaisDoTurno(turno.id)
    val quantidade = vm.repo.comandasDoTurno(turno.id)
    // Totals and count are read before closing, against the same shift id.
    val fechado = vm.repo.fecharTurno(turno, dinheiroContado, observacao)

    // Diferença entre o dinheiro contado e o esperado (fundo de troco + dinheiro no sistema).
    val dinheiroSistema = totais.firstOrNull { it.forma == FormaPagamento.DINHEIRO }?.total ?: 0L
    // Null when nothing was counted. Example: float 5000 + cash 12000 = 17000 expected; counted
    // 16500 gives -500.
    val diferenca = dinheiroContado?.let { it - (turno.fundoTrocoCentavos + dinheiroSistema) }

    val dados = Documentos.fechamentoDeCaixa(est, funcionario, fechado, totais, quantidade, diferenca)
    val fechamento = ResumoFechamento(
        funcionario = funcionario.nome,
        turnoId = fechado.id,
        abertoEm = fechado.abertoEm,
        fechadoEm = fechado.fechadoEm ?: System.currentTimeMillis(),
        totais = totais,
        comandas = quantidade,
        fundoTroco = turno.fundoTrocoCentavos,
        dinheiroContado = dinheiroContado,
        diferenca = diferenca,
    )
    vm._ultimoFechamento.value = fechamento
    vm._sessao.value = sessao.copy(turno = fechado)
    // With no cash-desk destination, the shift still closes but nothing is queued.
    if (vm.destinoCaixa(est).isBlank()) {
        vm.avisar("Caixa fechado e registrado.")
        aoFechar(); return
    }
    vm.comTravaDeImpressao { vm.repo.enfileirarImpressao(vm.destinoCaixa(est),
        "Fechamento · ${funcionario.nome}", dados) }
    vm.fila.cutucar()
    vm.avisar("Caixa fechado. O relatório saiu para a fila de impressão.")
    aoFechar()
}
}
